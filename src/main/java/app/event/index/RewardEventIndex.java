/*
 * Holds the EventBus handler table for the reward fragments: RewardFragment handles RewardEvent
 * and HomeFragment handles LoginEvent. The map is filled directly in the static block when the
 * class loads and read through getSubscriberInfo. Unlisted classes get null and are scanned by
 * reflection.
 */
package app.event.index;

import com.elrotia.library.model.LoginEvent;
import com.elrotia.reward.fragment.HomeFragment;
import com.elrotia.reward.fragment.RewardFragment;

import app.reward.event.RewardEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class RewardEventIndex implements SubscriberInfoIndex {
    public static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // RewardEvent comes from app.reward.event. The method name must match a method that
        // RewardFragment itself declares with that parameter type.
        SimpleSubscriberInfo rewardInfo = new SimpleSubscriberInfo(RewardFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RewardEvent.class, ThreadMode.MAIN),
        });
        SUBSCRIBER_INDEX.put(rewardInfo.getSubscriberClass(), rewardInfo);

        // 奖励部分监听登录状态变化
        SimpleSubscriberInfo loginInfo = new SimpleSubscriberInfo(HomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
        });
        // The two fragments are separate keys, so neither put overwrites the other.
        SUBSCRIBER_INDEX.put(loginInfo.getSubscriberClass(), loginInfo);
    }

    /**
     * Returns the entry for the exact class or null. Both entries set the superclass flag, so
     * EventBus still checks parent classes.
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
