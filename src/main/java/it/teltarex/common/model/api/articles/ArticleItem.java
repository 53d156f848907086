/*
 * Gson model of one article from the articles answer: key, title, link, thumbnail, site name,
 * author and publication date, all kept as strings.
 */
package it.teltarex.common.model.api.articles;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * ArticleCell wraps these in ArticleCellItem, one per list entry, so a cell refers to the parsed
 * object itself.
 */
public class ArticleItem {

    /**
     * The article's identifier. ASLPageItem matches a stored entry by articleKey before productId
     * or link.
     */
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("site_name")
    @Expose
    private String siteName;
    @SerializedName("author")
    @Expose
    private String author;
    /**
     * The date is not parsed into a date type here, so its format is whatever the server sends.
     */
    @SerializedName("pub_date")
    @Expose
    private String pubDate;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }
}
