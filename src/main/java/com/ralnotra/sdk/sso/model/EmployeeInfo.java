/*
 * Carries the employee block of a member record: code, source, name, nick name, expiry, enterprise
 * union id, and the card icon, images, five description lines and rule URL. Gson fills every field
 * from the snake_case keys in the annotations. Unlike most models here it does not extend
 * AppModel. It is read-only, since it offers getters and no setters.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;

public class EmployeeInfo {
    @SerializedName("code")
    private String code;
    @SerializedName("source")
    private int source;
    @SerializedName("name")
    private String name;
    @SerializedName("nick_name")
    private String nick_name;
    /**
     * Kept as the raw string from JSON. Nothing here parses it into a date or a flag.
     */
    @SerializedName("expired")
    private String expired;
    @SerializedName("enterprise_unionid")
    private String enterprise_unionid;
    @SerializedName("card_icon")
    private String card_icon;
    /**
     * The JSON key card_bg_img1 is stored in card_bg_img and returned by getCard_bg_img, while
     * card_bg_img2 keeps its suffix. A key renamed in the response has to be changed in these
     * annotations.
     */
    @SerializedName("card_bg_img1")
    private String card_bg_img;
    @SerializedName("card_bg_img2")
    private String card_bg_img2;
    @SerializedName("card_desc1")
    private String card_desc1;
    @SerializedName("card_desc2")
    private String card_desc2;
    @SerializedName("card_desc3")
    private String card_desc3;
    @SerializedName("card_desc4")
    private String card_desc4;
    @SerializedName("card_desc5")
    private String card_desc5;
    @SerializedName("card_rule_url")
    private String card_rule_url;

    public String getCode() {
        return code;
    }

    public int getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getExpired() {
        return expired;
    }

    public String getEnterprise_unionid() {
        return enterprise_unionid;
    }

    public String getCard_icon() {
        return card_icon;
    }

    public String getCard_bg_img() {
        return card_bg_img;
    }

    public String getCard_bg_img2() {
        return card_bg_img2;
    }

    public String getCard_desc1() {
        return card_desc1;
    }

    public String getCard_desc2() {
        return card_desc2;
    }

    public String getCard_desc3() {
        return card_desc3;
    }

    public String getCard_desc4() {
        return card_desc4;
    }

    public String getCard_desc5() {
        return card_desc5;
    }

    public String getCard_rule_url() {
        return card_rule_url;
    }
}
