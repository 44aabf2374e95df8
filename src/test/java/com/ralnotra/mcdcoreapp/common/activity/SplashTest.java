/*
 * Runs the splash and tutorial screens under Robolectric against a per-test server. start aims and
 * initializes the SDK and resets ServerConfig's download flag, so every test begins as a fresh
 * process that has not fetched its configuration. runOut advances the main looper a second at a
 * time until the splash starts its next screen, and received searches the server's request log by
 * path. The tests combine these with ShadowDialog and started intents to check what the splash
 * asks for and where it leads.
 */
package com.ralnotra.mcdcoreapp.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.gma.cn.ProgramStart;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.activity.MLoginActivity;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.home.activity.ScanWebViewActivity;
import com.ralnotra.mcdcoreapp.tutorial.activity.TutorialPagerActivity;
import com.ralnotra.sdk.GenBStandIn;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.sso.model.WelcomeJsonResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubs.server.B1StandIn;
import stubs.server.B3StandIn;
import stubs.server.StubServerRule;

/**
 * Job b1: the older generation's start, its Application and splash, against the backend stand-in,
 * leads to its home screen; the splash asks the middleware for the server configuration, whose terms
 * and welcome adverts a later start of the splash shows; a saved sign-in logs in on the splash; the
 * tutorial pager leads to the login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class)
public class SplashTest {

    /**
     * A new server for each test; start aims the SDK at it.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private void start() {
        Context context = RuntimeEnvironment.getApplication();
        GenBStandIn.pointAt(context, server.get());
        // initializeSdk follows pointAt, so the SDK starts up already aimed at this test's server.
        GenBStandIn.initializeSdk(context);
        // a fresh process: its server configuration not fetched yet (the flag outlives a test in this JVM)
        ReflectionHelpers.setField(ServerConfig.getSharedInstance(), "mIsDownloadedFromServer", false);
    }

    /** The splash run until it opens the next screen, which it answers. */
    private static Intent runOut(SplashActivity splash) {
        // At most twelve one-second rounds, so about twelve seconds of looper time; if nothing has
        // started by then the method returns null, which splashLeadsToHome's assertNotNull
        // catches.
        for (int i = 0; i < 12 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            GenBStandIn.until(() -> true);
        }
        // Taken off the queue, so a later runOut on the same splash waits for a new start instead
        // of finding this one.
        return shadowOf(splash).getNextStartedActivity();
    }

    private boolean received(String path) {
        // Only an exact match of the request's path counts.
        return server.get().received().stream().anyMatch(request -> request.path.equals(path));
    }

    @Test
    public void splashLeadsToHome() {
        start();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = runOut(splash);
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLaterSplashAsksTheTermsAndShowsTodaysAdvert() {
        start();
        // Locale.US keeps the digits ASCII whatever the device locale, so the advert's date has
        // the form the test gives the server.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Dated today, so the later splash has exactly one advert to show: the adapter count of 1
        // below.
        B1StandIn.addAdvert(server.get(), today, server.get().baseUrl() + "gma/cms/welcome.png", "");
        // the first start fetches the server configuration, which names the terms and advert pages
        runOut(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // The first start fetches the configuration but not the terms, which the configuration
        // names.
        assertTrue(received("/gma/configuration/server"));
        assertFalse(received("/gma/cms/terms.json"));

        // This second start, with the configuration already fetched, is the one that asks for the
        // terms and shows their dialog.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GenBStandIn.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(received("/gma/cms/terms.json"));
        // Waits for the welcome response to be cached under WELCOME_DATA before the dialog and
        // adverts are looked at.
        GenBStandIn.until(() -> LocalDataManager.getSharedInstance().getObjectFromCache("WELCOME_DATA", WelcomeJsonResponse.class) != null);
        Dialog terms = ShadowDialog.getLatestDialog();
        // one title, the terms' line with its links, and the one Confirm, which agrees
        List<String> texts = new ArrayList<>();
        // Collects the dialog's texts in view order, so the list must match the title, the terms
        // line and the button exactly and in that order.
        ProgramStart.collectTexts(terms.getWindow().getDecorView(), texts);
        assertEquals(Arrays.asList(splash.getString(R.string.b1_terms_title), splash.getString(R.string.read_terms),
                splash.getString(R.string.b1_dialog_confirm)), texts);
        // its two links open the privacy policy and the member terms, each its page of the server configuration
        TextView line = terms.findViewById(R.id.read_terms_details);
        Spanned links = (Spanned) line.getText();
        // In the order the spans appear in the text, since spans[i] is checked against pages[i].
        String[] pages = {"gma/cms/privacy_policy.html", "gma/cms/member_terms.html"};
        ClickableSpan[] spans = links.getSpans(0, links.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        for (int i = 0; i < spans.length; i++) {
            spans[i].onClick(line);
            // Each click starts one screen, taken here so the next round finds its own.
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(ScanWebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(server.get().baseUrl() + pages[i], page.getStringExtra("url"));
            ScanWebViewActivity web = Robolectric.buildActivity(ScanWebViewActivity.class, page).setup().get();
            // The web view is the holder's first child, and its shadow records the URL it was
            // asked to load.
            WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.activity_holder)).getChildAt(0);
            assertEquals(server.get().baseUrl() + pages[i], shadowOf(view).getLastLoadedUrl());
        }
        GenBStandIn.finger(terms.findViewById(R.id.confirm_2));
        // Checked right after the tap: confirming closes the dialog at once.
        assertFalse(terms.isShowing());
        // the splash's wait for a sign-in (none saved) runs out
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        ViewPager adverts = splash.findViewById(R.id.advertisement);
        assertEquals(View.VISIBLE, adverts.getVisibility());
        assertEquals(1, adverts.getAdapter().getCount());
        // The terms links' intents were all taken in the loop, so this finds the splash's own next
        // screen.
        Intent next = runOut(splash);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The tutorial pager shows its three pages; its login opens the mobile login. */
    @Test
    public void theTutorialPagerLeadsToTheLogin() {
        start();
        TutorialPagerActivity tutorial = Robolectric.buildActivity(TutorialPagerActivity.class).setup().get();
        ViewPager pages = tutorial.findViewById(R.id.container);
        // Exactly three pages, and the first is checked by its header text.
        assertEquals(3, pages.getAdapter().getCount());
        // the first page's header, read on screen
        assertTrue(GenBStandIn.shows(pages, tutorial.getString(R.string.tutorial_header_bold)));

        GenBStandIn.finger(tutorial.findViewById(R.id.login));
        assertEquals(MLoginActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSavedSignInLogsInOnTheSplash() {
        start();
        // a member signed in earlier through the mobile channel (4): its profile with its sign-on token, and the channel
        String member = B3StandIn.addMember(server.get(), "13800000005", "Ann");
        // The customer is tied to the member that B3StandIn created, so the saved profile's member
        // id and token agree with the server.
        B1StandIn.addCustomer(server.get(), "13800000005", "unused", member);
        CustomerProfile saved = new CustomerProfile();
        saved.setUserName("13800000005");
        saved.setSocialUserID(member);
        // The first of the issued tokens becomes the profile's CToken; DealsTest also uses the
        // second as the refresh token.
        saved.setCToken(B1StandIn.issueSignOnTokens(server.get(), member)[0]);
        CustomerModule customers = ModuleManager.getModule(CustomerModule.NAME);
        // Set straight on the module with no sign-in request, so the session request waited for
        // below can only come from the splash.
        customers.setCurrentProfile(saved);
        LocalDataManager.getSharedInstance().setPrefSavedSocialNetworkId(4);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = runOut(splash);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // the sign-in goes on its way to the middleware while Home opens; its answer signs the member in
        GenBStandIn.until(() -> received("/gma/customer/session"));
        GenBStandIn.until(AccountHelper::isUserLoggedIn);
    }
}
