/*
 * A plain holder for what a social sign-in returns. Every field starts at its default (0 or null)
 * and changes only through its setter, with no checks or conversion, so readers must handle values
 * that were never set.
 */
package com.ralnotra.mcdcoreapp.social.model;

/**
 * What a social sign-in gives back: the channel, its token and user id, and the user's e-mail and names.
 */
public class SocialLoginResponse {

    /**
     * The channel number is stored as given; nothing here limits it to a range.
     */
    private int channelID;
    private String token;
    private String userID;
    private String emailID;
    private String firstName;
    private String lastName;

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
