/*
 * Holds a single public mcdId string field.
 */
package com.elrotia.user.model;

public class GiftCardListInput {
    public String mcdId;
}
