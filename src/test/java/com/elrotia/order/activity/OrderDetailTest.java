package com.elrotia.order.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.billy.cc.core.component.CC;
import com.elrotia.library.net.retrofit.HttpManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnotra.gma.cn.A2Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.api.AppConfig;
import app.router.UrlRouter;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import order.component.OrderComponent;
import stubs.server.StubServerRule;

/**
 * Ja7, an order's detail: ComponentOrder's "order_detail" (as the cashier's success link opens it) shows
 * the order the stand-in holds, in the state the server gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private String sid;

    @Before
    public void setUp() {
        A2Host.asPhone();
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.context = app;
        HttpManager.Companion.init(app, new File(app.getCacheDir(), "http"));
        AppConfig.setAppLogin(true);
        sid = server.get().openSession("u-detail");
        AppConfig.setSessionToken(sid);
        CC.registerComponent(new OrderComponent());
    }

    private JsonObject call(String method, String path, String body) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + path).header("sid", sid)
                .method(method, RequestBody.create(MediaType.parse("application/json"), body)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    @Test
    public void showsTheServersOrder() throws Exception {
        call("PUT", "bff/cart/carts", "{\"storeCode\":\"S1001\",\"orderType\":\"1\",\"products\":[{\"code\":\"P1001\",\"quantity\":1}]}");
        String orderId = call("POST", "bff/order/orders", "{\"storeCode\":\"S1001\",\"orderType\":\"1\",\"realTotalAmount\":\"22.00\"}")
                .getAsJsonObject("data").get("orderId").getAsString();

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("from", "ComponentPay");
        UrlRouter.startComponent(from, "ComponentOrder", "order_detail", params);
        Intent started = shadowOf(from).getNextStartedActivity();
        OrderDetailActivity page = Robolectric.buildActivity(OrderDetailActivity.class, started).setup().get();
        A2Host.settle();

        assertEquals("待支付", page.mTvStatus.getText().toString());
    }
}
