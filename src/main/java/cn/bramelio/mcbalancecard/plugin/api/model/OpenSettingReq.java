/*
 * Settings request that carries a user phone number and an InvoicGetFormResultAble alongside the
 * member id and token.
 */
package cn.bramelio.mcbalancecard.plugin.api.model;

import cn.bramelio.mcbalancecard.plugin.api.InvoicGetFormResultAble;

import java.util.HashMap;

public class OpenSettingReq extends BaseReq {

    private String userPhoneNo;
    private InvoicGetFormResultAble invoicGetFormResultAble;

    /**
     * Takes the phone number first, before memberId and token, unlike the other requests here.
     */
    public OpenSettingReq(String userPhoneNo, String memberId, String token, InvoicGetFormResultAble invoicGetFormResultAble) {
        this.memberId = memberId;
        this.token = token;
        this.userPhoneNo = userPhoneNo;
        this.invoicGetFormResultAble = invoicGetFormResultAble;
    }

    public String getUserPhoneNo() {
        return userPhoneNo;
    }

    public InvoicGetFormResultAble getInvoicGetFormResultAble() {
        return invoicGetFormResultAble;
    }

    /**
     * Sends the phone number under userPhoneNo together with whatever the parent map holds; the
     * InvoicGetFormResultAble is not put into the map.
     */
    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> reqMap = super.toMap();
        reqMap.put("userPhoneNo", getUserPhoneNo());
        return reqMap;
    }
}
