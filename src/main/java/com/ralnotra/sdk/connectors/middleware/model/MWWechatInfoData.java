/*
 * Result of CustomerModule.getSocialNetworkAccessToken, parsed from the answer; read-only, and a
 * value the answer lacked stays null.
 */
package com.ralnotra.sdk.connectors.middleware.model;

/**
 * The messaging app's sign-in turned into a token by the middleware: the token and the user's id
 * there.
 */
public class MWWechatInfoData {

    private String accessToken;
    private String openId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }
}
