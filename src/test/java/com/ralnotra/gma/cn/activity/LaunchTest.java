/*
 * Each test builds LaunchActivity from a launcher intent, with phone Build values, cleared app
 * statics and the network set up again on the stub server. It then follows the hand-over through
 * the shadow's record of started activities. Robolectric records a started activity but does not
 * run it, so each next screen is built by hand from the recorded intent and settled with A2Host
 * before its checks. The tests cover a first start agreed and declined, a consent already stored,
 * and emulator Build values.
 */
package com.ralnotra.gma.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.product.viewmode.ViewMenuActivity;
import com.elrotia.product.viewmode.ViewModeMenuListContainerView;

import com.ralnotra.gma.cn.A2Host;
import com.ralnotra.gma.cn.McdonaldsApplication;
import com.ralnotra.gma.cn.ProgramStart;
import com.ralnotra.gma.cn.R;
import com.ralnotra.gma.cn.fragment.HomeSecondFragment;
import com.ralnotra.gma.cn.viewmode.ViewMainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.api.AppConfig;
import app.ui.dialog.PrivacyDialog;
import stubs.server.StubServerRule;

/**
 * The launch: the privacy consent of a first start, agreeing into the main screen's home tab,
 * declining into visitor mode; the emulator check before it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        A2Host.asPhone();
        // Reset after the Build values and before the network set-up, so no consent or session
        // left by an earlier test skips the dialog these tests expect.
        A2Host.reset();
        ((McdonaldsApplication) RuntimeEnvironment.getApplication()).setUpNetwork();
    }

    private LaunchActivity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() brings the activity to resumed and visible; settle then lets the consent dialog
        // and any stub answers arrive.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        A2Host.settle();
        return activity;
    }

    @Test
    public void agreeingLeadsToTheMainScreenAndItsHomeTab() throws Exception {
        LaunchActivity launch = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());

        // performClick skips touch dispatch; the button is found through the dialog's own window,
        // not the activity's.
        dialog.findViewById(R.id.tv_agree).performClick();
        A2Host.settle();

        assertTrue(AppConfig.newPrivacyAgreed);
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        A2Host.settle();
        // The home tab is looked up by tag "0"; isVisible holds only once it is added, not hidden,
        // and its view is attached and shown.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("0");
        assertTrue(home instanceof HomeSecondFragment);
        assertTrue(home.isVisible());
    }

    @Test
    public void decliningOpensVisitorMode() throws Exception {
        LaunchActivity launch = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.tv_agree).isShown());
        assertFalse(dialog.findViewById(R.id.tv_cancel).isShown());
        // "Disagree and browse" turns to the consent's second page
        dialog.findViewById(R.id.tv_disagree).performClick();
        assertFalse(dialog.findViewById(R.id.tv_agree).isShown());
        assertTrue(dialog.findViewById(R.id.tv_cancel).isShown());
        // Cancel on the second page declines: consent stays false and visitor mode is started.
        dialog.findViewById(R.id.tv_cancel).performClick();

        assertFalse(AppConfig.newPrivacyAgreed);
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(ViewMainActivity.class.getName(), next.getComponent().getClassName());

        // visitor mode's home: its menu card opens the visitor menu, filled from the shipped menu
        ViewMainActivity visitor = Robolectric.buildActivity(ViewMainActivity.class, next).setup().get();
        A2Host.settle();
        RecyclerView rows = visitor.findViewById(R.id.home_page_rv);
        // the list is the refresh layout's content (an empty one shows the library's warning instead)
        assertSame(visitor.findViewById(R.id.smart_refresh_layout), rows.getParent());
        List<String> texts = new ArrayList<>();
        ProgramStart.collectTexts(visitor.getWindow().getDecorView(), texts);
        assertFalse(texts.toString(), texts.toString().contains("is empty"));
        // Position 0 must already be laid out, or findViewByPosition returns null.
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.rightImage).performClick();
        Intent menu = shadowOf(visitor).getNextStartedActivity();
        assertEquals(ViewMenuActivity.class.getName(), menu.getComponent().getClassName());
        ViewMenuActivity menuScreen = Robolectric.buildActivity(ViewMenuActivity.class, menu).setup().get();
        A2Host.settle();
        ViewModeMenuListContainerView list = menuScreen.findViewById(R.id.menu_list);
        assertEquals(4 + 1, list.getProductAdapter().getItemCount()); // its four products and the list's footer
    }

    @Test
    public void aStoredConsentGoesStraightHome() throws Exception {
        // Consent is stored before the launch, so no dialog shows and the splash timer alone hands
        // on; 3 s of looper time is enough for it to start MainActivity.
        AppConfig.setNewPrivacyAgreed(true, true);
        LaunchActivity launch = launch();
        assertNull(ShadowDialog.getLatestDialog());
        A2Host.advance(3000);
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmulatorStopsTheLaunchBeforeConsent() throws Exception {
        A2Host.asEmulator();
        LaunchActivity launch = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertFalse(dialog instanceof PrivacyDialog);
        // Five seconds is past the point at which the phone cases have moved on, so a null next
        // activity shows the launch stopped at the emulator's dialog.
        A2Host.advance(5000);
        assertNull(shadowOf(launch).getNextStartedActivity());
    }
}
