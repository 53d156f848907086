/*
 * Row model for the article list. A numeric type picks the layout, and the article items are
 * wrapped one per ArticleCellItem in the order they are added. A hero row carries a HeroSection
 * instead.
 */
package it.teltarex.common.model.article;

import it.teltarex.common.model.api.app_info.HeroSection;
import it.teltarex.common.model.api.articles.ArticleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the article list. Type 3: hero (mHeroSection), 2: wide, 1: list, 0: grid (two items).
 */
public class ArticleCell {
    private int mType;
    /**
     * Starts empty and is never null. The getter returns this same list, so a caller's changes
     * show in the cell.
     */
    private List<ArticleCellItem> mArticleCellItems = new ArrayList<>();
    private HeroSection mHeroSection;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public List<ArticleCellItem> getArticleCellItems() {
        return mArticleCellItems;
    }

    /**
     * Appends to the end. A grid row (type 0) is filled by calling this twice.
     */
    public void addArticleItem(ArticleItem articleItem) {
        mArticleCellItems.add(new ArticleCellItem(articleItem));
    }

    public HeroSection getHeroSection() {
        return mHeroSection;
    }

    public void setHeroSection(HeroSection heroSection) {
        mHeroSection = heroSection;
    }
}
