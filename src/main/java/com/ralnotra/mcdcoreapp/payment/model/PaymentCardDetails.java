/*
 * Mutable holder with a single field, which stays null until setNickName is called; the
 * getCardDetails methods of the payment interfaces return it.
 */
package com.ralnotra.mcdcoreapp.payment.model;

/**
 * How a payment card is shown: its nickname (with the last digits of its alias).
 */
public class PaymentCardDetails {
    private String mNickName;

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }
}
