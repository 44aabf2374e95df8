/*
 * Tells EventBus, without reflection, which handlers each product list, detail, search screen and
 * the cart tip view declare. The static block fills the table through register when the class
 * loads. getSubscriberInfo is then consulted each time one of these objects registers, and a null
 * result leaves the class to EventBus's reflective scan.
 */
package app.event.index;

import com.elrotia.library.event.BaseEvent;
import com.elrotia.library.event.CouponEvent;
import com.elrotia.library.model.CloseActivityEvent;
import com.elrotia.library.model.LoginEvent;
import com.elrotia.library.rn.event.NotificationRequest;
import com.elrotia.product.activity.BaseProductListActivity;
import com.elrotia.product.activity.CouponProductListActivity;
import com.elrotia.product.activity.ProductSearchActivity;
import com.elrotia.product.activity.detail.BaseProductDetailActivity;
import com.elrotia.product.activity.detail.ProductDynamicComboActivity;
import com.elrotia.product.activity.detail.ProductGroupDetailActivity;
import com.elrotia.product.activity.detail.ProductSetMealDetailActivity;
import com.elrotia.product.activity.detail.ProductSingleDetailActivity;
import com.elrotia.product.model.ChoiceProductEvent;
import com.elrotia.product.model.ChoiceProductInfoEvent;
import com.elrotia.product.model.CouponAddEvent;
import com.elrotia.product.model.ShowExclusiveSettingEvent;
import com.elrotia.product.model.cart.CartTipEvent;
import com.elrotia.product.widget.ProductCartTipView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class ProductEventIndex implements SubscriberInfoIndex {
    public static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    /**
     * This is put-based, so a second register call for the same class discards the first entry's
     * methods.
     */
    public static void register(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        register(new SimpleSubscriberInfo(CouponProductListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ChoiceProductInfoEvent.class, ThreadMode.MAIN),
        }));

        // NotificationRequest appears twice, under onDeliverEvent and onEvent. Every such post
        // calls both methods. Their relative order is not fixed by this array.
        register(new SimpleSubscriberInfo(BaseProductListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ChoiceProductEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", CloseActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", CouponEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDeliverEvent", NotificationRequest.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", CouponAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", BaseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", NotificationRequest.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ShowExclusiveSettingEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(ProductSetMealDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        // The subscriber here is a view, not a screen. MAIN delivery of CartTipEvent lets its
        // handler change the view directly.
        register(new SimpleSubscriberInfo(ProductCartTipView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", CartTipEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(ProductSearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", BaseEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(ProductDynamicComboActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        // The detail activities each list only their own methods. A detail activity that extends
        // BaseProductDetailActivity gets the NotificationRequest handler through this parent entry
        // when EventBus walks up the class chain.
        register(new SimpleSubscriberInfo(BaseProductDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NotificationRequest.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(ProductGroupDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(ProductSingleDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
        }));
    }

    /**
     * Returns the exact-class entry, or null so that EventBus falls back to reflection.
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
