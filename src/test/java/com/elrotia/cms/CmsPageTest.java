/*
 * Drives the content pages in Robolectric against a stub server. Links are routed through
 * UrlRouter to the detail, video and banner activities, and each activity is built from the Intent
 * the router started. Assertions read the stub server's content state and its request log, or the
 * views' text flattened by texts. setUp points the application's network at this test's server.
 * tearDown clears the static login flag and session token that tests set on AppConfig. waitFor
 * polls for up to fifty rounds, so a condition that is never met falls through to the assertion
 * after it.
 */
package com.elrotia.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrotia.cms.activity.CmsBannerActivity;
import com.elrotia.cms.activity.CmsDetailActivity;
import com.elrotia.cms.activity.CmsProductListActivity;
import com.elrotia.cms.activity.CmsVideoActivity;
import com.elrotia.cms.view.CmsVideoPlayerView;
import com.elrotia.user.activity.LoginActivity;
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

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.api.AppConfig;
import app.router.UrlRouter;
import stubs.server.A7Endpoints;
import stubs.server.StubServerRule;

/**
 * Content pages: an androidPageName link naming an article opens CmsDetailActivity, which
 * loads the article (each load counts a view) and shows it; the like button of its bottom bar
 * likes it for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class CmsPageTest {

    /**
     * A fresh stub server for each test. Its state holds the contents the tests read and change
     * (c1 to c3 here, c4 added by one test), and it logs every request it receives.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        A2Host.asPhone();
        ((McdonaldsApplication) RuntimeEnvironment.getApplication()).setUpNetwork();
    }

    @After
    public void tearDown() {
        // AppConfig keeps the login state in static fields that outlive a test. Resetting both
        // here keeps one test's sign-in from leaking into the next.
        AppConfig.loginFlag = null;
        AppConfig.sessionToken = "";
    }

    @Test
    public void anArticleLinkOpensTheArticleAndItsLikeCounts() throws Exception {
        // This Content object is held by reference because the test later polls its likedBy set as
        // the server updates it. The view count is read before the page opens because every load
        // adds one.
        A7Endpoints.Content article = server.get().state(A7Endpoints.State.class).contents.get("c1");
        int views = article.views.get();
        // Signs in as u7 with a session opened on the stub server, so the like is recorded for
        // that user.
        AppConfig.setAppLogin(true);
        AppConfig.setSessionToken(server.get().openSession("u7"));

        CmsDetailActivity page = openArticle();
        // The bar shows the count after this page's own load. For example, if views is 4 before
        // opening, the bar reads "5".
        assertEquals(String.valueOf(views + 1), ((TextView) page.bottomLayout.findViewById(R.id.tv_read)).getText().toString());
        // The list lays its rows out only as frames pass, so its text is polled before it is
        // checked.
        waitFor(() -> texts(page.findViewById(R.id.rv_list)).contains("A new breakfast, every morning"));
        String shown = texts(page.findViewById(R.id.rv_list));
        assertTrue(shown, shown.contains("A new breakfast, every morning"));

        Thread.sleep(1050);
        finger(page.bottomLayout.findViewById(R.id.ll_like));
        // The like reaches the server asynchronously. Polling the shared likedBy set waits for it
        // to land before the bar is checked.
        waitFor(() -> article.likedBy.contains("u7"));
        assertTrue(article.likedBy.contains("u7"));
        // With one liker, the bar's like label turns into the count "1".
        assertEquals("1", ((TextView) page.bottomLayout.findViewById(R.id.tv_like)).getText().toString());

        // opened again, a tap takes the like back and the bar shows none again
        CmsDetailActivity again = openArticle();
        Thread.sleep(1050);
        finger(again.bottomLayout.findViewById(R.id.ll_like));
        // A second tap on an already liked article removes u7. With no likers left, the label
        // falls back to the word "Like" rather than "0".
        waitFor(() -> !article.likedBy.contains("u7"));
        assertTrue(article.likedBy.isEmpty());
        assertEquals("Like", ((TextView) again.bottomLayout.findViewById(R.id.tv_like)).getText().toString());
    }

    /** A signed-out user's like sends them to sign in and likes nothing. */
    @Test
    public void aSignedOutLikeAsksToSignIn() throws Exception {
        A7Endpoints.Content article = server.get().state(A7Endpoints.State.class).contents.get("c1");
        // Set directly to false, so the like tap takes the signed-out path.
        AppConfig.loginFlag = false;
        CmsDetailActivity page = openArticle();

        Thread.sleep(1050);
        finger(page.bottomLayout.findViewById(R.id.ll_like));
        // The sign-in page is only started, never built, so the test peeks at the next started
        // Intent until one appears.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(article.likedBy.isEmpty());
        // The request log also shows that the like endpoint was never called, beyond the likedBy
        // set staying empty.
        assertTrue(server.get().received().stream().noneMatch(r -> r.path.equals("/bff/cms/content/like")));
    }

    /** A video's link opened in the article page (as a scanned code does) shows the page's message, which reloads on a tap. */
    @Test
    public void aVideoOpenedAsAnArticleShowsTheMessage() throws Exception {
        // Opened with the extra directly instead of through a link. c3 is the video content that
        // another test opens in the video page.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CmsDetailActivity.class).putExtra("detailId", "c3");
        CmsDetailActivity page = Robolectric.buildActivity(CmsDetailActivity.class, open).setup().get();
        // Polls until the page has created its network message view; the getter returns null
        // before that.
        waitFor(() -> page.getMNetworkView() != null);

        TextView message = (TextView) page.getMNetworkView();
        assertEquals(page.getString(R.string.cms_empty_reload), message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rv_list).getVisibility());
        // Counts the detail loads made so far, so the single extra request caused by the tap can
        // be told apart from earlier loads.
        int loads = (int) server.get().received().stream().filter(r -> r.path.equals("/bff/cms/content/detail")).count();
        finger(message);
        waitFor(() -> server.get().received().stream().filter(r -> r.path.equals("/bff/cms/content/detail")).count() > loads);
        // Exactly one more load: with 1 detail request before the tap, there are 2 after it.
        assertEquals(loads + 1, server.get().received().stream().filter(r -> r.path.equals("/bff/cms/content/detail")).count());
    }

    /** Opens the first article through its androidPageName link, as a banner or a message does. */
    private static CmsDetailActivity openArticle() throws Exception {
        // A plain activity only sends the link; its shadow records the Intent that UrlRouter
        // starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The parameters JSON is URI-encoded so its braces and quotes survive inside the query
        // string.
        assertTrue(UrlRouter.openUrl(from, "mcdapp://page?androidPageName=com.elrotia.cms.activity.CmsDetailActivity&parameters="
                + Uri.encode("{\"detailId\":\"c1\",\"pageSource\":\"home\"}")));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(CmsDetailActivity.class.getName(), next.getComponent().getClassName());

        // Building the page from the routed Intent checks that the extras the router made from the
        // JSON are the ones the page reads.
        CmsDetailActivity page = Robolectric.buildActivity(CmsDetailActivity.class, next).setup().get();
        // The title is set once the article has loaded, so callers get a page whose first load is
        // done and already counted as a view.
        waitFor(() -> "New breakfast".equals(page.titleView.getText().toString()));
        return page;
    }

    /** A video content's link opens the video page: its player is set up with the video and plays. */
    @Test
    public void aVideoLinkOpensTheVideoPageAndItsPlayerPlays() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UrlRouter.openUrl(from, "mcdapp://page?androidPageName=com.elrotia.cms.activity.CmsVideoActivity&parameters="
                + Uri.encode("{\"detailId\":\"c3\"}")));
        CmsVideoActivity page = Robolectric.buildActivity(CmsVideoActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        CmsVideoPlayerView player = page.findViewById(R.id.video);
        // Polls currentState until it reaches 2. The start button then moves it between 2 and 5.
        waitFor(() -> player.currentState == 2);

        assertEquals("Behind the counter", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // Only the ending of the URL is checked, so the server's base address can differ from run
        // to run.
        assertTrue(player.videoUrl, player.videoUrl.endsWith("video/c3.mp4"));
        assertEquals(2, player.currentState);
        // the start button pauses it, and starts it again
        player.findViewById(R.id.iv_video_player_start).performClick();
        assertEquals(5, player.currentState);
        player.findViewById(R.id.iv_video_player_start).performClick();
        assertEquals(2, player.currentState);
    }

    /**
     * A banner page's link opens the banner page; the menu's products it names stand in its bottom
     * bar, and a tap there lists them on the product-list page with their menu prices.
     */
    @Test
    public void aBannerLinkOpensTheBannerPageAndItsProductList() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UrlRouter.openUrl(from, "mcdapp://page?androidPageName=com.elrotia.cms.activity.CmsBannerActivity&parameters="
                + Uri.encode("{\"detailId\":\"c2\"}")));
        CmsBannerActivity page = Robolectric.buildActivity(CmsBannerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Title and body are waited for one after the other, because the list rows appear later
        // than the title.
        waitFor(() -> "Summer menu".equals(page.titleView.getText().toString()));
        waitFor(() -> texts(page.findViewById(R.id.rv_list)).contains("The summer menu is here"));
        assertTrue(texts(page.findViewById(R.id.rv_list)).contains("The summer menu is here"));
        assertEquals("On this page", ((TextView) page.bottomLayout.findViewById(R.id.dinner_detail)).getText().toString());

        Thread.sleep(1050);
        finger(page.bottomLayout.findViewById(R.id.dinner));
        // finger idles the main looper after the tap, so the started Intent can be read at once
        // without waiting.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CmsProductListActivity.class.getName(), next.getComponent().getClassName());
        CmsProductListActivity list = Robolectric.buildActivity(CmsProductListActivity.class, next).setup().get();
        // The product list fills from a network call. The second product's name appearing marks
        // the list as loaded.
        waitFor(() -> texts(list.findViewById(R.id.product_list)).contains("牛肉汉堡套餐"));

        // texts puts every TextView on its own line, so the price becomes currency sign, whole
        // part and ".00" on separate lines. An empty description leaves an empty line, as in the
        // second product's row.
        String shown = texts(list.findViewById(R.id.product_list));
        // each product's row: its name and description, then its menu price split at the point
        assertTrue(shown, shown.contains("牛肉汉堡\n牛肉饼、芝士、生菜\n¥\n22\n.00") && shown.contains("牛肉汉堡套餐\n\n¥\n35\n.00"));
        assertEquals("On this page", ((TextView) list.findViewById(R.id.tv_post_dinner)).getText().toString());
        // fl_drop is looked up from the window's decor view rather than the activity's content.
        // Tapping it finishes the list page.
        finger(list.getWindow().getDecorView().findViewById(R.id.fl_drop));
        assertTrue(list.isFinishing());
    }

    /** A banner page with no content elements (only its title) opens and shows its title row. */
    @Test
    public void aBannerPageWithNoContentShowsItsTitle() throws Exception {
        // Added before the page is built, because the page requests c4 while it is being set up.
        server.get().state(A7Endpoints.State.class).contents.put("c4", new A7Endpoints.Content("c4", 3, "Autumn menu", null, 10));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CmsBannerActivity.class).putExtra("detailId", "c4");
        CmsBannerActivity page = Robolectric.buildActivity(CmsBannerActivity.class, open).setup().get();
        waitFor(() -> texts(page.findViewById(R.id.rv_list)).contains("Autumn menu"));

        assertEquals("Autumn menu", page.titleView.getText().toString());
        // startsWith shows that the title is the list's first row even when nothing follows it.
        assertTrue(texts(page.findViewById(R.id.rv_list)).startsWith("Autumn menu\n"));
    }

    /**
     * Walks the views depth-first in child order. It appends each TextView's text and a newline,
     * flattens nested groups, and skips all other views. Visibility is not checked, so hidden text
     * is included. An empty TextView still adds its newline.
     */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** A finger's tap: the view brought on screen as a finger scrolls, then tapped through its window. */
    private static void finger(View view) {
        // onScreen takes a supplier of the view. Idling the main looper after the tap runs the
        // click and anything it posted before the caller checks the result.
        com.ralnotra.gma.cn.ProgramStart.onScreen(() -> view);
        com.ralnotra.gma.cn.ProgramStart.tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 50 rounds of 100 ms of looper time. The condition is checked before each round,
        // so a condition that is already true costs nothing. A condition that is never met returns
        // silently after the last round, and the caller's assertion reports the failure.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            A2Host.settle();
            // lets the frames due come, so the list lays its rows out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
