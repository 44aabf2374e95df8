/*
 * Public-field holder of cancel reason, reason description, code and tel strings.
 */
package com.elrotia.user.model;

public class UnregisterAccountInput {

    public String cancelReason;
    public String cancelReasonDesc;
    public String code;
    public String tel;
}
