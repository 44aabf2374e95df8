/*
 * Checks HomeActivity's bottom bar in a single test against a per-test server. The member is
 * signed in before Home is built, each tap on a tab is followed by an idle of the main looper, and
 * the tab on show is told by which fragment is not hidden. Along the way it follows the member
 * tab's coupon entry to MyCardActivity and checks that the wallet tab's page loads from the server
 * and answers as HTML.
 */
package com.ralnotra.mcdcoreapp.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.gma.cn.ProgramStart;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.home.fragment.HomeFragment;
import com.ralnotra.mcdcoreapp.home.activity.MyCardActivity;
import com.ralnotra.mcdcoreapp.home.fragment.MemberFragment;
import com.ralnotra.mcdcoreapp.web.fragment.McWalletWebFragment;
import com.ralnotra.sdk.GenBStandIn;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServerRule;

/**
 * Job b2: the home screen opens on its home tab; the bottom bar's tabs show the wallet (its page, a page
 * the stand-in serves) and the member pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class)
public class HomeTabsTest {

    /**
     * A new server for each test; the test aims the SDK at it before building Home.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Returns the first fragment in the manager that is of the given type; if there is none it
     * throws an AssertionError naming the type, so a missing tab fails with a clear message
     * instead of a NullPointerException.
     */
    private static <T extends Fragment> T shown(HomeActivity home, Class<T> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void tabsSwitchBetweenHomeWalletAndMember() throws Exception {
        GenBStandIn.pointAt(RuntimeEnvironment.getApplication(), server.get());
        GenBStandIn.initializeSdk(RuntimeEnvironment.getApplication());
        // Signed in before Home is built, so the member tab shows a member's entries.
        GenBStandIn.signIn(RuntimeEnvironment.getApplication(), server.get(), "13800000006");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The home tab is the starting tab, so only it is expected to be showing at this point.
        assertFalse(shown(home, HomeFragment.class).isHidden());

        ProgramStart.tap(home.findViewById(R.id.mine_layout));
        ShadowLooper.idleMainLooper();
        assertFalse(shown(home, MemberFragment.class).isHidden());
        assertTrue(shown(home, HomeFragment.class).isHidden());
        // the signed-in member's card entries show with their counts; the coupons, tapped, open the card screen
        View coupons = home.findViewById(R.id.layout_coupon_product);
        assertTrue(coupons.isShown() && coupons.getHeight() > 0);
        assertTrue(GenBStandIn.shows(coupons, home.getString(R.string.fragment_member2_product_coupons)));
        // Asks its scrolling parents to bring the whole entry on screen at once (immediate is
        // true), so the tap lands on a view that is shown.
        coupons.requestRectangleOnScreen(new Rect(0, 0, coupons.getWidth(), coupons.getHeight()), true);
        ShadowLooper.idleMainLooper();
        // (the screens asked for before, such as the location permission's, are set aside)
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        ProgramStart.tap(coupons);
        ShadowLooper.idleMainLooper();
        // Read from the application's shadow, the same queue the loop above emptied, so only the
        // start caused by this tap is found.
        Intent cards = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyCardActivity.class.getName(), cards.getComponent().getClassName());
        Activity card = Robolectric.buildActivity(MyCardActivity.class, cards).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(card.findViewById(R.id.iv_more).isShown());

        // A plain performClick switches the tab, with the idle below running what it posted.
        home.findViewById(R.id.discovery_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(shown(home, McWalletWebFragment.class).isHidden());
        assertTrue(shown(home, MemberFragment.class).isHidden());
        // the wallet page comes from the stand-in, through the same API configuration entry as gen b's other addresses
        WebView wallet = shown(home, McWalletWebFragment.class).getView().findViewById(R.id.nav_web_view);
        // The wallet URL is the server's base URL plus wallet/homepage, so a different base URL
        // configured for the app fails here.
        assertEquals(server.get().baseUrl() + "wallet/homepage", shadowOf(wallet).getLastLoadedUrl());
        // the host's web view loads nothing: the test asks for the page it was given, as a device's would
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(wallet).getLastLoadedUrl()).openConnection();
        assertEquals(200, page.getResponseCode());
        // The content type is the failure message, so a wrong type shows what the server answered.
        assertTrue(page.getContentType(), page.getContentType().startsWith("text/html"));
    }
}
