/*
 * Plain holder for the context of a card operation: the calling activity, the card list and
 * whether the request comes from the checkout flow or the POD flow. The activity and the flags are
 * passed to the provider as its untyped input model. The flags default to false until set.
 */
package com.ralnotra.payments.core;

import android.app.Activity;

import com.ralnotra.sdk.modules.models.PaymentCard;

import java.util.List;

public class PaymentInputModel {
    /**
     * The activity is stored directly, so the model should not outlive the screen it came from.
     */
    private Activity mActivityContext;
    private boolean mIsFromCheckoutFlow;
    private boolean mIsFromPODFlow;
    private List<PaymentCard> mCardsList;

    public Activity getActivityContext() {
        return mActivityContext;
    }
    public void setActivityContext(Activity activityContext) {
        this.mActivityContext = activityContext;
    }
    public boolean isFromCheckoutFlow() {
        return mIsFromCheckoutFlow;
    }
    public void setIsFromCheckoutFlow(boolean IsFromCheckoutFlow) {
        this.mIsFromCheckoutFlow = IsFromCheckoutFlow;
    }
    public List<PaymentCard> getCardsList() {
        return mCardsList;
    }
    public void setCardsList(List<PaymentCard> cardsList) {
        this.mCardsList = cardsList;
    }
    public boolean isFromPODFlow() {
        return mIsFromPODFlow;
    }
    public void setIsFromPODFlow(boolean isFromPODFlow) {
        this.mIsFromPODFlow = isFromPODFlow;
    }
}
