/*
 * Drives the gift card bind and transfer screens end to end against the stub server and checks the
 * server's card records, not only what the screens show. tapBind is the shared path: it starts the
 * bind screen through UrlRouter, checks its layout, appends the card number, enters the pin
 * through typePin on the secure keyboard activity, ticks the privacy box and taps bind. The tests
 * then drive the dialogs that follow and read the result through resultDialogText. Every activity
 * built by open is kept in opened so tearDown can destroy it before the session ends.
 */
package com.elrotia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elrotia.user.activity.GiftCardActivity;
import com.elrotia.user.activity.GiftCardTransferActivity;
import com.elrotia.user.activity.WalletActivity;
import com.melvitix.powerenter.PEKbdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.redpacket.dialog.GiftCardBindDialog;
import app.redpacket.dialog.GiftCardListDialog;
import app.redpacket.dialog.GiftCardTransferDialog;
import app.router.UrlRouter;
import app.ui.dialog.ButtonDialog;
import stubs.server.A6Endpoints;
import stubs.server.StubServerRule;

/**
 * The gift card screens: the bind screen (ComponentUser/gift_card) with the card's number typed, its
 * pin entered on the secure keyboard the password field opens, and the card bound to the member on the
 * server; the transfer screen it opens, with the member's cards to give from.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCardScreenTest {

    /**
     * Gives each test the stub server, whose state the tests change directly (issuing cards,
     * setting owners) and read back afterwards (owner, balance).
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Holds every controller the test creates so tearDown can destroy it. open adds to it; the
     * wallet controller in bindWithTheWalletOpenUnderIt is added by hand because the test needs
     * the controller itself to stop and restart the wallet.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Paired with UserSession.end in tearDown, which runs only after the screens are
        // destroyed.
        UserSession.start();
    }

    @After
    public void tearDown() {
        // Drives each controller through pause, stop and destroy, so no screen from this test is
        // still running when the session ends.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        UserSession.end();
    }

    @Test
    public void bindTheCardWithItsPinOnTheKeyboard() throws Exception {
        A6Endpoints.Member member = UserSession.logIn(server, "13800138000");
        // The issued card starts with a null owner; the bind succeeds only once the server sets
        // owner to the member's userId.
        A6Endpoints.GiftCard card = server.get().state(A6Endpoints.State.class).issue(5000);
        GiftCardActivity screen = tapBind(card, card.pin);
        UserSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftCardBindDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation dialog is driven in this order: btn_check is ticked first, then
        // btn_confirm is tapped.
        finger(confirm.findViewById(R.id.btn_check));
        finger(confirm.findViewById(R.id.btn_confirm));
        // Waits on the server's record rather than the UI, so the test moves on only after the
        // bind has reached the server.
        UserSession.waitFor(() -> card.owner != null);
        assertEquals(member.userId, card.owner);
        // the result dialog says so
        assertEquals(screen.getString(R.string.user_bind_card_dialog_success), resultDialogText(R.id.tv_title));
    }

    /**
     * Binding a card with the wallet open under the gift card screens: the stopped wallet reloads its cash tab,
     * whose gift card row counts the bound card when the member comes back to it.
     */
    @Test
    public void bindWithTheWalletOpenUnderIt() throws Exception {
        A6Endpoints.Member member = UserSession.logIn(server, "13800138000");
        // Opens a wallet account for the member, so the wallet screen has an account to load.
        server.get().state(stubs.server.A5Endpoints.State.class).openAccount(member.userId, "135790", 0);
        A6Endpoints.GiftCard card = server.get().state(A6Endpoints.State.class).issue(5000);
        // A plain activity acts as the caller, so the intent the router starts can be read back
        // with getNextStartedActivity.
        Activity caller = open(Activity.class, null);
        Map<String, Object> params = new HashMap<>();
        params.put("couponType", "2");
        UrlRouter.startComponent(caller, "ComponentUser", "coupon_list", params);
        // Built directly rather than through open, because the controller is kept to stop and
        // later restart the wallet.
        ActivityController<WalletActivity> wallet = Robolectric.buildActivity(WalletActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        opened.add(wallet);
        String toBind = wallet.get().getString(R.string.user_gift_card_detail_to_bind);
        // Waiting for the to-bind text makes sure the wallet's first load has finished before it
        // is stopped.
        UserSession.waitFor(() -> texts(wallet.get().getWindow().getDecorView()).contains(toBind));
        assertTrue(texts(wallet.get().getWindow().getDecorView()).contains(toBind));

        // Pauses and stops the wallet before the bind screens start, as it would be when they
        // cover it.
        wallet.pause().stop();
        // Uses the wallet as the caller, so the bind screen is started from it.
        GiftCardActivity screen = tapBind(wallet.get(), card, card.pin);
        UserSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftCardBindDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        finger(confirm.findViewById(R.id.btn_check));
        finger(confirm.findViewById(R.id.btn_confirm));
        assertEquals(screen.getString(R.string.user_bind_card_dialog_success), resultDialogText(R.id.tv_title));
        assertEquals(member.userId, card.owner);
        // the wallet under the screens reloads and lays out its rows while it is stopped
        String count = wallet.get().getString(R.string.user_gift_card_count, 1);
        // holds ignores visibility, so it can find the count inside the stopped wallet's window.
        // The count is user_gift_card_count formatted with 1, for the one bound card.
        UserSession.waitFor(() -> holds(wallet.get().getWindow().getDecorView(), count));

        // restart then resume brings the wallet back to the front, where the same count must be
        // among its collected texts.
        wallet.restart().resume();
        UserSession.waitFor(() -> texts(wallet.get().getWindow().getDecorView()).contains(count));
        assertTrue(texts(wallet.get().getWindow().getDecorView()).contains(count));
    }

    /** Whether the view or one inside it is a text view with this text, shown or not. */
    private static boolean holds(View view, String text) {
        // The comparison is exact, with no trimming or space removal: a view reading "1 " does not
        // match "1".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Walks the children depth first, visible or not, and returns at the first match.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (holds(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Collection is done by ProgramStart.collectTexts; the list keeps the order in which that
        // helper adds the texts.
        com.ralnotra.gma.cn.ProgramStart.collectTexts(view, out);
        return out;
    }

    /** A wrong pin is refused: the result dialog tells the server's message, the card stays unbound. */
    @Test
    public void wrongPinShowsItsMessage() throws Exception {
        UserSession.logIn(server, "13800138000");
        A6Endpoints.GiftCard card = server.get().state(A6Endpoints.State.class).issue(5000);
        // Picks a pin that differs from the card's: "000000", or "111111" when the real pin is
        // "000000".
        GiftCardActivity screen = tapBind(card, card.pin.equals("000000") ? "111111" : "000000");
        assertEquals(screen.getString(R.string.user_bind_card_dialog_fail), resultDialogText(R.id.tv_title));
        // The server's refusal text must appear unchanged in tv_message.
        assertEquals("卡号或密码错误", resultDialogText(R.id.tv_message));
        // The owner is still null, so the refused pin left the card unbound on the server.
        assertEquals(null, card.owner);
    }

    /** The text of the latest result dialog (ButtonDialog), once it shows. */
    private static String resultDialogText(int id) throws InterruptedException {
        // Both the type check and isShowing must hold, so a ButtonDialog that has been created but
        // not yet shown does not end the wait.
        UserSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ButtonDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView text = ShadowDialog.getLatestDialog().findViewById(id);
        // isShown also requires every ancestor to be visible, so a hidden title fails here even if
        // its text is set.
        assertTrue(text.isShown());
        return text.getText().toString();
    }

    /** The bind screen (ComponentUser/gift_card) with the card's number typed, the pin on the secure keyboard, bind tapped. */
    private GiftCardActivity tapBind(A6Endpoints.GiftCard card, String pin) throws Exception {
        // Uses a new plain activity as the caller, kept in opened like every screen built by open.
        return tapBind(open(Activity.class, null), card, pin);
    }

    private GiftCardActivity tapBind(Activity caller, A6Endpoints.GiftCard card, String pin) throws Exception {
        // The router only records the start on the caller; open then builds the screen from that
        // intent.
        UrlRouter.startComponentDefault(caller, "ComponentUser", "gift_card");
        GiftCardActivity screen = open(GiftCardActivity.class, shadowOf(caller).getNextStartedActivity());
        // Before typing, checks that the number field, pin field, privacy box and bind button
        // stand top to bottom without overlapping.
        inOrder(screen, R.id.card_number, R.id.card_pwd, R.id.cb_privacy, R.id.btn_bind);

        EditText number = screen.findViewById(R.id.card_number);
        // Appends the digits one at a time instead of setting the whole text at once.
        for (char digit : card.cardNo.toCharArray()) {
            number.append(String.valueOf(digit));
        }
        EditText password = screen.findViewById(R.id.card_pwd);
        typePin(screen, password, pin);
        // the field shows a mask character for each digit the keyboard holds
        UserSession.waitFor(() -> password.getText().length() == 6);
        // Exactly six mask characters, so the pin given to tapBind must have six digits.
        assertEquals("******", password.getText().toString());

        ((CheckBox) screen.findViewById(R.id.cb_privacy)).setChecked(true);
        // finger idles the main looper after the tap, so the bind's click work has run before the
        // screen is returned.
        finger(screen.findViewById(R.id.btn_bind));
        return screen;
    }

    /** The pin typed on the secure keyboard that tapping the password field opens. */
    private void typePin(Activity screen, EditText password, String pin) {
        // Taps the middle of the field with raw touch events. The keyboard activity this starts is
        // read back from the screen's started intents.
        tap(password, password.getWidth() / 2f, password.getHeight() / 2f);
        PEKbdActivity keyboard = open(PEKbdActivity.class, shadowOf(screen).getNextStartedActivity());
        // the GL thread would tell the renderer the surface's size; the host has none
        int width = keyboard.glView.getWidth();
        int height = keyboard.glView.getHeight();
        // Passes a null GL handle and the view's own width and height, the same sizes the tap
        // positions below are computed from.
        keyboard.mRenderer.onSurfaceChanged(null, width, height);
        // the keys: 1-9 in three rows, then clear, 0, done
        for (char digit : pin.toCharArray()) {
            // Turns a digit into a cell index on a grid of 3 columns and 4 rows: '1' to '9' become
            // 0 to 8, and '0' becomes 10, the middle of the bottom row. Index 9 is never tapped.
            int key = digit == '0' ? 10 : digit - '1';
            // Taps the middle of the cell at column key % 3 and row key / 3. For '5' (key 4) on a
            // 300×400 view: x = 1.5·300/3 = 150 and y = 1.5·400/4 = 150.
            tap(keyboard.glView, (key % 3 + 0.5f) * width / 3, (key / 3 + 0.5f) * height / 4);
        }
        // Taps the bottom-right cell (column 2, row 3); that tap must finish the keyboard
        // activity, as checked next.
        tap(keyboard.glView, 2.5f * width / 3, 3.5f * height / 4);
        assertTrue(keyboard.isFinishing());
    }

    /**
     * The transfer screen, opened from the bind screen, offers the member's own cards to give from; a transfer
     * past the balance shows the refusal, one within it the done transfer.
     */
    @Test
    public void transferScreenOffersTheMembersCards() throws Exception {
        A6Endpoints.Member member = UserSession.logIn(server, "13800138000");
        A6Endpoints.State state = server.get().state(A6Endpoints.State.class);
        A6Endpoints.GiftCard mine = state.issue(5000);
        // Makes mine the member's card directly in server state. friend stays unowned and is only
        // the receiving card.
        mine.owner = member.userId;
        A6Endpoints.GiftCard friend = state.issue(700);
        // Opens the bind screen straight from an intent rather than through the router.
        GiftCardActivity bind = open(GiftCardActivity.class, new Intent(RuntimeEnvironment.getApplication(), GiftCardActivity.class));
        finger(bind.findViewById(R.id.btn_transfer));
        GiftCardTransferActivity screen = open(GiftCardTransferActivity.class, shadowOf(bind).getNextStartedActivity());

        // The same top-to-bottom layout check as on the bind screen, over the transfer form.
        inOrder(screen, R.id.out_number, R.id.out_pwd, R.id.out_amount, R.id.in_number, R.id.btn_transfer);
        View choose = screen.findViewById(R.id.btn_out_choose);
        // The choose button must be shown before it is tapped; finger also scrolls it onto the
        // screen first.
        UserSession.waitFor(choose::isShown);
        finger(choose);
        UserSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftCardListDialog);
        GiftCardListDialog cards = (GiftCardListDialog) ShadowDialog.getLatestDialog();
        RecyclerView cardRows = cards.getWindow().getDecorView().findViewById(R.id.recycler_view);
        UserSession.waitFor(() -> cardRows.getChildCount() > 0);
        // Exactly one row is listed, because only mine belongs to the member.
        assertEquals(1, cardRows.getChildCount());
        finger(cardRows.getChildAt(0));
        finger(cards.getWindow().getDecorView().findViewById(R.id.btn_confirm));
        // Removes spaces before comparing, so a number shown in spaced groups still matches the
        // raw card number.
        assertEquals(mine.cardNo, ((EditText) screen.findViewById(R.id.out_number)).getText().toString().replace(" ", ""));

        typePin(screen, screen.findViewById(R.id.out_pwd), mine.pin);
        EditText in = screen.findViewById(R.id.in_number);
        for (char digit : friend.cardNo.toCharArray()) {
            in.append(String.valueOf(digit));
        }
        EditText amount = screen.findViewById(R.id.out_amount);
        // Balances are kept in hundredths of the typed unit: "60" asks for 6000, which is more
        // than mine's 5000, so the server refuses it.
        amount.setText("60");
        transfer(screen);
        assertEquals("转赠失败", resultDialogText(R.id.tv_message));
        // Dismisses the failure dialog, so the next transfer's dialogs become the latest ones.
        finger(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // The refused transfer left mine's balance at 5000.
        assertEquals(5000, mine.balance);

        // "20" moves 2000: mine goes from 5000 to 3000 and friend from 700 to 2700.
        amount.setText("20");
        transfer(screen);
        assertEquals(screen.getString(R.string.user_transfer_dialog_success), resultDialogText(R.id.tv_title));
        assertEquals(3000, mine.balance);
        assertEquals(2700, friend.balance);
    }

    /** An amount with cents moves exactly that many cents (0.29 is 29, not 28). */
    @Test
    public void transferWithCentsMovesTheExactAmount() throws Exception {
        A6Endpoints.Member member = UserSession.logIn(server, "13800138000");
        A6Endpoints.State state = server.get().state(A6Endpoints.State.class);
        A6Endpoints.GiftCard mine = state.issue(5000);
        mine.owner = member.userId;
        A6Endpoints.GiftCard friend = state.issue(700);
        GiftCardActivity bind = open(GiftCardActivity.class, new Intent(RuntimeEnvironment.getApplication(), GiftCardActivity.class));
        finger(bind.findViewById(R.id.btn_transfer));
        GiftCardTransferActivity screen = open(GiftCardTransferActivity.class, shadowOf(bind).getNextStartedActivity());
        // Reaches the transfer form by the same route as the previous test, without its layout and
        // row-count checks.
        View choose = screen.findViewById(R.id.btn_out_choose);
        UserSession.waitFor(choose::isShown);
        finger(choose);
        UserSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftCardListDialog);
        GiftCardListDialog cards = (GiftCardListDialog) ShadowDialog.getLatestDialog();
        RecyclerView cardRows = cards.getWindow().getDecorView().findViewById(R.id.recycler_view);
        UserSession.waitFor(() -> cardRows.getChildCount() > 0);
        finger(cardRows.getChildAt(0));
        finger(cards.getWindow().getDecorView().findViewById(R.id.btn_confirm));
        typePin(screen, screen.findViewById(R.id.out_pwd), mine.pin);
        EditText in = screen.findViewById(R.id.in_number);
        for (char digit : friend.cardNo.toCharArray()) {
            in.append(String.valueOf(digit));
        }
        ((EditText) screen.findViewById(R.id.out_amount)).setText("0.29");
        transfer(screen);
        assertEquals(screen.getString(R.string.user_transfer_dialog_success), resultDialogText(R.id.tv_title));
        // 5000 − 29 = 4971 for mine and 700 + 29 = 729 for friend.
        assertEquals(4971, mine.balance);
        assertEquals(729, friend.balance);
    }

    /** The screen's views stand one under another in this order, each under the label before it (fields, then their button). */
    private static void inOrder(Activity screen, int... ids) {
        // Idles the main looper first, so pending layout has run and the positions read below are
        // final.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] at = new int[2];
        int bottom = 0;
        for (int id : ids) {
            View view = screen.findViewById(id);
            view.getLocationInWindow(at);
            // Each view must have a height, and its top must lie below the previous view's last
            // pixel row. The failure message is the id's entry name, such as card_pwd.
            assertTrue(screen.getResources().getResourceEntryName(id), view.getHeight() > 0 && at[1] > bottom);
            // The last pixel row of this view: a view at y 100 with height 50 ends at 149, so the
            // next view must start at 150 or lower.
            bottom = at[1] + view.getHeight() - 1;
        }
    }

    /** Taps transfer and confirms the receiving card on the dialog it shows. */
    private static void transfer(GiftCardTransferActivity screen) throws InterruptedException {
        finger(screen.findViewById(R.id.btn_transfer));
        // Waits until the transfer dialog is both the latest dialog and showing before tapping its
        // confirm button.
        UserSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftCardTransferDialog && ShadowDialog.getLatestDialog().isShowing());
        finger(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible, so the
        // returned screen is laid out and accepts touches.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** A finger's tap: the view brought on screen as a finger scrolls, then tapped through its window. */
    private static void finger(View view) {
        // onScreen gets the view through a supplier and brings it into view before tap sends the
        // touch through its window.
        com.ralnotra.gma.cn.ProgramStart.onScreen(() -> view);
        com.ralnotra.gma.cn.ProgramStart.tap(view);
        // Idling after the tap runs the work the click posted, so callers see its effects straight
        // away.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void tap(View view, float x, float y) {
        // Sends ACTION_DOWN and then ACTION_UP at the same point in the view's own coordinates,
        // both with zero times, which together make a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }
}
