/*
 * Builds a PayReq from a string map and sends it through the messaging app's SDK.
 */
package pay.channel;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Hands a payment to the messaging app: params carries appId, partnerId, prepayId, packageValue,
 * nonceStr, timeStamp, sign and extData (who asked: "WALLET" recharge, "H5" web page, empty the
 * cashier). The app's answer arrives at the pay callback screen; nothing arrives when the app is not
 * installed.
 */
public class WechatPayLauncher {

    private WechatPayLauncher() {
    }

    /** False when the request could not be handed over. */
    public static boolean launch(Context context, Map<String, String> params) {
        // The API object is made for the appId given in params.
        IWXAPI api = WXAPIFactory.createWXAPI(context, params.get("appId"));
        // Registers the app id before the request is sent.
        api.registerApp(params.get("appId"));
        // Each field is copied by its key; a missing key leaves the field null.
        PayReq req = new PayReq();
        req.appId = params.get("appId");
        req.partnerId = params.get("partnerId");
        req.prepayId = params.get("prepayId");
        req.packageValue = params.get("packageValue");
        req.nonceStr = params.get("nonceStr");
        req.timeStamp = params.get("timeStamp");
        req.sign = params.get("sign");
        req.extData = params.get("extData");
        // The boolean from sendReq is returned unchanged.
        return api.sendReq(req);
    }
}
