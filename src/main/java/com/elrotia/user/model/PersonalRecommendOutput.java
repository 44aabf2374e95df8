/*
 * Serializable public-field holder of an Integer code, a boolean data value, a message and a
 * success flag.
 */
package com.elrotia.user.model;

import java.io.Serializable;

public class PersonalRecommendOutput implements Serializable {
    public Integer code;
    public boolean data;
    public String message;
    public boolean success;
}
