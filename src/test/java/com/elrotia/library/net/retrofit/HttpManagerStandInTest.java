/*
 * Checks the network client's requests and error handling against the stub server. Each test
 * builds calls from the RNService interface held by the HttpManager singleton and runs them
 * through toSubscribe with an APISubscriber. It then reads either the callback's data or its
 * APIException. setUp sets AppConfig.context and then initialises HttpManager with a cache folder,
 * which must happen before getService is used. The last test rewrites the stub's host
 * configuration so that a dead main host makes the client move to a backup base URL.
 */
package com.elrotia.library.net.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elrotia.library.net.HostManager;
import com.elrotia.library.rn.RNService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import app.api.AppConfig;
import stubs.server.A1Endpoints;
import stubs.server.StubServer;
import stubs.server.StubServerRule;

/**
 * The gen-a network client against the backend stand-in: what HttpManager puts on every request, and
 * how APISubscriber turns the failures into APIExceptions (session expiry, HTTP errors, an unreachable
 * host with the switch to the backup host).
 */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerStandInTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.context = app;
        HttpManager.Companion.init(app, new File(app.getCacheDir(), "http"));
    }

    /** Runs a call the way the app does (toSubscribe) and waits for its callback on the main looper. */
    private static <T> Object[] call(io.reactivex.Observable<T> observable) throws InterruptedException {
        // Slot 0 holds the data and slot 1 the exception. Whichever callback fires sets exactly
        // one of them, and the reference stays null until then.
        final AtomicReference<Object[]> result = new AtomicReference<>();
        HttpManager.Companion.getInstance().toSubscribe(observable, new APISubscriber<>(new APICallback<T>() {
            @Override
            public void onNext(T data) {
                result.set(new Object[]{data, null});
            }

            @Override
            public void onError(APIException exception) {
                result.set(new Object[]{null, exception});
            }
        }));
        // Polls for up to ten seconds, idling the main looper on each pass so its queued callbacks
        // run. If no callback arrives in that time, the test fails.
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no callback", result.get());
        return result.get();
    }

    private static RNService service() {
        return HttpManager.Companion.getInstance().getService(RNService.class);
    }

    @Test
    public void everyRequestCarriesTheSignedHeaders() throws Exception {
        long before = System.currentTimeMillis() / 1000;
        Object[] answer = call(service().get("bff/common/normal/%7Bhosts%7D", new HashMap<>()));
        assertNull(answer[1]);

        // the last request of this call (a screen of an earlier test may still send its own)
        StubServer.Received request = null;
        // Each match overwrites the last, so request ends up as the last matching entry. If
        // nothing matches, it stays null and the path assertion fails.
        for (StubServer.Received each : server.get().received()) {
            if (each.path.startsWith("/bff/common/normal/")) {
                request = each;
            }
        }
        // the interceptor drops the encoded braces of "{{name}}" path parts
        assertEquals("/bff/common/normal/hosts", request.path);
        assertEquals("102", request.header("ct"));
        assertEquals("v3", request.header("sv"));
        assertEquals(AppConfig.getVersionName(), request.header("v"));
        assertEquals(AppConfig.getAppLanguage(), request.header("language"));
        // The trace ids are checked only for shape: 32 upper-case hex digits for the trace and 16
        // for the span.
        assertTrue(request.header("X-B3-TraceId").matches("[0-9A-F]{32}"));
        assertTrue(request.header("X-B3-SpanId").matches("[0-9A-F]{16}"));
        long st = Long.parseLong(request.header("st"));
        // st is in whole seconds, so it must lie between the two second readings taken around the
        // call.
        assertTrue(st >= before && st <= System.currentTimeMillis() / 1000);
        // the nonce starts with the same clock reading the timestamp was taken from
        assertEquals(st, Long.parseLong(request.header("nonce").substring(0, 13)) / 1000);
        // The signature is checked only for its form, 32 lower-case hex digits; it is not
        // recomputed.
        assertTrue(request.header("sign").matches("[0-9a-f]{32}"));
        // no anti-fraud device id: no "d" header
        assertNull(request.header("d"));
        assertTrue(request.header("User-Agent").contains(AppConfig.getVersionName()));
    }

    @Test
    public void anExpiredSessionIs401AndAnUnknownPathIsAnHttpError() throws Exception {
        // No session was opened in this test, so the account endpoint's 401 reaches onError as the
        // exception's code.
        Object[] noSession = call(service().get("bff/portal/account/center/base", new HashMap<>()));
        assertEquals(401, ((APIException) noSession[1]).getMErrorCode());

        Object[] unknown = call(service().get("bff/no/such/endpoint", new HashMap<>()));
        // The server's 404 for an unknown path is passed through unchanged as the error code.
        assertEquals(404, ((APIException) unknown[1]).getMErrorCode());
    }

    @Test
    public void anUnreachableHostSwitchesToTheBackupHost() throws Exception {
        // Binding port 0 gets a free port. Closing the socket leaves nothing listening there, so
        // connections to that port are refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String dead = "https://127.0.0.1:" + closedPort + "/";
        A1Endpoints.State state = server.get().state(A1Endpoints.State.class);
        // The stub's host configuration names the dead address as the main host and lists this
        // stub server among the backups.
        state.mainHost = dead;
        state.backupHosts.add(server.baseUrl());
        // Waits up to ten seconds for the host_config preference to be filled before the client is
        // pointed at the dead host.
        HostManager.INSTANCE.fetchServerConfig();
        long end = System.currentTimeMillis() + 10_000;
        while (com.elrotia.library.utils.SharedPreferenceUtil.getSharedPreferences(app, "host_config", "").isEmpty()
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Rebuilds the client against the dead host, keeping the cache folder it was initialised
        // with.
        HttpManager.Companion.getInstance().setupRetrofit(new File(HttpManager.mCatchFileDir), dead);

        Object[] failed = call(service().get("bff/common/normal/hosts", new HashMap<>()));
        // The first call fails with -400, and by then the client's base URL is the backup. The
        // identical second call then succeeds against the stub server.
        assertEquals(-400, ((APIException) failed[1]).getMErrorCode());
        assertEquals(server.baseUrl(), HttpManager.Companion.getInstance().getUrl());

        Object[] retried = call(service().get("bff/common/normal/hosts", new HashMap<>()));
        assertNull(retried[1]);
        assertFalse(server.get().received().isEmpty());
    }
}
