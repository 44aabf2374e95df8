package com.elrotia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elrotia.user.activity.GiftCardActivity;
import com.elrotia.user.activity.GiftCardTransferActivity;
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
import java.util.List;

import app.redpacket.dialog.GiftCardBindDialog;
import app.redpacket.dialog.GiftCardListDialog;
import app.router.UrlRouter;
import stubs.server.A6Endpoints;
import stubs.server.StubServerRule;

/**
 * Ja11, the gift card screens: the bind screen (ComponentUser/gift_card) with the card's number typed, its
 * pin entered on the secure keyboard the password field opens, and the card bound to the member on the
 * server; the transfer screen it opens, with the member's cards to give from.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCardScreenTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        UserSession.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        UserSession.end();
    }

    @Test
    public void bindTheCardWithItsPinOnTheKeyboard() throws Exception {
        A6Endpoints.Member member = UserSession.logIn(server, "13800138000");
        A6Endpoints.GiftCard card = server.get().state(A6Endpoints.State.class).issue(5000);
        Activity caller = open(Activity.class, null);
        UrlRouter.startComponentDefault(caller, "ComponentUser", "gift_card");
        GiftCardActivity screen = open(GiftCardActivity.class, shadowOf(caller).getNextStartedActivity());

        EditText number = screen.findViewById(R.id.card_number);
        for (char digit : card.cardNo.toCharArray()) {
            number.append(String.valueOf(digit));
        }
        EditText password = screen.findViewById(R.id.card_pwd);
        tap(password, password.getWidth() / 2f, password.getHeight() / 2f);
        PEKbdActivity keyboard = open(PEKbdActivity.class, shadowOf(screen).getNextStartedActivity());
        // the GL thread would tell the renderer the surface's size; the host has none
        int width = keyboard.glView.getWidth();
        int height = keyboard.glView.getHeight();
        keyboard.mRenderer.onSurfaceChanged(null, width, height);
        // the keys: 1-9 in three rows, then clear, 0, done
        for (char digit : card.pin.toCharArray()) {
            int key = digit == '0' ? 10 : digit - '1';
            tap(keyboard.glView, (key % 3 + 0.5f) * width / 3, (key / 3 + 0.5f) * height / 4);
        }
        tap(keyboard.glView, 2.5f * width / 3, 3.5f * height / 4);
        assertTrue(keyboard.isFinishing());
        // the field shows a mask character for each digit the keyboard holds
        UserSession.waitFor(() -> password.getText().length() == 6);
        assertEquals("******", password.getText().toString());

        ((CheckBox) screen.findViewById(R.id.cb_privacy)).setChecked(true);
        screen.findViewById(R.id.btn_bind).performClick();
        UserSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftCardBindDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_check).performClick();
        confirm.findViewById(R.id.btn_confirm).performClick();
        UserSession.waitFor(() -> card.owner != null);
        assertEquals(member.userId, card.owner);
    }

    /** The transfer screen, opened from the bind screen, offers the member's own cards to give from. */
    @Test
    public void transferScreenOffersTheMembersCards() throws Exception {
        A6Endpoints.Member member = UserSession.logIn(server, "13800138000");
        A6Endpoints.State state = server.get().state(A6Endpoints.State.class);
        A6Endpoints.GiftCard mine = state.issue(5000);
        mine.owner = member.userId;
        state.issue(700);
        GiftCardActivity bind = open(GiftCardActivity.class, new Intent(RuntimeEnvironment.getApplication(), GiftCardActivity.class));
        bind.findViewById(R.id.btn_transfer).performClick();
        GiftCardTransferActivity screen = open(GiftCardTransferActivity.class, shadowOf(bind).getNextStartedActivity());

        View choose = screen.findViewById(R.id.btn_out_choose);
        UserSession.waitFor(choose::isShown);
        choose.performClick();
        UserSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftCardListDialog);
        GiftCardListDialog cards = (GiftCardListDialog) ShadowDialog.getLatestDialog();
        UserSession.waitFor(() -> cards.getRecyclerView().getChildCount() > 0);
        assertEquals(1, cards.getRecyclerView().getChildCount());
        cards.getRecyclerView().getChildAt(0).performClick();
        cards.getConfirmButton().performClick();
        assertEquals(mine.cardNo, ((EditText) screen.findViewById(R.id.out_number)).getText().toString().replace(" ", ""));
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }
}
