/*
 * Maps each mall screen, fragment and dialog to the EventBus handlers it declares, keyed by its
 * Class. The static block builds the table through register when the class loads. From then on
 * EventBus reads it through getSubscriberInfo each time an object of a listed class registers.
 * Classes not listed get null, and EventBus falls back to reflection for them.
 */
package app.event.index;

import com.elrotia.library.event.AppStartEvent;
import com.elrotia.library.event.OnDetailRefreshEvent;
import com.elrotia.library.model.LoginEvent;
import com.elrotia.library.rn.event.NotificationRequest;
import com.elrotia.mall.activity.AuctionListActivity;
import com.elrotia.mall.activity.ChildParadiseActivity;
import com.elrotia.mall.activity.InvolvedListActivity;
import com.elrotia.mall.activity.MallDetailActivity;
import com.elrotia.mall.activity.MallGradeActivity;
import com.elrotia.mall.activity.MallIntegralActivity;
import com.elrotia.mall.activity.MallSaleDetailActivity;
import com.elrotia.mall.activity.OrderConfirmActivity;
import com.elrotia.mall.event.OnActivityRefreshEvent;
import com.elrotia.mall.event.OnCountDownEvent;
import com.elrotia.mall.event.OnListRefreshEvent;
import com.elrotia.mall.event.OnRefreshHistoryEvent;
import com.elrotia.mall.event.OnResttMapEvent;
import com.elrotia.mall.event.OnStartMapEvent;
import com.elrotia.mall.fragment.IntegralListFragment;
import com.elrotia.mall.fragment.MallListFragment;

import mall.dialog.ParadiseSubscribeDialog;
import mall.dialog.SpecDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MallEventIndex implements SubscriberInfoIndex {
    public static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    /**
     * This is a plain put keyed by subscriber class, so registering the same class again replaces
     * its earlier entry instead of merging the method lists.
     */
    public static void register(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // In every entry, true sets the superclass-check flag. The table describes only the
        // methods a class declares itself. EventBus walks up the class chain and looks each
        // superclass up on its own, so inherited handlers come from the parent's entry.
        register(new SimpleSubscriberInfo(IntegralListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onListRefresh", OnListRefreshEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(ParadiseSubscribeDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NotificationRequest.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(OrderConfirmActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NotificationRequest.class, ThreadMode.MAIN),
        }));

        // Each row pairs a method name with one event type. A single post of NotificationRequest,
        // AppStartEvent, LoginEvent or OnDetailRefreshEvent reaches only the row whose parameter
        // type matches.
        register(new SimpleSubscriberInfo(MallSaleDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NotificationRequest.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onListRefresh", OnDetailRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefresh", AppStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginSuccess", LoginEvent.class, ThreadMode.MAIN),
        }));

        // NotificationRequest has two handlers here, onEvent and onEventNotificationRequest.
        // EventBus invokes both for every NotificationRequest posted while the activity is
        // registered.
        register(new SimpleSubscriberInfo(MallDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NotificationRequest.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onListRefresh", OnDetailRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefresh", AppStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventNotificationRequest", NotificationRequest.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(ChildParadiseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NotificationRequest.class, ThreadMode.MAIN),
        }));

        // OnCountDownEvent is in the mall event package. Its handler runs on the main thread, so
        // the fragment can change views as soon as a countdown ends.
        register(new SimpleSubscriberInfo(MallListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NotificationRequest.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCountDownFinishEvent", OnCountDownEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(MallIntegralActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(AuctionListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", OnActivityRefreshEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(MallGradeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        // The capitalised names OnStartMap and OnResttMap are looked up exactly as written. Each
        // must equal a declared method on SpecDialog, or building its subscriber methods fails.
        register(new SimpleSubscriberInfo(SpecDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("OnStartMap", OnStartMapEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("OnResttMap", OnResttMapEvent.class, ThreadMode.MAIN),
        }));

        // Both rows use the name onEvent. EventBus tells them apart only by the parameter type,
        // OnActivityRefreshEvent or OnRefreshHistoryEvent, so each event goes to its own method.
        register(new SimpleSubscriberInfo(InvolvedListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", OnActivityRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", OnRefreshHistoryEvent.class, ThreadMode.MAIN),
        }));
    }

    /**
     * EventBus uses this only when an instance of this index has been added to its builder. The
     * result is the exact-class entry or null. Subclasses of a listed class do not match here.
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
