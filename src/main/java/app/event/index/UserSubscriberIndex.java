/*
 * Supplies EventBus with a precomputed table of the event handlers in the user module's
 * activities, fragments, presenter and auth handler, so registering one of them can look its
 * handlers up rather than scan its methods. A static initializer fills one shared map, keyed by
 * subscriber class, through addSubscriberInfo, and getSubscriberInfo answers later lookups from
 * that map. Each entry names a handler method, its single event parameter type and the thread it
 * runs on. Entries must stay in step with the real handler methods, because EventBus resolves each
 * one by that name and parameter type.
 */
package app.event.index;

import com.elrotia.library.event.ScanQREvent;
import com.elrotia.library.model.LoginEvent;
import com.elrotia.library.model.WXAuthEvent;
import com.elrotia.library.rn.event.NotificationRequest;
import com.elrotia.user.activity.CouponListActivity;
import com.elrotia.user.activity.GiftCardActivity;
import com.elrotia.user.activity.GiftCardDetailActivity;
import com.elrotia.user.activity.GiftCardListActivity;
import com.elrotia.user.activity.GiftCardTransferActivity;
import com.elrotia.user.activity.LoginActivity;
import com.elrotia.user.activity.RechargeCardActivity;
import com.elrotia.user.activity.RedPacketCouponListActivity;
import com.elrotia.user.activity.SettingActivity;
import com.elrotia.user.activity.WalletActivity;
import com.elrotia.user.event.GiftCardEvent;
import com.elrotia.user.event.RedPacketCouponCountChangeEvent;
import com.elrotia.user.fragment.CouponListFragment;
import com.elrotia.user.fragment.MyFragment;
import com.elrotia.user.fragment.PhoneActionFragment;

import app.common.login.WXAuthHandler;
import app.login.presenter.LoginPresenter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Every handler listed here is named onEvent and overloaded by event type, and all run in MAIN
 * mode except the single ScanQREvent handler of GiftCardTransferActivity.
 */
public class UserSubscriberIndex implements SubscriberInfoIndex{
    /**
     * Keyed by the exact subscriber Class. It is filled during class initialization and can still
     * change afterwards through the public addSubscriberInfo, where a second entry for the same
     * class replaces the first.
     */
    public static final  Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

