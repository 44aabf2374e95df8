/*
 * Holds the EventBus subscriber table for the web module's JS bridge, fragment and activity, in
 * the same shape as the user module's index. A static map from subscriber class to handler list is
 * filled once at class load and read through getSubscriberInfo. Every entry here is an onEvent
 * method delivered on the main thread with default priority and no sticky delivery.
 */
package app.event.index;

import com.elrotia.library.event.ScanQREvent;
import com.elrotia.library.model.AlipayEvent;
import com.elrotia.library.model.CRMTokenEvent;
import com.elrotia.library.model.LoginEvent;
import com.elrotia.library.model.WXPayEvent;
import com.elrotia.web.activity.BaseWebActivity;
import com.elrotia.web.fragment.BaseWebFragment;

import app.track2.WebJsBridge;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class UserWebSubscriberIndex implements SubscriberInfoIndex {
    public static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

    static {
        // Array literals size each list from its entries, so adding a handler needs no length
        // change. WebJsBridge must itself declare one onEvent overload for each of these four
        // event types.
        addSubscriberInfo(new SimpleSubscriberInfo(WebJsBridge.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", WXPayEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", AlipayEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", CRMTokenEvent.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(BaseWebFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(BaseWebActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ScanQREvent.class, ThreadMode.MAIN),
        }));
    }

    public static void addSubscriberInfo(SubscriberInfo info) {
        subscriberInfos.put(((SimpleSubscriberInfo) info).getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Uses the same exact-class lookup as the user index: a class not listed here yields null,
        // and EventBus then falls back to scanning it.
        SubscriberInfo info = subscriberInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
