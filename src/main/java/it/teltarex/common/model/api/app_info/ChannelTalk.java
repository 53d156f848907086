package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChannelTalk {
    /**
     * SerializedName maps the snake_case JSON keys onto the camelCase fields; a missing key leaves
     * the field null.
     */
    @SerializedName("plugin_key")
    @Expose
    private String pluginKey;
    @SerializedName("button_position")
    @Expose
    private String buttonPosition;

    /**
     * Returned exactly as parsed, with no check for null or empty.
     */
    public String getPluginKey() {
        return pluginKey;
    }

    public void setPluginKey(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    public String getButtonPosition() {
        return buttonPosition;
    }

    public void setButtonPosition(String buttonPosition) {
        this.buttonPosition = buttonPosition;
    }
}
