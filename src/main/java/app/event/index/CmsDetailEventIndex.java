/*
 * Gives EventBus a prebuilt table for CmsDetailBaseActivity's LoginEvent handler, so that class
 * needs no reflective scan. The static block fills the map once at class load, and
 * getSubscriberInfo only reads it. A class missing from the map gets null, and EventBus then scans
 * that class itself.
 */
package app.event.index;

import com.elrotia.cms.activity.CmsDetailBaseActivity;
import com.elrotia.library.model.LoginEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class CmsDetailEventIndex implements SubscriberInfoIndex {
    public static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The name "onEvent" must match a method that the activity itself declares with a
        // LoginEvent parameter. MAIN delivers the event on the Android main thread.
        SimpleSubscriberInfo info = new SimpleSubscriberInfo(CmsDetailBaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
        });
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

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
