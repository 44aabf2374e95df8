/*
 * Robolectric tests that walk the ordering path against a stub server: menu header and list,
 * detail screens, cart bar, search, order page and cashier. setUp logs a user in, and openMenu
 * builds the menu from scan parameters and keeps its controller for the @After step. Helpers find
 * things by product code or name. rowOf scrolls the menu list to a product's row, and cartLine
 * opens the cart bar's list and lays it out by hand. Each detail screen is built from the menu's
 * next started intent, and its result is delivered back with receiveResult. Tests change the
 * server's state to shape its answers (no products, a product sold out), and amounts are read from
 * the cart bar's total or the detail's add button.
 */
package com.elrotia.product;

import static com.ralnotra.gma.cn.ProgramStart.finger;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnotra.gma.cn.ProgramStart;
import com.elrotia.order.activity.OrderActivity;
import com.elrotia.pay.view.PaymentActivity;
import com.elrotia.product.activity.ProductFcListActivity;
import com.elrotia.product.activity.ProductSearchActivity;
import com.elrotia.product.activity.detail.ProductDynamicComboActivity;
import com.elrotia.product.activity.detail.ProductGroupDetailActivity;
import com.elrotia.product.activity.detail.ProductSetMealDetailActivity;
import com.elrotia.product.activity.detail.ProductSingleDetailActivity;
import com.elrotia.product.adapter.ProductListAdapter;
import com.elrotia.product.adapter.SearchResultAdapter;
import com.elrotia.product.model.ProductItem;
import com.elrotia.product.widget.NumEditableView;
import com.elrotia.product.widget.ShopCarDetailListView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubs.server.A3Endpoints;
import stubs.server.A4Endpoints;
import stubs.server.StubServerRule;

