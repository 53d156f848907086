package it.teltarex.common.model.api.articles;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of GET /articles: one page of articles and the ad slots.
 */
public class Articles {

    @SerializedName("article")
    @Expose
    private ArticlePage article;
    @SerializedName("ad")
    @Expose
    private Ad ad;

    public ArticlePage getArticle() {
        return article;
    }

    public void setArticle(ArticlePage article) {
        this.article = article;
    }

    public Ad getAd() {
        return ad;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }
}
