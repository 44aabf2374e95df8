/*
 * Abstracts the account state and input checks that the core screens need, so they call the app's
 * own implementation through this contract instead of its classes.
 */
package com.ralnotra.mcdcoreapp.helper.interfaces;

import android.content.Context;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.sdk.modules.models.PaymentCard;

/**
 * The account functions that the core screens use, given by the app (see DataSourceHelperModel).
 */
public interface IAccountHelper {

    boolean isUserLoggedIn();

    boolean isEmailValid(String email);

    /**
     * Returns a String rather than a boolean, so the implementation decides which text stands for
     * a pass or a failure.
     */
    String isPasswordValid(final Context context, final String password);

    void setPostLoginActivity(AppCoreConstants.ActivityType activityType);

    PaymentCard getPreferredPaymentCard();

    void refreshSocialToken(Context context);
}
