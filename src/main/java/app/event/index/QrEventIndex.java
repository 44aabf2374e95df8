/*
 * Supplies EventBus with QRScanCodeActivity's two handlers from a static table built once at class
 * load. getSubscriberInfo returns that entry for the activity and null for any other class, which
 * EventBus then scans itself.
 */
package app.event.index;

import com.elrotia.library.event.BaseEvent;
import com.elrotia.library.event.QRBackEvent;
import com.elrotia.qrcode.QRScanCodeActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class QrEventIndex implements SubscriberInfoIndex {
    public static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The two onEvent methods differ only in parameter type. Under default event inheritance,
        // a QRBackEvent that extends BaseEvent would reach both.
        SimpleSubscriberInfo info = new SimpleSubscriberInfo(QRScanCodeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", BaseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", QRBackEvent.class, ThreadMode.MAIN),
        });
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Exact-class lookup only. Subclasses of the activity are not matched here.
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
