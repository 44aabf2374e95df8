package com.elrotia.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.mall.activity.ChildParadiseActivity;
import com.elrotia.mall.activity.GiftThemeListActivity;
import com.elrotia.mall.activity.MallDetailActivity;
import com.elrotia.mall.adapter.ParadiseAdapter;
import com.elrotia.mall.model.list.IBaseModel;
import com.elrotia.mall.model.paradise.RecommendListModel;
import com.elrotia.mall.activity.MallGradeActivity;
import com.elrotia.mall.adapter.MallGradeAdapter;
import app.list.item.BannerListItem;
import com.elrotia.mall.activity.OrderConfirmActivity;
import com.elrotia.pay.view.PaymentActivity;
import com.ralnotra.gma.cn.A2Host;
import com.ralnotra.gma.cn.McdonaldsApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.api.AppConfig;
import app.list.item.RedeemItem;
import app.router.UrlRouter;
import mall.dialog.SpecDialog;
import stubs.server.A7Endpoints;
import stubs.server.StubServerRule;

/**
 * The points mall: the points goods list (ComponentMall's "mall_integral") -> a good's
 * detail -> its choices (SpecDialog) -> the order confirmation -> the payment (ComponentPay).
 */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private MallDetailActivity detail;

    @Before
    public void setUp() {
        A2Host.asPhone();
        ((McdonaldsApplication) RuntimeEnvironment.getApplication()).setUpNetwork();
        AppConfig.setLocationUserCode("310100");
    }

    @After
    public void tearDown() {
        A2Host.reset();
    }

    /**
     * A user with these points opens the mall tab, the cup set's detail from its grid, its choice
     * sheet, and picks the small cup there; the sheet is returned.
     */
    private SpecDialog chooseTheSmallCup(long points) throws Exception {
        server.get().state(A7Endpoints.State.class).points.put("m1", points);
        AppConfig.setAppLogin(true);
        AppConfig.setSessionToken(server.get().openSession("m1"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView rows = mallTab(host).getView().findViewById(R.id.rv_mall_list);
        waitFor(() -> shown(rows, R.id.rv_recommend, R.id.tv_product_name).contains("Cup set"), this::received);
        // the grid shows the cup set's price and, beside it, its points
        android.view.View cup = rowShowing(inner(rows, R.id.rv_recommend), R.id.tv_product_name, "Cup set");
        assertEquals("200", ((android.widget.TextView) cup.findViewById(R.id.tv_product_points)).getText().toString());
        assertTrue(cup.findViewById(R.id.tv_product_points).isShown());
        afterLastTap();
        tapOnLookup(() -> rowShowing(inner(rows, R.id.rv_recommend), R.id.tv_product_name, "Cup set"));
        Intent detailIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(MallDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        detail = Robolectric.buildActivity(MallDetailActivity.class, detailIntent).setup().get();
        waitFor(() -> detail.getMResult() != null, this::received);
        assertEquals("Cup set", detail.getMResult().getName());

        // two choices: the buy button opens the choice sheet
        afterLastTap();
        tapOn(detail.findViewById(R.id.ctl_bottom));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SpecDialog && ShadowDialog.getLatestDialog().isShowing());
        SpecDialog spec = (SpecDialog) ShadowDialog.getLatestDialog();
        // the first choice ("Small") tapped in the sheet's choice grid
        RecyclerView specs = spec.findViewById(R.id.rv_spec);
        RecyclerView choices = rowShowing(specs, R.id.tv_spec_item_name, "Small").findViewById(R.id.rv_spec_list);
        android.view.View small = rowShowing(choices, R.id.tv_spec_item_name, "Small");
        afterLastTap();
        tapOn(small.findViewById(R.id.ll_spec_item));
        idle();
        return spec;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aGoodIsChosenOrderedAndHandedToPayment() throws Exception {
        A7Endpoints.State state = server.get().state(A7Endpoints.State.class);
        SpecDialog spec = chooseTheSmallCup(1000L);
        // the sheet's count: plus takes it to 2 (the most a user may take), minus back to 1
        android.widget.TextView count = spec.findViewById(R.id.tv_spec_num);
        // the sheet shows the small cup's money and, beside it, its points; its stock under them
        android.view.View price = spec.findViewById(R.id.tv_product_price);
        android.view.View stock = spec.findViewById(R.id.tv_spec_stock_num);
        assertEquals("19.9", ((android.widget.TextView) price).getText().toString());
        assertEquals("200", ((android.widget.TextView) spec.findViewById(R.id.tv_mall_promotion_point)).getText().toString());
        assertTrue(spec.findViewById(R.id.tv_mall_promotion_point).isShown());
        int[] priceAt = new int[2];
        int[] stockAt = new int[2];
        price.getLocationInWindow(priceAt);
        stock.getLocationInWindow(stockAt);
        assertTrue(stock.isShown() && stockAt[1] >= priceAt[1] + price.getHeight());
        afterLastTap();
        tapOn(spec.findViewById(R.id.iv_spec_add));
        assertEquals("2", count.getText().toString());
        afterLastTap();
        tapOn(spec.findViewById(R.id.iv_spec_subtract));
        assertEquals("1", count.getText().toString());
        afterLastTap();
        tapOn(spec.findViewById(R.id.ctl_bottom));
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);

        Intent confirmIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, confirmIntent).setup().get();
        idle();
        // the plus on the good's row (count 1) is tapped: the order is settled again
        long settles = server.get().received().stream().filter(r -> r.path.equals("/bff/ectrade/settle/detail")).count();
        android.view.View good = rowShowing(confirm.findViewById(R.id.rv_order_confirm), R.id.tv_spec_num, "1");
        afterLastTap();
        tapOn(good.findViewById(R.id.iv_spec_add));
        waitFor(() -> server.get().received().stream().filter(r -> r.path.equals("/bff/ectrade/settle/detail")).count() > settles);
        // the page's total: the money and the points
        assertEquals("19.9", ((android.widget.TextView) confirm.findViewById(R.id.tv_total_price)).getText().toString());
        assertEquals("200", ((android.widget.TextView) confirm.findViewById(R.id.tv_points_total)).getText().toString());
        assertTrue(confirm.findViewById(R.id.tv_points_total).isShown());
        afterLastTap();
        tapOn(confirm.findViewById(R.id.tv_to_pay));
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);

        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertNotNull(pay.getStringExtra("cc_extra_call_id"));
        // the small cup: 19.90 to pay and 200 points taken
        assertEquals(800L, state.points("m1"));
        A7Endpoints.MallOrder order = state.orders.values().iterator().next();
        assertEquals(1990, order.amountCents);
        assertNotNull(order.payId);
    }

    @Test
    public void aChoiceBeyondTheUsersPointsIsNotOrdered() throws Exception {
        // the small cup costs 200 points; with 150 the basket check is refused in the sheet
        SpecDialog spec = chooseTheSmallCup(150L);
        afterLastTap();
        tapOn(spec.findViewById(R.id.ctl_bottom));
        waitFor(() -> !spec.isShowing());
        assertEquals("Not enough points", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).peekNextStartedActivity());
        assertTrue(server.get().state(A7Endpoints.State.class).orders.isEmpty());
        assertEquals(150L, server.get().state(A7Endpoints.State.class).points("m1"));
    }

    @Test
    public void aChoiceWithoutAPictureShowsItsWholeName() throws Exception {
        // the cup set's choices come without a picture: each cell shows only its name, in full
        SpecDialog spec = chooseTheSmallCup(1000L);
        RecyclerView specs = spec.findViewById(R.id.rv_spec);
        RecyclerView choices = rowShowing(specs, R.id.tv_spec_item_name, "Small").findViewById(R.id.rv_spec_list);
        android.view.View cell = rowShowing(choices, R.id.tv_spec_item_name, "Small").findViewById(R.id.ll_spec_item);
        assertTrue(!cell.findViewById(R.id.iv_item).isShown());
        assertTrue(cell.findViewById(R.id.tv_spec_item_name).getBottom() <= cell.getHeight());
    }

    @Test
    public void theShopGradePageListsTheShopsGoods() throws Exception {
        server.get().state(A7Endpoints.State.class).points.put("m1", 300L);
        AppConfig.setAppLogin(true);
        AppConfig.setSessionToken(server.get().openSession("m1"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        params.put("shopId", "3");
        UrlRouter.startComponent(host, "ComponentMall", "mall_grade", params);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MallGradeActivity.class.getName(), intent.getComponent().getClassName());
        MallGradeActivity grade = Robolectric.buildActivity(MallGradeActivity.class, intent).setup().get();
        RecyclerView rows = grade.findViewById(R.id.rv_grade_point);
        // the chain: banner and account (type 1), flash sale (2), then the goods (3)
        waitFor(() -> rows.getAdapter() != null && !goodNames((MallGradeAdapter) rows.getAdapter()).isEmpty(), this::received);
        java.util.List<String> names = goodNames((MallGradeAdapter) rows.getAdapter());
        java.util.Collections.sort(names);
        // the shop's own goods: the cup set, sold in the money mall, is not among them
        assertEquals(java.util.Arrays.asList("Toy car"), names);
        BannerListItem header = ((MallGradeAdapter) rows.getAdapter()).getData().get(0);
        assertEquals(1, header.getItemType());
        assertEquals("300", header.getPointAccount().getAvailablePoints());
        // a tap on the toy car's name in the goods row opens its detail
        android.view.View goods = rowShowing(rows, R.id.tv_product_name, "Toy car");
        rows.scrollBy(0, goods.getTop());
        idle();
        android.view.View toy = rowShowing(goods.findViewById(R.id.rv_list), R.id.tv_product_name, "Toy car");
        afterLastTap();
        tapOn(toy.findViewById(R.id.tv_product_name));
        Intent next = shadowOf(grade).getNextStartedActivity();
        assertEquals(MallDetailActivity.class.getName(), next.getComponent().getClassName());
        detail = Robolectric.buildActivity(MallDetailActivity.class, next).setup().get();
        waitFor(() -> detail.getMResult() != null, this::received);
        // the page's top row shows what the car costs
        android.view.View top = rowShowing(detail.findViewById(R.id.rv_product_detail), R.id.tv_mall_promotion_price_front, "800");
        // no points icon given: its stand-in text, no money sign, before the points
        assertEquals("Pts", ((android.widget.TextView) top.findViewById(R.id.tv_mall_price)).getText().toString());
    }

    /**
     * The mall tab, as the main screen takes it from ComponentMall: its goods, gift themes and sales
     * line from the server.
     */
    @Test
    public void theMallTabShowsTheGoods() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        androidx.fragment.app.Fragment tab = mallTab(host);
        RecyclerView rows = tab.getView().findViewById(R.id.rv_mall_list);
        android.view.View sales = tab.getView().findViewById(R.id.banner_mall_home_sale);
        waitFor(() -> shown(rows, R.id.rv_recommend, R.id.tv_product_name).size() == 2
                && !shown(rows, R.id.rv_gift, R.id.tv_name).isEmpty() && !texts(sales, R.id.tv_user_name).isEmpty(), this::received);
        java.util.List<String> names = shown(rows, R.id.rv_recommend, R.id.tv_product_name);
        java.util.Collections.sort(names);
        assertEquals(java.util.Arrays.asList("Cup set", "Toy car"), names);
        assertEquals("Mall", ((android.widget.TextView) tab.getView().findViewById(R.id.tv_mall_title)).getText().toString());
        // a gift theme a good; the sales line tells what is left of each (the large cup is sold out)
        assertEquals(java.util.Arrays.asList("Cup set", "Toy car"), shown(rows, R.id.rv_gift, R.id.tv_name));
        assertEquals("Cup set: 10 left", texts(sales, R.id.tv_user_name).get(0));
        // a tap on a gift theme's card opens that theme's page
        afterLastTap();
        tapOnLookup(() -> rowShowing(inner(rows, R.id.rv_gift), R.id.tv_name, "Toy car"));
        assertEquals("com.elrotia.library.rn.McdReactNativeActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // the gift row's "All" opens the gift themes page: every good's theme
        android.view.View all = null;
        for (int i = 0; all == null && i < rows.getChildCount(); i++) {
            all = rows.getChildAt(i).findViewById(R.id.ll_mall_gift_more);
        }
        afterLastTap();
        tapOn(all);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(GiftThemeListActivity.class.getName(), next.getComponent().getClassName());
        GiftThemeListActivity themes = Robolectric.buildActivity(GiftThemeListActivity.class, next).setup().get();
        java.util.function.Supplier<java.util.List<String>> themeNames = () -> texts(themes.findViewById(R.id.container), R.id.tv_gift_theme_item);
        waitFor(() -> themeNames.get().size() == 2, this::received);
        assertEquals(java.util.Arrays.asList("Cup set", "Toy car"), themeNames.get());
    }

    /** With three goods the mall tab's hot-sale row comes up, showing the first of them. */
    @Test
    public void theMallTabShowsTheHotSales() throws Exception {
        A7Endpoints.MallGood cap = new A7Endpoints.MallGood(3003L, 1, "Cap");
        cap.skus.add(new A7Endpoints.MallSku(30031L, 1, "One size", 990, 100, 3, 1));
        server.get().state(A7Endpoints.State.class).goods.put("3003", cap);
        String first = server.get().state(A7Endpoints.State.class).goods.values().iterator().next().name;

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView rows = mallTab(host).getView().findViewById(R.id.rv_mall_list);
        waitFor(() -> shown(rows, R.id.hsv_hot_sale, R.id.tv_product_name).contains(first), this::received);
        assertTrue(shown(rows, R.id.hsv_hot_sale, R.id.tv_product_name).contains(first));
    }

    /** The mall tab, as the main screen takes it from ComponentMall, shown in the host. */
    private static androidx.fragment.app.Fragment mallTab(FragmentActivity host) {
        androidx.fragment.app.Fragment tab = (androidx.fragment.app.Fragment) UrlRouter.startComponent(
                host, "ComponentMall", "mall_list", new java.util.HashMap<>()).getDataItemWithNoKey();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    /** The list (by id) in one of the rows. */
    private static RecyclerView inner(RecyclerView rows, int list) {
        RecyclerView found = null;
        for (int i = 0; found == null && i < rows.getChildCount(); i++) {
            found = rows.getChildAt(i).findViewById(list);
        }
        return found;
    }

    /** The texts (by id) that the lists (by id) in the rows show. */
    private static java.util.List<String> shown(RecyclerView rows, int list, int text) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.view.View inner = rows.getChildAt(i).findViewById(list);
            if (inner != null) {
                names.addAll(texts(inner, text));
            }
        }
        return names;
    }

    private static java.util.List<String> texts(android.view.View view, int id) {
        java.util.List<String> found = new java.util.ArrayList<>();
        if (view.getId() == id && view instanceof android.widget.TextView) {
            found.add(((android.widget.TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            found.addAll(texts(((android.view.ViewGroup) view).getChildAt(i), id));
        }
        return found;
    }

    /** A finger's tap on the middle of the view, as the screen hands it down from its window. */
    static void tapOn(android.view.View view) {
        tapOnLookup(() -> view);
    }

    /** As tapOn(View), the view looked up again once its screen has settled (a list rebinds its rows as answers come in). */
    static void tapOnLookup(java.util.function.Supplier<android.view.View> lookup) {
        // brought on screen first, as a finger scrolls to it
        com.ralnotra.gma.cn.ProgramStart.onScreen(lookup);
        com.ralnotra.gma.cn.ProgramStart.tap(lookup.get());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the list that shows this text (by id), once the list has laid it out. */
    static android.view.View rowShowing(RecyclerView rows, int id, String text) {
        for (int tries = 0; tries < 50; tries++) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (texts(rows.getChildAt(i), id).contains(text)) {
                    return rows.getChildAt(i);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        throw new AssertionError("no row shows " + text);
    }

    private static java.util.List<String> goodNames(MallGradeAdapter adapter) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (BannerListItem item : adapter.getData()) {
            if (item.getItemType() == 3 && item.getItems() != null) {
                for (RedeemItem good : item.getItems()) {
                    if (good.getRedeem() != null) {
                        names.add(good.getRedeem().getName());
                    }
                }
            }
        }
        return names;
    }

    @Test
    public void theKidsParadiseListsTheCitysComingParties() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildParadiseActivity.class);
        intent.putExtra("cityName", "Shanghai");
        intent.putExtra("cityCode", "310100");
        intent.putExtra("latitude", "31.23");
        intent.putExtra("longitude", "121.47");
        ChildParadiseActivity paradise = Robolectric.buildActivity(ChildParadiseActivity.class, intent).setup().get();
        RecyclerView rows = paradise.findViewById(R.id.rv_paradise_view);
        waitFor(() -> rows.getAdapter() != null && !partiesOf((ParadiseAdapter) rows.getAdapter()).isEmpty(), this::received);
        // the city's parties from the soonest; the one in another city is not shown
        assertEquals(java.util.Arrays.asList("Baking class", "Birthday party"), partiesOf((ParadiseAdapter) rows.getAdapter()));

        // the location comes in again: the list is loaded a second time and shows each party once
        java.lang.reflect.Field field = ChildParadiseActivity.class.getDeclaredField("mPresenter");
        field.setAccessible(true);
        ((app.auction.ParadisePresenter) field.get(paradise)).setLocation("310100", "Shanghai", 31.23, 121.47);
        com.ralnotra.gma.cn.ProgramStart.settle(rows);
        assertEquals(java.util.Arrays.asList("Baking class", "Birthday party"), partiesOf((ParadiseAdapter) rows.getAdapter()));
    }

    private static java.util.List<String> partiesOf(ParadiseAdapter adapter) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (IBaseModel model : adapter.getItems()) {
            if (model instanceof RecommendListModel && ((RecommendListModel) model).getMPartyInfo() != null) {
                titles.add(((RecommendListModel) model).getMPartyInfo().getTitle());
            }
        }
        return titles;
    }

    /** The screens drop a tap that comes within a second of the one before (a double tap). */
    static void afterLastTap() throws InterruptedException {
        Thread.sleep(1050);
    }

    static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private String received() {
        StringBuilder paths = new StringBuilder("received:");
        server.get().received().forEach(r -> paths.append(' ').append(r.path));
        return paths.toString();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, () -> "timed out");
    }

    static void waitFor(BooleanSupplier done, java.util.function.Supplier<String> why) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(why.get(), done.getAsBoolean());
    }
}
