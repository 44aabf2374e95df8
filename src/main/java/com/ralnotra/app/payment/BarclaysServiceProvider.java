/*
 * Gives this provider's card details with only the card's nickname and no trailing card digits,
 * using an empty string when the card or its nickname is null.
 */
package com.ralnotra.app.payment;

import com.ralnotra.mcdcoreapp.payment.model.PaymentCardDetails;
import com.ralnotra.sdk.modules.models.PaymentCard;

public class BarclaysServiceProvider extends WebViewPaymentProvider {

    @Override
    public PaymentCardDetails getCardDetails(final PaymentCard card) {
        final PaymentCardDetails paymentCardDetails = new PaymentCardDetails();
        paymentCardDetails.setNickName(card != null ? card.getNickName() == null ? "" : card.getNickName() : "");
        return paymentCardDetails;
    }
}
