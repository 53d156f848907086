/*
 * Gson model of one stock item: a name, a media URL, a link and the webbrowser_android string.
 * PortalFlowItem extends it, so flow items are read with these same keys plus a caption.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PortalStockItem {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("media_url")
    @Expose
    private String mediaURL;
    @SerializedName("link")
    @Expose
    private String link;
    /**
     * The field name leaves out the _android suffix of its JSON key. The value stays a plain
     * string.
     */
    @SerializedName("webbrowser_android")
    @Expose
    private String webBrowser;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMediaURL() {
        return mediaURL;
    }

    public void setMediaURL(String mediaURL) {
        this.mediaURL = mediaURL;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getWebBrowser() {
        return webBrowser;
    }

    public void setWebBrowser(String webBrowser) {
        this.webBrowser = webBrowser;
    }
}
