/*
 * Gson model for the ex_link settings that ASLExternalBrowserLinkManager reads: the URL rules,
 * whether to ask first, and which browser to use.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExLink {
    @SerializedName("items")
    @Expose
    private List<ExLinkItem> items;
    /**
     * A primitive boolean, so a missing dialog_enabled key leaves it false and opening goes ahead
     * without asking.
     */
    @SerializedName("dialog_enabled")
    @Expose
    private boolean dialogEnabled;
    /**
     * Compared against the external and custom tabs constants; any other value, or null, keeps the
     * link inside the app.
     */
    @SerializedName("webbrowser_android")
    @Expose
    private String webBrowser;

    public List<ExLinkItem> getItems() {
        return items;
    }

    public void setItems(List<ExLinkItem> items) {
        this.items = items;
    }

    public boolean getDialogEnabled() {
        return dialogEnabled;
    }

    public void setDialogEnabled(boolean dialogEnabled) {
        this.dialogEnabled = dialogEnabled;
    }

    public String getWebBrowser() {
        return webBrowser;
    }

    public void setWebBrowser(String webBrowser) {
        this.webBrowser = webBrowser;
    }
}
