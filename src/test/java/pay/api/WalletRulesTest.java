/*
 * Runs the wallet plugin's screens and requests against the shared state of WalletScreens, which
 * this class extends for the host, member, token, screen controller and helpers such as type, top
 * and waitFor. Screen tests start a flow through WalletApi, open the wallet screen, drive its
 * fragments by tapping and typing, then check both the top fragment and the member's account in
 * state. Request tests just construct a request object, which is enough to get an answer, and
 * record the outcome through answerInto as one string. The two shows helpers search a dialog or
 * view tree for an exact text.
 */
package pay.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Function;

import app.net.http.CallbackAdapter;
import app.net.http.DataFormat;
import app.net.http.RequestResult;
import app.request.CloseAccountRequest;
import app.request.DefaultPostRequest;
import app.request.InvoiceDownloadRequest;
import app.request.YecInfoRequest;
import app.util.AmountUtil;
import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainActivity;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.OpenAccConfirmTransPwdFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.OpenAccSetTransPwdFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.SetTransPwdResultFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.WalletSettingHomeFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.modifypwd.CheckCurrentPasswdFragment;
import cn.bramelio.mcbalancecard.plugin.log.IpLogUtils;
import pay.api.model.CancelRequest;
import pay.api.model.LoginRequest;

/**
 * The rules the wallet flows rest on: a confirmation that differs from the first entry sets no
 * password, a set-password page rebuilt from its saved state still sets it, a wrong current
 * password changes nothing and says why, a top-up that would take the balance past its cap
 * (1000.00) is refused before any order is opened, and a request reaches the wallet services
 * however soon its task starts.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest extends WalletScreens {

    @Test
    public void aConfirmationUnlikeTheFirstEntrySetsNoPassword() throws Exception {
        // The setting flow for a member with no account leads, through the open button, to the
        // set-password page; the first entry 246810 moves on to confirmation.
        WalletApi.openSetting(host, new LoginRequest("", MEMBER, TOKEN, null), null);
        PluginMainActivity wallet = openWalletScreen();
        finger(wallet.findViewById(R.id.openwallet_open_bn));
        waitFor(() -> top(wallet) instanceof OpenAccSetTransPwdFragment);

        type(wallet, "246810");
        waitFor(() -> top(wallet) instanceof OpenAccConfirmTransPwdFragment);
        // 246801 swaps the last two digits, so it differs from the first entry: the page stays on
        // confirmation, a toast shows the mismatch hint and the account has no password.
        type(wallet, "246801");
        assertEquals(wallet.getString(R.string.hint_confirmpwd_error), ShadowToast.getTextOfLatestToast());
        assertTrue(top(wallet) instanceof OpenAccConfirmTransPwdFragment);
        assertNull(state.account(MEMBER).password);
    }

    @Test
    public void theSetPasswordPageRebuiltFromItsSavedStateStillSetsThePassword() throws Exception {
        WalletApi.openSetting(host, new LoginRequest("", MEMBER, TOKEN, null), null);
        PluginMainActivity first = openWalletScreen();
        finger(first.findViewById(R.id.openwallet_open_bn));
        waitFor(() -> top(first) instanceof OpenAccSetTransPwdFragment);

        // the system ends the process in the background, then rebuilds the screen from its saved state
        android.os.Bundle saved = new android.os.Bundle();
        // The controller goes through pause and stop, saves into the Bundle, then is destroyed,
        // the order Android follows before it ends a process.
        screen.pause().stop().saveInstanceState(saved).destroy();
        // The Bundle is written into a Parcel and read back from position 0, so its contents go
        // through real marshalling as across a process restart; anything in it that cannot be
        // parcelled fails here, and readBundle uses this class's loader to rebuild custom types.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.writeBundle(saved);
        parcel.setDataPosition(0);
        saved = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        // The rebuilt activity gets the first one's intent and the parcelled state, and must come
        // back on the set-password page without the open button being tapped again.
        screen = org.robolectric.Robolectric.buildActivity(PluginMainActivity.class, first.getIntent()).setup(saved);
        PluginMainActivity wallet = screen.get();
        waitFor(() -> top(wallet) instanceof OpenAccSetTransPwdFragment);

        type(wallet, "246810");
        waitFor(() -> top(wallet) instanceof OpenAccConfirmTransPwdFragment);
        // The same six digits entered twice reach the result page and store 246810 as the member's
        // password.
        type(wallet, "246810");
        waitFor(() -> top(wallet) instanceof SetTransPwdResultFragment);
        assertEquals("246810", state.account(MEMBER).password);
    }

    @Test
    public void aWrongCurrentPasswordChangesNothingAndSaysWhy() throws Exception {
        // The member already has an account with password 246810 and balance 0, so the setting
        // flow lands on its home page.
        state.openAccount(MEMBER, "246810", 0);
        WalletApi.openSetting(host, new LoginRequest("", MEMBER, TOKEN, null), null);
        PluginMainActivity wallet = openWalletScreen();
        waitFor(() -> top(wallet) instanceof WalletSettingHomeFragment);
        finger(wallet.findViewById(R.id.modifyPwdLayout));
        waitFor(() -> top(wallet) instanceof CheckCurrentPasswdFragment);

        // 135792 is not the stored password: the page stays, its title shows the error text, and
        // the password is unchanged.
        type(wallet, "135792");
        TextView title = top(wallet).getView().findViewById(R.id.passwordInputTitleTv);
        waitFor(() -> "password is wrong".contentEquals(title.getText()));
        assertTrue(top(wallet) instanceof CheckCurrentPasswdFragment);
        assertEquals("246810", state.account(MEMBER).password);
    }

    @Test
    public void aTopUpPastTheBalanceCapIsRefused() throws Exception {
        // one fen below the cap less the 50.00 preset
        state.openAccount(MEMBER, "246810", 95001);
        // With the balance at 95001 fen, 950.01, adding 50.00 makes 1000.01, one fen past the
        // 1000.00 cap, so the top-up must be refused.
        WalletApi.openRecharge(host, new CancelRequest("", MEMBER, TOKEN, null), null);
        PluginMainActivity wallet = openWalletScreen();
        waitFor(() -> top(wallet) instanceof RechargeAmtSelectFragment);
        RechargeAmtSelectFragment page = (RechargeAmtSelectFragment) top(wallet);

        GridView amounts = page.getView().findViewById(R.id.rechargeAmountGV);
        // Finds the 50 preset's index by its rechargeAmount text; a later match overwrites an
        // earlier one, and the index stays -1 if none matches.
        int fifty = -1;
        for (int i = 0; i < amounts.getAdapter().getCount(); i++) {
            if ("50".equals(page.amountAdapter.getAmountItem(i).rechargeAmount)) {
                fifty = i;
            }
        }
        // Selects the preset as a tap would, with a null view and both position and id set to the
        // index.
        amounts.performItemClick(null, fifty, fifty);
        ((android.widget.CheckBox) page.getView().findViewById(R.id.agreeCb)).setChecked(true);
        // The agreement box is ticked before this tap so the refusal awaited is the amount's.
        finger(page.getView().findViewById(R.id.toRechargeTv));

        String refusal = wallet.getString(R.string.hint_recharge_amt_max_error);
        // The refusal's text is searched through the dialog's whole view tree; afterwards the
        // balance is still 95001 and state.trans is empty.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog(), refusal));
        assertEquals(95001, state.account(MEMBER).balance);
        assertTrue(state.trans.isEmpty());
    }

    @Test
    public void aRequestWhoseTaskStartsAtOnceStillReachesTheService() throws Exception {
        // Balance 1200 is what the answer should read, since answerInto records the account's
        // balance on success.
        state.openAccount(MEMBER, "246810", 1200);
        AmountUtil.saveValue("TOKEN", TOKEN);
        // the request's task runs as soon as it is queued, before its constructor has returned
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String[] answer = new String[1];
        // Constructing the request is enough to send it; its outcome lands in answer[0].
        new CloseAccountRequest(new JSONObject().put("userId", MEMBER).put("token", TOKEN), DataFormat.SERIALIZATION,
                answerInto(answer));
        waitFor(() -> answer[0] != null);
        assertEquals("1200", answer[0]);
    }

    @Test
    public void anOpenedAnswerLeavesItsSessionKeyOutOfTheDebugLog() throws Exception {
        // Four request types are sent with the same params; none may leave the text plainKey in
        // any log line.
        JSONObject params = new JSONObject().put("userId", MEMBER);
        assertSessionKeyNotLogged(callback -> new YecInfoRequest(params, DataFormat.SERIALIZATION, callback));
        assertSessionKeyNotLogged(callback -> new DefaultPostRequest(params, DataFormat.SERIALIZATION, callback));
        assertSessionKeyNotLogged(callback -> new CloseAccountRequest(params, DataFormat.SERIALIZATION, callback));
        assertSessionKeyNotLogged(callback -> new InvoiceDownloadRequest(params, DataFormat.SERIALIZATION, callback));
    }

    /**
     * Turns IpLogUtils logging on only while one request runs and off again in finally, so a
     * failed wait leaves logging off for later tests. Every captured log message is then checked,
     * with the message itself as the assertion text so a failure shows the line.
     */
    private static void assertSessionKeyNotLogged(Function<CallbackAdapter<JSONObject>, Object> send) throws Exception {
        AmountUtil.saveValue("TOKEN", TOKEN);
        String[] answer = new String[1];
        IpLogUtils.configAllowLog = true;
        try {
            send.apply(answerInto(answer));
            waitFor(() -> answer[0] != null);
        } finally {
            IpLogUtils.configAllowLog = false;
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("plainKey"));
        }
    }

    @Test
    public void aRequestThatEncodesToNothingEndsWithNoAnswer() throws Exception {
        String[] answer = new String[1];
        // An anonymous subclass overrides encodeRequest to return an empty string; the request
        // then ends through onComplete, as the assertion on "no answer" expects.
        new CloseAccountRequest(new JSONObject().put("userId", MEMBER), DataFormat.SERIALIZATION,
                answerInto(answer)) {
            @Override
            public String encodeRequest(Object q) {
                return "";
            }
        };
        waitFor(() -> answer[0] != null);
        assertEquals("no answer", answer[0]);
    }

    /** Writes the request's outcome into answer[0]: the account's balance when it succeeds. */
    private static CallbackAdapter<JSONObject> answerInto(String[] answer) {
        // Each callback writes a distinct string so one assertion tells outcomes apart: the
        // balance, "failure " with the code, "error " with the exception, "unsigned" for onEmpty
        // and "no answer" for onComplete; the last callback called wins.
        return new CallbackAdapter<JSONObject>() {
            @Override
            public void onSuccess(JSONObject account) {
                answer[0] = account.optString("balance");
            }

            @Override
            public void onFailure(RequestResult result) {
                answer[0] = "failure " + result.code;
            }

            @Override
            public void onError(Exception error) {
                answer[0] = "error " + error;
            }

            @Override
            public void onEmpty() {
                answer[0] = "unsigned";
            }

            @Override
            public void onComplete() {
                answer[0] = "no answer";
            }
        };
    }

    /**
     * A dialog without a window shows nothing; otherwise its decor view is searched.
     */
    private static boolean shows(Dialog dialog, String text) {
        return dialog.getWindow() != null && shows(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first over the tree: true at the first TextView whose text equals the given text
     * exactly, recursing into each ViewGroup's children in order; other views, and a tree with no
     * match, give false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

}
