package app.core.user.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elrotia.library.model.GiftCardInfo;
import com.elrotia.library.net.retrofit.HttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.api.AppConfig;
import app.redpacket.contract.GiftCardTransferView;
import stubs.server.A6Endpoints;
import stubs.server.StubServerRule;

/**
 * Ja11, the gift card transfer (its screen's presenter): the member's cards to give from, the balance of
 * the card given out, the receiving card checked, and the transfer, refused past the balance or with a
 * wrong pin.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCardTransferTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final List<String> heard = new ArrayList<>();

    private final GiftCardTransferView view = new GiftCardTransferView() {
        @Override
        public void updateCardBalance(Integer amount) {
            heard.add("balance " + amount);
        }

        @Override
        public void updateErrorView(String errorMsg) {
            heard.add("error");
        }

        @Override
        public void updateChooseView(List<GiftCardInfo> list, boolean show) {
            StringBuilder cards = new StringBuilder("cards");
            for (GiftCardInfo card : list) {
                cards.append(' ').append(card.getCardNo());
            }
            heard.add(cards.toString());
        }

        @Override
        public void updateTransferInfo(GiftCardInfo info) {
            heard.add("to " + info.getCardNo());
        }

        @Override
        public void updateTransferResult(boolean isSuccess, String errorMsg) {
            heard.add("transferred " + isSuccess);
        }

        @Override
        public void showLoadingDialog(String message) {
        }

        @Override
        public void hideLoadingDialog() {
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.context = app;
        HttpManager.Companion.init(app, new File(app.getCacheDir(), "http"));
    }

    /** The login this test made stays out of the tests after it. */
    @After
    public void tearDown() {
        AppConfig.loginFlag = null;
        AppConfig.sessionToken = "";
        AppConfig.userMd = "";
    }

    @Test
    public void transferMovesTheAmountWithinTheBalance() throws Exception {
        A6Endpoints.State state = server.get().state(A6Endpoints.State.class);
        A6Endpoints.Member member = state.join("13800138000", "86");
        AppConfig.setAppLogin(true);
        AppConfig.setSessionToken(server.get().openSession(member.userId));
        AppConfig.setAppMd(member.cardNo);
        A6Endpoints.GiftCard mine = state.issue(5000);
        mine.owner = member.userId;
        A6Endpoints.GiftCard friend = state.issue(0);
        GiftCardTransferPresenter presenter = new GiftCardTransferPresenter(view);

        presenter.loadCardList(false);
        assertEquals("cards " + mine.cardNo, next());
        presenter.queryOutCard(mine.cardNo, mine.pin);
        assertEquals("balance 5000", next());
        presenter.checkTransfer(2000, friend.cardNo);
        assertEquals("to " + friend.cardNo, next());

        presenter.transferToGiftCard(mine.cardNo, mine.pin, 6000, friend.cardNo);
        assertEquals("transferred false", next());
        presenter.transferToGiftCard(mine.cardNo, mine.pin.equals("000000") ? "111111" : "000000", 2000, friend.cardNo);
        assertEquals("transferred false", next());
        assertEquals(5000, mine.balance);

        presenter.transferToGiftCard(mine.cardNo, mine.pin, 2000, friend.cardNo);
        assertEquals("transferred true", next());
        assertEquals(3000, mine.balance);
        assertEquals(2000, friend.balance);
    }

    /** Waits for the presenter's next answer to the view. */
    private String next() throws InterruptedException {
        int before = heard.size();
        long end = System.currentTimeMillis() + 10_000;
        while (heard.size() == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", heard.size() > before ? heard.get(before) : null);
        return heard.get(before);
    }
}
