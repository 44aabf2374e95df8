/*
 * Public-field holder of amount, encryptType, old and new card numbers, and a pin.
 */
package com.elrotia.user.model;

public class GiftCardTransferInput {
    public int amount;
    public int encryptType;
    public String newCardNo;
    public String oldCardNo;
    public String pin;
}
