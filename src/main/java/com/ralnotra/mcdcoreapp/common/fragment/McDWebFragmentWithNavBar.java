/*
 * The same web page with the navigation bar turned on. Its getArgumentsBundle methods build the
 * argument bundle but do not attach it, so the caller must pass the result to setArguments before
 * the fragment's view is created.
 */
package com.ralnotra.mcdcoreapp.common.fragment;

import android.os.Bundle;

import com.ralnotra.sdk.services.configuration.Configuration;

/**
 * A web page inside the app under a navigation bar with its title: a given address, or one of the
 * configured pages (0: the recruitment page, 1: the rules of inviting friends).
 */
public class McDWebFragmentWithNavBar extends McDWebFragment {

    private static final String[] PAGE_KEYS = {"user_interface_build.recruitment", "interface.ssoParams.inviteFriendRules"};

    public static McDWebFragmentWithNavBar newInstance() {
        return new McDWebFragmentWithNavBar();
    }

    @Override
    protected boolean showsNavigationBar() {
        return true;
    }

    public Bundle getArgumentsBundle(String title, String url) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_URL, url);
        return args;
    }

    /**
     * The arguments for a configured page (0: recruitment, 1: invite-friend rules).
     */
    public Bundle getArgumentsBundle(String title, int page) {
        // An index outside 0 and 1 gives a null address, and the fragment then loads nothing. For
        // example, page 2 skips the configuration lookup.
        String url = page >= 0 && page < PAGE_KEYS.length
                ? Configuration.getSharedInstance().getStringForKey(PAGE_KEYS[page]) : null;
        return getArgumentsBundle(title, url);
    }
}
