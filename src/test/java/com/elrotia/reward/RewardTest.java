package com.elrotia.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.billy.cc.core.component.CC;
import com.elrotia.library.utils.SharedPreferenceUtil;
import com.elrotia.reward.activity.ProductDetailActivity;
import com.elrotia.reward.fragment.HomeFragment;
import com.elrotia.reward.model.PopupConfigOutput;
import com.elrotia.reward.view.ExchangeSuccessView;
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
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import app.api.AppConfig;
import app.reward.component.ComponentReward;
import app.router.UrlRouter;
import stubs.server.A7Endpoints;
import stubs.server.StubServerRule;

/**
 * Rewards: the rewards tab (ComponentReward's "reward_fragment") shows its home page for a
 * member of the plan; choosing a reward of the points plate opens its detail page, and redeeming
 * it there takes its points and hands the home page the popup to show.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        A2Host.asPhone();
        ((McdonaldsApplication) RuntimeEnvironment.getApplication()).setUpNetwork();
    }

    @After
    public void tearDown() {
        AppConfig.loginFlag = null;
        AppConfig.sessionToken = "";
    }

    @Test
    public void aRewardIsRedeemedForPoints() throws Exception {
        A7Endpoints.State state = server.get().state(A7Endpoints.State.class);
        FragmentActivity host = openHome();
        Fragment tab = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        HomeFragment home = null;
        for (Fragment child : tab.getChildFragmentManager().getFragments()) {
            if (child instanceof HomeFragment) {
                home = (HomeFragment) child;
            }
        }
        assertNotNull(home);
        assertTrue(home.isVisible());
        // the header shows the member's points beside the logo
        TextView headerPoints = host.findViewById(R.id.tt_view).findViewById(R.id.tv_user_point);
        waitFor(() -> headerPoints.isShown() && headerPoints.getText().toString().equals("100"));
        assertEquals("100", headerPoints.getText().toString());

        // a tap on the hash brown of the 60-point plate (its left product), scrolled into view
        androidx.viewpager2.widget.ViewPager2 plates = host.findViewById(R.id.vp_plate);
        waitFor(() -> plates.getAdapter() != null && ((android.view.ViewGroup) plates.getChildAt(0)).getChildCount() > 0);
        androidx.core.widget.NestedScrollView body = host.findViewById(R.id.sv_root);
        body.scrollTo(0, host.findViewById(R.id.pv_plate).getTop());
        A2Host.settle();
        android.view.View hashBrown = ((android.view.ViewGroup) plates.getChildAt(0)).getChildAt(0).findViewById(R.id.iv_two_left_pro);
        assertTrue(hashBrown.isShown() && hashBrown.getWidth() > 0);
        tapOn(hashBrown);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent detailIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        ActivityController<ProductDetailActivity> controller =
                Robolectric.buildActivity(ProductDetailActivity.class, detailIntent).setup();
        ProductDetailActivity detail = controller.get();
        assertEquals("Hash brown", ((TextView) detail.findViewById(R.id.tv_product_name)).getText().toString());
        detail.findViewById(R.id.tv_btn).performClick();
        waitFor(detail::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        PopupConfigOutput popup = shadowOf(detail).getResultIntent().getParcelableExtra("reward_detail_exchange_result");
        assertEquals("Redeemed: Hash brown", popup.getTitle());
        assertEquals(40L, state.points("u7"));

        // back on the tab, the popup tells of it; its button closes it
        shadowOf(host).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        ExchangeSuccessView popupView = host.findViewById(R.id.bv_card);
        waitFor(popupView::isShown);
        assertEquals("Redeemed: Hash brown", ((TextView) popupView.findViewById(R.id.tv_title)).getText().toString());
        Thread.sleep(1050); // past the double-tap guard
        tapOn(popupView.findViewById(R.id.tv_btn));
        waitFor(() -> popupView.getVisibility() == android.view.View.GONE);
    }

    @Test
    public void thePlateLabelsOfTwoProductsAreSizedToTheScreen() throws Exception {
        FragmentActivity host = openHome();
        androidx.viewpager2.widget.ViewPager2 plates = host.findViewById(R.id.vp_plate);
        waitFor(() -> plates.getAdapter() != null && ((android.view.ViewGroup) plates.getChildAt(0)).getChildCount() > 0);
        A2Host.settle();
        // the 60-point plate holds two rewards; its labels are drawn to a 375-wide design, as the single one's
        android.view.View plate = ((android.view.ViewGroup) plates.getChildAt(0)).getChildAt(0);
        int scaled = AppConfig.screenWidth * 55 / 375;
        assertEquals(scaled, plate.findViewById(R.id.iv_two_left_label).getHeight());
        assertEquals(scaled, plate.findViewById(R.id.iv_two_right_label).getHeight());
    }

    @Test
    public void aHomeAnswerWithoutItsColourStillShowsTheMember() throws Exception {
        server.get().state(A7Endpoints.State.class).homeColor = null;
        FragmentActivity host = openHome();
        TextView nickName = host.findViewById(R.id.uiv_info).findViewById(R.id.tv_nick_name);
        waitFor(() -> nickName.isShown() && nickName.getText().toString().equals("u7"));
        assertEquals("u7", nickName.getText().toString());
    }

    /** The rewards tab of a member with 100 points, its home page shown and its plate asked for. */
    private FragmentActivity openHome() throws Exception {
        server.get().state(A7Endpoints.State.class).points.put("u7", 100L);
        AppConfig.setAppLogin(true);
        AppConfig.setSessionToken(server.get().openSession("u7"));
        // the user has joined the rewards plan, so the tab shows its home page, not the guide
        SharedPreferenceUtil.setSharedPreferences(RuntimeEnvironment.getApplication(), "is_new_reward", false);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = (Fragment) UrlRouter.startComponentDefault(host, "ComponentReward", "reward_fragment").getDataItemWithNoKey();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        waitFor(() -> server.get().received().stream().anyMatch(r -> r.path.equals("/bff/myrewards/home/plate")));
        return host;
    }

    /** A finger's tap on the middle of the view, handed down from its window. */
    private static void tapOn(android.view.View view) throws InterruptedException {
        com.ralnotra.gma.cn.ProgramStart.tap(view);
        A2Host.settle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            A2Host.settle();
        }
    }
}