/**
 * A table scan's menu card opens the pick-up menu of the stand-in's store, a burger goes into the
 * cart through CartManager and the cart bar shows the total the server computed, and the search finds
 * the menu's fries; the set-meal, group and dynamic-combo rows open their detail screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuToCartTest {

    /**
     * Each test gets its own stub server, whose product and order state the tests read and change.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private ActivityController<ProductFcListActivity> menuScreen;

    @Before
    public void setUp() {
        // Every test runs as the logged-in user u-menu, and no screen is opened before this.
        ProductJobHost.loggedIn(server, "u-menu");
    }

    /** The menu leaves the event bus, so a later test's cart events don't reach it. */
    @After
    public void closeMenu() {
        if (menuScreen != null) {
            // Walks the menu from resumed down to destroyed in lifecycle order; it is skipped when
            // no test step opened the menu.
            menuScreen.pause().stop().destroy();
        }
    }

    /** The menu's header: the store's name, the day part and the search box side by side; a tap on the search box opens the search. */
    @Test
    public void headerStandsSideBySide() throws Exception {
        ProductFcListActivity menu = openMenu();
        View store = menu.findViewById(R.id.ll_address);
        View dayPart = menu.findViewById(R.id.rl_time_card);
        View search = menu.findViewById(R.id.rl_search);
        // The store's name is what the server returns for store S1001.
        assertEquals("人民广场店", ((TextView) menu.findViewById(R.id.tv_address)).getText().toString());
        // The day part must have some text and be visible, whatever text it is.
        assertTrue(((TextView) menu.findViewById(R.id.tv_time)).getText().length() > 0 && dayPart.isShown());
        int[] storeAt = new int[2];
        int[] dayPartAt = new int[2];
        int[] searchAt = new int[2];
        store.getLocationInWindow(storeAt);
        dayPart.getLocationInWindow(dayPartAt);
        search.getLocationInWindow(searchAt);
        // Checks left-to-right order without overlap: the store's right edge is at or before the
        // day part's left edge, and the day part's right edge is at or before the search box's
        // left edge.
        assertTrue(storeAt[0] + store.getWidth() <= dayPartAt[0] && dayPartAt[0] + dayPart.getWidth() <= searchAt[0]);
        finger(search);
        // Checks only which screen was started, not what it shows.
        assertEquals(ProductSearchActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /** A day part the server answers with no menu: the menu opens with an empty list, and nothing fails. */
    @Test
    public void anEmptyMenuOpensAnEmptyList() throws Exception {
        // Empties the server's products before the menu opens, so the menu's request gets no
        // products.
        server.get().state(A3Endpoints.State.class).products.clear();
        List<Throwable> errors = new ArrayList<>();
        Thread.UncaughtExceptionHandler given = Thread.getDefaultUncaughtExceptionHandler();
        // Collects errors thrown on any thread that reach the default handler, instead of letting
        // them end the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> errors.add(error));
        try {
            RecyclerView products = openMenu().findViewById(R.id.menu_list).findViewById(R.id.rv_product);
            assertEquals(0, products.getAdapter().getItemCount());
        } finally {
            // Restores the previous handler even when the assertion fails, so later tests keep it.
            Thread.setDefaultUncaughtExceptionHandler(given);
        }
        // Checked after the restore: an empty list means nothing was thrown while the empty menu
        // opened.
        assertEquals(List.of(), errors);
    }

    @Test
    public void menuCartAndSearch() throws Exception {
        ProductFcListActivity menu = openMenu();

        // a tap on the drinks' row of the category rail brings the drinks to the top of the list
        RecyclerView rail = menu.findViewById(R.id.menu_list).findViewById(R.id.rv_menu);
        View drinks = null;
        for (int i = 0; i < rail.getChildCount(); i++) {
            TextView name = rail.getChildAt(i).findViewById(R.id.tv_name);
            // Skips rail rows without a visible name, and removes line breaks, so a name that
            // wraps onto two lines still matches.
            if (name != null && name.isShown() && name.getText().toString().replace("\n", "").equals("饮品")) {
                drinks = rail.getChildAt(i);
            }
        }
        // A row at least 48 density-independent pixels tall: at density 2.0 that is 96 pixels.
        assertTrue("the rail shows the drinks", drinks != null && drinks.getHeight() >= drinks.getResources().getDisplayMetrics().density * 48);
        ProgramStart.tap(drinks);
        A2Host.settle();
        RecyclerView products = menu.findViewById(R.id.menu_list).findViewById(R.id.rv_product);
        // A first visible position above 0 means the list scrolled away from its top toward the
        // drinks.
        assertTrue(((androidx.recyclerview.widget.LinearLayoutManager) products.getLayoutManager()).findFirstVisibleItemPosition() > 0);

        // a finger's tap on the burger's laid-out row opens its detail screen; + on its stepper makes
        // it two, and its cart bar puts the two burgers in the cart at their price
        View row = rowOf(menu, "P1001").getRlItem();
        assertTrue("the row is laid out tall enough to tap", row.getHeight() >= row.getResources().getDisplayMetrics().density * 48);
        ProgramStart.tap(row);
        A2Host.settle();
        Intent detailIntent = shadowOf(menu).getNextStartedActivity();
        assertEquals(ProductSingleDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        ProductSingleDetailActivity detail = Robolectric.buildActivity(ProductSingleDetailActivity.class, detailIntent).setup().get();
        A2Host.settle();
        assertEquals("牛肉汉堡", ((TextView) detail.findViewById(R.id.tv_product_name)).getText().toString());
        assertTrue("the menu's notes show below the description",
                ((TextView) detail.findViewById(R.id.tv_product_explain)).getText().length() > 0);
        NumEditableView stepper = detail.findViewById(R.id.add_widget);
        // The stepper starts at one.
        assertEquals("1", stepper.getMCountTv().getText().toString());
        String button = ((TextView) detail.findViewById(R.id.tv_add_right)).getText().toString();
        // 22.0 is one burger's price; after the plus, 44.0 is 2 × 22.0.
        assertTrue(button, button.contains("22.0"));
        ProgramStart.tap(stepper.getMAddButton());
        A2Host.settle();
        assertEquals("2", stepper.getMCountTv().getText().toString());
        button = ((TextView) detail.findViewById(R.id.tv_add_right)).getText().toString();
        assertTrue(button, button.contains("44.0"));
        // Waits out the app's one-second tap guard so the add to cart is not dropped.
        Thread.sleep(1000);
        ProgramStart.tap(detail.findViewById(R.id.rl_add_cart));
        A2Host.settle();
        assertTrue(detail.isFinishing());
        // Delivers the finished detail's result to the menu with the detail's own intent as the
        // request, as the framework would on return.
        shadowOf(menu).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        A2Host.settle();
        TextView total = menu.findViewById(R.id.tv_total_price);
        // 44.00 = 2 × 22.00, the total the server computed for the cart.
        assertEquals(menu.getString(R.string.product_price_yuan, "44.00"), total.getText().toString());
        View line = cartLine(menu, 0);
        assertEquals("牛肉汉堡", ((TextView) line.findViewById(R.id.tv_product_name)).getText().toString());
        // The cart line shows the count of two through the product_coupon_number string.
        assertEquals(menu.getString(R.string.product_coupon_number, 2), ((TextView) line.findViewById(R.id.tv_coupon_number)).getText().toString());

        // the row's add button adds one more (the app drops a tap within a second of the last)
        Thread.sleep(1000);
        // the cart's list, opened above, lies over the menu: a tap through the window doesn't reach this
        addButtonOf(menu, "P1001").performClick();
        A2Host.settle();
        // 66.00 = 3 × 22.00 after the third burger.
        assertEquals(menu.getString(R.string.product_price_yuan, "66.00"), total.getText().toString());

        // the cart's list, opened above, lies over the menu: a tap through the window doesn't reach this
        menu.findViewById(R.id.rl_search).performClick();
        Intent searchIntent = shadowOf(menu).getNextStartedActivity();
        ProductSearchActivity search = Robolectric.buildActivity(ProductSearchActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.ev_search)).setText("薯条");
        // Moves the clock 100 ms after typing before the results are read.
        A2Host.advance(100);
        RecyclerView results = search.findViewById(R.id.rv_search_result);
        SearchResultAdapter found = (SearchResultAdapter) results.getAdapter();
        assertEquals("the two fries and the list's footer", 3, found.getItemCount());
        // The two fries come back in this order, P1003 before P1004.
        assertEquals("P1003", found.getItem(0).getProductCode());
        assertEquals("P1004", found.getItem(1).getProductCode());
        // the first result's row shows the fries' name and its price
        View fries = results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("薯条(中)", ((TextView) fries.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(fries.findViewById(R.id.tv_price).isShown() && fries.findViewById(R.id.tv_price).getHeight() > 0);
    }

    /**
     * The cart bar's "Go to pay" has the cart checked by the server: the cola's size from its group
     * screen passes, the wings that sold out meanwhile don't, and "Yes" to removing them opens
     * ComponentOrder's order page without them; submitting it hands the payment to the cashier.
     */
    @Test
    public void goToPayReachesTheOrderPageAndTheCashier() throws Exception {
        ProductFcListActivity menu = openMenu();
        finger(addButtonOf(menu, "P1001"));
        A2Host.settle();
        addColaFromItsGroup(menu);
        // Three lines go in: burger, cola and wings.
        finger(addButtonOf(menu, "P1002"));
        A2Host.settle();
        // The wings are marked sold out after they are already in the cart, so only the check at
        // pay can find them.
        server.get().state(A3Endpoints.State.class).products.get("P1002").soldOut = true;
        // the cart bar's list shows the line
        View line = cartLine(menu, 0);
        assertEquals("牛肉汉堡", ((TextView) line.findViewById(R.id.tv_product_name)).getText().toString());
        // the cart's list, opened above, lies over the menu: a tap through the window doesn't reach this
        menu.findViewById(R.id.tv_pay).performClick();
        A2Host.settle();
        Dialog asked = ShadowDialog.getLatestDialog();
        // The dialog's message is the app's own resource string for products that can no longer be
        // sold.
        assertEquals(menu.getString(R.string.product_cart_no_sell_dialog_message),
                ((TextView) asked.findViewById(R.id.tv_message)).getText().toString());
        // Confirming removes the sold-out wings and moves on to the order page.
        finger(asked.findViewById(R.id.tv_confirm));
        A2Host.settle();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        OrderActivity page = Robolectric.buildActivity(OrderActivity.class, next).setup().get();
        A2Host.settle();
        // 30 = 22 for the burger + 8 for the cola; the wings are gone.
        assertEquals("30", page.mTvPrice.getText().toString());

        finger(page.mRlSubmit);
        // Submitting shows a confirm dialog, which is confirmed before the payment screen opens.
        finger(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        A2Host.settle();
        assertEquals(PaymentActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // 3000 cents matches the order page's 30; this reads the first stored order, so the test
        // expects one order only.
        assertEquals(3000, server.get().state(A4Endpoints.State.class).orders.values().iterator().next().totalCents);
    }

    /**
     * A set meal's add button opens its detail screen (CartManager picks it by the product type); each
     * pick in a group replaces the last, a finger's tap on the laid-out stepper's plus makes it two,
     * and the choices go into the cart twice: the menu's cart bar shows the server's total.
     */
    @Test
    public void setMealDetail() throws Exception {
        ProductFcListActivity menu = openMenu();
        // The set meal's add button opens a detail screen rather than adding directly.
        finger(addButtonOf(menu, "P2001"));
        A2Host.settle();
        Intent detailIntent = shadowOf(menu).getNextStartedActivity();
        assertEquals(ProductSetMealDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        ProductSetMealDetailActivity detail = Robolectric.buildActivity(ProductSetMealDetailActivity.class, detailIntent).setup().get();
        A2Host.settle();
        assertEquals("牛肉汉堡套餐", ((TextView) detail.findViewById(R.id.tv_product_name)).getText().toString());
        String button = ((TextView) detail.findViewById(R.id.tv_add_right)).getText().toString();
        // 35.0 is the set meal with its default picks.
        assertTrue(button, button.contains("35.0"));

        // the large fries cost 3.00 more: their cell in the sides group says so, and picking them raises the price
        RecyclerView groups = detail.findViewById(R.id.rv_product);
        // Group 1 is the sides and group 2 the drinks.
        View large = cellOf(groups, 1, "薯条(大)");
        assertEquals("+ 3.00", ((TextView) large.findViewById(R.id.tv_product_price)).getText().toString());
        finger(large);
        // the pick's picture flies to the plate over the page first
        A2Host.advance(1000);
        button = ((TextView) detail.findViewById(R.id.tv_add_right)).getText().toString();
        // 38.0 = 35.0 + 3.00 for the large fries.
        assertTrue(button, button.contains("38.0"));
        // each pick replaces the group's last one: the corn cup takes the large fries' place, the
        // orange juice (2.00 more) the cola's
        finger(cellOf(groups, 1, "玉米杯"));
        // Advances 1000 ms after each pick so the pick's animation finishes before the price is
        // read.
        A2Host.advance(1000);
        button = ((TextView) detail.findViewById(R.id.tv_add_right)).getText().toString();
        // Back to 35.0: the corn cup costs nothing more, and the large fries' 3.00 is gone.
        assertTrue(button, button.contains("35.0"));
        assertEquals("the corn cup alone shows chosen", "玉米杯", chosenIn(groups, 1));
        finger(cellOf(groups, 2, "橙汁"));
        A2Host.advance(1000);
        button = ((TextView) detail.findViewById(R.id.tv_add_right)).getText().toString();
        // 37.0 = 35.0 + 2.00 for the orange juice.
        assertTrue(button, button.contains("37.0"));

        // the quantity stepper's plus, with the sheet scrolled back to its top as a finger would (the
        // stepper scrolled only just on screen lies under the sheet's close arrow)
        detail.findViewById(R.id.sl_view).scrollTo(0, 0);
        A2Host.settle();
        NumEditableView stepper = detail.findViewById(R.id.add_widget);
        finger(stepper.getMAddButton());
        A2Host.settle();
        assertEquals("2", stepper.getMCountTv().getText().toString());
        button = ((TextView) detail.findViewById(R.id.tv_add_right)).getText().toString();
        // 74.0 = 2 × 37.0.
        assertTrue(button, button.contains("74.0"));

        finger(detail.findViewById(R.id.rl_add_cart));
        A2Host.settle();
        assertTrue(detail.isFinishing());
        shadowOf(menu).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        A2Host.settle();
        TextView total = menu.findViewById(R.id.tv_total_price);
        // The server's total agrees with the detail's 74.00.
        assertEquals(menu.getString(R.string.product_price_yuan, "74.00"), total.getText().toString());
    }

    /** The names that the detail's group at the position shows as chosen (in bold). */
    private static String chosenIn(RecyclerView groups, int group) {
        // Reads the group's inner list; only attached cells are looked at.
        RecyclerView cells = groups.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.rv_dishes_list);
        StringBuilder chosen = new StringBuilder();
        for (int i = 0; i < cells.getChildCount(); i++) {
            TextView name = cells.getChildAt(i).findViewById(R.id.tv_product_name);
            // A cell counts as chosen only when its name's typeface is bold; a null typeface
            // counts as not chosen.
            if (name.getTypeface() != null && name.getTypeface().getStyle() == android.graphics.Typeface.BOLD) {
                chosen.append(name.getText());
            }
        }
        return chosen.toString();
    }

    /** The cell that shows the product in the detail's group at the position, laid out. */
    private static View cellOf(RecyclerView groups, int group, String name) {
        RecyclerView cells = groups.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.rv_dishes_list);
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (name.equals(((TextView) cells.getChildAt(i).findViewById(R.id.tv_product_name)).getText().toString())) {
                // Returns the cell's root view, which is the view the tests tap.
                return cells.getChildAt(i).findViewById(R.id.item_root_view);
            }
        }
        // Fails when the name is not among the laid-out cells, including cells scrolled off
        // screen.
        throw new AssertionError(name + " is not laid out in group " + group);
    }

    /**
     * A cup-size group opens its group screen on the default size, which goes into the cart; a free
     * combo opens its dynamic combo screen priced by the server (the two default picks less the combo
     * discount).
     */
    @Test
    public void groupAndComboDetails() throws Exception {
        ProductFcListActivity menu = openMenu();
        addColaFromItsGroup(menu);
        // 8.00 is the cola's medium size alone in the cart.
        assertEquals(menu.getString(R.string.product_price_yuan, "8.00"),
                ((TextView) menu.findViewById(R.id.tv_total_price)).getText().toString());

        // The free combo's add button opens the dynamic combo screen.
        finger(addButtonOf(menu, "P7001"));
        A2Host.settle();
        ProductDynamicComboActivity combo = Robolectric.buildActivity(ProductDynamicComboActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        A2Host.settle();
        assertEquals("自由搭配二件套", ((TextView) combo.findViewById(R.id.tv_product_name)).getText().toString());
        String comboButton = ((TextView) combo.findViewById(R.id.tv_add_right)).getText().toString();
        // 29.5 is the server's price for the two default picks less the combo discount.
        assertTrue(comboButton, comboButton.contains("29.5"));
        // the plate of chosen items over the page counts them
        TextView chosen = combo.findViewById(R.id.view_dynamic_combo_anim).findViewById(R.id.tv_top_bar_detail_title);
        assertTrue(chosen.isShown());
        // Two of two chosen, formatted through the product_dc_already_select string.
        assertEquals(combo.getString(R.string.product_dc_already_select, 2, 2), chosen.getText().toString());
        // and shows the two picks as tiles on the plate
        RecyclerView plate = combo.findViewById(R.id.view_dynamic_combo_anim).findViewById(R.id.rv_product_image);
        // One tile per pick among the plate's attached children.
        assertEquals(2, plate.getChildCount());
        assertTrue(plate.getChildAt(0).findViewById(R.id.iv_dynamic_product).isShown());
        assertTrue(plate.getChildAt(1).getHeight() > 0);
    }


    /** The cola's group screen opened from its menu row: its default medium size goes into the cart. */
    private static void addColaFromItsGroup(ProductFcListActivity menu) throws Exception {
        // The cola's add button opens its group screen.
        finger(addButtonOf(menu, "P3001"));
        A2Host.settle();
        Intent groupIntent = shadowOf(menu).getNextStartedActivity();
        ProductGroupDetailActivity group = Robolectric.buildActivity(ProductGroupDetailActivity.class, groupIntent).setup().get();
        A2Host.settle();
        assertEquals("可乐(中)", ((TextView) group.findViewById(R.id.tv_product_name)).getText().toString());
        String groupButton = ((TextView) group.findViewById(R.id.tv_add_right)).getText().toString();
        // 8.0 is the medium cola's price.
        assertTrue(groupButton, groupButton.contains("8.0"));
        finger(group.findViewById(R.id.rl_add_cart));
        A2Host.settle();
        // Finishing after the add means a result was set; it is forwarded to the menu next.
        assertTrue(group.isFinishing());
        shadowOf(menu).receiveResult(groupIntent, shadowOf(group).getResultCode(), shadowOf(group).getResultIntent());
        A2Host.settle();
    }

    /** The cart bar's list opened, and its line at the position, laid out. */
    private static View cartLine(ProductFcListActivity menu, int position) throws InterruptedException {
        // Opening the cart bar's list is what makes its lines show.
        finger(menu.findViewById(R.id.rl_shop_package));
        RecyclerView lines = ((ShopCarDetailListView) menu.findViewById(R.id.shop_car_list)).getCartRecyclerView();
        // Measures the list at 1080 pixels wide and at most 1920 tall, then lays it out, so view
        // holders exist before they are read.
        lines.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        lines.layout(0, 0, 1080, lines.getMeasuredHeight());
        // Returns null's itemView, and so throws, when no line is bound at the position.
        return lines.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The table scan's menu card: ComponentProduct's menu_list for the stand-in's store S1001, table T8. */
    private ProductFcListActivity openMenu() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sc", "S1001");
        params.put("tableId", "T8");
        Intent next = ProductJobHost.openMenu(params);
        // Checks that the scan parameters lead to the menu screen before building it.
        assertEquals(ProductFcListActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume; the controller is kept so closeMenu can destroy
        // it.
        menuScreen = Robolectric.buildActivity(ProductFcListActivity.class, next).setup();
        A2Host.settle();
        return menuScreen.get();
    }

    /** The add button of the menu row that shows the product, once the list is scrolled to it. */
    private static android.view.View addButtonOf(ProductFcListActivity menu, String productCode) throws Exception {
        // The add button sits on the row's stepper widget.
        return rowOf(menu, productCode).getAddWidget().getMAddButton();
    }

    /** The menu row that shows the product, once the list is scrolled to it. */
    private static ProductListAdapter.ProductHolder rowOf(ProductFcListActivity menu, String productCode) throws Exception {
        RecyclerView list = menu.findViewById(R.id.menu_list).findViewById(R.id.rv_product);
        ProductListAdapter adapter = (ProductListAdapter) list.getAdapter();
        // -1 marks "not found"; the loop keeps the last match and skips null items.
        int position = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ProductItem item = adapter.getItem(i);
            if (item != null && productCode.equals(item.getProductCode())) {
                position = i;
            }
        }
        // Fails here with the product code when the server's menu lacks the product.
        assertTrue(productCode + " is on the stand-in's menu", position >= 0);
        // Scrolls, then settles, so the holder at the position is bound before it is read.
        list.scrollToPosition(position);
        A2Host.settle();
        return (ProductListAdapter.ProductHolder) list.findViewHolderForAdapterPosition(position);
    }
}
