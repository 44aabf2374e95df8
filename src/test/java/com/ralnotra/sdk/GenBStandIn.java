/*
 * Prepares the SDK under test to talk to a local StubServer, and drives its screens under
 * Robolectric. pointAt rewrites a copy of the default API configuration so that the middleware,
 * geo, sign-on and wallet addresses all lie under the server's base URL. It stores the copy under
 * CONFIG_KEY and selects it through PREF_LAST_CONFIG_KEY. initializeSdk reads that preference, so
 * pointAt must run first for the server to be used. initializeSdk also hooks the Volley queue so
 * that sending() can count requests in flight. The view helpers walk view trees depth first, and
 * until and Answer run the main looper, where answers arrive, until a result shows or ten seconds
 * pass.
 */
package com.ralnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.ralnotra.app.AutoLoadedConfigurations;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.order.adapter.OrderProductAdapter;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.AuthenticationParameters;
import com.ralnotra.gma.cn.R;

import org.robolectric.shadows.ShadowLooper;

import java.io.StringReader;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.B1StandIn;
import stubs.server.StubServer;

/**
 * Test support for the older generation (gen b): points its API configuration at the backend stand-in
 * the way the start harness does (a configuration entry whose middleware, sign-on, member-center and wallet addresses are
 * the stand-in's, selected by PREF_LAST_CONFIG_KEY), then starts the SDK the way its Application does.
 */
public final class GenBStandIn {

    /**
     * Key of the rewritten entry in AutoLoadedConfigurations and the value written to
     * PREF_LAST_CONFIG_KEY; pointAt and initializeSdk meet only through this string.
     */
    public static final String CONFIG_KEY = "gma_api_config_cn_3.3_stand_in";

    private GenBStandIn() {
    }

    /** Adds the stand-in's configuration entry (a copy of the default one) and selects it. */
    @SuppressWarnings("unchecked")
    public static void pointAt(Context context, StubServer server) {
        // The default entry itself is never written here, so every call starts again from its own
        // addresses and leaves it unchanged.
        AutoLoadedConfigurations configurations = AutoLoadedConfigurations.getSharedInstance();
        JsonReader reader = new JsonReader(new StringReader(configurations.get(context.getString(R.string.default_configuration))));
        // Lenient mode lets Gson read an entry that holds comments, which strict parsing would
        // refuse.
        reader.setLenient(true);
        // Read as plain nested maps, so any section can be edited in place and written back as
        // JSON below.
        Map<String, Object> config = new Gson().fromJson(reader, Map.class);
        Map<String, Object> middleware = (Map<String, Object>) ((Map<String, Object>) config.get("connectors")).get("Middleware");
        // the build configuration's menu category mapping (loaded by gen b's Application) lies under the middleware's address
        Map<String, Object> build = (Map<String, Object>) BuildAppConfig.getSharedInstance().getValueForKey("user_interface_build");
        // The category mapping is rewritten by text replacement while the middleware still holds
        // its old baseUrl, because that old value is the search string. Changing baseUrl first
        // would leave the mapping untouched. Example: with server.baseUrl() returning B, every
        // occurrence of the old address becomes B + "gma".
        if (build != null) {
            build.put("categoryMappingJson", ((String) build.get("categoryMappingJson"))
                    .replace((String) middleware.get("baseUrl"), server.baseUrl() + "gma"));
        }
        // Middleware calls then go to paths under B + "gma"; sign-in, for example, arrives at
        // /gma/customer/session, as MiddlewareRequestsTest checks. GeoService is replaced by a
        // one-entry map, so it keeps only baseUrl.
        middleware.put("baseUrl", server.baseUrl() + "gma");
        ((Map<String, Object>) config.get("connectors")).put("GeoService", java.util.Collections.singletonMap("baseUrl", server.baseUrl() + "geo/client"));
        // Sign-on, CRM and h5 each move under their own prefix, so the server receives the three
        // at different paths.
        Map<String, Object> sso = (Map<String, Object>) ((Map<String, Object>) config.get("interface")).get("ssoParams");
        sso.put("endPoint", server.baseUrl() + "sso");
        sso.put("CRMEndPoint", server.baseUrl() + "crm");
        sso.put("h5EndPoint", server.baseUrl() + "h5");
        // the wallet tab's pages (interface.wallet: homepage, Card, Order, ...), each at the stand-in under its name
        ((Map<String, Object>) ((Map<String, Object>) config.get("interface")).get("wallet")).replaceAll((page, url) -> server.baseUrl() + "wallet/" + page);
        // Stored as JSON text because the configurations hold entries as strings, which
        // initializeSdk hands straight to the SDK. The wallet rewrite above keeps every page key
        // and swaps only its address; a page named Card, for example, goes to B + "wallet/Card".
        configurations.put(CONFIG_KEY, new Gson().toJson(config));
        // commit() writes synchronously, so an initializeSdk that follows in the same test sees
        // the new key at once. The preference file name must match the one initializeSdk reads.
        context.getSharedPreferences("com.elrotia", Context.MODE_PRIVATE).edit().putString("PREF_LAST_CONFIG_KEY", CONFIG_KEY).commit();
    }

