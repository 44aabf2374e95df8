package com.elrotia.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrotia.library.model.detail.Data;
import com.elrotia.library.model.detail.DePositAssnInput;
import com.elrotia.library.model.detail.TagsInfo;
import com.elrotia.order.OrderJobHost;
import com.elrotia.order.R;
import com.elrotia.order.adapter.ProductAdapter;
import com.elrotia.order.model.order.AssociationModel;
import com.elrotia.order.model.order.CouponCardModel;
import com.elrotia.order.model.order.CouponItem;
import com.elrotia.order.model.order.CouponModel;
import com.elrotia.order.model.order.DeliveryTime;
import com.elrotia.order.model.order.IBaseProduct;
import com.elrotia.order.model.order.NonProductCouponInfo;
import com.elrotia.order.model.order.ProductInfo;
import com.elrotia.order.model.order.MealMethodModel;
import com.elrotia.order.model.order.OrderItem;
import com.elrotia.order.ui.MealMethodView;
import com.elrotia.order.widget.CouponView;
import com.elrotia.order.widget.AddonPagerAdapter;
import com.elrotia.pay.view.PaymentActivity;
import com.ralnotra.gma.cn.A2Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;

import app.order.dialog.ErrorPriceDialog;
import app.order.dialog.TablewareDialog;
import app.product.cart.CartManager;
import order.coupon.OrderCouponModel;
import stubs.server.A3Endpoints;
import stubs.server.A4Endpoints;
import stubs.server.StubServerRule;

