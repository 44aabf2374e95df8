/*
 * Pairs an action name with its parameters, which are kept as one unparsed string.
 */
package com.elrotia.library.rn.model;

public class RNActionRequest {
    public String actionName;
    public String actionParams;
}
