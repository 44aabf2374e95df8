/*
 * Calls UrlRouter.openUrl with sample links and checks both its boolean answer and what it
 * started. Started activities are read through the shadow application or screen. Component calls
 * are read through Recorder instances registered on the CC bus under the names the router calls.
 * Page links carry a class or component name in androidPageName, an action in androidPageAction
 * and a URL-encoded JSON object in parameters. http(s) and jsweb links go to ComponentWeb, and
 * alipays links open only if some activity resolves them.
 */
package app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.AppConfig;

/**
 * The deep links UrlRouter.openUrl understands: mcdapp:// (page, jsweb, no host),
 * http(s) pages for the web component, alipays:// for the payment app.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {

    private Application app;

    /** A component on the bus that notes each call and answers success. */
    static final class Recorder implements IComponent {
        final String name;
        /**
         * actions and params grow in call order, so index 0 is the first call the component
         * received.
         */
        final List<String> actions = new ArrayList<>();
        final List<Map<String, Object>> params = new ArrayList<>();

        Recorder(String name) {
            this.name = name;
            // Registering in the constructor means a Recorder answers as soon as it is built; each
            // test creates only the ones it expects to be called.
            CC.registerComponent(this);
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean onCall(CC cc) {
            actions.add(cc.getActionName());
            // The params map is copied, so later changes on the bus's side cannot alter what was
            // recorded.
            params.add(new HashMap<>(cc.getParams()));
            // Every call is answered with success, so a false from openUrl never comes from a
            // Recorder's own answer.
            CC.sendCCResult(cc.getCallId(), CCResult.success());
            return true;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static state, pointed at the test application before each test.
        AppConfig.context = app;
    }

    @Test
    public void aPageLinkWithAClassNameOpensThatScreenWithItsParameters() {
        // Uri.encode keeps the JSON's braces and quotes intact as a single query value.
        String link = "mcdapp://page?androidPageName=com.melvitix.powerenter.PEKbdActivity&parameters="
                + Uri.encode("{\"orderId\":\"42\",\"count\":3}");

        assertTrue(UrlRouter.openUrl(app, link));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, "com.melvitix.powerenter.PEKbdActivity"), started.getComponent());
        // For activities, JSON values become string extras: both "42" and the number 3 arrive as
        // strings.
        assertEquals("42", started.getStringExtra("orderId"));
        assertEquals("3", started.getStringExtra("count"));
        assertEquals("true", started.getStringExtra("INTENT_IS_FROM_OPEN_URL"));
        // started from a non-activity context, it needs a task of its own
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A class that does not exist in the app, and a page link without androidPageName, both
        // give false.
        assertFalse(UrlRouter.openUrl(app, "mcdapp://page?androidPageName=com.example.NoSuchScreen"));
        assertFalse(UrlRouter.openUrl(app, "mcdapp://page?androidPageAction=menu"));
    }

    @Test
    public void aStoreDetailPageLinkOpensTheStoreSelectionInstead() {
        // rctModuleParams is itself a JSON string inside the JSON, hence the escaped quotes; the
        // inner object holds storeCode 1450.
        String params = "{\"rctModule\":\"mcdaddress\",\"rctModuleName\":\"storeDetail\","
                + "\"rctModuleParams\":\"{\\\"storeCode\\\":\\\"1450\\\"}\"}";
        UrlRouter.openUrl(app, "mcdapp://page?androidPageName=com.melvitix.powerenter.PEKbdActivity&parameters="
                + Uri.encode(params));

        Intent started = shadowOf(app).getNextStartedActivity();
        // A storeDetail target is rewritten: the screen gets storeSelect, the same store code, and
        // selectStoreCheckType "2".
        assertEquals("storeSelect", started.getStringExtra("rctModuleName"));
        String storeParams = started.getStringExtra("rctModuleParams");
        // Fragment checks keep the test independent of key order and of any other fields in
        // rctModuleParams.
        assertTrue(storeParams, storeParams.contains("\"storeCode\":\"1450\""));
        assertTrue(storeParams, storeParams.contains("\"selectStoreCheckType\":\"2\""));
    }

    @Test
    public void aComponentLinkCallsTheNamedComponentAndAnEmptyOneGoesHome() {
        Recorder product = new Recorder("ComponentProduct");
        Recorder home = new Recorder("ComponentHome");

        assertTrue(UrlRouter.openUrl(app, "mcdapp://page?androidPageName=ComponentProduct&androidPageAction=menu_list&parameters="
                + Uri.encode("{\"beType\":1}")));
        assertEquals("menu_list", product.actions.get(0));
        // For components, the JSON number keeps its type (beType arrives as the integer 1), while
        // the from-open-URL flag is the string "true".
        assertEquals(1, product.params.get(0).get("beType"));
        assertEquals("true", product.params.get(0).get("INTENT_IS_FROM_OPEN_URL"));

        // no component answers to this name
        assertFalse(UrlRouter.openUrl(app, "mcdapp://page?androidPageName=ComponentNobody&androidPageAction=x"));

        // A link with only the scheme and no host goes to ComponentHome with the action home.
        assertTrue(UrlRouter.openUrl(app, "mcdapp://"));
        assertEquals("home", home.actions.get(0));
    }

    @Test
    public void webLinksOpenTheWebComponentForAllowedHostsOnly() {
        Recorder web = new Recorder("ComponentWeb");

        assertTrue(UrlRouter.openUrl(app, "https://m.shop.example/activity?id=5"));
        // The web component receives an http(s) link unchanged as its url.
        assertEquals("https://m.shop.example/activity?id=5", web.params.get(0).get("url"));

        // jsweb carries the page address after its own prefix
        assertTrue(UrlRouter.openUrl(app, "mcdapp://jsweb/https://m.shop.example/cms/page?x=1"));
        assertEquals("https://m.shop.example/cms/page?x=1", web.params.get(1).get("url"));

        // once the app config names the safe hosts, other hosts are refused
        AppConfig.setSafeUrls(new String[]{"shop.example"});
        // A safe host covers its subdomains: cdn.shop.example passes under shop.example.
        assertTrue(UrlRouter.openUrl(app, "https://cdn.shop.example/a"));
        assertFalse(UrlRouter.openUrl(app, "https://evil.example/a"));
        // Only three calls in all, so the refused host never reached the component.
        assertEquals(3, web.params.size());
    }

    @Test
    public void thePaymentAppLinkNeedsThatAppInstalled() {
        // the payment app is opened from a screen
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        String pay = "alipays://platformapi/startapp?appId=20000067";
        // With no activity able to view alipays links, openUrl answers false and starts nothing.
        assertFalse(UrlRouter.openUrl(screen, pay));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // CATEGORY_DEFAULT is required because implicit activity starts only resolve to filters
        // that declare it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        ComponentName payApp = new ComponentName("com.example.payapp", "com.example.payapp.Entry");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(payApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(payApp, filter);

        assertTrue(UrlRouter.openUrl(screen, pay));
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The started intent is a plain view of the link, with its data equal to the parsed link.
        assertEquals(Uri.parse(pay), started.getData());
    }
}
