/*
 * Describes one message: type and style codes, title, description, icon, content, image,
 * background image, two button lists, a referenced offer and a text link, all filled by Gson. Only
 * the title and content getters change what they return. They turn the two-character sequence
 * backslash-n into a real newline, while every other getter returns its field as stored.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

import java.util.List;

public class MsgData extends AppModel {
    @SerializedName("type")
    private int type;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("icon")
    private String icon;
    @SerializedName("content")
    private String content;
    @SerializedName("image")
    private String image;
    @SerializedName("buttons")
    private List<UnreadMessageButtons> buttons;
    @SerializedName("reference")
    private OfferInfo reference;
    @SerializedName("style")
    private int style;
    /**
     * A separate button list from buttons, read from the popupbuttons key.
     */
    @SerializedName("popupbuttons")
    private List<UnreadMessageButtons> popupbuttons;
    @SerializedName("textlink")
    private TextLink textLink;
    @SerializedName("bgimage")
    private String bgimage;

    public int getStyle() {
        return style;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        // A title received as "Hi\nthere" with a literal backslash comes back on two lines. A null
        // title throws NullPointerException here.
        return title.replace("\\n","\n");
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        // Converts the content the same way as the title, while description is returned without
        // conversion. A null content throws NullPointerException.
        return content.replace("\\n", "\n");
    }

    public String getImage() {
        return image;
    }

    /**
     * 文本超链接
     */
    public TextLink getTextLink() {
        return textLink;
    }

    public List<UnreadMessageButtons> getButtons() {
        return buttons;
    }

    public OfferInfo getReference() {
        return reference;
    }

    public List<UnreadMessageButtons> getPopupbuttons() {
        return popupbuttons;
    }

    public String getBgimage() {
        return bgimage;
    }
}
