/*
 * Plain mutable holder carrying two string identifiers, with no logic.
 */
package com.elrotia.pay.model;

public class GiftCardListInput {
    public String mcdId;
    public String payId;
}
