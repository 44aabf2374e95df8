/*
 * Lists the EventBus handlers of the order screens and fragments, so EventBus can find them
 * through this table. It is filled once in the static block when the class loads and read through
 * getSubscriberInfo. Classes without an entry get null, and EventBus inspects them by reflection
 * instead.
 */
package app.event.index;

import com.elrotia.library.event.AppStartEvent;
import com.elrotia.library.event.BaseEvent;
import com.elrotia.library.event.BottomBarRefreshEvent;
import com.elrotia.library.event.OnRefreshEvent;
import com.elrotia.library.event.order.CancelEvent;
import com.elrotia.library.event.order.InvoiceEvent;
import com.elrotia.library.event.order.PayEvent;
import com.elrotia.library.model.LoginEvent;
import com.elrotia.library.rn.event.NotificationRequest;
import com.elrotia.order.activity.OrderActivity;
import com.elrotia.order.activity.OrderDetailActivity;
import com.elrotia.order.event.OnListRefreshEvent;
import com.elrotia.order.event.RefreshMealOrderDetailEvent;
import com.elrotia.order.event.RefreshMealOrderListEvent;
import com.elrotia.order.fragment.NewOrderListFragment;
import com.elrotia.order.fragment.OrderFragment;
import com.elrotia.order.fragment.OrderListFragment;
import com.elrotia.order.model.order.RemindEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class OrderEventIndex implements SubscriberInfoIndex {
    public static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    /**
     * A repeated subscriber class replaces its earlier entry, because the map holds only one
     * SubscriberInfo per class.
     */
    public static void register(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        register(new SimpleSubscriberInfo(OrderActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NotificationRequest.class, ThreadMode.MAIN),
        }));

        // OnListRefreshEvent here is the com.elrotia.order.event class, not the mall class of the
        // same simple name, so events posted from mall code do not reach onListChange.
        register(new SimpleSubscriberInfo(NewOrderListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onListRefresh", OnRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefresh", AppStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onListChange", OnListRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", NotificationRequest.class, ThreadMode.MAIN),
        }));

        // Six onEvent overloads are distinguished only by parameter type. A PayEvent, CancelEvent
        // or InvoiceEvent post therefore calls one method each, always on the main thread.
        register(new SimpleSubscriberInfo(OrderListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", PayEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", CancelEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", InvoiceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshMealOrderListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RemindEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", NotificationRequest.class, ThreadMode.MAIN),
        }));

        // The detail activity refreshes on RefreshMealOrderDetailEvent, whereas the list fragment
        // uses RefreshMealOrderListEvent. Posting one does not trigger the other.
        register(new SimpleSubscriberInfo(OrderDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", PayEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", CancelEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", InvoiceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshMealOrderDetailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", NotificationRequest.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RemindEvent.class, ThreadMode.MAIN),
        }));

        // Under EventBus's default event inheritance, an event whose class extends BaseEvent also
        // reaches this BaseEvent handler. That is in addition to any handler registered for its
        // exact type.
        register(new SimpleSubscriberInfo(OrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", BaseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onListRefresh", OnRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBottomBarRefresh", BottomBarRefreshEvent.class, ThreadMode.MAIN),
        }));
    }

    /**
     * The map is keyed by exact class. A null result tells EventBus to fall back to reflection for
     * that class, and it still checks superclasses separately.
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
