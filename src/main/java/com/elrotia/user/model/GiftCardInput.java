/*
 * Public-field holder of card number, pin, an int encryptType and an mcdId string.
 */
package com.elrotia.user.model;

public class GiftCardInput {
    public String cardNo;
    public String cardPin;
    public int encryptType;
    public String mcdId;
}
