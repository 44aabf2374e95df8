/*
 * Recharge request holding a member id, a token and an IPNPaymentAble; it does not override
 * BaseReq's map building.
 */
package cn.bramelio.mcbalancecard.plugin.api.model;

import cn.bramelio.mcbalancecard.plugin.api.IPNPaymentAble;

public class ReChargeReq extends BaseReq {
    private IPNPaymentAble paymentAble;

    public ReChargeReq(String memberId, String token, IPNPaymentAble paymentAble) {
        this.memberId = memberId;
        this.token = token;
        this.paymentAble = paymentAble;
    }

    public IPNPaymentAble getPaymentAble() {
        return paymentAble;
    }
}
