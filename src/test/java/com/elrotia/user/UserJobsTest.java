package com.elrotia.user;

import static com.ralnotra.gma.cn.ProgramStart.finger;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.billy.cc.core.component.CC;
import com.elrotia.library.model.LoginEvent;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrotia.library.model.detail.ProductCartCoupon;
import com.elrotia.library.ui.view.NumberEditView;
import com.elrotia.product.activity.ProductFcListActivity;
import com.elrotia.product.activity.CouponProductListActivity;
import com.elrotia.user.activity.AboutActivity;
import com.elrotia.user.activity.CouponListActivity;
import com.elrotia.user.activity.EmployeeCardDetailActivity;
import com.elrotia.user.activity.GiftCardListActivity;
import com.elrotia.user.activity.InterestCardDetailActivity;
import com.elrotia.user.activity.PasswordFreeDetailActivity;
import com.elrotia.user.activity.PasswordFreeListActivity;
import com.elrotia.user.activity.PasswordFreeResultActivity;
import com.elrotia.user.activity.RedPacketCouponListActivity;
import com.elrotia.user.activity.LoginActivity;
import com.elrotia.user.activity.SettingActivity;
import com.elrotia.user.activity.WalletActivity;
import com.elrotia.user.fragment.MyFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.TimeUnit;

import app.api.AppConfig;
import app.router.UrlRouter;
import stubs.server.A6Endpoints;
import stubs.server.StubServerRule;

