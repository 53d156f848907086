package it.teltarex.common.model.api.articles;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of articles. An empty cursor means there is no next page.
 */
public class ArticlePage {

    @SerializedName("cursor")
    @Expose
    private String cursor;
    @SerializedName("items")
    @Expose
    private List<ArticleItem> items;

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public List<ArticleItem> getItems() {
        return items;
    }

    public void setItems(List<ArticleItem> items) {
        this.items = items;
    }
}
