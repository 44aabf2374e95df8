/*
 * Carries a CRM token. The public field and its getter and setter all read and write the same
 * value.
 */
package com.elrotia.library.model;

/**
 * <pre>
 *     desc   : 获取Crm Token 回调事件
 * </pre>
 */
public class CRMTokenEvent {
    public CRMTokenEvent(String token) {
        crmToken = token;
    }

    public String getCrmToken() {
        return crmToken;
    }

    public void setCrmToken(String crmToken) {
        this.crmToken = crmToken;
    }

    public String crmToken;

}
