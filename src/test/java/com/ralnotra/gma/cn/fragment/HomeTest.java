package com.ralnotra.gma.cn.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnotra.gma.cn.A2Host;
import com.ralnotra.gma.cn.McdonaldsApplication;
import com.ralnotra.gma.cn.R;
import com.ralnotra.gma.cn.activity.MainActivity;
import com.ralnotra.gma.cn.model.home.AdItem;
import com.ralnotra.gma.cn.model.home.IBaseModel;
import com.ralnotra.gma.cn.model.home.viewholder.HomeActivityModel;
import com.ralnotra.gma.cn.model.home.viewholder.HomeIndexModel;
import com.ralnotra.gma.cn.model.home.viewholder.SubMenuModel;
import com.ralnotra.gma.cn.view.HomeUserAdFlipper;
import com.elrotia.product.activity.ProductCoffeeListActivity;
import com.elrotia.product.activity.ProductMdsListActivity;
import com.elrotia.user.UserSession;
import com.elrotia.web.activity.BaseWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.api.AppConfig;
import app.settings.AppSettings;
import stubs.server.A2Endpoints;
import stubs.server.StubServerRule;

/**
 * The home tab: its rows come from the stand-in's home data for the app's city, the hot
 * activities after them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /** What threads other than the main one threw (the second floor's data used to reach the views on one). */
    private final List<Throwable> workerErrors = new ArrayList<>();
    private Thread.UncaughtExceptionHandler given;

    @Before
    public void setUp() {
        given = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> workerErrors.add(error));
        A2Host.asPhone();
        A2Host.reset();
        AppConfig.setNewPrivacyAgreed(true, true);
        ((McdonaldsApplication) RuntimeEnvironment.getApplication()).setUpNetwork();
    }

    /** The city chosen here is cached in a static: the next test class starts without it. */
    @After
    public void tearDown() {
        A2Host.reset();
        Thread.setDefaultUncaughtExceptionHandler(given);
        assertTrue("thrown off the main thread: " + workerErrors, workerErrors.isEmpty());
    }

    private MainActivity main;

    private HomeSecondFragment openHome() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        A2Host.settle();
        return (HomeSecondFragment) main.getSupportFragmentManager().findFragmentByTag("0");
    }

    /** The home's first card, delivery, opens the delivery menu. */
    @Test
    public void theDeliveryCardOpensTheDeliveryMenu() throws Exception {
        HomeSecondFragment home = openHome();
        View index = home.mList.getLayoutManager().findViewByPosition(0);
        index.findViewById(R.id.iv_item1).performClick();
        A2Host.settle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductMdsListActivity.class.getName(), started.getComponent().getClassName());
    }

    /** A delivery card without a link stays put when tapped. */
    @Test
    public void aDeliveryCardWithoutALinkStaysPut() throws Exception {
        server.get().state(A2Endpoints.State.class).modules
                .replaceAll(m -> "mds".equals(m.type) ? new A2Endpoints.Module(3, null, m.title, null, m.type) : m);
        HomeSecondFragment home = openHome();
        home.mList.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_item1).performClick();
        A2Host.settle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The menu row's coffee icon opens the coffee menu, at the current store. */
    @Test
    public void theCoffeeIconOpensTheCoffeeMenuAtTheCurrentStore() throws Exception {
        HomeSecondFragment home = openHome();
        View menu = home.mList.getLayoutManager().findViewByPosition(1);
        ((ViewGroup) menu.findViewById(R.id.ll_root)).getChildAt(0).performClick();
        A2Host.settle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductCoffeeListActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasExtra("intent_store_code"));
    }

    @Test
    public void theHomeTabShowsTheCitysModulesAndActivities() throws Exception {
        AppSettings.setLocationCode("110100");
        A2Endpoints.State state = server.get().state(A2Endpoints.State.class);
        state.modules.add(new A2Endpoints.Module(2, "110100", "Beijing only", "https://127.0.0.1/h5/bj", null));
        state.modules.add(new A2Endpoints.Module(2, "310100", "Shanghai only", "https://127.0.0.1/h5/sh", null));

        HomeSecondFragment home = openHome();

        List<IBaseModel> rows = home.mHomeDataList;
        assertTrue(rows.get(0) instanceof HomeIndexModel);
        SubMenuModel menu = (SubMenuModel) rows.get(1);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.list.size(); i++) {
            titles.add(menu.list.get(i).title);
        }
        assertTrue(titles.contains("Beijing only"));
        assertTrue(!titles.contains("Shanghai only"));
        int activities = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof HomeActivityModel) {
                activities++;
                // each hot activity shows as a card with its picture from the stand-in
                // (scrolled and laid out here, without waiting for the window's next frame)
                RecyclerView list = home.mList;
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                ImageView picture = list.getLayoutManager().findViewByPosition(i).findViewById(R.id.left_top_view);
                assertTrue(picture.isShown() && picture.getHeight() > 0);
                UserSession.waitFor(() -> picture.getDrawable() != null);
                assertNotNull(picture.getDrawable());
            }
        }
        assertEquals(2, activities);
    }

    /** A menu of two entries shows them side by side, each opening its page. */
    @Test
    public void aMenuOfTwoShowsBothEntries() throws Exception {
        // keeps Coffee and Coupons
        server.get().state(A2Endpoints.State.class).modules.removeIf(m -> m.templateId == 2 && !m.title.startsWith("Co"));
        HomeSecondFragment home = openHome();
        ViewGroup menu = home.mList.getLayoutManager().findViewByPosition(1).findViewById(R.id.ll_root);
        ViewGroup pair = (ViewGroup) menu.getChildAt(0);
        assertEquals(2, pair.getChildCount());
        assertEquals("Coupo", ((TextView) pair.getChildAt(1).findViewById(R.id.title_label)).getText().toString());
        pair.getChildAt(0).performClick();
        A2Host.settle();
        assertEquals(ProductCoffeeListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Ad lines handed to the member view twice before it builds them show the later lines alone. */
    @Test
    public void adLinesHandedOnTwiceShowTheLaterOnesAlone() throws Exception {
        HomeSecondFragment home = openHome();
        HomeUserAdFlipper flipper = home.mList.getLayoutManager().findViewByPosition(0).findViewById(R.id.ads_text_flipper);
        flipper.setAds(Arrays.asList(new AdItem("Earlier one", null), new AdItem("Earlier two", null)), null);
        flipper.setAds(Arrays.asList(new AdItem("Later one", null), new AdItem("Later two", null)), null);
        A2Host.settle();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < flipper.getChildCount(); i++) {
            lines.add(((TextView) flipper.getChildAt(i).findViewById(R.id.userTextTitle)).getText().toString());
        }
        assertEquals(Arrays.asList("Later one", "Later two"), lines);
    }

    /** Pulling the home down opens its second floor, which leads on to the floor's page. */
    @Test
    public void pullingTheHomeDownOpensTheSecondFloor() throws Exception {
        HomeSecondFragment home = openHome();
        // the floor's layer shows with its picture
        UserSession.waitFor(() -> home.mTwoFloorLayout.isShown() && home.mOTNGifIv.getDrawable() != null);
        assertTrue(home.mIsOTN && home.mTwoFloorLayout.isShown());
        assertNotNull(home.mOTNGifIv.getDrawable());
        home.mTwoHeader.openTwoLevel(true);
        A2Host.advance(4000);
        // under load the floor's page may open after that spell
        UserSession.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), page.getComponent().getClassName());
        BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, page).setup().get();
        assertTrue(shadowOf(web.mWebView).getLastLoadedUrl().endsWith(server.get().state(A2Endpoints.State.class).secondFloorPage));
    }
}
