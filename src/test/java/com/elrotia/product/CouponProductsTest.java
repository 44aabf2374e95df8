package com.elrotia.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.product.activity.CouponProductListActivity;
import com.elrotia.product.activity.ProductFcListActivity;
import com.ralnotra.gma.cn.A2Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stubs.server.StubServerRule;

/**
 * Ja4: a coupon's "use now" opens the menu with the coupon; once the menu is in, the screen asks the
 * server for the coupon's products and shows them in the coupon product list (the half-price burger
 * coupon covers the burger and its set meal).
 */
@RunWith(RobolectricTestRunner.class)
public class CouponProductsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        ProductJobHost.loggedIn(server, "u-coupon");
    }

    @Test
    public void aCouponListsItsProducts() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sc", "S1001");
        params.put("tableId", "T8");
        params.put("couponList", "[{\"couponId\":\"CP001\",\"couponCode\":\"CODE001\",\"promotionId\":\"PM001\"}]");
        Intent next = ProductJobHost.openMenu(params);
        ProductFcListActivity menu = Robolectric.buildActivity(ProductFcListActivity.class, next).setup().get();
        A2Host.settle();

        Intent couponIntent = shadowOf(menu).getNextStartedActivity();
        assertEquals(CouponProductListActivity.class.getName(), couponIntent.getComponent().getClassName());
        CouponProductListActivity coupon = Robolectric.buildActivity(CouponProductListActivity.class, couponIntent).setup().get();
        A2Host.settle();
        RecyclerView list = coupon.findViewById(R.id.rv_product_list);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
