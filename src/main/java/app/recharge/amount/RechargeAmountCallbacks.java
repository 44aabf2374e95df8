/*
 * Each interface pins a general pay listener to one result type. WechatCallback is the
 * CompleteListener handed to notifyComplete, and AlipayCallback is the ResultListener handed to
 * notifyResult.
 */
package app.recharge.amount;

import pay.api.listener.CompleteListener;
import pay.api.listener.ResultListener;
import pay.api.model.AlipayResult;
import pay.api.model.WechatPayResult;

/**
 * How the app's recharge handler answers the wallet's recharge screen: the result of the payment
 * app the member paid the recharge in.
 */
public class RechargeAmountCallbacks {

    /**
     * This class only holds the two interfaces, so it can't be created.
     */
    private RechargeAmountCallbacks() {
    }

    /** The messaging app's pay result (paymentStatusCode 0 paid, -2 cancelled). */
    public interface WechatCallback extends CompleteListener {
        void onComplete(WechatPayResult result);
    }

    /** The payment provider's app's result (paymentStatusCode "9000" paid, "6001" cancelled). */
    public interface AlipayCallback extends ResultListener {
        void onResult(AlipayResult result);
    }
}
