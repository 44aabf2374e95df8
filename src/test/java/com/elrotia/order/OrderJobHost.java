/*
 * Sets up a signed-in phone user for the order tests and sends direct HTTP calls to the stub
 * server as that user. signedIn must run first: it puts the host in phone mode, gives AppConfig
 * the application, initialises the HTTP manager with a cache directory, opens a session on the
 * server, and registers the order component. The returned instance keeps the session id, which
 * call() sends as the "sid" header. putInCart is built on call() to fill the test store's cart.
 */
package com.elrotia.order;

import android.app.Application;

import com.billy.cc.core.component.CC;
import com.elrotia.library.net.retrofit.HttpManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnotra.gma.cn.A2Host;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.api.AppConfig;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import order.component.OrderComponent;
import stubs.server.StubServerRule;

/** Part A4's tests: a signed-in user on a phone with the order router registered, and calls to the stand-in. */
public final class OrderJobHost {

    private final StubServerRule server;
    /**
     * Public so tests can see which session their requests run under.
     */
    public final String sid;

    private OrderJobHost(StubServerRule server, String sid) {
        this.server = server;
        this.sid = sid;
    }

    public static OrderJobHost signedIn(StubServerRule server, String userId) {
        A2Host.asPhone();
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.context = app;
        // The HTTP manager caches under the app's cache directory, in "http".
        HttpManager.Companion.init(app, new File(app.getCacheDir(), "http"));
        AppConfig.setAppLogin(true);
        // The same session id becomes the app's token and the header on direct calls, so page
        // requests and direct calls act as one user.
        String sid = server.get().openSession(userId);
        AppConfig.setSessionToken(sid);
        CC.registerComponent(new OrderComponent());
        return new OrderJobHost(server, sid);
    }

    /** One request to the stand-in as this user; the answer's JSON. */
    public JsonObject call(String method, String path, String body) throws Exception {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path).header("sid", sid);
        // With a null body no method is set, and OkHttp's builder stays at its default GET,
        // whatever method is passed.
        if (body != null) {
            request.method(method, RequestBody.create(MediaType.parse("application/json"), body));
        }
        // try-with-resources closes the response; an answer that is not a JSON object makes
        // getAsJsonObject() throw.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** The user's cart at the test store holds this product. */
    public void putInCart(String code, int quantity) throws Exception {
        // For example, putInCart("P1001", 2) sends one product line {"code":"P1001","quantity":2}
        // for store S1001 with orderType "1".
        call("PUT", "bff/cart/carts", "{\"storeCode\":\"S1001\",\"orderType\":\"1\",\"products\":[{\"code\":\"" + code
                + "\",\"quantity\":" + quantity + "}]}");
    }
}