    /**
     * Starts the SDK with the configuration entry that PREF_LAST_CONFIG_KEY selects (as the Application does),
     * past the splash screen.
     */
    public static void initializeSdk(Context context) {
        // The queue listener is attached before the SDK starts, so requests sent during start-up
        // are counted as well.
        watchRequests(context);
        // Without an earlier pointAt, this falls back to the default entry and the SDK starts
        // against the shipped addresses.
        String key = context.getSharedPreferences("com.elrotia", Context.MODE_PRIVATE)
                .getString("PREF_LAST_CONFIG_KEY", context.getString(R.string.default_configuration));
        McDonalds.initialize(context, null, AutoLoadedConfigurations.getSharedInstance().get(key), false);
        // the app is past its first screen (the splash consumes the restart flag), so a test may open any screen
        com.ralnotra.sdk.services.data.LocalDataManager.getSharedInstance().set("APP_RESTARTED", false);
    }

    /** Gen b's requests on their way through the network (their answers then wait on the main looper). */
    private static final java.util.Set<Object> SENDING = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /**
     * The queue already listened to; watchRequests compares against it so that repeated starts on
     * the same queue add only one listener, while a new queue gets its own.
     */
    private static com.android.volley.RequestQueue watched;

    /** How many of gen b's requests are still on their way, its Volley queue's and the member center's (a tap waits for none). */
    public static int sending() {
        // the member center as it stands: asking for it would make it before gen b's configuration is read
        Object center = org.robolectric.util.ReflectionHelpers.getStaticField(com.ralnotra.sdk.sso.CustomCenter.class, "instance");
        // While no member center exists, only Volley requests count. Otherwise its okhttp
        // dispatcher is reached through private fields, so that reading the count never creates
        // the instance.
        if (center == null) {
            return SENDING.size();
        }
        com.squareup.okhttp.Dispatcher memberCenter = ((com.squareup.okhttp.OkHttpClient) org.robolectric.util.ReflectionHelpers.getField(
                center, "okHttpClient")).getDispatcher();
        // Running and queued calls both count, so a call that is still waiting for a connection
        // keeps the total above zero.
        return SENDING.size() + memberCenter.getRunningCallCount() + memberCenter.getQueuedCallCount();
    }

