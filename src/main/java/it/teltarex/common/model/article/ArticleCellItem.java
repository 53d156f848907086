/*
 * Wraps one ArticleItem for an article list row. The reference is set once in the constructor and
 * has no setter.
 */
package it.teltarex.common.model.article;

import it.teltarex.common.model.api.articles.ArticleItem;

public class ArticleCellItem {
    private ArticleItem mArticleItem;

    public ArticleCellItem(ArticleItem articleItem) {
        mArticleItem = articleItem;
    }

    public ArticleItem getArticleItem() {
        return mArticleItem;
    }
}
