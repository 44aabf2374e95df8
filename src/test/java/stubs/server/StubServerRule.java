package stubs.server;

import android.content.Context;

import com.elrotia.library.utils.SharedPreferenceUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;

/**
 * Test support for every part: starts the backend stand-in on 127.0.0.1 (a free port) before each test,
 * makes the JVM trust its certificate, and points the app at it through the setting that HttpManager
 * reads (DEFAULT_SP in SharedPreferenceUtil's file). Use it as
 * {@code @Rule public StubServerRule server = new StubServerRule();} in a Robolectric test, then
 * {@code HttpManager.init(context, cacheDir)} (or the app's Application) picks the address up;
 * {@code server.get()} gives the server (state, sessions, received requests).
 */
public class StubServerRule extends ExternalResource {

    /** The key HttpManager reads its base address from. */
    public static final String DEFAULT_SP = "DEFAULT_SP";

    private StubServer server;

    @Override
    protected void before() throws Throwable {
        trustStubCertificate();
        server = StubServer.start();
        pointAppAt(RuntimeEnvironment.getApplication(), server.baseUrl());
    }

    @Override
    protected void after() {
        if (server != null) {
            server.stop();
        }
    }

    public StubServer get() {
        return server;
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    /** Points the app's HttpManager at a base address (read when HttpManager sets Retrofit up). */
    public static void pointAppAt(Context context, String baseUrl) {
        SharedPreferenceUtil.setSharedPreferences(context, DEFAULT_SP, baseUrl);
    }

    /**
     * The JVM's default trust (what OkHttp uses when the app gives it none) becomes the stand-in's
     * certificate, committed next to the server's key store.
     */
    public static void trustStubCertificate() throws Exception {
        URL url = StubServer.class.getResource(StubServer.TRUSTSTORE);
        if (url == null) {
            throw new IllegalStateException("missing " + StubServer.TRUSTSTORE + " on the test class path");
        }
        System.setProperty("javax.net.ssl.trustStore", new File(url.toURI()).getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", StubServer.STORE_PASSWORD);
    }
}
