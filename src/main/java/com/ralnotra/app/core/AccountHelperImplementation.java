/*
 * Adapts the core module's IAccountHelper interface to the static AccountHelper utility, so core
 * code holding only the interface can check login state, validate email and password input, choose
 * the screen shown after login, get the preferred payment card and refresh the social token.
 * CoreHelper.initialize registers an instance. Each method calls the same-named static method and
 * keeps no state of its own.
 */
package com.ralnotra.app.core;

import android.content.Context;

import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.helper.interfaces.IAccountHelper;
import com.ralnotra.sdk.modules.models.PaymentCard;

public class AccountHelperImplementation implements IAccountHelper {
    @Override
    public boolean isUserLoggedIn() {
        return AccountHelper.isUserLoggedIn();
    }

    @Override
    public boolean isEmailValid(String email) {
        return AccountHelper.isEmailValid(email);
    }

    @Override
    public String isPasswordValid(final Context context, final String password) {
        return AccountHelper.isPasswordValid(context, password);
    }

    @Override
    public void setPostLoginActivity(AppCoreConstants.ActivityType activityType) {
        // valueOf(toString()) gives back the same constant as long as ActivityType does not
        // override toString. A null activityType throws NullPointerException before AccountHelper
        // is reached.
        AccountHelper.setPostLoginActivity(AppCoreConstants.ActivityType.valueOf
                (activityType.toString()));
    }

    @Override
    public PaymentCard getPreferredPaymentCard() {
        return AccountHelper.getPreferredPaymentCard();
    }

    @Override
    public void refreshSocialToken(Context context) {
        AccountHelper.refreshSocialToken(context);
    }

}