    // Registers the event handler methods of every subscriber class of the user module
    static {
        // subscriberClass, eventType and threadMode are scratch variables shared by every block
        // below, and each block overwrites all three before it builds an entry. A block that
        // skipped setting threadMode would inherit the previous block's mode without any error.
        Class subscriberClass = GiftCardDetailActivity.class;
        // Each array's length must equal the number of slots filled after it, because a slot left
        // unfilled stays null inside the list handed to EventBus.
        SubscriberMethodInfo[] methodInfoArray1 = new SubscriberMethodInfo[2];
        Class eventType = LoginEvent.class;
        ThreadMode threadMode = ThreadMode.MAIN;
        // At registration SimpleSubscriberInfo looks up a method declared on
        // GiftCardDetailActivity itself with this name and a LoginEvent parameter. If that method
        // is renamed, removed or moved to a superclass, registration fails with an EventBus
        // exception instead of delivering events.
        methodInfoArray1[0] = new SubscriberMethodInfo("onEvent", eventType, threadMode);
        eventType = GiftCardEvent.class;
        threadMode = ThreadMode.MAIN;
        methodInfoArray1[1] = new SubscriberMethodInfo("onEvent", eventType, threadMode);
        addSubscriberInfo(new SimpleSubscriberInfo(subscriberClass, true, methodInfoArray1));
        subscriberClass = GiftCardTransferActivity.class;
        SubscriberMethodInfo[] methodInfoArray2 = new SubscriberMethodInfo[2];
        eventType = ScanQREvent.class;
        // POSTING runs this handler synchronously on whichever thread posts the ScanQREvent. MAIN
        // handlers are instead handed to the Android main thread when the event is posted from
        // elsewhere.
        threadMode = ThreadMode.POSTING;
        // The two extra arguments set priority 1 and sticky false. The other ScanQREvent
        // subscribers, RechargeCardActivity and GiftCardActivity here and BaseWebActivity in the
        // web index, use the default priority 0. So when several are registered, this subscription
        // sits ahead of theirs in EventBus's list for that event type.
        methodInfoArray2[0] = new SubscriberMethodInfo("onEvent", eventType, threadMode, 1, false);
        eventType = LoginEvent.class;
        threadMode = ThreadMode.MAIN;
        methodInfoArray2[1] = new SubscriberMethodInfo("onEvent", eventType, threadMode);
        addSubscriberInfo(new SimpleSubscriberInfo(subscriberClass, true, methodInfoArray2));
        subscriberClass = SettingActivity.class;
        SubscriberMethodInfo[] methodInfoArray3 = new SubscriberMethodInfo[1];
        eventType = LoginEvent.class;
        threadMode = ThreadMode.MAIN;
        methodInfoArray3[0] = new SubscriberMethodInfo("onEvent", eventType, threadMode);
        addSubscriberInfo(new SimpleSubscriberInfo(subscriberClass, true, methodInfoArray3));
        subscriberClass = WXAuthHandler.class;
        SubscriberMethodInfo[] methodInfoArray4 = new SubscriberMethodInfo[1];
        eventType = WXAuthEvent.class;
        threadMode = ThreadMode.MAIN;
        methodInfoArray4[0] = new SubscriberMethodInfo("onEvent", eventType, threadMode);
        addSubscriberInfo(new SimpleSubscriberInfo(subscriberClass, true, methodInfoArray4));
        subscriberClass = RechargeCardActivity.class;
        SubscriberMethodInfo[] methodInfoArray5 = new SubscriberMethodInfo[1];
        eventType = ScanQREvent.class;
        threadMode = ThreadMode.MAIN;
        methodInfoArray5[0] = new SubscriberMethodInfo("onEvent", eventType, threadMode);
        addSubscriberInfo(new SimpleSubscriberInfo(subscriberClass, true, methodInfoArray5));
        subscriberClass = RedPacketCouponListActivity.class;
        SubscriberMethodInfo[] methodInfoArray6 = new SubscriberMethodInfo[2];
        eventType = RedPacketCouponCountChangeEvent.class;
        threadMode = ThreadMode.MAIN;
        methodInfoArray6[0] = new SubscriberMethodInfo("onEvent", eventType, threadMode);
        eventType = NotificationRequest.class;
        threadMode = ThreadMode.MAIN;
        methodInfoArray6[1] = new SubscriberMethodInfo("onEvent", eventType, threadMode);
        addSubscriberInfo(new SimpleSubscriberInfo(subscriberClass, true, methodInfoArray6));
        subscriberClass = WalletActivity.class;
        SubscriberMethodInfo[] methodInfoArray7 = new SubscriberMethodInfo[3];
        eventType = GiftCardEvent.class;
        threadMode = ThreadMode.MAIN;
        methodInfoArray7[0] = new SubscriberMethodInfo("onEvent", eventType, threadMode);
        eventType = LoginEvent.class;
        threadMode = ThreadMode.MAIN;
        methodInfoArray7[1] = new SubscriberMethodInfo("onEvent", eventType, threadMode);
        eventType = NotificationRequest.class;
        threadMode = ThreadMode.MAIN;
        methodInfoArray7[2] = new SubscriberMethodInfo("onEvent", eventType, threadMode);
        addSubscriberInfo(new SimpleSubscriberInfo(subscriberClass, true, methodInfoArray7));
        subscriberClass = LoginPresenter.class;
        SubscriberMethodInfo[] methodInfoArray8 = new SubscriberMethodInfo[1];
        eventType = NotificationRequest.class;
        threadMode = ThreadMode.MAIN;
        methodInfoArray8[0] = new SubscriberMethodInfo("onEvent", eventType, threadMode);
        addSubscriberInfo(new SimpleSubscriberInfo(subscriberClass, true, methodInfoArray8));
        subscriberClass = PhoneActionFragment.class;
        SubscriberMethodInfo[] methodInfoArray9 = new SubscriberMethodInfo[1];
        eventType = NotificationRequest.class;
        threadMode = ThreadMode.MAIN;
        methodInfoArray9[0] = new SubscriberMethodInfo("onEvent", eventType, threadMode);
        addSubscriberInfo(new SimpleSubscriberInfo(subscriberClass, true, methodInfoArray9));
        subscriberClass = GiftCardListActivity.class;
        SubscriberMethodInfo[] methodInfoArray10 = new SubscriberMethodInfo[1];
        eventType = GiftCardEvent.class;
        threadMode = ThreadMode.MAIN;
        methodInfoArray10[0] = new SubscriberMethodInfo("onEvent", eventType, threadMode);
        addSubscriberInfo(new SimpleSubscriberInfo(subscriberClass, true, methodInfoArray10));
        subscriberClass = GiftCardActivity.class;
        SubscriberMethodInfo[] methodInfoArray11 = new SubscriberMethodInfo[3];
        eventType = ScanQREvent.class;
        threadMode = ThreadMode.MAIN;
        methodInfoArray11[0] = new SubscriberMethodInfo("onEvent", eventType, threadMode);
        eventType = LoginEvent.class;
        threadMode = ThreadMode.MAIN;
        methodInfoArray11[1] = new SubscriberMethodInfo("onEvent", eventType, threadMode);
        eventType = GiftCardEvent.class;
        threadMode = ThreadMode.MAIN;
        methodInfoArray11[2] = new SubscriberMethodInfo("onEvent", eventType, threadMode);
        addSubscriberInfo(new SimpleSubscriberInfo(subscriberClass, true, methodInfoArray11));
        subscriberClass = CouponListActivity.class;
        SubscriberMethodInfo[] methodInfoArray12 = new SubscriberMethodInfo[1];
        eventType = NotificationRequest.class;
        threadMode = ThreadMode.MAIN;
        methodInfoArray12[0] = new SubscriberMethodInfo("onEvent", eventType, threadMode);
        addSubscriberInfo(new SimpleSubscriberInfo(subscriberClass, true, methodInfoArray12));
        subscriberClass = MyFragment.class;
        SubscriberMethodInfo[] methodInfoArray13 = new SubscriberMethodInfo[1];
        eventType = LoginEvent.class;
        threadMode = ThreadMode.MAIN;
        methodInfoArray13[0] = new SubscriberMethodInfo("onEvent", eventType, threadMode);
        addSubscriberInfo(new SimpleSubscriberInfo(subscriberClass, true, methodInfoArray13));
        subscriberClass = CouponListFragment.class;
        SubscriberMethodInfo[] methodInfoArray14 = new SubscriberMethodInfo[1];
        eventType = NotificationRequest.class;
        threadMode = ThreadMode.MAIN;
        methodInfoArray14[0] = new SubscriberMethodInfo("onEvent", eventType, threadMode);
        addSubscriberInfo(new SimpleSubscriberInfo(subscriberClass, true, methodInfoArray14));
        subscriberClass = LoginActivity.class;
        SubscriberMethodInfo[] methodInfoArray15 = new SubscriberMethodInfo[2];
        eventType = WXAuthEvent.class;
        threadMode = ThreadMode.MAIN;
        methodInfoArray15[0] = new SubscriberMethodInfo("onEvent", eventType, threadMode);
        eventType = NotificationRequest.class;
        threadMode = ThreadMode.MAIN;
        methodInfoArray15[1] = new SubscriberMethodInfo("onEvent", eventType, threadMode);
        addSubscriberInfo(new SimpleSubscriberInfo(subscriberClass, true, methodInfoArray15));
    }

    /**
     * The cast means only SimpleSubscriberInfo instances can be added, and any other
     * SubscriberInfo implementation throws ClassCastException here. A duplicate class key
     * overwrites silently: adding LoginActivity twice keeps only the second method list.
     */
    public static void addSubscriberInfo(SubscriberInfo info) {
        subscriberInfos.put(((SimpleSubscriberInfo)info).getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // The lookup uses the exact class. A subclass of GiftCardActivity with no entry of its own
        // gets null, so EventBus scans that subclass by reflection and then moves up to
        // GiftCardActivity and finds its entry.
        SubscriberInfo info = subscriberInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
