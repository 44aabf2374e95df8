/*
 * Robolectric tests that drive the plugin's API classes against a stub server and record each
 * result in a BaseCallBack subclass. Each test builds an anonymous Outcome whose start()
 * constructs one API object with a memberId body. send() calls start() and then waits until a
 * callback marks the outcome done. setUp maps token-1 to member-1 in the server state and stores
 * it under TOKEN, so every request is made as that member unless a test overwrites the token.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.OpenAccountApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.QueryAccountMsgApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.ReChargeQueryResultApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.TransHistoryQueryApi;
import cn.bramelio.mcbalancecard.plugin.log.IpLogUtils;
import cn.bramelio.mcbalancecard.plugin.utils.SPStaticUtils;
import cn.bramelio.mcbalancecard.plugin.utils.Utils;
import stubs.server.A5Endpoints;
import stubs.server.StubServerRule;

/**
 * The plugin's sealed requests: each body goes AES-encrypted under a fresh key sent RSA-encrypted and
 * signed, each answer is opened and its signature checked before the callback sees it.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletServiceSealTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private A5Endpoints.State state;

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        // This is the stub server's shared state. Tests seed tokens into it and read back the
        // accounts the server created.
        state = server.get().state(A5Endpoints.State.class);
        state.tokens.put("token-1", "member-1");
        SPStaticUtils.put("TOKEN", "token-1");
    }

    @Test
    public void sealedRequestsOpenAndQueryTheAccount() throws Exception {
        Outcome opened = send(new Outcome() {
            @Override
            void start() throws Exception {
                // Constructing the API object is what sends the request. The Outcome is passed in
                // as its callback, and send() then waits on it.
                new OpenAccountApi(new JSONObject().put("memberId", "member-1"), TaskWorkType.SERIALIZATION, this);
            }
        });
        // The failure string doubles as the assertion message, so a failing run shows which
        // callback fired.
        assertNull(opened.failure, opened.failure);
        String acctNo = opened.data.getString("acctNo");
        // The account number returned to the client must match the one the server stored for
        // member-1.
        assertEquals(acctNo, state.account("member-1").acctNo);
        // the crypto fields are gone once the answer is verified
        assertEquals(false, opened.data.has("plainData") || opened.data.has("signature"));

        Outcome queried = send(new Outcome() {
            @Override
            void start() throws Exception {
                new QueryAccountMsgApi(new JSONObject().put("memberId", "member-1"), TaskWorkType.SERIALIZATION, this);
            }
        });
        assertNull(queried.failure, queried.failure);
        assertEquals(acctNo, queried.data.getString("acctNo"));
    }

    @Test
    public void serviceErrorsReachOnErrorWithTheirCode() throws Exception {
        // a member with no account
        Outcome noAccount = send(new Outcome() {
            @Override
            void start() throws Exception {
                new QueryAccountMsgApi(new JSONObject().put("memberId", "member-1"), TaskWorkType.SERIALIZATION, this);
            }
        });
        // Nothing in this test opens an account first, so the query's error code reaches onError.
        assertEquals("onError EA002", noAccount.failure);

        // a token the server does not know
        SPStaticUtils.put("TOKEN", "stale");
        Outcome stale = send(new Outcome() {
            @Override
            void start() throws Exception {
                new OpenAccountApi(new JSONObject().put("memberId", "member-1"), TaskWorkType.SERIALIZATION, this);
            }
        });
        assertEquals("onError AE3000", stale.failure);
        // The unknown token is refused before any account is created, which the null account
        // confirms.
        assertNull(state.account("member-1"));
    }

    @Test
    public void anOpenedAnswerLeavesItsSessionKeyOutOfTheDebugLog() throws Exception {
        // Debug logging is switched on so the plugin's logs reach ShadowLog. The finally block
        // turns it back off even when a send fails.
        IpLogUtils.configAllowLog = true;
        try {
            send(new Outcome() {
                @Override
                void start() throws Exception {
                    new TransHistoryQueryApi(new JSONObject().put("memberId", "member-1"), TaskWorkType.SERIALIZATION, this);
                }
            });
            send(new Outcome() {
                @Override
                void start() throws Exception {
                    new ReChargeQueryResultApi(new JSONObject().put("memberId", "member-1"), TaskWorkType.SERIALIZATION, this);
                }
            });
        } finally {
            IpLogUtils.configAllowLog = false;
        }
        // Each captured log line is checked, and the line itself is the assertion message when it
        // contains the key name.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertEquals(item.msg, false, item.msg.contains("plainKey"));
        }
    }

    private static Outcome send(Outcome outcome) throws Exception {
        outcome.start();
        long end = System.currentTimeMillis() + 20000;
        // The loop drains main-looper tasks between short sleeps, so callbacks posted to the main
        // thread get to run. It stops when done is set or after 20000 ms.
        while (!outcome.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A timeout fails here with this message instead of returning an Outcome that has no
        // result.
        assertEquals("no answer in time", true, outcome.done);
        return outcome;
    }

    private abstract static class Outcome extends BaseCallBack<JSONObject> {
        /**
         * The field is volatile so a write from a callback thread is visible to the polling loop
         * in send.
         */
        volatile boolean done;
        JSONObject data;
        String failure;

        abstract void start() throws Exception;

        private void fail(String what) {
            // failure is written before the volatile done, so once send sees done it also sees the
            // failure label.
            failure = what;
            done = true;
        }

        @Override
        public void onSucc(JSONObject data) {
            this.data = data;
            // A null answer throws here before done is set, so send then fails with its timeout
            // message instead.
            assertNotNull(data);
            done = true;
        }

        @Override
        public void onException(Exception e) {
            fail("onException " + e);
        }

        @Override
        public void onTimeOut() {
            fail("onTimeOut");
        }

        @Override
        public void onCheckSignError() {
            fail("onCheckSignError");
        }

        @Override
        public void onDecryptError() {
            fail("onDecryptError");
        }

        @Override
        public void onError(ErrorMsg error) {
            // Only the error code is kept, which gives strings like "onError EA002" for the tests
            // to compare.
            fail("onError " + error.getErrorCode());
        }
    }
}
