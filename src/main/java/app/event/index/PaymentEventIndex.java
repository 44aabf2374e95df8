/*
 * Registers the EventBus handlers of the payment activity and of two wallet handler classes in a
 * static table. EventBus uses that table instead of scanning them when they register. The map is
 * built once at class load and read through getSubscriberInfo, which returns null for unlisted
 * classes.
 */
package app.event.index;

import com.elrotia.library.model.InvoiceData;
import com.elrotia.library.model.PaymentResultEvent;
import com.elrotia.pay.model.WalletRechargeEvent;
import com.elrotia.pay.view.PaymentActivity;

import pay.wallet.handler.InvoiceHandler;
import pay.wallet.handler.WalletRechargeHandler;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class PaymentEventIndex implements SubscriberInfoIndex {
    public static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    public static void register(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The handler objects are keyed by their exact class. An instance of a subclass needs its
        // own entry or a reflective scan.
        register(new SimpleSubscriberInfo(InvoiceHandler.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", InvoiceData.class, ThreadMode.MAIN),
        }));

        // PaymentActivity receives PaymentResultEvent on the main thread, so its handler runs
        // where it can update views.
        register(new SimpleSubscriberInfo(PaymentActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", PaymentResultEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(WalletRechargeHandler.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", WalletRechargeEvent.class, ThreadMode.MAIN),
        }));
    }

    /**
     * Returns the stored entry for the exact class, or null.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
