/*
 * Public-field holder of region code and tel strings, with type defaulting to 1.
 */
package com.elrotia.user.model;

public class VerificationInput {

    public String regionCode;
    public String tel;
    public int type = 1;
}
