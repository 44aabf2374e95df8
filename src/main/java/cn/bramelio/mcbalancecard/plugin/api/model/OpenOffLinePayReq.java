/*
 * Request holding a member id, a token and an IPNPaymentAble; the IPNPaymentAble is only exposed
 * by its getter and never put into a map here.
 */
package cn.bramelio.mcbalancecard.plugin.api.model;

import cn.bramelio.mcbalancecard.plugin.api.IPNPaymentAble;

public class OpenOffLinePayReq extends BaseReq {
    private IPNPaymentAble paymentAble;
    public OpenOffLinePayReq(String memberId,String token,IPNPaymentAble paymentAble){
        this.memberId=memberId;
        this.token=token;
        this.paymentAble=paymentAble;
    }

    public IPNPaymentAble getPaymentAble() {
        return paymentAble;
    }
}
