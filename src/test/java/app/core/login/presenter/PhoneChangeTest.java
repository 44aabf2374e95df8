/*
 * Tests the login presenter's number change against a stub server. The view records each callback
 * as a string in heard, and next() takes the next record, so each assertion checks one callback in
 * order. The stub's state exposes the codes it sent and the members it stores.
 */
package app.core.login.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import com.elrotia.user.UserSession;
import app.redpacket.contract.ResultView;
import stubs.server.A6Endpoints;
import stubs.server.StubServerRule;

/**
 * The member's number change (the phone screens' presenter): the SMS code goes to the new number, a
 * wrong code is refused and leaves the number as it was, the right one changes it; a malformed number
 * gets no code.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneChangeTest {

    private static final String OLD = "13800138000";
    private static final String NEW = "13900139000";

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Callback records in arrival order.
     */
    private final List<String> heard = new ArrayList<>();

    private final ResultView view = new ResultView() {
        @Override
        public void onError(String message) {
            heard.add("error");
        }

        @Override
        public void onSendCodeResult(boolean isSuccess, String message) {
            heard.add("sent " + isSuccess);
        }

        @Override
        public void onVerifyResult(boolean isSuccess, String message) {
            heard.add("changed " + isSuccess);
        }

        @Override
        public void showLoadingDialog(String desc) {
        }

        @Override
        public void hideLoadingDialog() {
        }
    };

    /**
     * Starts the user session before each test; tearDown ends it.
     */
    @Before
    public void setUp() {
        UserSession.start();
    }

    @After
    public void tearDown() {
        UserSession.end();
    }

    @Test
    public void codeOfTheNewNumberChangesIt() throws Exception {
        A6Endpoints.State state = server.get().state(A6Endpoints.State.class);
        // Logs in a member under the old number.
        A6Endpoints.Member member = UserSession.logIn(server, OLD);
        LoginPresenter presenter = new LoginPresenter(view);

        // A ten-digit number is refused, and no code is sent.
        presenter.sendVerifyCode("1390013900", "86");
        assertEquals("error", next());
        assertTrue(state.outbox.isEmpty());

        presenter.sendVerifyCode(NEW, "86");
        assertEquals("sent true", next());
        // The code the stub sent to the new number.
        String code = state.outbox.get(NEW).code;

        // Any code but the real one: 111111 when the real code is 000000, else 000000.
        presenter.changeMobile(OLD, "86", NEW, "86", code.equals("000000") ? "111111" : "000000");
        assertEquals("changed false", next());
        // A refused code leaves the member's number as it was.
        assertEquals(OLD, member.phone);

        presenter.changeMobile(OLD, "86", NEW, "86", code);
        assertEquals("changed true", next());
        assertEquals(NEW, member.phone);
        // The member is no longer stored under the old number.
        assertFalse(state.members.containsKey(OLD));
    }

    private String next() throws InterruptedException {
        return UserSession.next(heard);
    }
}
