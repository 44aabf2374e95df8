/*
 * Tests the home-screen widget and the widget skin pages against a StubServer. setUp readies
 * A2Host, empties the process-wide widget cache, records privacy consent and sets up the
 * application's network, so each test starts as a guest with nothing cached. The widget test
 * places a widget through ShadowAppWidgetManager and runs WidgetService's work directly. The skin
 * tests open pages through UrlRouter, then wait on their views with the CmsPageTest and
 * UserSession helpers.
 */
package com.ralnotra.widget.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.cms.CmsPageTest;
import com.elrotia.user.UserSession;
import com.ralnotra.gma.cn.A2Host;
import com.ralnotra.gma.cn.McdonaldsApplication;
import com.ralnotra.gma.cn.R;
import com.ralnotra.widget.appwidget.WidgetOneProvider;
import com.ralnotra.widget.skin.ui.InvalidSkinActivity;
import com.ralnotra.widget.skin.ui.WidgetSkinActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.api.AppConfig;
import app.router.UrlRouter;
import app.widget.WidgetUtils;
import stubs.server.StubServerRule;

/**
 * The home-screen widgets: a placed widget asks WidgetService for the user's widgets and
 * shows its clock once the stand-in grants it (a guest keeps the default picture); the skin pages
 * show the state that their data calls for.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        A2Host.asPhone();
        A2Host.reset();
        // the widgets' cache lives as long as the process, here longer than a test
        WidgetUtils.widgetItemMap.clear();
        AppConfig.setNewPrivacyAgreed(true, true);
        ((McdonaldsApplication) RuntimeEnvironment.getApplication()).setUpNetwork();
    }

    @Test
    public void aLoggedInUsersWidgetShowsItsClock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetOneProvider.class, R.layout.widget_one_layout);
        // A freshly placed widget shows the default picture; it stays so for a guest.
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.iv_default).getVisibility());

        // A session opened on the server makes the app signed in, with the token set directly
        // rather than through a sign-in screen.
        AppConfig.sessionToken = server.get().openSession("u1");
        // onHandleWork is called directly rather than through the job queue; its data still
        // arrives later, hence the wait on the view.
        Robolectric.buildService(WidgetService.class).create().get().onHandleWork(new Intent());
        UserSession.waitFor(() -> widgets.getViewFor(id).findViewById(R.id.iv_default).getVisibility() == View.GONE);

        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.iv_default).getVisibility());
    }

    /**
     * A member's skin page shows the skins only (the worn one "In use"), no sign-in or retry; its
     * "Expired skins" link lists the skin whose time is over, with the list's tips.
     */
    @Test
    public void aMembersSkinPageShowsTheSkinsAndTheExpiredOnes() throws Exception {
        // Both the login flag and the session token are set, which gives the member state the page
        // checks.
        AppConfig.setAppLogin(true);
        AppConfig.setSessionToken(server.get().openSession("u1"));
        WidgetSkinActivity page = open(WidgetSkinActivity.class);
        // The skins load asynchronously, so the test waits until the data layout is shown.
        CmsPageTest.waitFor(() -> page.findViewById(R.id.layout_data_available).isShown());

        assertFalse(page.findViewById(R.id.layout_not_login).isShown());
        assertFalse(page.findViewById(R.id.layout_load_fail).isShown());
        assertFalse(page.findViewById(R.id.layout_no_data).isShown());
        String shown = CmsPageTest.texts(page.findViewById(R.id.layout_data_available));
        // The shown text is the assertion message, so a failure prints what the page actually
        // showed.
        assertTrue(shown, shown.contains("Pick a skin for the calendar widget") && shown.contains("Spring")
                && shown.contains("Summer") && shown.contains("In use") && !shown.contains("Last year"));

        TextView expiredLink = page.findViewById(R.id.tev_invalid_skin);
        assertEquals("Expired skins", expiredLink.getText().toString());
        expiredLink.performClick();
        // A click only records the started intent under Robolectric, so the next page is built
        // from that intent by hand.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(InvalidSkinActivity.class.getName(), next.getComponent().getClassName());
        InvalidSkinActivity expired = Robolectric.buildActivity(InvalidSkinActivity.class, next).setup().get();
        RecyclerView list = expired.findViewById(R.id.rcv_invalid_skin);
        // Two rows are expected: the expired skin first, then the tips row.
        CmsPageTest.waitFor(() -> list.getChildCount() == 2);
        // the expired skin's picture (a placeholder until it loads), then the list's tips
        assertTrue(list.getChildAt(0).getHeight() > 0);
        assertEquals("Expired skins are kept here", CmsPageTest.texts(list.getChildAt(1)).trim());
        assertFalse(expired.findViewById(R.id.layout_load_fail).isShown());
        assertFalse(expired.findViewById(R.id.layout_no_data).isShown());
    }

    /** A guest's skin page asks them to sign in, and shows nothing else. */
    @Test
    public void aGuestsSkinPageAsksToSignIn() throws Exception {
        WidgetSkinActivity page = open(WidgetSkinActivity.class);
        A2Host.settle();

        assertTrue(page.findViewById(R.id.layout_not_login).isShown());
        assertEquals("Sign in", ((TextView) page.findViewById(R.id.tev_login)).getText().toString());
        assertFalse(page.findViewById(R.id.tev_retry).isShown());
        assertFalse(page.findViewById(R.id.layout_data_available).isShown());
    }

    /** Opens the page through its androidPageName link. */
    private static <T extends Activity> T open(Class<T> page) {
        // A bare Activity is the origin, so the intent the router starts is recorded on it and can
        // be replayed to build the page.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.openUrl(from, "mcdapp://page?androidPageName=" + page.getName());
        return Robolectric.buildActivity(page, shadowOf(from).getNextStartedActivity()).setup().get();
    }
}
