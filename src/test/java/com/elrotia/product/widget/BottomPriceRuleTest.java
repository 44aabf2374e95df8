/*
 * Builds ProductCustomBottomBtnView inside a Robolectric activity, calls setPriceByCount with
 * different counts, limits and prices, and reads the total back in cents through getCalcPrice.
 * Each call replaces the total from the one before, so the four cases share one view.
 */
package com.elrotia.product.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/**
 * The detail screens' price bar (ProductCustomBottomBtnView.setPriceByCount, prices in cents): a
 * promotion price covers at most its limit, the rest pays the full price, and the choices' add-on
 * price is paid on every item; a card price (type 2) charges every item the full price.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomPriceRuleTest {

    /**
     * longValueExact throws if the total has a fractional part or does not fit a long, so a total
     * that is not whole cents fails instead of being rounded.
     */
    private static long cents(ProductCustomBottomBtnView bar) {
        return bar.getCalcPrice().longValueExact();
    }

    @Test
    public void thePromotionLimitAndTheAddOnsMakeTheTotal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProductCustomBottomBtnView bar = new ProductCustomBottomBtnView(activity);
        // 1000 and 1500 cents are 10.00 and 15.00.
        BigDecimal promotion = new BigDecimal(1000);
        BigDecimal full = new BigDecimal(1500);

        // 3 items, 2 of them at the promotion price: 2 x 10 + 15
        bar.setPriceByCount(3, 2, promotion, full, null, 0, true, false, false, null);
        // 2 x 1000 + 1 x 1500 = 3500.
        assertEquals(3500, cents(bar));
        // within the limit every item gets the promotion price
        bar.setPriceByCount(2, 2, promotion, full, null, 0, true, false, false, null);
        assertEquals(2000, cents(bar));
        // no limit, no promotion price: the full price, plus a 3.00 add-on on each item
        bar.setPriceByCount(2, null, null, full, new BigDecimal(300), 0, false, false, false, null);
        // (1500 + 300) x 2 = 3600.
        assertEquals(3600, cents(bar));
        // a card price: every item at the full price
        bar.setPriceByCount(3, 2, promotion, full, null, 2, true, false, false, null);
        // Type 2 ignores the promotion price and its limit: 3 x 1500 = 4500.
        assertEquals(4500, cents(bar));
    }
}
