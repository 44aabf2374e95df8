/*
 * Tests the gift card transfer presenter against a stub server, checking one recorded callback per
 * step. A logged-in member owns a card holding 5000, and a second card holding 0 receives. Two
 * refused transfers must leave the balance at 5000 before a transfer of 2000 moves it.
 */
package app.core.user.presenter;

import static org.junit.Assert.assertEquals;

import com.elrotia.library.model.GiftCardInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import com.elrotia.user.UserSession;
import app.redpacket.contract.GiftCardTransferView;
import stubs.server.A6Endpoints;
import stubs.server.StubServerRule;

/**
 * The gift card transfer (its screen's presenter): the member's cards to give from, the balance of
 * the card given out, the receiving card checked, and the transfer, refused past the balance or with a
 * wrong pin.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCardTransferTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Callback records in arrival order, read by next().
     */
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
            // Records the listed cards as "cards" followed by each card number.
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
        UserSession.start();
    }

    @After
    public void tearDown() {
        UserSession.end();
    }

    @Test
    public void transferMovesTheAmountWithinTheBalance() throws Exception {
        A6Endpoints.State state = server.get().state(A6Endpoints.State.class);
        A6Endpoints.Member member = UserSession.logIn(server, "13800138000");
        A6Endpoints.GiftCard mine = state.issue(5000);
        // Owned by the member, so it is listed; the friend's card has no owner set.
        mine.owner = member.userId;
        A6Endpoints.GiftCard friend = state.issue(0);
        GiftCardTransferPresenter presenter = new GiftCardTransferPresenter(view);

        presenter.loadCardList(false);
        // Only the member's card is listed.
        assertEquals("cards " + mine.cardNo, next());
        // Opening the card with its pin reports its balance.
        presenter.queryOutCard(mine.cardNo, mine.pin);
        assertEquals("balance 5000", next());
        // Checking the receiving card for 2000 reports its card number.
        presenter.checkTransfer(2000, friend.cardNo);
        assertEquals("to " + friend.cardNo, next());

        // 6000 is over the 5000 balance, so the transfer is refused.
        presenter.transferToGiftCard(mine.cardNo, mine.pin, 6000, friend.cardNo);
        assertEquals("transferred false", next());
        // A pin that differs from the card's: 111111 when the pin is 000000, else 000000.
        presenter.transferToGiftCard(mine.cardNo, mine.pin.equals("000000") ? "111111" : "000000", 2000, friend.cardNo);
        assertEquals("transferred false", next());
        // Neither refusal moved any money.
        assertEquals(5000, mine.balance);

        presenter.transferToGiftCard(mine.cardNo, mine.pin, 2000, friend.cardNo);
        assertEquals("transferred true", next());
        // 5000 minus 2000 leaves 3000 on the card, and the receiving card goes from 0 to 2000.
        assertEquals(3000, mine.balance);
        assertEquals(2000, friend.balance);
    }

    private String next() throws InterruptedException {
        return UserSession.next(heard);
    }
}
