/*
 * Mutable holder of public string fields: a code plus old and new region code and tel values.
 */
package com.elrotia.user.model;

public class ChangePhoneInput {
    public String code;
    public String newRegionCode;
    public String newTel;
    public String oldRegionCode;
    public String oldTel;
}
