/*
 * Public-field holder of code and tel strings, with type defaulting to 1.
 */
package com.elrotia.user.model;

public class VerifySmsInput {

    public String code;
    public String tel;
    public int type = 1;
}
