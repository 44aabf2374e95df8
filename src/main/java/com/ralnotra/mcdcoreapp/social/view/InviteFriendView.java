/*
 * Declares what an invite screen offers the code that drives it: it shows an image, title and
 * subtitle, turns the invite buttons on with share data or hides them, and reports a successful
 * share.
 */
package com.ralnotra.mcdcoreapp.social.view;

import android.app.Activity;

public interface InviteFriendView {

    Activity getActivity();

    boolean isActivityAlive();

    void setImage(String url);

    void setTitle(String title);

    void setSubtitle(String subtitle);

    void enableInviteButtons(String title, String subject,
                             String url, String message);

    void hideInviteButtons();

    void showShareSuccess();
}
