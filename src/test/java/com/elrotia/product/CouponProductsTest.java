package com.elrotia.product;

import static com.ralnotra.gma.cn.ProgramStart.finger;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.product.activity.CouponProductListActivity;
import com.elrotia.product.activity.ProductFcListActivity;
import com.elrotia.library.model.detail.ProductCouponStatus;
import com.elrotia.library.model.detail.ProductDetailInfo;
import com.elrotia.product.activity.detail.ProductCouponDcActivity;
import com.elrotia.product.activity.detail.ProductCouponGroupActivity;
import com.elrotia.product.activity.detail.ProductCouponSetMealActivity;
import com.elrotia.product.model.cart.CartUpdateInput;
import com.ralnotra.gma.cn.A2Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import app.ui.dialog.CouponErrorDialog;
import stubs.server.A3Endpoints;
import stubs.server.StubServerRule;

/**
 * A coupon's "use now" opens the menu with the coupon; once the menu is in, the screen asks the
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

    private ActivityController<ProductFcListActivity> menuScreen;
    private ProductFcListActivity menu;

    /** The menu leaves the event bus, so a later test's coupon events don't reach it. */
    @After
    public void closeMenu() {
        if (menuScreen != null) {
            menuScreen.pause().stop().destroy();
        }
    }

    @Test
    public void aCouponListsItsProducts() throws Exception {
        RecyclerView list = openCouponList().findViewById(R.id.rv_product_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // the rows show the burger and its set meal, each with its price
        View meal = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("牛肉汉堡套餐", ((TextView) meal.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(meal.findViewById(R.id.tv_price).isShown() && meal.findViewById(R.id.tv_price).getHeight() > 0);
        assertTrue(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString().contains("牛肉汉堡"));
    }

    /**
     * The set meal in the coupon's list opens the coupon's set-meal screen at the coupon's price; its add
     * puts the set meal into the menu's cart with the coupon (25.00 instead of 35.00).
     */
    @Test
    public void aCouponProductOpensItsDetail() throws Exception {
        RecyclerView list = openCouponList().findViewById(R.id.rv_product_list);
        finger(list.findViewHolderForAdapterPosition(1).itemView);
        A2Host.settle();

        Intent detailIntent = shadowOf(menu).getNextStartedActivity();
        assertEquals(ProductCouponSetMealActivity.class.getName(), detailIntent.getComponent().getClassName());
        ProductCouponSetMealActivity detail = Robolectric.buildActivity(ProductCouponSetMealActivity.class, detailIntent).setup().get();
        A2Host.settle();
        assertEquals("牛肉汉堡套餐", ((TextView) detail.findViewById(R.id.tv_product_name)).getText().toString());
        finger(detail.findViewById(R.id.rl_add_cart));
        A2Host.settle();
        assertEquals(menu.getString(R.string.product_price_yuan, "25.00"),
                ((TextView) menu.findViewById(R.id.tv_total_price)).getText().toString());
    }

    /**
     * Cart conflict: with the half-price burger in the cart, the set-meal coupon (the same group) is
     * refused; the cart manager shows the conflict dialog, whose replace sends the pick again over
     * the burger's coupon, and the cart holds only the set meal at 28.00.
     */
    @Test
    public void aConflictingCouponIsReplacedThroughItsDialog() throws Exception {
        CouponProductListActivity coupon = openCouponList();
        finger(coupon.findViewById(R.id.tv_done));
        Intent picked = shadowOf(coupon).getResultIntent();
        shadowOf(menu).receiveResult(coupon.getIntent(), shadowOf(coupon).getResultCode(), picked);
        A2Host.settle();
        TextView total = menu.findViewById(R.id.tv_total_price);
        assertEquals(menu.getString(R.string.product_price_yuan, "11.00"), total.getText().toString());

        CartUpdateInput other = (CartUpdateInput) picked.getSerializableExtra(CouponProductListActivity.INTENT_COUPON_PRODUCT);
        ProductDetailInfo meal = other.getProducts().get(0);
        meal.setCode("P2001");
        meal.setCouponId("CP002");
        meal.setCouponCode("CODE002");
        meal.setPromotionId("PM002");
        shadowOf(menu).receiveResult(coupon.getIntent(), Activity.RESULT_OK, picked);
        A2Host.settle();
        CouponErrorDialog dialog = (CouponErrorDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(menu.getString(R.string.product_price_yuan, "11.00"), total.getText().toString());

        RecyclerView useCoupon = dialog.findViewById(com.elrotia.library.R.id.rv_top_list);
        View row = useCoupon.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("套餐立减券", ((TextView) row.findViewById(com.elrotia.library.R.id.tv_title)).getText().toString());
        finger(row.findViewById(com.elrotia.library.R.id.tv_remove));
        A2Host.advance(2000);
        assertEquals(menu.getString(R.string.product_price_yuan, "28.00"), total.getText().toString());
    }

    /**
     * A one-per-order coupon: a second burger on the half-price coupon is refused by the server, and
     * the coupon dialog says why; the cart keeps the one burger.
     */
    @Test
    public void aSecondItemOnAOnePerOrderCouponIsRefused() throws Exception {
        CouponProductListActivity coupon = openCouponList();
        finger(coupon.findViewById(R.id.tv_done));
        Intent picked = shadowOf(coupon).getResultIntent();
        shadowOf(menu).receiveResult(coupon.getIntent(), shadowOf(coupon).getResultCode(), picked);
        A2Host.settle();
        shadowOf(menu).receiveResult(coupon.getIntent(), Activity.RESULT_OK, picked);
        A2Host.settle();
        CouponErrorDialog dialog = (CouponErrorDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("汉堡半价券每单限用1份",
                ((TextView) dialog.findViewById(com.elrotia.library.R.id.tv_message)).getText().toString());
        assertEquals(menu.getString(R.string.product_price_yuan, "11.00"),
                ((TextView) menu.findViewById(R.id.tv_total_price)).getText().toString());
    }

    /**
     * A group coupon (the cola's cup sizes at 5.00): its row opens the coupon's group screen on the
     * default size at the coupon's price; the add hands the pick back to the coupon's list, whose done
     * puts it into the menu's cart at 5.00 instead of 8.00.
     */
    @Test
    public void aGroupCouponProductReachesTheCartAtTheCouponPrice() throws Exception {
        A3Endpoints.Coupon drinks = new A3Endpoints.Coupon("CP003", "CODE003", "PM003", "可乐特价券", "drink");
        drinks.productCents.put("P3001", 500);
        server.get().state(A3Endpoints.State.class).coupons.put(drinks.id, drinks);
        CouponProductListActivity coupon = openCouponList("CP003", "CODE003", "PM003");
        RecyclerView list = coupon.findViewById(R.id.rv_product_list);
        finger(list.findViewHolderForAdapterPosition(0).itemView);
        A2Host.settle();

        Intent detailIntent = shadowOf(menu).getNextStartedActivity();
        assertEquals(ProductCouponGroupActivity.class.getName(), detailIntent.getComponent().getClassName());
        ProductCouponGroupActivity detail = Robolectric.buildActivity(ProductCouponGroupActivity.class, detailIntent).setup().get();
        A2Host.settle();
        String button = ((TextView) detail.findViewById(R.id.tv_add_right)).getText().toString();
        assertTrue(button, button.contains("5.0"));
        finger(detail.findViewById(R.id.rl_add_cart));
        A2Host.settle();
        assertTrue(detail.isFinishing());

        finger(coupon.findViewById(R.id.tv_done));
        shadowOf(menu).receiveResult(coupon.getIntent(), shadowOf(coupon).getResultCode(), shadowOf(coupon).getResultIntent());
        A2Host.settle();
        assertEquals(menu.getString(R.string.product_price_yuan, "5.00"),
                ((TextView) menu.findViewById(R.id.tv_total_price)).getText().toString());
    }

    /**
     * The coupon's free-choice combo shows its group's rows with the two default picks; the user takes
     * the wings out and puts the fries in (the header counts them), and the combo reaches the menu's
     * cart with the burger and the fries, at the coupon's price less what the cheaper pick saves.
     */
    @Test
    public void aCouponComboIsPickedAndReachesTheCart() throws Exception {
        A3Endpoints.Coupon combos = new A3Endpoints.Coupon("CP004", "CODE004", "PM004", "二件套特价券", "combo");
        combos.productCents.put("P7001", 2000);
        server.get().state(A3Endpoints.State.class).coupons.put(combos.id, combos);
        CouponProductListActivity coupon = openCouponList("CP004", "CODE004", "PM004");
        finger(((RecyclerView) coupon.findViewById(R.id.rv_product_list)).findViewHolderForAdapterPosition(0).itemView);
        A2Host.settle();
        Intent detailIntent = shadowOf(menu).getNextStartedActivity();
        assertEquals(ProductCouponDcActivity.class.getName(), detailIntent.getComponent().getClassName());
        ProductCouponDcActivity detail = Robolectric.buildActivity(ProductCouponDcActivity.class, detailIntent).setup().get();
        A2Host.settle();
        TextView chosen = detail.findViewById(R.id.view_dynamic_combo_anim).findViewById(R.id.tv_top_bar_detail_title);
        assertEquals("2 of 2 chosen", chosen.getText().toString());

        assertEquals(4, groupRows(detail).getAdapter().getItemCount());
        finger(rowNamed(groupRows(detail), "香辣鸡翅").findViewById(R.id.sub_button));
        afterLastTap();
        assertEquals("1 of 2 chosen", chosen.getText().toString());
        rowNamed(groupRows(detail), "薯条(中)").findViewById(R.id.add_button).performClick();
        afterLastTap();
        assertEquals("2 of 2 chosen", chosen.getText().toString());

        finger(detail.findViewById(R.id.rl_add_cart));
        A2Host.settle();
        assertTrue(detail.isFinishing());
        finger(coupon.findViewById(R.id.tv_done));
        shadowOf(menu).receiveResult(coupon.getIntent(), shadowOf(coupon).getResultCode(), shadowOf(coupon).getResultIntent());
        A2Host.settle();
        // 22.00 + 11.00 less the combo's 5.00, less the coupon's 9.50 off the default 29.50
        assertEquals(menu.getString(R.string.product_price_yuan, "18.50"),
                ((TextView) menu.findViewById(R.id.tv_total_price)).getText().toString());
    }


    /**
     * A picked product that carries its coupon status goes on whole: the intent that hands it back
     * is written out and read in again, as between screens, and the status comes through.
     */
    @Test
    public void aPickedProductKeepsItsCouponStatusAcrossScreens() throws Exception {
        CouponProductListActivity coupon = openCouponList();
        finger(coupon.findViewById(R.id.tv_done));
        Intent picked = shadowOf(coupon).getResultIntent();
        ProductCouponStatus status = new ProductCouponStatus();
        status.setName("汉堡半价券");
        ((CartUpdateInput) picked.getSerializableExtra(CouponProductListActivity.INTENT_COUPON_PRODUCT))
                .getProducts().get(0).setCouponStatus(status);

        Parcel parcel = Parcel.obtain();
        picked.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent passed = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        CartUpdateInput input = (CartUpdateInput) passed.getSerializableExtra(CouponProductListActivity.INTENT_COUPON_PRODUCT);
        assertEquals("汉堡半价券", input.getProducts().get(0).getCouponStatus().getName());
    }

    /** A finger's next tap comes a second later (the screens drop taps within a second of the last). */
    private static void afterLastTap() throws InterruptedException {
        Thread.sleep(1050);
        A2Host.settle();
    }

    /** The food list of the combo's (first) group as now shown. */
    private static RecyclerView groupRows(Activity detail) {
        return ((RecyclerView) detail.findViewById(R.id.rv_product)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.rv_dishes_list);
    }

    /** The row of a group's food list that shows the product's name. */
    private static View rowNamed(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_product_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(name + " not among the rows");
    }

    /** The menu opened with the half-price burger coupon, and the coupon's product list it starts. */
    private CouponProductListActivity openCouponList() throws Exception {
        return openCouponList("CP001", "CODE001", "PM001");
    }

    /** The menu opened with a coupon, and the coupon's product list it starts. */
    private CouponProductListActivity openCouponList(String id, String code, String pm) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sc", "S1001");
        params.put("tableId", "T8");
        params.put("couponList", "[{\"couponId\":\"" + id + "\",\"couponCode\":\"" + code + "\",\"promotionId\":\"" + pm + "\"}]");
        Intent next = ProductJobHost.openMenu(params);
        menuScreen = Robolectric.buildActivity(ProductFcListActivity.class, next).setup();
        menu = menuScreen.get();
        A2Host.settle();

        Intent couponIntent = shadowOf(menu).getNextStartedActivity();
        assertEquals(CouponProductListActivity.class.getName(), couponIntent.getComponent().getClassName());
        CouponProductListActivity coupon = Robolectric.buildActivity(CouponProductListActivity.class, couponIntent).setup().get();
        A2Host.settle();
        return coupon;
    }
}
