/*
 * Public-field holder of an int amount and a card number string.
 */
package com.elrotia.user.model;

public class GiftCardCheckTransferInput {
    public int amount;
    public String cardNo;
}
