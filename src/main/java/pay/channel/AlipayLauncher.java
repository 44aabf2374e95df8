/*
 * Runs a payment on a new thread and reports the result on the main thread through EventBus.
 */
package pay.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.elrotia.pay.model.WalletRechargeEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Pays a wallet recharge in the payment provider's app: the order string is paid on a worker thread
 * (the provider's call blocks) and the provider's answer is posted as a WalletRechargeEvent of the
 * "ALI" channel.
 */
public class AlipayLauncher {

    private AlipayLauncher() {
    }

    public static void pay(final Activity activity, final String orderInfo, final boolean showLoading) {
        // Created on the calling thread and bound to the main looper, so the event is posted on
        // the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread until the provider returns its result map.
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, showLoading);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Keys missing from the map give null event fields; the last field is
                        // always null here.
                        EventBus.getDefault().post(new WalletRechargeEvent("ALI", result.get("resultStatus"),
                                result.get("result"), result.get("memo"), null));
                    }
                });
            }
        }).start();
    }
}