/**
 * Confirming an order: the cart's "go to order" opens ComponentOrder's order page, which shows what
 * the cart's lines cost; submitting (after the store confirmation) creates the order on the stand-in for
 * that total and hands its payment to ComponentPay's cashier. A product taken from the add-on popup is
 * priced into the order by the server; a pickup slot that closed before submitting is replaced. The
 * page is on show as on a phone (the host's windows report themselves hidden unless told), so its
 * entry animations play.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi") // a phone's screen: the rows have room above the add-on offer
public class OrderConfirmTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private OrderJobHost host;

    @Before
    public void setUp() throws Exception {
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        host = OrderJobHost.signedIn(server, "u-confirm");
        host.putInCart("P1001", 2);
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    private OrderActivity openOrderPage() throws Exception {
        FragmentActivity cart = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new CartManager(cart, null, null, "S1001", null)
                .trackOrderEvent(1, "S1001", "BE1001", null, null, null, null, 1, null, null, "人民广场店");
        Intent started = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), started.getComponent().getClassName());
        OrderActivity page = Robolectric.buildActivity(OrderActivity.class, started).setup().get();
        A2Host.settle();
        return page;
    }

    private void submit(OrderActivity page) throws Exception {
        // the page drops a tap within a second of the one before
        Thread.sleep(1050);
        // the pay button at the payment bar's end, worded
        assertEquals(page.getString(R.string.order_payment), page.mTvTitle.getText().toString());
        finger(page.mRlSubmit);
        Dialog storeConfirm = ShadowDialog.getLatestDialog();
        assertEquals(page.mPresenter.getPickupInfo().storeName, ((TextView) storeConfirm.findViewById(R.id.tv_info_1)).getText().toString());
        finger(storeConfirm.findViewById(R.id.tv_confirm));
        A2Host.settle();
    }

    /** A finger's tap: the view brought on screen as a finger scrolls, then tapped through its window. */
    private static void finger(View view) {
        com.ralnotra.gma.cn.ProgramStart.onScreen(() -> view);
        com.ralnotra.gma.cn.ProgramStart.tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the page's clock on until the condition holds, at most 5 seconds of it. */
    private static void leaveAloneUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Left alone, the eat types play their entry and end on the chosen one, ticked; take-away is charged as shown. */
    @Test
    public void fromTheCartToPayment() throws Exception {
        OrderActivity page = openOrderPage();
        assertEquals("44", page.mTvPrice.getText().toString());
        // the page's rows, each scrolled to as a finger would
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < page.mAdapter.models.size(); i++) {
            final int row = i;
            page.mList.scrollToPosition(i);
            A2Host.settle();
            // the scroll is laid out on the next frame: the clock runs on to it
            leaveAloneUntil(() -> page.mList.findViewHolderForAdapterPosition(row) != null);
            collect(page.mList.findViewHolderForAdapterPosition(i).itemView, shown);
        }
        page.mList.scrollToPosition(0);
        A2Host.settle();
        assertTrue(shown.toString(), shown.toString().contains("[Total]") && !shown.toString().contains("%1$s"));
        MealMethodModel.ViewHolder eatTypes = (MealMethodModel.ViewHolder) page.mList.findViewHolderForAdapterPosition(
                page.mAdapter.models.indexOf(page.mPresenter.mealMethodModel));
        MealMethodView eatIn = eatTypes.viewList.get(0);
        leaveAloneUntil(() -> eatIn.findViewById(R.id.iv_selected).getVisibility() == View.VISIBLE
                && eatIn.findViewById(R.id.lottie_first_entry).getVisibility() == View.GONE);

        finger(eatTypes.viewList.get(1));
        A2Host.settle();
        assertEquals("44", page.mTvPrice.getText().toString());
        submit(page);
        A4Endpoints.State state = server.get().state(A4Endpoints.State.class);
        assertEquals(1, state.orders.size());
        A4Endpoints.Order order = state.orders.values().iterator().next();
        assertEquals(4400, order.totalCents);
        assertEquals("take-in-store", order.eatType);
        Intent cashier = shadowOf(page).getNextStartedActivity();
        assertNotNull("handed on to the cashier", cashier);
        assertEquals(PaymentActivity.class.getName(), cashier.getComponent().getClassName());
    }

    /** A remark written on the remark page and take-away chosen stay through the add-on's refresh and go out with the order. */
    @Test
    public void addOnFromThePopup() throws Exception {
        OrderActivity page = openOrderPage();
        // take-away chosen once the eat types' entry has played
        int eatRow = page.mAdapter.models.indexOf(page.mPresenter.mealMethodModel);
        MealMethodModel.ViewHolder eatTypes = (MealMethodModel.ViewHolder) page.mList.findViewHolderForAdapterPosition(eatRow);
        MealMethodView eatIn = eatTypes.viewList.get(0);
        leaveAloneUntil(() -> eatIn.findViewById(R.id.iv_selected).getVisibility() == View.VISIBLE
                && eatIn.findViewById(R.id.lottie_first_entry).getVisibility() == View.GONE);
        finger(eatTypes.viewList.get(1));
        A2Host.settle();

        int row = page.mAdapter.models.indexOf(page.mPresenter.remarkModel);
        page.mList.scrollToPosition(row);
        A2Host.settle();
        page.mList.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent remarkIntent = shadowOf(page).getNextStartedActivity();
        OrderRemarkActivity remarkPage = Robolectric.buildActivity(OrderRemarkActivity.class, remarkIntent).setup().get();
        View remarkWindow = remarkPage.getWindow().getDecorView();
        ((EditText) remarkWindow.findViewById(R.id.et_remark)).setText("少冰");
        assertEquals("2/50", ((TextView) remarkWindow.findViewById(R.id.tv_count)).getText().toString());
        finger(remarkWindow.findViewById(R.id.tv_complete));
        A2Host.settle();
        shadowOf(page).receiveResult(remarkIntent, shadowOf(remarkPage).getResultCode(), shadowOf(remarkPage).getResultIntent());

        ViewPager offers = page.findViewById(R.id.recommend_product_pager);
        // the first product offered is the first on the menu not in the cart: 香辣鸡翅 at 12.50; its
        // page's name, price and add button are laid out inside the pager
        View offer = ((AddonPagerAdapter) offers.getAdapter()).getViewList().get(0);
        int[] pager = new int[2];
        offers.getLocationInWindow(pager);
        for (int id : new int[] {R.id.pager_item_title, R.id.pager_item_price, R.id.pager_item_btn}) {
            int[] at = new int[2];
            offer.findViewById(id).getLocationInWindow(at);
            int height = offer.findViewById(id).getHeight();
            assertTrue(height > 0 && at[1] + height <= pager[1] + offers.getHeight());
        }
        assertEquals("香辣鸡翅", ((TextView) offer.findViewById(R.id.pager_item_title)).getText().toString());
        finger(offer.findViewById(R.id.pager_item_btn));
        A2Host.advance(1000);
        assertEquals("56.5", page.mTvPrice.getText().toString());
        page.mList.scrollToPosition(eatRow);
        A2Host.settle();
        leaveAloneUntil(() -> page.mList.findViewHolderForAdapterPosition(eatRow) != null);
        MealMethodModel.ViewHolder shown = (MealMethodModel.ViewHolder) page.mList.findViewHolderForAdapterPosition(eatRow);
        assertEquals(View.VISIBLE, shown.viewList.get(1).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.GONE, shown.viewList.get(0).findViewById(R.id.iv_selected).getVisibility());

        submit(page);
        A4Endpoints.Order order = server.get().state(A4Endpoints.State.class).orders.values().iterator().next();
        assertEquals(5650, order.totalCents);
        assertEquals("少冰", order.remark);
        assertEquals("take-in-store", order.eatType);
    }

    /** The cart changed after the page showed it: the price-change dialog sets each line's shown price beside its new one. */
    @Test
    public void priceChangedBeforeSubmitting() throws Exception {
        OrderActivity page = openOrderPage();
        host.putInCart("P1001", 1);
        submit(page);
        ErrorPriceDialog changed = (ErrorPriceDialog) ShadowDialog.getLatestDialog();
        assertEquals("Offers have changed", ((TextView) changed.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Think again", ((TextView) changed.findViewById(R.id.tv_cancel)).getText().toString());
        assertEquals("Continue", ((TextView) changed.findViewById(R.id.tv_confirm)).getText().toString());
        RecyclerView lines = changed.findViewById(R.id.rv_product_list);
        View line = lines.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("牛肉汉堡", ((TextView) line.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("×3", ((TextView) line.findViewById(R.id.tv_product_describe)).getText().toString());
        assertEquals(page.getString(R.string.order_price, "44"), ((TextView) line.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(page.getString(R.string.order_price, "66"), ((TextView) line.findViewById(R.id.tv_real_price)).getText().toString());

        finger(changed.findViewById(R.id.tv_confirm));
        A2Host.settle();
        assertEquals(6600, server.get().state(A4Endpoints.State.class).orders.values().iterator().next().totalCents);
    }

    @Test
    public void pickupSlotClosedBeforeSubmitting() throws Exception {
        server.get().state(A3Endpoints.State.class).now = LocalTime.of(11, 0);
        A4Endpoints.State orders = server.get().state(A4Endpoints.State.class);
        orders.now = LocalDate.now().atTime(11, 0);
        OrderActivity page = openOrderPage();
        page.onTimeChange();
        TablewareDialog times = (TablewareDialog) ShadowDialog.getLatestDialog();
        assertEquals("11:15", times.items.get(1).text);
        shadowOf(times.listView).performItemClick(1);
        times.findViewById(R.id.tv_confirm).performClick();
        A2Host.settle();
        assertEquals("11:15", page.mPresenter.mealTimeModel.subTitle);

        orders.now = orders.now.plusMinutes(20);
        submit(page);
        assertTrue("no order for a closed slot", orders.orders.isEmpty());
        assertEquals("立即取餐", page.mPresenter.mealTimeModel.subTitle);
    }

    /** The delivery-time list opens on the time already chosen; confirming it untouched keeps that time. */
    @Test
    public void deliveryTimeConfirmedUntouched() throws Exception {
        OrderActivity page = openOrderPage();
        DeliveryTime today = new DeliveryTime();
        today.isSelected = true;
        today.deliveryTime = new java.util.ArrayList<>();
        for (String code : new String[] {"T1", "T2"}) {
            OrderItem time = new OrderItem();
            time.code = code;
            time.text = code;
            time.selected = "T2".equals(code);
            today.deliveryTime.add(time);
        }
        page.mPresenter.deliveryTimeOptions = java.util.Collections.singletonList(today);
        page.onTakeawayTimeChange();
        finger(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals("T2", page.mPresenter.submitInput.expectDeliveryTimeNew);
    }

    /** The changed coupons listed before submitting: a row that showed one coupon's validity period shows none for a coupon without dates. */
    @Test
    public void changedCouponWithoutDatesShowsNoValidity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CouponCardModel dated = new CouponCardModel();
        dated.title = "香辣鸡翅券";
        dated.tradeStartDate = "2024-01-01";
        dated.tradeEndDate = "2024-12-31";
        CouponCardModel undated = new CouponCardModel();
        undated.title = "薯条券";
        ProductAdapter adapter = new ProductAdapter(activity);
        adapter.setData(Arrays.<IBaseProduct>asList(dated, undated));
        CouponCardModel.ViewHolder row = (CouponCardModel.ViewHolder) adapter.createViewHolder(new FrameLayout(activity), 2);
        adapter.bindViewHolder(row, 0);
        assertEquals(activity.getString(R.string.order_coupon_date, "2024.01.01", "2024.12.31"), row.mDate.getText().toString());
        // the same row, recycled for the next coupon
        adapter.bindViewHolder(row, 1);
        assertEquals("薯条券", row.mTitle.getText().toString());
        assertEquals("", row.mDate.getText().toString());
    }

    /** An order coupon in use that the server shows as a member's image label: the row shows the image with its text beside it. */
    @Test
    public void memberCouponShowsItsImageLabel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CouponItem used = new CouponItem();
        used.showPmtType = 3;
        used.icon = server.baseUrl() + "img/member.png";
        used.iconText = "会员专享";
        used.couponName = "满30减5";
        used.discountAmount = "5";
        CouponModel.ViewHolder row = usedCouponRow(activity, used);
        assertEquals(View.VISIBLE, row.mLlCardNew.getVisibility());
        assertEquals(View.VISIBLE, row.mLlCardNew.mImageLabelView.getVisibility());
        assertEquals(View.GONE, row.mLlCardNew.mTextLabelLayout.getVisibility());
        assertEquals("会员专享", row.mLlCardNew.mCardTip.getText().toString());
    }

    /** An order coupon in use whose member tag comes with a text colour the app cannot read: the row still shows the tag. */
    @Test
    public void memberCouponTagWithAnUnreadableColourStillShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Data label = new Data();
        label.setType(2);
        label.setText("会员专享");
        label.setTextColor("#FFF");
        label.setTextBgColor("#383836");
        TagsInfo tag = new TagsInfo();
        tag.setData(new ArrayList<>(Arrays.asList(label)));
        CouponItem used = new CouponItem();
        used.showPmtType = 3;
        used.couponName = "满30减5";
        used.discountAmount = "5";
        used.tags = new ArrayList<>(Arrays.asList(tag));
        CouponModel.ViewHolder row = usedCouponRow(activity, used);
        assertEquals(View.VISIBLE, row.mLlCard.getVisibility());
        assertEquals("会员专享", ((TextView) row.mLlCard.findViewById(R.id.tv_card_part1)).getText().toString());
    }

    /** The order coupon row, recycled from a member's image label to a member coupon with its own tag: only the tag shows. */
    @Test
    public void memberCouponWithATagShowsOnlyTheTag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CouponModel.ViewHolder row = new CouponModel.ViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.order_v_coupon, new FrameLayout(activity), false));
        CouponModel imageLabel = new CouponModel();
        imageLabel.couponViewModel = new CouponView.CouponModel2();
        imageLabel.couponViewModel.cardPosition = 3;
        imageLabel.couponViewModel.cardImage = server.baseUrl() + "img/member.png";
        imageLabel.couponViewModel.cardLink = "会员专享";
        row.bindData(imageLabel, null);
        assertEquals(View.VISIBLE, row.mLlCardNew.getVisibility());
        CouponModel tagged = new CouponModel();
        tagged.couponViewModel = new CouponView.CouponModel2();
        tagged.couponViewModel.cardPosition = 3;
        tagged.couponViewModel.tags = new ArrayList<>(Arrays.asList(new TagsInfo()));
        row.bindData(tagged, null);
        assertEquals(View.VISIBLE, row.mLlCard.getVisibility());
        assertEquals(View.GONE, row.mLlCardNew.getVisibility());
    }

    /** An add-on row recycled between a product with a deposit switch and one without: its price sits above the switch only for the first. */
    @Test
    public void associationPriceFollowsTheDepositSwitch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AssociationModel.ViewHolder row = new AssociationModel.ViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.order_v_association_item, new FrameLayout(activity), false));
        AssociationModel plain = new AssociationModel();
        plain.productCode = "P1001";
        AssociationModel deposit = new AssociationModel();
        deposit.productCode = "P1002";
        deposit.assn = new DePositAssnInput();
        int[] rules = ((RelativeLayout.LayoutParams) row.mLlPrice.getLayoutParams()).getRules();
        row.bindData(plain, null);
        row.bindData(deposit, null);
        assertEquals(row.mDepositSwitch.getId(), rules[RelativeLayout.ABOVE]);
        assertEquals(0, rules[RelativeLayout.ALIGN_TOP]);
        assertEquals(0, rules[RelativeLayout.ALIGN_BOTTOM]);
        row.bindData(plain, null);
        assertEquals(0, rules[RelativeLayout.ABOVE]);
        assertEquals(row.mDepositSwitch.getId(), rules[RelativeLayout.ALIGN_TOP]);
    }

    /** The order coupon row bound to the order's one coupon in use. */
    private static CouponModel.ViewHolder usedCouponRow(Activity activity, CouponItem used) {
        ProductInfo info = new ProductInfo();
        info.orderCouponInfo = new NonProductCouponInfo();
        info.orderCouponInfo.usedCouponList = Arrays.asList(used);
        info.orderCouponInfo.usableNumber = 1;
        CouponModel coupon = (CouponModel) new OrderCouponModel().createOrderCouponModel(activity, info);
        CouponModel.ViewHolder row = new CouponModel.ViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.order_v_coupon, new FrameLayout(activity), false));
        row.bindData(coupon, null);
        return row;
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
