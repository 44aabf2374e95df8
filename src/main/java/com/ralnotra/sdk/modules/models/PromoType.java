/*
 * Six named promotion kinds, with no fields or behaviour of their own.
 */
package com.ralnotra.sdk.modules.models;

public enum PromoType{
    UNUSED,
    BOGO,
    BMGN,
    BXGY,
    RAGN,
    CNY,
}
