/*
 * Carries one message string; the only constructor takes msg, so there is no no-arg construction.
 */
package com.elrotia.library.rn.model;

public class RNRemarkInfo {
    public String  msg;
    public RNRemarkInfo(String msg){
        this.msg = msg;
    }
}
