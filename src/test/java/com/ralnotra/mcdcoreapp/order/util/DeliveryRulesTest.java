/*
 * Drives OrderHelper.advancedDeliveryOffset with a store built in the test and the shared current
 * order; a result of true means the set delivery time is refused. A time is set on the order
 * before each call, and the last case turns the order back into an as-soon-as-possible one. The
 * order is deleted after the test, so the shared instance does not carry these delivery flags into
 * other tests.
 */
package com.ralnotra.mcdcoreapp.order.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.sdk.GenBStandIn;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.server.StubServerRule;

/**
 * The delivery rule (part B2) that the address choice rests on: a delivery for later is taken only inside the
 * store's delivery day part and no sooner than the configured offset (30 minutes) after the day part begins;
 * a delivery as soon as possible is never held back by it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class)
public class DeliveryRulesTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void dropTheOrder() {
        OrderingManager.getInstance().deleteCurrentOrder();
    }

    /**
     * Using tomorrow keeps every tested time in the future; the seconds and milliseconds stay as
     * they are now.
     */
    private static Calendar tomorrowAt(int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, 1);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        return at;
    }

    @Test
    public void aLaterDeliveryFallsInsideTheDayPartAfterItsOffset() {
        GenBStandIn.pointAt(RuntimeEnvironment.getApplication(), server.get());
        GenBStandIn.initializeSdk(RuntimeEnvironment.getApplication());
        Store store = new Store();
        List<MenuTypeCalendarItem> dayParts = new ArrayList<>();
        // A lunch day part is added for every weekday value from 0 to 6, so tomorrow matches it
        // whatever the weekday numbering.
        for (int day = 0; day < 7; day++) {
            MenuTypeCalendarItem lunch = new MenuTypeCalendarItem();
            lunch.setMenuTypeId(1);
            lunch.setWeekDay(day);
            lunch.setFromTime("10:00");
            lunch.setToTime("14:00");
            dayParts.add(lunch);
        }
        store.setDeliveryMenuTypeCalendar(dayParts);
        Order order = OrderingManager.getInstance().getCurrentOrder();
        order.setIsDelivery(true);
        // Not a normal order: this is a delivery for later, the case the rule checks.
        order.setNormalOrder(false);

        // 11:00 is an hour into the 10:00–14:00 part, past the 30-minute offset, so it is accepted
        // (false).
        order.setDeliveryDate(tomorrowAt(11, 0).getTime());
        assertFalse(OrderHelper.advancedDeliveryOffset(store));
        // 10:15 is only 15 minutes after the part begins, which is under the offset, so it is
        // refused.
        order.setDeliveryDate(tomorrowAt(10, 15).getTime());
        assertTrue(OrderHelper.advancedDeliveryOffset(store));
        // 15:00 lies after the part has ended, so it is refused too.
        order.setDeliveryDate(tomorrowAt(15, 0).getTime());
        assertTrue(OrderHelper.advancedDeliveryOffset(store));

        // As a normal order, the same out-of-hours time is no longer refused.
        order.setNormalOrder(true);
        assertFalse(OrderHelper.advancedDeliveryOffset(store));
    }
}
