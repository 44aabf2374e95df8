/*
 * Holds two parallel sets of notification choices, one for the app and one for e-mail. Each set
 * has an enabled flag, four offer category flags and an expiration option. All twelve values are
 * primitives stored and returned as given, so the object only records choices and derives nothing.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.modules.AppModel;

/**
 * Which offers the customer wants to hear of, in the app and by e-mail.
 */
public class NotificationPreferences extends AppModel {

    /**
     * A fresh object has every flag false and both options 0, since primitives cannot be null. An
     * unset preference therefore reads as off, not as unknown.
     */
    private boolean mAppNotificationPreferencesEnabled;
    /**
     * The four category flags are stored apart from the enabled flag, and their getters return
     * them as set even when that channel's enabled flag is false. Any rule that a disabled channel
     * overrides them must be applied by the caller.
     */
    private boolean mAppNotificationPreferencesEverydayOffers;
    private boolean mAppNotificationPreferencesLimitedTimeOffers;
    private boolean mAppNotificationPreferencesPunchcardOffers;
    private boolean mAppNotificationPreferencesYourOffers;
    /**
     * An int whose values are neither named nor checked here; any number is accepted.
     */
    private int mAppNotificationPreferencesOfferExpirationOption;
    /**
     * The e-mail set mirrors the app set field for field. A new category added to one channel
     * needs its twin here, with a getter and setter of the same shape.
     */
    private boolean mEmailNotificationPreferencesEnabled;
    private boolean mEmailNotificationPreferencesEverydayOffers;
    private boolean mEmailNotificationPreferencesLimitedTimeOffers;
    private boolean mEmailNotificationPreferencesPunchcardOffers;
    private boolean mEmailNotificationPreferencesYourOffers;
    /**
     * Like the app option: an unchecked int that is 0 when unset.
     */
    private int mEmailNotificationPreferencesOfferExpirationOption;

    public boolean getAppNotificationPreferencesEnabled() {
        return mAppNotificationPreferencesEnabled;
    }

    /**
     * Each setter only assigns its own field; setting the enabled flag to false leaves the
     * category flags unchanged.
     */
    public void setAppNotificationPreferencesEnabled(boolean appNotificationPreferencesEnabled) {
        mAppNotificationPreferencesEnabled = appNotificationPreferencesEnabled;
    }

    public boolean getAppNotificationPreferencesEverydayOffers() {
        return mAppNotificationPreferencesEverydayOffers;
    }

    public void setAppNotificationPreferencesEverydayOffers(boolean appNotificationPreferencesEverydayOffers) {
        mAppNotificationPreferencesEverydayOffers = appNotificationPreferencesEverydayOffers;
    }

    public boolean getAppNotificationPreferencesLimitedTimeOffers() {
        return mAppNotificationPreferencesLimitedTimeOffers;
    }

    public void setAppNotificationPreferencesLimitedTimeOffers(boolean appNotificationPreferencesLimitedTimeOffers) {
        mAppNotificationPreferencesLimitedTimeOffers = appNotificationPreferencesLimitedTimeOffers;
    }

    public boolean getAppNotificationPreferencesPunchcardOffers() {
        return mAppNotificationPreferencesPunchcardOffers;
    }

    public void setAppNotificationPreferencesPunchcardOffers(boolean appNotificationPreferencesPunchcardOffers) {
        mAppNotificationPreferencesPunchcardOffers = appNotificationPreferencesPunchcardOffers;
    }

    public boolean getAppNotificationPreferencesYourOffers() {
        return mAppNotificationPreferencesYourOffers;
    }

    public void setAppNotificationPreferencesYourOffers(boolean appNotificationPreferencesYourOffers) {
        mAppNotificationPreferencesYourOffers = appNotificationPreferencesYourOffers;
    }

    /**
     * Returned exactly as stored; nothing here turns it into a time span or a choice.
     */
    public int getAppNotificationPreferencesOfferExpirationOption() {
        return mAppNotificationPreferencesOfferExpirationOption;
    }

    public void setAppNotificationPreferencesOfferExpirationOption(int appNotificationPreferencesOfferExpirationOption) {
        mAppNotificationPreferencesOfferExpirationOption = appNotificationPreferencesOfferExpirationOption;
    }

    /**
     * The e-mail enabled flag works the same way for its own four flags and never touches the app
     * set.
     */
    public boolean getEmailNotificationPreferencesEnabled() {
        return mEmailNotificationPreferencesEnabled;
    }

    public void setEmailNotificationPreferencesEnabled(boolean emailNotificationPreferencesEnabled) {
        mEmailNotificationPreferencesEnabled = emailNotificationPreferencesEnabled;
    }

    public boolean getEmailNotificationPreferencesEverydayOffers() {
        return mEmailNotificationPreferencesEverydayOffers;
    }

    public void setEmailNotificationPreferencesEverydayOffers(boolean emailNotificationPreferencesEverydayOffers) {
        mEmailNotificationPreferencesEverydayOffers = emailNotificationPreferencesEverydayOffers;
    }

    public boolean getEmailNotificationPreferencesLimitedTimeOffers() {
        return mEmailNotificationPreferencesLimitedTimeOffers;
    }

    public void setEmailNotificationPreferencesLimitedTimeOffers(boolean emailNotificationPreferencesLimitedTimeOffers) {
        mEmailNotificationPreferencesLimitedTimeOffers = emailNotificationPreferencesLimitedTimeOffers;
    }

    public boolean getEmailNotificationPreferencesPunchcardOffers() {
        return mEmailNotificationPreferencesPunchcardOffers;
    }

    public void setEmailNotificationPreferencesPunchcardOffers(boolean emailNotificationPreferencesPunchcardOffers) {
        mEmailNotificationPreferencesPunchcardOffers = emailNotificationPreferencesPunchcardOffers;
    }

    public boolean getEmailNotificationPreferencesYourOffers() {
        return mEmailNotificationPreferencesYourOffers;
    }

    public void setEmailNotificationPreferencesYourOffers(boolean emailNotificationPreferencesYourOffers) {
        mEmailNotificationPreferencesYourOffers = emailNotificationPreferencesYourOffers;
    }

    public int getEmailNotificationPreferencesOfferExpirationOption() {
        return mEmailNotificationPreferencesOfferExpirationOption;
    }

    public void setEmailNotificationPreferencesOfferExpirationOption(int emailNotificationPreferencesOfferExpirationOption) {
        mEmailNotificationPreferencesOfferExpirationOption = emailNotificationPreferencesOfferExpirationOption;
    }
}