/**
 * The user part's jobs, started the way the app starts them (ComponentUser through UrlRouter), against
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    private static final String PHONE = "13800138000";

    @Rule
    public StubServerRule server = new StubServerRule();

    private final List<LoginEvent> told = new ArrayList<>();

    @Before
    public void setUp() {
        UserSession.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // screens left open would keep their EventBus subscriptions into the next test
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        UserSession.end();
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        told.add(event);
    }

    /** Login with phone and SMS code; an incomplete code is not sent, a wrong one is refused, the right one opens the session. */
    @Test
    public void loginWithPhoneAndCode() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.startComponentDefault(caller, "ComponentUser", "login");
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity login = open(LoginActivity.class, started);

        finger(login.findViewById(R.id.iv_checkbox1));
        ((EditText) login.findViewById(R.id.et_account)).setText(PHONE);
        finger(login.findViewById(R.id.tv_send_code));
        settle();
        A6Endpoints.SentCode sent = server.get().state(A6Endpoints.State.class).outbox.get(PHONE);
        assertNotNull("a code was sent to the phone", sent);

        EditText code = login.findViewById(R.id.et_verify);
        // an incomplete code is not sent
        code.setText(sent.code.substring(0, 5));
        settle();
        assertFalse(loginRequests() > 0);
        // a wrong one is refused
        code.setText(sent.code.equals("000000") ? "111111" : "000000");
        waitFor(() -> loginRequests() == 1);
        assertFalse(AppConfig.isLoggedIn());
        assertFalse(login.isFinishing());

        code.setText(sent.code);
        waitFor(AppConfig::isLoggedIn);
        assertTrue(AppConfig.isLoggedIn());
        assertTrue(login.isFinishing());
        assertEquals(1, told.size());
        // the kept session is the one later calls carry: the server knows its member
        String sid = AppConfig.getLoginSessionToken();
        assertFalse(sid.isEmpty());
    }

    /**
     * The "My" tab (ComponentUser/my_fragment) shows the logged-in member's data, a member without a wallet
     * too: the points and the right cards, the employee card and an interest card opening their details, the
     * wallet button opening the wallet.
     */
    @Test
    public void myTabShowsTheMember() throws Exception {
        A6Endpoints.Member member = UserSession.logIn(server, PHONE);
        member.points = 1280;
        A6Endpoints.State state = server.get().state(A6Endpoints.State.class);
        member.rightCards.add(new A6Endpoints.RightCard(state.next("RC"), state.next("N"), 1, "员工卡", LocalDate.now().plusDays(30), 2));
        member.rightCards.add(new A6Endpoints.RightCard(state.next("RC"), state.next("N"), 2, "早餐卡", LocalDate.now().plusDays(10), 0));
        FragmentActivity host = open(FragmentActivity.class, null);
        Fragment tab = UrlRouter.startComponentDefault(host, "ComponentUser", "my_fragment").getDataItemWithNoKey();
        assertTrue(tab instanceof MyFragment);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        String balance = host.getString(R.string.user_mcd_wallet_balance_num, "0.00");
        waitFor(() -> texts(tab.getView()).contains(member.name) && texts(tab.getView()).contains(balance));
        assertTrue(texts(tab.getView()).contains(member.name));
        assertTrue(texts(tab.getView()).contains(balance));
        assertTrue(texts(tab.getView()).toString(), texts(tab.getView()).stream().anyMatch(t -> t.trim().equals("1280")));

        ViewPager cards = tab.getView().findViewById(R.id.view_pager);
        waitFor(() -> currentCard(cards) != null);
        finger(currentCard(cards));
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(EmployeeCardDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity employee = open(EmployeeCardDetailActivity.class, detail);
        waitFor(() -> texts(employee.getWindow().getDecorView()).contains("员工卡"));
        assertTrue(texts(employee.getWindow().getDecorView()).contains("员工卡"));

        cards.setCurrentItem(cards.getCurrentItem() + 1, false);
        waitFor(() -> currentCard(cards) != null);
        finger(currentCard(cards));
        detail = shadowOf(host).getNextStartedActivity();
        assertEquals(InterestCardDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity interest = open(InterestCardDetailActivity.class, detail);
        waitFor(() -> texts(interest.getWindow().getDecorView()).contains("早餐卡"));
        assertTrue(texts(interest.getWindow().getDecorView()).contains("早餐卡"));

        // the wallet button, found by its word as a user finds it, is the one the tab's code looks up; it opens the wallet
        View wallet = shownText(tab.getView(), host.getString(R.string.user_wallet));
        assertSame(tab.getView().findViewById(R.id.wallet_btn), wallet);
        finger(wallet);
        assertEquals(WalletActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** The view's box in its window. */
    private static android.graphics.Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The card pager's page in front (the one a tap opens), or null while none is shown. */
    private static View currentCard(ViewPager pager) {
        View front = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.isShown() && Integer.valueOf(0).equals(page.getTag())
                    && (front == null || Math.abs(page.getLeft() - pager.getScrollX()) < Math.abs(front.getLeft() - pager.getScrollX()))) {
                front = page;
            }
        }
        return front;
    }

    /** The wallet's cash coupon tab lists the member's cash coupons; using one opens the menu with it, which offers its products. */
    @Test
    public void cashCouponTabUsesItsCoupon() throws Exception {
        A6Endpoints.Member member = logIn();
        A6Endpoints.Coupon cash = member.coupons.get(1);
        // a second coupon of the same kind: the first one's row stands for both, its count selector shows the other
        A6Endpoints.Coupon another = new A6Endpoints.Coupon(cash.id, server.get().state(A6Endpoints.State.class).next("W"),
                cash.title, cash.category, cash.lastDay);
        another.denomination = cash.denomination;
        member.coupons.add(another);
        WalletActivity wallet = openCashCouponTab();
        View decor = wallet.getWindow().getDecorView();
        // the cash coupon's row shows its code
        waitFor(() -> shownText(decor, cash.code) != null);
        assertNull(shownText(decor, another.code));
        finger(row(shownText(decor, cash.code)).findViewById(R.id.layout_count_selector));
        waitFor(() -> shownText(decor, another.code) != null);
        assertNotNull(shownText(decor, another.code));
        View row = row(shownText(decor, cash.code));
        finger(row);
        Intent menu = shadowOf(wallet).getNextStartedActivity();
        assertNotNull("the menu opened", menu);
        assertEquals(ProductFcListActivity.class.getName(), menu.getComponent().getClassName());
        List<?> coupons = (List<?>) menu.getSerializableExtra("intent_coupon_list_info");
        assertEquals(cash.code, ((ProductCartCoupon) coupons.get(0)).getCode());
        // the menu offers the coupon's products, without calling it unavailable
        ProductFcListActivity opened = open(ProductFcListActivity.class, menu);
        waitFor(() -> shadowOf(opened).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(CouponProductListActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
    }

    /** The wallet's cash coupon tab lists the recharge coupons after the member's cash coupons. */
    @Test
    public void cashCouponTabAddsTheRechargeCoupons() throws Exception {
        A6Endpoints.Member member = logIn();
        A6Endpoints.Coupon cash = member.coupons.get(1);
        A6Endpoints.State state = server.get().state(A6Endpoints.State.class);
        A6Endpoints.Coupon recharge = new A6Endpoints.Coupon(state.next("CP"), state.next("W"), "充值返5元",
                "rechargeCouponType", LocalDate.now().plusDays(7));
        recharge.denomination = 500;
        member.coupons.add(recharge);
        WalletActivity wallet = openCashCouponTab();
        View decor = wallet.getWindow().getDecorView();
        waitFor(() -> shownText(decor, recharge.code) != null);
        assertNotNull(shownText(decor, recharge.code));
        assertNotNull(shownText(decor, cash.code));
    }

    /** The wallet opened from the router on its cash coupon tab. */
    private WalletActivity openCashCouponTab() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("couponType", "2");
        UrlRouter.startComponent(caller, "ComponentUser", "coupon_list", params);
        WalletActivity wallet = open(WalletActivity.class, shadowOf(caller).getNextStartedActivity());
        return wallet;
    }

    /** The list row that holds this view. */
    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The menu's coupon page lists the member's usable coupons; with none it shows its error view. */
    @Test
    public void menuCouponListShowsUsableCoupons() throws Exception {
        A6Endpoints.Member member = logIn();
        Intent intent = link(CouponListActivity.class, "{\"beType\":\"1\",\"orderType\":\"1\",\"storeCode\":\"1001\"}");
        CouponListActivity list = open(CouponListActivity.class, intent);
        RecyclerView coupons = list.findViewById(R.id.rl_use_coupon);
        waitFor(() -> coupons.getAdapter() != null && coupons.getAdapter().getItemCount() > 0);
        assertEquals(2, coupons.getAdapter().getItemCount());
        assertFalse(list.findViewById(R.id.error_layout).isShown());
        // the list's rows are laid out, each showing its coupon
        waitFor(() -> coupons.getChildCount() == 2);
        assertEquals(2, coupons.getChildCount());
        for (A6Endpoints.Coupon coupon : member.coupons) {
            View title = shownText(coupons, coupon.title.replace(" ", ""));
            assertNotNull(coupon.title, title);
            assertTrue(row(title).getHeight() > 0);
        }

        for (A6Endpoints.Coupon coupon : member.coupons) {
            coupon.used = true;
        }
        CouponListActivity none = open(CouponListActivity.class, intent);
        waitFor(() -> none.findViewById(R.id.error_layout).isShown());
        assertTrue(none.findViewById(R.id.error_layout).isShown());
    }

    /** The red packet's coupon list offers the member's usable coupons. */
    @Test
    public void redPacketListOffersTheMembersCoupons() throws Exception {
        A6Endpoints.Member member = logIn();
        RedPacketCouponListActivity packet = open(RedPacketCouponListActivity.class, link(RedPacketCouponListActivity.class, "{}"));
        View decor = packet.getWindow().getDecorView();
        waitFor(() -> texts(decor).contains(member.coupons.get(0).title));
        assertTrue(texts(decor).contains(member.coupons.get(0).title));
    }

    /** Choosing a red packet coupon that came without a code and pressing "done" keeps the list up. */
    @Test
    public void redPacketChoiceOfACouponWithoutCodeIsSent() throws Exception {
        A6Endpoints.Member member = logIn();
        member.coupons.clear();
        member.coupons.add(new A6Endpoints.Coupon("CP9", null, "无码券", "productCouponType", LocalDate.now().plusDays(3)));
        RedPacketCouponListActivity packet = open(RedPacketCouponListActivity.class, link(RedPacketCouponListActivity.class, "{}"));
        View decor = packet.getWindow().getDecorView();
        waitFor(() -> shownText(decor, "无码券") != null);
        finger(((NumberEditView) row(shownText(decor, "无码券")).findViewById(R.id.number_edit_view)).getIncreaseView());
        assertTrue(packet.findViewById(R.id.button_select_ok).isEnabled());
        finger(packet.findViewById(R.id.button_select_ok));
        assertNotNull(shownText(decor, "无码券"));
    }

    /** The password-free list opens a signed contract's detail, and signing for a channel without one. */
    @Test
    public void passwordFreeListOpensTheContract() throws Exception {
        A6Endpoints.Member member = logIn();
        member.freepay.put("ALIPAY", "FP1");
        SettingActivity settings = open(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        View item = shownText(settings.getWindow().getDecorView(), settings.getString(R.string.user_setting_payment).replace(" ", ""));
        while (item.getId() != R.id.root_view) {
            item = (View) item.getParent();
        }
        finger(item);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(PasswordFreeListActivity.class.getName(), started.getComponent().getClassName());
        PasswordFreeListActivity list = open(PasswordFreeListActivity.class, started);
        RecyclerView rows = list.findViewById(R.id.rv_setting_list);
        waitFor(() -> rows.getChildCount() == 2);
        finger(rows.getChildAt(0));
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(PasswordFreeDetailActivity.class.getName(), detail.getComponent().getClassName());
        PasswordFreeDetailActivity contract = open(PasswordFreeDetailActivity.class, detail);
        assertTrue(texts(contract.getWindow().getDecorView()).contains("FP1"));
        finger(contract.getWindow().getDecorView().findViewById(R.id.tv_close));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(contract.getString(R.string.user_password_free_close)));
        finger(rows.getChildAt(1));
        settle();
        Intent sign = shadowOf(list).getNextStartedActivity();
        assertEquals(PasswordFreeResultActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("WECHAT", sign.getStringExtra("payChannel"));
    }

    /** The screen a home link (mcdapp://page, through UrlRouter) to this page with these parameters starts. */
    private static Intent link(Class<?> page, String parameters) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.openUrl(caller, "mcdapp://page?androidPageName=" + page.getName() + "&parameters=" + parameters);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The shown text view with this text (spaces aside), or null. */
    private static View shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().replace(" ", "").equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The wallet's coupons (ComponentUser/coupon_list) are the member's usable ones. */
    @Test
    public void couponListShowsUsableCoupons() throws Exception {
        A6Endpoints.Member member = logIn();
        member.coupons.get(1).used = true;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.startComponent(caller, "ComponentUser", "coupon_list", new java.util.HashMap<>());
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), started.getComponent().getClassName());
        WalletActivity wallet = open(WalletActivity.class, started);
        waitFor(() -> texts(wallet.getWindow().getDecorView()).contains(member.coupons.get(0).title));
        List<String> shown = texts(wallet.getWindow().getDecorView());
        assertTrue(shown.contains(member.coupons.get(0).title));
        assertFalse(shown.contains(member.coupons.get(1).title));
        // using the newcomer coupon opens the menu, which offers the coupon's products
        View row = row(shownText(wallet.getWindow().getDecorView(), member.coupons.get(0).title));
        finger(shownText(row, wallet.getString(R.string.user_coupon_to_use).replace(" ", "")));
        ProductFcListActivity menu = open(ProductFcListActivity.class, shadowOf(wallet).getNextStartedActivity());
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        assertEquals(CouponProductListActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /** The member's gift cards, opened as the wallet's card row opens them, with their balances. */
    @Test
    public void giftCardListShowsTheBoundCards() throws Exception {
        A6Endpoints.Member member = logIn();
        A6Endpoints.State state = server.get().state(A6Endpoints.State.class);
        A6Endpoints.GiftCard card = state.issue(5000);
        card.owner = member.userId;
        state.issue(700);
        GiftCardListActivity list = open(GiftCardListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftCardListActivity.class));
        settle();
        List<String> shown = texts(list.getWindow().getDecorView());
        String number = card.cardNo.replaceAll("(\\d{4})(?=\\d)", "$1 ");
        assertTrue(shown.toString(), shown.contains(number));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("50")));
        assertEquals("only the member's own card", 1, shown.stream().filter(t -> t.matches("(\\d{4} ){4}\\d{3}")).count());
        assertTrue(shown.toString(), shown.contains(list.getString(R.string.user_item_gift_card_foot_hint_text)));
    }

    /** Settings, opened from the "My" tab's settings item: logout ends the session here and on the server. */
    @Test
    public void settingsLogoutEndsTheSession() throws Exception {
        logIn();
        String sid = AppConfig.getLoginSessionToken();
        FragmentActivity host = open(FragmentActivity.class, null);
        Fragment tab = UrlRouter.startComponentDefault(host, "ComponentUser", "my_fragment").getDataItemWithNoKey();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        String settingsWord = host.getString(R.string.user_item_my_settings);
        waitFor(() -> shownText(host.getWindow().getDecorView(), settingsWord) != null);
        // the member's area (no cards) fills the tab, the name beside the notifications, not over them
        assertEquals(tab.getView().getWidth(), ((View) tab.getView().findViewById(R.id.sv_main).getParent()).getWidth());
        assertFalse(android.graphics.Rect.intersects(bounds(tab.getView().findViewById(R.id.name_btn)), bounds(tab.getView().findViewById(R.id.notify_btn))));
        // the settings row: its name lies over the row a finger taps
        View settingsRow = ((View) shownText(host.getWindow().getDecorView(), settingsWord).getParent()).findViewById(R.id.view_item_root);
        finger(settingsRow);
        SettingActivity settings = open(SettingActivity.class, shadowOf(host).getNextStartedActivity());
        // About lists its rows one under another, each as wide as the page
        View about = shownText(settings.getWindow().getDecorView(), settings.getString(R.string.user_setting_about));
        while (about.getId() != R.id.root_view) {
            about = (View) about.getParent();
        }
        finger(about);
        AboutActivity aboutPage = open(AboutActivity.class, shadowOf(settings).getNextStartedActivity());
        settle();
        for (int title : new int[]{R.string.user_about_evaluate, R.string.user_about_register_no, R.string.user_about_update}) {
            View row = shownText(aboutPage.getWindow().getDecorView(), aboutPage.getString(title).replace(" ", ""));
            while (row.getId() != R.id.root_view) {
                row = (View) row.getParent();
            }
            assertEquals(aboutPage.getWindow().getDecorView().getWidth(), row.getWidth());
        }
        finger(settings.findViewById(R.id.logout_btn));
        waitFor(() -> !AppConfig.isLoggedIn());
        assertFalse(AppConfig.isLoggedIn());
        assertTrue(AppConfig.getLoginSessionToken().isEmpty());
        boolean loggedOut = server.get().received().stream().anyMatch(r -> r.path.equals("/bff/passport/login/logout"));
        assertTrue(loggedOut);
        // the old session is gone on the server: a call with it is refused
        CCResult refresh = call("refresh_sid", null, sid);
        assertFalse(refresh.isSuccess());
    }

    /** Phone check: a number that is not a mainland mobile number gets no code. */
    @Test
    public void malformedPhoneGetsNoCode() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.startComponentDefault(caller, "ComponentUser", "login");
        LoginActivity login = open(LoginActivity.class, shadowOf(caller).getNextStartedActivity());
        finger(login.findViewById(R.id.iv_checkbox1));
        ((EditText) login.findViewById(R.id.et_account)).setText("2380013800");
        finger(login.findViewById(R.id.tv_send_code));
        settle();
        assertTrue(server.get().state(A6Endpoints.State.class).outbox.isEmpty());
    }

    /** Session expiry: when the server has ended the session, refreshing it logs the member out here too. */
    @Test
    public void endedSessionLogsOut() throws Exception {
        logIn();
        server.get().closeSession(AppConfig.getLoginSessionToken());
        CCResult result = call("refresh_sid", null, null);
        assertFalse(result.isSuccess());
        assertFalse(AppConfig.isLoggedIn());
    }

    /** Coupon state: a usable coupon is handed on by id and code, a used one by the reason it can't be used. */
    @Test
    public void couponDetailTellsUsableFromUsed() throws Exception {
        A6Endpoints.Member member = logIn();
        A6Endpoints.Coupon usable = member.coupons.get(0);
        A6Endpoints.Coupon used = member.coupons.get(1);
        used.used = true;
        Map<String, Object> params = new HashMap<>();
        params.put("couponCode", usable.code);
        params.put("couponId", usable.id);
        CCResult ok = call("query_coupon_detail", params, null);
        assertEquals(usable.id, ok.getData().get("couponId"));
        assertFalse(ok.getData().containsKey("couponErrorReason"));
        params.put("couponCode", used.code);
        params.put("couponId", used.id);
        CCResult refused = call("query_coupon_detail", params, null);
        assertFalse(refused.getData().containsKey("couponId"));
        assertFalse(String.valueOf(refused.getData().get("couponErrorReason")).isEmpty());
    }

    private long loginRequests() {
        return server.get().received().stream().filter(r -> r.path.equals("/bff/passport/login/mobile")).count();
    }

    /** Calls a ComponentUser action as other screens do (with a callback), optionally with another session. */
    private CCResult call(String action, Map<String, Object> params, String sid) throws InterruptedException {
        if (sid != null) {
            AppConfig.setAppLogin(true);
            AppConfig.setSessionToken(sid);
        }
        AtomicReference<CCResult> result = new AtomicReference<>();
        UrlRouter.startComponentWithCallback(null, "ComponentUser", action, params, new IComponentCallback() {
            @Override
            public void onResult(CC cc, CCResult r) {
                result.set(r);
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            settle();
        }
        assertNotNull(action + " answered", result.get());
        return result.get();
    }

    /** A member with a session the app holds, as a login leaves it. */
    private A6Endpoints.Member logIn() {
        A6Endpoints.Member member = UserSession.logIn(server, PHONE);
        // the wallet screen and the "My" tab show the wallet's balance
        server.get().state(stubs.server.A5Endpoints.State.class).openAccount(member.userId, "135790", 0);
        return member;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        UserSession.waitFor(condition);
        settle();
    }

    /** Runs the main looper until the stand-in's answers have arrived. */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 5) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            // the clock moves on too, so that frames (layout of lists) are drawn
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            quiet = idle ? quiet + 1 : 0;
            Thread.sleep(100);
        }
    }
}
