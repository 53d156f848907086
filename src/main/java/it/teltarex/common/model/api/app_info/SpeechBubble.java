/*
 * Holds the look and behaviour of a speech bubble decoded by Gson from the app configuration.
 * String fields stay null when their key is absent, and nothing is parsed or checked here.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpeechBubble {
    @SerializedName("contents_type")
    @Expose
    private String contentsType;
    /**
     * A primitive, so a missing key reads as false.
     */
    @SerializedName("end_on_selected")
    @Expose
    private boolean endOnSelected;
    /**
     * Boxed, so a missing timeout is null rather than 0; callers unboxing it must check for null
     * first.
     */
    @SerializedName("timeout_duration")
    @Expose
    private Integer timeoutDuration;
    /**
     * The width and shape types are free strings that callers compare against their own values.
     */
    @SerializedName("width_type")
    @Expose
    private String widthType;
    @SerializedName("shape_type")
    @Expose
    private String shapeType;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    /**
     * The three colours are kept as the raw JSON strings, unparsed, so a bad value only fails
     * where it is turned into a colour.
     */
    @SerializedName("tint_color")
    @Expose
    private String tintColor;
    @SerializedName("border_color")
    @Expose
    private String borderColor;
    @SerializedName("text_color")
    @Expose
    private String textColor;


    public String getContentsType() {
        return contentsType;
    }

    public void setContentsType(String contentsType) {
        this.contentsType = contentsType;
    }

    /**
     * Returns false when end_on_selected was missing.
     */
    public boolean getEndOnSelected() {
        return endOnSelected;
    }

    public void setEndOnSelected(boolean endOnSelected) {
        this.endOnSelected = endOnSelected;
    }

    public Integer getTimeoutDuration() {
        return timeoutDuration;
    }

    public void setTimeoutDuration(Integer timeoutDuration) {
        this.timeoutDuration = timeoutDuration;
    }

    public String getWidthType() {
        return widthType;
    }

    public void setWidthType(String widthType) {
        this.widthType = widthType;
    }

    public String getShapeType() {
        return shapeType;
    }

    public void setShapeType(String shapeType) {
        this.shapeType = shapeType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTintColor() {
        return tintColor;
    }

    public void setTintColor(String tintColor) {
        this.tintColor = tintColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
