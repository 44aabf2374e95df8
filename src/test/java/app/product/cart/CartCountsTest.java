/*
 * Exercises two CartManager helpers on hand-built lines and menu items, with no server involved.
 * setSelectCounts writes each menu item's badge from the cart lines, and filterByCode builds
 * removal lines for one product code. line builds a cart line with one action. When showPmtType is
 * given, it also attaches a coupon carrying that type and its withOrder flag. item builds a menu
 * item, optionally a group with sub-product codes. Every item starts at a select count of 9, so
 * each asserted count, zeros included, proves the count was overwritten.
 */
package app.product.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrotia.library.model.detail.ProductCartCoupon;
import com.elrotia.library.model.detail.ProductDetailInfo;
import com.elrotia.product.model.ProductGroupInfo;
import com.elrotia.product.model.ProductItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * How the cart's lines show on the menu (CartManager): each product's badge is the sum of its cart
 * lines (a group product sums its sub-products), a coupon line that is not ordered with the coupon
 * counts for nothing, and taking a product off the menu removes one of each usable line of it
 * (only the last one for a deposit product).
 */
@RunWith(RobolectricTestRunner.class)
public class CartCountsTest {

    /**
     * A null showPmtType means a line with no coupon at all; withOrder is only read when a coupon
     * is made.
     */
    private static ProductDetailInfo line(String code, int quantity, Integer showPmtType, Integer withOrder) {
        ProductDetailInfo line = new ProductDetailInfo();
        line.setCode(code);
        line.setQuantity(new BigDecimal(quantity));
        line.setActions(new ArrayList<>(Arrays.asList(1)));
        if (showPmtType != null) {
            ProductCartCoupon coupon = new ProductCartCoupon();
            coupon.setShowPmtType(showPmtType);
            coupon.setWithOrder(withOrder);
            line.setCoupon(coupon);
        }
        return line;
    }

    private static ProductItem item(String code, int type, String... subCodes) {
        ProductItem item = new ProductItem();
        item.setProductCode(code);
        item.setProductType(type);
        if (subCodes.length > 0) {
            ArrayList<ProductGroupInfo> group = new ArrayList<>();
            for (String sub : subCodes) {
                ProductGroupInfo info = new ProductGroupInfo();
                info.setSubProductCode(sub);
                group.add(info);
            }
            item.setGroupList(group);
        }
        item.setSelectCount(9L);
        return item;
    }

    @Test
    public void menuBadgesAddUpTheCartsLines() {
        CartManager cart = new CartManager(RuntimeEnvironment.getApplication(), null, null, "S1001", null);
        ArrayList<ProductDetailInfo> lines = new ArrayList<>(Arrays.asList(
                line("P1001", 2, null, null),
                line("P1001", 3, null, null),
                line("P1003", 1, 1, 0),   // a coupon line not ordered with its coupon
                line("P1004", 1, 1, 1),
                line("P3002", 2, null, null)));
        ProductItem burger = item("P1001", 1);
        ProductItem fries = item("P1003", 1);
        ProductItem bigFries = item("P1004", 1);
        // cola is a group (type 3) whose sub-products are P3002 and P3003; only P3002 is in the
        // cart.
        ProductItem cola = item("P3001", 3, "P3002", "P3003");
        ProductItem juice = item("P3004", 1);

        cart.setSelectCounts(lines, Arrays.asList(burger, fries, bigFries, cola, juice));

        // Worked counts: burger gets 2 + 3 = 5 from its two P1001 lines, and fries gets 0 because
        // its coupon line has withOrder 0. bigFries gets 1 (withOrder 1), cola gets 2 from its
        // P3002 sub-product, and juice, with no line, drops from 9 to 0.
        assertEquals(Long.valueOf(5), burger.getSelectCount());
        assertEquals(Long.valueOf(0), fries.getSelectCount());
        assertEquals(Long.valueOf(1), bigFries.getSelectCount());
        assertEquals(Long.valueOf(2), cola.getSelectCount());
        assertEquals(Long.valueOf(0), juice.getSelectCount());
    }

    @Test
    public void takingAProductOffRemovesOneOfEachUsableLine() {
        CartManager cart = new CartManager(RuntimeEnvironment.getApplication(), null, null, "S1001", null);
        ProductDetailInfo plain = line("P1001", 2, null, null);
        ProductDetailInfo notUsable = line("P1001", 1, 1, 0);
        ProductDetailInfo withOrder = line("P1001", 1, 1, 1);
        // Three P1001 lines (plain, a coupon line with withOrder 0, and one with withOrder 1),
        // plus an unrelated P1003 line.
        ArrayList<ProductDetailInfo> lines = new ArrayList<>(Arrays.asList(plain, notUsable, withOrder, line("P1003", 1, null, null)));

        // removed holds new lines, one per usable P1001 line: plain and withOrder, but neither
        // notUsable nor the P1003 line.
        ArrayList<ProductDetailInfo> removed = cart.filterByCode("P1001", lines);

        assertEquals(2, removed.size());
        for (ProductDetailInfo copy : removed) {
            // Each removal line takes away one unit (quantity −1) and carries an empty card id.
            assertEquals(new BigDecimal(-1), copy.getQuantity());
            assertEquals("", copy.getCardId());
        }
        // The original plain line still holds 2, so building the removals left the cart's own
        // lines unchanged.
        assertEquals(new BigDecimal(2), plain.getQuantity());
        // A null code matches nothing and yields an empty list rather than failing.
        assertEquals(0, cart.filterByCode(null, lines).size());
    }
}
