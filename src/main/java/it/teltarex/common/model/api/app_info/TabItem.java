/*
 * Gson model of one tab entry: a type and title, an icon name, two icon image URLs, a link, an
 * event name and a flag for the channeltalk button. All fields except the flag are strings and
 * stay null when their key is absent.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TabItem {
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("icon")
    @Expose
    private String icon;
    /**
     * Paired with iconImageSelected: one image for the normal state and one for the selected
     * state, each kept as a separate URL string.
     */
    @SerializedName("icon_image_normal")
    @Expose
    private String iconImageNormal;
    @SerializedName("icon_image_selected")
    @Expose
    private String iconImageSelected;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("event_name")
    @Expose
    private String eventName;
    /**
     * A primitive boolean, so a missing key reads as false. A JSON null also leaves it false,
     * because Gson does not write null into a primitive field.
     */
    @SerializedName("channeltalk_show_button")
    @Expose
    private boolean channelTalkShowButton;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconImageNormal() {
        return iconImageNormal;
    }

    public void setIconImageNormal(String iconImageNormal) {
        this.iconImageNormal = iconImageNormal;
    }

    public String getIconImageSelected() {
        return iconImageSelected;
    }

    public void setIconImageSelected(String iconImageSelected) {
        this.iconImageSelected = iconImageSelected;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Returns the raw parsed flag. It is false for a fresh instance until Gson or the setter sets
     * it.
     */
    public boolean getChannelTalkShowButton() {
        return channelTalkShowButton;
    }

    public void setChannelTalkShowButton(boolean channelTalkShowButton) {
        this.channelTalkShowButton = channelTalkShowButton;
    }
}
