/*
 * Calls ProductPriceModel.buildPriceOutput directly with the item count, the promotion count, the
 * promotion price, the full price, the promotion type and its name, and checks the price,
 * full-price total and saving it returns. The second test sets the model's offsets first, and
 * these change the promotion count for every later call on that model.
 */
package com.elrotia.product.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrotia.product.model.detail.ProductPriceOutput;

import org.junit.Test;

import java.math.BigDecimal;

/**
 * The detail screens' price rule (ProductPriceModel.buildPriceOutput): a promotion covers at most
 * pmtMinCount items (moved by the cart's eligible quantities), the rest is charged at the full
 * price, and the saving is the full-price total less that.
 */
public class ProductPriceRuleTest {

    /**
     * compareTo ignores scale, so "900000" matches 900000.0000; assertEquals on two BigDecimals
     * would not.
     */
    private static void assertAmount(String expected, BigDecimal actual) {
        assertEquals(0, new BigDecimal(expected).compareTo(actual));
    }

    @Test
    public void onlyThePromotionCountIsChargedThePromotionPrice() {
        ProductPriceModel model = new ProductPriceModel();
        // 5 burgers at 20 yuan, the promotion gives 2 of them at 15
        ProductPriceOutput five = model.buildPriceOutput(5, 2, new BigDecimal("15"), new BigDecimal("20"), null, 3, "half");
        assertAmount("900000", five.getPrice());            // (2 x 15 + 3 x 20) yuan, in the output's scale
        // 5 x 20 = 100 yuan reads as 1000000, so every amount in the output is yuan times 10,000.
        assertAmount("1000000", five.getSingleBuyPrice());  // 5 x 20 yuan
        assertAmount("100000", five.getPmtDiscount());      // 2 x 5 yuan saved
        assertEquals(Integer.valueOf(3), five.getPmtType());
        assertEquals("half", five.getPmtDiscountName());

        // within the promotion's count every item gets the promotion price
        ProductPriceOutput two = model.buildPriceOutput(2, 2, new BigDecimal("15"), new BigDecimal("20"), null, 3, "half");
        // 2 x 15 = 30 yuan gives 300000; the saving is 2 x (20 - 15) = 10 yuan, which gives
        // 100000.
        assertAmount("300000", two.getPrice());
        assertAmount("100000", two.getPmtDiscount());

        // no promotion price: nothing saved; no base price: no output
        assertAmount("0", model.buildPriceOutput(3, 1, null, new BigDecimal("20"), null, null, null).getPmtDiscount());
        // A null full price gives no output at all.
        assertNull(model.buildPriceOutput(1, 1, new BigDecimal("15"), null, null, null, null));
    }

    @Test
    public void theCartsEligibleQuantitiesMoveThePromotionCount() {
        ProductPriceModel model = new ProductPriceModel();
        // two more items eligible, one already used: 2 - 1 + 2 = 3 at the promotion price
        model.setOffsets(2, 1, 0);
        ProductPriceOutput moved = model.buildPriceOutput(5, 2, new BigDecimal("15"), new BigDecimal("20"), null, 3, null);
        // 3 x (20 - 15) = 15 yuan saved gives 150000.
        assertAmount("150000", moved.getPmtDiscount());

        // negative quantities (a coupon's answer) count as none
        model.setOffsets(-4, -4, 0);
        ProductPriceOutput clamped = model.buildPriceOutput(5, 2, new BigDecimal("15"), new BigDecimal("20"), null, 3, null);
        // With both quantities counted as none, the promotion count stays 2, giving the same
        // 100000 saving as with no offsets.
        assertAmount("100000", clamped.getPmtDiscount());
    }
}
