/*
 * Carries the inputs of a sign-in, registration or password change as plain fields with getters
 * and setters, with no checks between them. Which fields are filled depends on the caller: a user
 * name or e-mail with a password, or a social service id, user id and token. The password and the
 * new password sit side by side, so one object can describe a password change.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.modules.AppModel;

/**
 * What a sign-in or registration is made with: the user name or e-mail and password, or a social network's user and token.
 */
public class AuthenticationParameters extends AppModel {

    private String mUserName;
    private String mEmailAddress;
    private String mPassword;
    private String mNewPassword;
    private String mFirstName;
    /**
     * Primitive flags default to false, so a new instance is not a social login and does not allow
     * a social login without an e-mail.
     */
    private boolean mUsingSocialLogin;
    private boolean mAllowSocialLoginWithoutEmail;
    /**
     * A plain int; an unset service id reads as 0.
     */
    private int mSocialServiceID;
    /**
     * The social fields are strings that stay null until set, unlike the primitive service id.
     */
    private String mSocialUserID;
    private String mSocialAuthenticationToken;

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        mEmailAddress = emailAddress;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getNewPassword() {
        return mNewPassword;
    }

    public void setNewPassword(String newPassword) {
        mNewPassword = newPassword;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public boolean isUsingSocialLogin() {
        return mUsingSocialLogin;
    }

    public void setUsingSocialLogin(boolean usingSocialLogin) {
        mUsingSocialLogin = usingSocialLogin;
    }

    public boolean isAllowSocialLoginWithoutEmail() {
        return mAllowSocialLoginWithoutEmail;
    }

    public void setAllowSocialLoginWithoutEmail(boolean allowSocialLoginWithoutEmail) {
        mAllowSocialLoginWithoutEmail = allowSocialLoginWithoutEmail;
    }

    public int getSocialServiceID() {
        return mSocialServiceID;
    }

    public void setSocialServiceID(int socialServiceID) {
        mSocialServiceID = socialServiceID;
    }

    public String getSocialUserID() {
        return mSocialUserID;
    }

    public void setSocialUserID(String socialUserID) {
        mSocialUserID = socialUserID;
    }

    public String getSocialAuthenticationToken() {
        return mSocialAuthenticationToken;
    }

    public void setSocialAuthenticationToken(String socialAuthenticationToken) {
        mSocialAuthenticationToken = socialAuthenticationToken;
    }
}
