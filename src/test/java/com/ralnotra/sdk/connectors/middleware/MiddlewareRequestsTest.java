/*
 * Runs the SDK's middleware and sign-on calls against a per-test StubServer, and checks what the
 * server received and what the caller got back. setUp points the configuration at the server and
 * starts the SDK through GenBStandIn, then clears the session token, so every test begins signed
 * out. Module calls answer through GenBStandIn.Answer, which runs the main looper while it waits.
 * The member-center refresh is awaited on a latch instead.
 */
package com.ralnotra.sdk.connectors.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.GenBStandIn;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.AuthenticationParameters;
import com.ralnotra.sdk.modules.models.SocialNetwork;
import com.ralnotra.sdk.services.configuration.AppParameters;
import com.ralnotra.sdk.services.data.CatalogManager;
import com.ralnotra.sdk.services.network.SessionManager;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.model.SSOInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.B1StandIn;
import stubs.server.StubServer;
import stubs.server.StubServerRule;

/**
 * The SDK's middleware requests against the backend stand-in: how a request is built (address,
 * headers, signed body), and how answers and failures reach the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class MiddlewareRequestsTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own rule and server.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        GenBStandIn.pointAt(context, server.get());
        GenBStandIn.initializeSdk(context);
        // The session token lives in the shared SessionManager, so it is cleared here; the
        // assertion that no token remains after a refused sign-in depends on this.
        SessionManager.getInstance().clearToken();
    }

    private static AuthenticationParameters credentials(String userName, String password) {
        AuthenticationParameters parameters = new AuthenticationParameters();
        parameters.setUserName(userName);
        parameters.setPassword(password);
        return parameters;
    }

    @Test
    public void signInSendsASignedRequestAndKeepsTheSession() {
        B1StandIn.addCustomer(server.get(), "ann@example.com", "secret1", null);
        CustomerModule customer = ModuleManager.getModule(CustomerModule.NAME);

        GenBStandIn.Answer<CustomerProfile> answer = new GenBStandIn.Answer<>();
        customer.authenticate(credentials("ann@example.com", "secret1"), answer);

        // error() waits for the answer, so the value() that follows reads the same stored result
        // without waiting again.
        assertNull(answer.error());
        assertEquals("ann@example.com", answer.value().getUserName());
        assertNotNull(SessionManager.getInstance().getToken());
        assertTrue(SessionManager.getInstance().isTokenAuthenticated());
        // Sign-in is expected to be the server's first request after setUp, so its path and
        // headers are read from entry 0.
        StubServer.Received request = server.get().received().get(0);
        assertEquals("/gma/customer/session", request.path);
        assertEquals("YOUR_MIDDLEWARE_API_KEY", request.header("mcd_apikey"));
        assertEquals("CN", request.header("MarketId"));
    }

    @Test
    public void failuresReachTheCallerAsErrors() {
        B1StandIn.addCustomer(server.get(), "ann@example.com", "secret1", null);
        CustomerModule customer = ModuleManager.getModule(CustomerModule.NAME);

        // a result code of the middleware: its code, with the middleware's message (the app has no text for it)
        GenBStandIn.Answer<CustomerProfile> refused = new GenBStandIn.Answer<>();
        customer.authenticate(credentials("ann@example.com", "wrong"), refused);
        AsyncException error = refused.error();
        assertTrue(error instanceof MWException);
        assertEquals(-1037, error.getErrorCode());
        assertEquals("user name or password not known", error.getLocalizedMessage());
        // A refused sign-in must not leave a token behind.
        assertNull(SessionManager.getInstance().getToken());

        // an HTTP failure: the status is kept as the server code
        GenBStandIn.Answer<List<SocialNetwork>> missing = new GenBStandIn.Answer<>();
        customer.getSocialLoginCatalogFromNetwork(missing);
        // getServerCode gives a boxed Integer, hence the comparison with Integer.valueOf(404).
        assertEquals(Integer.valueOf(404), missing.error().getServerCode());
    }

    @Test
    public void theCatalogDownloadBringsTheMarketsParameters() {
        // Checked before the sync, to show that the value afterwards comes from the download.
        assertNull(AppParameters.getAppParameter("maxQttyOnBasket"));
        B1StandIn.setAppParameter(server.get(), "maxQttyOnBasket", "12");

        CatalogManager.sync(context, null, (MiddlewareConnector) com.ralnotra.sdk.connectors.ConnectorManager
                .getConnector(MiddlewareConnector.NAME));
        // sync works asynchronously. The loop idles the main looper until the status leaves
        // IN_PROGRESS or 10 s pass; a timeout then fails the IDLE assertion.
        long end = System.currentTimeMillis() + 10000;
        while (CatalogManager.getSyncStatus() == CatalogManager.SYNC_STATUS_IN_PROGRESS && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }

        assertEquals(CatalogManager.SYNC_STATUS_IDLE, CatalogManager.getSyncStatus());
        assertEquals("12", AppParameters.getAppParameter("maxQttyOnBasket"));
        // Nothing in this test sets barCodeScreenTimeout, so its value comes from the parameters
        // the server already had.
        assertEquals("60", AppParameters.getAppParameter("barCodeScreenTimeout"));
    }

    @Test
    public void aRefreshTokenIsExchangedOnceForNewTokens() throws Exception {
        // issueSignOnTokens answers a pair whose index 1 is the refresh token.
        String refresh = B1StandIn.issueSignOnTokens(server.get(), "member-7")[1];

        SSOInfo renewed = refresh(refresh);
        assertNotNull(renewed.getAccess_token());
        // The new refresh token must differ from the old one, which is used up by this exchange.
        assertTrue(!refresh.equals(renewed.getRefresh_token()));
        // the old refresh token is used up
        assertNull(refresh(refresh));
    }

    /**
     * Waits up to 10 s on a latch. The AtomicReference carries the response from the callback's
     * thread to the test thread, and a refused refresh yields null.
     */
    private static SSOInfo refresh(String refreshToken) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<SSOInfo> info = new AtomicReference<>();
        CustomCenter.getInstance().refreshToken(refreshToken, (response, token, exception) -> {
            info.set(response);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return info.get();
    }
}
