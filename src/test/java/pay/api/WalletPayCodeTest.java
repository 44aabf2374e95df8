package pay.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainActivity;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.OpenAccConfirmTransPwdFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.OpenAccSetTransPwdFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.SetTransPwdResultFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLinePayResultFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeResultFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLineQrPayFragment;
import pay.api.model.QueryRequest;
import com.ralnotra.gma.cn.ProgramStart;
import com.ralnotra.gma.cn.activity.MainActivity;
import stubs.server.A6Endpoints;

/**
 * Opening the wallet and the offline pay code, as the pay component opens them once it holds the
 * member's wallet token (pay.api.WalletApi), through the plugin's screens, against the stand-in
 * wallet services.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletPayCodeTest extends WalletScreens {

    @Test
    public void openAccountAndSetThePassword() throws Exception {
        // the member signed in, without a wallet yet: the Me tab's wallet, its "Top up"
        MainActivity main = signInOnTheMeTab();
        // No account is opened for this member, so the wallet screen offers the open button
        // instead of the top-up page.
        String member = server.get().state(A6Endpoints.State.class).join(PHONE, "86").userId;
        ProgramStart.fingerOn(() -> main.findViewById(com.elrotia.user.R.id.wallet_btn));
        com.elrotia.user.activity.WalletActivity walletPage = open(com.elrotia.user.activity.WalletActivity.class, started(main));
        ProgramStart.finger(walletPage.findViewById(com.elrotia.user.R.id.recharge_btn));
        PluginMainActivity wallet = openWalletScreen(walletPage);

        finger(wallet.findViewById(R.id.openwallet_open_bn));
        waitFor(() -> top(wallet) instanceof OpenAccSetTransPwdFragment);
        assertNotNull(state.account(member));

        // the page asks for the password above its keyboard; each box shows a dot for a digit typed
        View page = top(wallet).getView();
        assertTrue(page.findViewById(R.id.passwordInputTipsTv).isShown() && page.findViewById(R.id.btn1).isShown());
        // Four digits give four boxes showing U+25CF, one per digit.
        type(wallet, "2468");
        android.view.ViewGroup boxes = page.findViewById(R.id.passwordInputLayout);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < boxes.getChildCount(); i++) {
            shown.append(((TextView) boxes.getChildAt(i)).getText());
        }
        assertEquals("\u25cf\u25cf\u25cf\u25cf", shown.toString());
        // the delete key takes back the last digit
        finger(page.findViewById(R.id.btnd));
        type(wallet, "8");
        type(wallet, "10");
        waitFor(() -> top(wallet) instanceof OpenAccConfirmTransPwdFragment);
        type(wallet, "246810");
        waitFor(() -> top(wallet) instanceof SetTransPwdResultFragment);
        assertEquals("246810", state.account(member).password);
        // the result page's worded button opens the top-up
        TextView recharge = top(wallet).getView().findViewById(R.id.setpasswd_recharge_bn);
        assertEquals(wallet.getString(R.string.openwallet_setpwd_result_recharge), recharge.getText().toString());
        finger(recharge);
        waitFor(() -> top(wallet) instanceof RechargeAmtSelectFragment);

        // a top-up from there: 50 paid in the provider's app reaches the member's wallet and is shown
        com.alipay.sdk.app.PayTask.answerNextPayments("9000");
        RechargeAmtSelectFragment amountPage = (RechargeAmtSelectFragment) top(wallet);
        View topUp = amountPage.getView();
        finger(topUp.findViewById(R.id.agreeCb));
        android.widget.GridView amounts = topUp.findViewById(R.id.rechargeAmountGV);
        // Children are indexed directly here, which matches adapter positions only while the
        // grid's first visible position is 0.
        for (int i = 0; i < amounts.getChildCount(); i++) {
            if ("50".equals(amountPage.amountAdapter.getAmountItem(i).rechargeAmount)) {
                finger(amounts.getChildAt(i));
                // a grid's item click comes once its pressed state has shown
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            }
        }
        assertEquals("50", amountPage.amountText.getText().toString());
        finger(topUp.findViewById(R.id.alipayLayout));
        finger(topUp.findViewById(R.id.toRechargeTv));
        // The result page must be shown before the balance is read, since the top-up is credited
        // during the flow.
        waitFor(() -> top(wallet) instanceof RechargeResultFragment && top(wallet).getView().findViewById(R.id.rootView).isShown());
        // This class has no @After resetting the answer, so it is put back to unpaid as soon as
        // the paid top-up has been used.
        com.alipay.sdk.app.PayTask.answerNextPayments("6001");
        assertEquals(5000, state.account(member).balance);
        // 5000 fen shows as ¥50.00.
        assertEquals("\u00a550.00", ((TextView) top(wallet).getView().findViewById(R.id.balanceTv)).getText().toString());
    }

    @Test
    public void offlinePayCodeShowsTheMembersCodeAndItsPayment() throws Exception {
        String member = server.get().state(A6Endpoints.State.class).join(PHONE, "86").userId;
        // secretFreeStatus is SF01 here, and this payment finishes without the password dialog
        // that aTillPaymentWithoutPasswordFreePayAsksForThePassword meets when the status is left
        // unset.
        state.openAccount(member, "246810", 5000).secretFreeStatus = "SF01";
        // the member signed in, the Me tab's "Pay"
        MainActivity main = signInOnTheMeTab();
        // The Pay button starts the wallet screen straight from the main screen, so
        // openWalletScreen takes main's next started intent.
        ProgramStart.fingerOn(() -> main.findViewById(com.elrotia.user.R.id.payment_btn));
        PluginMainActivity wallet = openWalletScreen(main);

        waitFor(() -> top(wallet) instanceof OffLineQrPayFragment);
        TextView shown = wallet.findViewById(R.id.offlinepay_barcode_content_tv);
        // The code is fetched after the page opens, so the test waits for text before comparing.
        waitFor(() -> shown.getText().length() > 0);
        // the member's current code, shown with all but its first and last four digits masked
        String code = codeOf(member);
        // Only the first and last four digits are kept; for a 16-digit code, the middle 8 each
        // become *.
        assertEquals(code.substring(0, 4) + code.substring(4, code.length() - 4).replaceAll(".", "*")
                + code.substring(code.length() - 4), shown.getText().toString());
        ImageView qr = wallet.findViewById(R.id.offlinepay_qrcode_iv);
        assertNotNull(qr.getDrawable());
        // A drawable with a non-zero height shows that the QR image was both set and laid out.
        assertTrue(qr.isShown() && qr.getHeight() > 0);

        // a shop's till scans the code; the screen, polling the code's result, shows the payment
        state.scanPayCode(code, 1500, "Shop");
        waitFor(() -> top(wallet) instanceof OffLinePayResultFragment);
        assertEquals(3500, state.account(member).balance);
        // the result page shows the amount paid and a button to finish
        TextView paid = top(wallet).getView().findViewById(R.id.trans_succ_amt_tv);
        // The 1500 fen paid shows as ¥15.00, and the balance fell from 5000 to 3500.
        assertEquals("\u00a515.00", paid.getText().toString());
        finger(top(wallet).getView().findViewById(R.id.next_bn));
        idle();
        // Tapping next finishes the wallet screen itself rather than going back to an earlier
        // page.
        assertTrue(wallet.isFinishing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi") // a phone's screen, which the password sheet and its keyboard fit
    public void aTillPaymentWithoutPasswordFreePayAsksForThePassword() throws Exception {
        state.openAccount(MEMBER, "246810", 5000);
        // The screen opens through WalletApi with a token, without the Me tab; the QueryRequest's
        // token resolves to MEMBER through setUp.
        WalletApi.openOfflinePay(host, new QueryRequest("", MEMBER, TOKEN, null), null);
        PluginMainActivity wallet = openWalletScreen();
        waitFor(() -> top(wallet) instanceof OffLineQrPayFragment);
        Fragment page = top(wallet);

        state.scanPayCode(codeOf(MEMBER), 1500, "Shop");
        // The password dialog is a child fragment of the pay page, found by its tag; its view is
        // attached later than the fragment, so both are awaited.
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("PayPwdInputDialog") != null
                && page.getChildFragmentManager().findFragmentByTag("PayPwdInputDialog").getView() != null);
        // Nothing is charged until the password is entered.
        assertEquals(5000, state.account(MEMBER).balance);
        View dialog = page.getChildFragmentManager().findFragmentByTag("PayPwdInputDialog").getView();
        // The keys spell 246810, the account's password. type() cannot be used because it taps
        // keys on the top fragment's own view, not on the dialog.
        int[] keys = {R.id.btn2, R.id.btn4, R.id.btn6, R.id.btn8, R.id.btn1, R.id.btn0};
        for (int key : keys) {
            finger(dialog.findViewById(key));
        }
        waitFor(() -> top(wallet) instanceof OffLinePayResultFragment);
        assertEquals(3500, state.account(MEMBER).balance);
    }

    /**
     * A linear search of payCodes for the first code mapped to the member; returns null when the
     * member has none. With several codes for one member, the map's iteration order picks which
     * one is returned.
     */
    private String codeOf(String member) {
        for (java.util.Map.Entry<String, String> e : state.payCodes.entrySet()) {
            if (e.getValue().equals(member)) {
                return e.getKey();
            }
        }
        return null;
    }

}