    private static void watchRequests(Context context) {
        try {
            // getQueue is not public, so it is found and opened by reflection, then invoked with a
            // null receiver as a static method.
            java.lang.reflect.Method queue = com.ralnotra.sdk.services.network.RequestManager.class.getDeclaredMethod("getQueue", Context.class);
            queue.setAccessible(true);
            com.android.volley.RequestQueue requests = (com.android.volley.RequestQueue) queue.invoke(null, context);
            if (requests != watched) {
                watched = requests;
                requests.addRequestEventListener((request, event) -> {
                    // A request enters the set when queued and leaves on whichever finishing event
                    // comes first. Removing an entry that is already gone changes nothing, so the
                    // second event is harmless. The set is concurrent because these events can
                    // come from Volley's worker threads.
                    if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED) {
                        SENDING.add(request);
                    } else if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED
                            || event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED) {
                        SENDING.remove(request);
                    }
                });
            }
        } catch (ReflectiveOperationException e) {
            // Turns a missing or inaccessible getQueue into a test failure rather than a silently
            // unwatched queue.
            throw new AssertionError(e);
        }
    }

    /**
     * The app pointed at the stand-in and started, and a new customer of the user name signed in (its profile
     * saved, as the sign-in screen saves it); answers the profile.
     */
    public static CustomerProfile signIn(Context context, StubServer server, String userName) {
        // The order matters: the configuration must be selected before the SDK starts, and the
        // customer must exist on the server before authenticate sends its request.
        pointAt(context, server);
        initializeSdk(context);
        // The password here must equal the one in the credentials below; a mismatch gives the
        // refusal that MiddlewareRequestsTest checks as code -1037.
        B1StandIn.addCustomer(server, userName, "secret1", null);
        AuthenticationParameters credentials = new AuthenticationParameters();
        credentials.setUserName(userName);
        credentials.setPassword("secret1");
        Answer<CustomerProfile> signedIn = new Answer<>();
        ((CustomerModule) ModuleManager.getModule(CustomerModule.NAME)).authenticate(credentials, signedIn);
        // value() runs the main looper until authenticate answers, so what is saved is the profile
        // the server returned.
        AccountHelper.saveLoginInfo(signedIn.value());
        return signedIn.value();
    }

    /** On the menu: its first product added twice and the basket done, which opens the order summary. */
    public static void basketOfTheFirstProductTwice(Activity menu) {
        // Products load asynchronously, so each pass advances the main looper by 20 ms and looks
        // the list up again, until the list has at least one row.
        until(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            RecyclerView products = list(menu.getWindow().getDecorView(), OrderProductAdapter.class);
            return products != null && products.getChildCount() > 0;
        });
        for (int i = 0; i < 2; i++) {
            // The list is looked up again on every pass because a click may rebind its rows; row 0
            // is the first product, and its plus button is the view tapped.
            View plus = list(menu.getWindow().getDecorView(), OrderProductAdapter.class).getChildAt(0);
            find(plus, R.id.customize_plus, true).performClick();
            // Idling between the taps lets the first click's updates run before the second tap.
            ShadowLooper.idleMainLooper();
        }
        find(menu.getWindow().getDecorView(), R.id.basket_done, true).performClick();
    }

    /** Taps the view through its window as a finger would, once its screen has settled, first bringing it on screen. */
    public static void finger(View view) {
        fingerOn(() -> view);
    }

    /** As finger(View), the view looked up again once its screen has settled, right before the tap. */
    public static void fingerOn(java.util.function.Supplier<View> lookup) {
        // a list a test laid out at 1080x1920 to read goes back to the window's layout first
        lookup.get().requestLayout();
        // onScreen brings the view into sight and lets the layout requested above happen. The view
        // is then looked up again for the tap, in case that wait replaced it.
        com.ralnotra.gma.cn.ProgramStart.onScreen(lookup);
        com.ralnotra.gma.cn.ProgramStart.tap(lookup.get());
        ShadowLooper.idleMainLooper();
    }

    /** The first view of the id under the view (with a click listener, when clickable). */
    public static View find(View view, int id, boolean clickable) {
        // With clickable set, a view of that id that has no listener is passed over and its
        // children are searched, so a descendant with the same id can match instead. The result is
        // null when nothing matches.
        if (view.getId() == id && (!clickable || view.hasOnClickListeners())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, clickable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The first list under the view whose adapter is of that type, laid out on a phone's screen to read its rows;
     * the window lays it out again at its own place before a tap (which waits for that layout).
     */
    public static RecyclerView list(View view, Class<?> adapterType) {
        // Measures and lays out exactly 1080x1920 so the RecyclerView creates its rows even if the
        // window never laid it out. requestLayout then marks it for the window's own layout, which
        // fingerOn waits for before tapping.
        if (view instanceof RecyclerView && adapterType.isInstance(((RecyclerView) view).getAdapter())) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
            view.requestLayout();
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i), adapterType);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a text view under the view shows exactly that text. */
    public static boolean shows(View view, String text) {
        // contentEquals compares the shown CharSequence with the text as is; the loop stops at the
        // first match, so the depth-first walk ends early.
        boolean found = view instanceof TextView && text.contentEquals(((TextView) view).getText());
        for (int i = 0; !found && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = shows(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /** Runs the main looper (where answers are delivered) until the condition holds; fails after 10 s. */
    public static void until(java.util.function.BooleanSupplier condition) {
        // The deadline is wall-clock time. A condition that already holds returns at once, without
        // idling the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            // Idling runs the answers posted so far; the 10 ms sleep gives background threads time
            // before the next check.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** An SDK call's answer, waited for while the main looper runs (where Volley delivers). */
    public static final class Answer<T> implements AsyncListener<T> {
        /**
         * Holds the response and the exception as a pair. Null means no answer yet, so a callback
         * with both null still counts as answered.
         */
        private final AtomicReference<Object[]> result = new AtomicReference<>();

        @Override
        public void onResponse(T response, AsyncToken token, AsyncException exception) {
            // A later callback overwrites an earlier one, so only the last answer is kept.
            result.set(new Object[]{response, exception});
        }

        public Answer<T> await() {
            until(() -> result.get() != null);
            return this;
        }

        @SuppressWarnings("unchecked")
        public T value() {
            // Waits for the answer first; index 0 is the response and index 1 the exception.
            return (T) await().result.get()[0];
        }

        public AsyncException error() {
            return (AsyncException) await().result.get()[1];
        }
    }
}
