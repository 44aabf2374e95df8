package pay.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainActivity;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.WalletSettingHomeFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.ConfirmNewPwdFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.SetNewTransPwdFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.modifypwd.CheckCurrentPasswdFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.resetpwd.CheckUserPhoneFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.TransactionRecordFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeResultFragment;
import com.alipay.sdk.app.PayTask;
import com.elrotia.user.activity.WalletActivity;
import com.ralnotra.gma.cn.ProgramStart;
import com.ralnotra.gma.cn.activity.MainActivity;
import pay.api.model.LoginRequest;
import stubs.server.A5Endpoints;
import stubs.server.A6Endpoints;

/**
 * The wallet flows as the pay component opens them once it holds the member's wallet token
 * (pay.api.WalletApi), through the plugin's screens, against the stand-in wallet services.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletFlowsTest extends WalletScreens {

    @After
    public void answerUnpaidAgain() {
        // the provider's stand-in answers unpaid again
        PayTask.answerNextPayments("6001");
    }

    @Test
    public void walletSettingsChangeThePassword() throws Exception {
        // The account belongs to the userId that joining PHONE gives, which is the same phone
        // signInOnTheMeTab then signs in with.
        A5Endpoints.Account account = state.openAccount(
                server.get().state(A6Endpoints.State.class).join(PHONE, "86").userId, "246810", 0);
        // the member signed in, the Me tab's wallet, its settings ("manage")
        MainActivity main = signInOnTheMeTab();
        ProgramStart.fingerOn(() -> main.findViewById(com.elrotia.user.R.id.wallet_btn));
        // Built from the intent the main screen started, and kept in opened so closeApp destroys
        // it.
        WalletActivity walletPage = open(WalletActivity.class, started(main));
        ProgramStart.finger(walletPage.findViewById(com.elrotia.user.R.id.setting_btn));
        // Takes the next intent the wallet page started and checks that it targets
        // PluginMainActivity.
        PluginMainActivity wallet = openWalletScreen(walletPage);
        waitFor(() -> top(wallet) instanceof WalletSettingHomeFragment);
        // the title bar stands above the page, not under it
        assertTrue(wallet.findViewById(R.id.toolbar).getBottom() <= wallet.findViewById(R.id.sdkContentLout).getTop());

        // Current password 246810, then the new one 135792 twice; each correct entry moves to the
        // next fragment.
        finger(wallet.findViewById(R.id.modifyPwdLayout));
        waitFor(() -> top(wallet) instanceof CheckCurrentPasswdFragment);
        type(wallet, "246810");
        waitFor(() -> top(wallet) instanceof SetNewTransPwdFragment);
        type(wallet, "135792");
        waitFor(() -> top(wallet) instanceof ConfirmNewPwdFragment);
        type(wallet, "135792");
        waitFor(() -> "135792".equals(account.password));
    }

    @Test
    public void walletSettingsResetAForgottenPasswordWithAnSmsCode() throws Exception {
        A5Endpoints.Account account = state.openAccount(MEMBER, "246810", 0);
        account.phoneNo = "13800000000";
        // No sign-in here: setUp mapped TOKEN to MEMBER, so the request's token resolves to the
        // account opened above.
        WalletApi.openSetting(host, new LoginRequest("", MEMBER, TOKEN, null), null);
        PluginMainActivity wallet = openWalletScreen();
        waitFor(() -> top(wallet) instanceof WalletSettingHomeFragment);

        finger(wallet.findViewById(R.id.resetPwdLayout));
        waitFor(() -> top(wallet) instanceof CheckUserPhoneFragment);
        // The fragment's view is taken once and used for every step on this page, since the page
        // stays on top until the code is accepted.
        View page = top(wallet).getView();
        finger(page.findViewById(R.id.checkuserphone_smscode_bn));
        waitFor(() -> account.smsCode != null);
        // the code is typed on the page's keyboard, which shows once the code is sent
        waitFor(() -> page.findViewById(R.id.keyBoardLayout).isShown());
        type(wallet, account.smsCode);
        // Checks that the keyboard's digits went into the code field and not into some other
        // input.
        assertEquals(account.smsCode, ((EditText) page.findViewById(R.id.checkuserphone_smscode_et)).getText().toString());
        finger(page.findViewById(R.id.checkuserphone_next_bn));
        waitFor(() -> top(wallet) instanceof SetNewTransPwdFragment);
        type(wallet, "135792");
        waitFor(() -> top(wallet) instanceof ConfirmNewPwdFragment);
        type(wallet, "135792");
        waitFor(() -> "135792".equals(account.password));
    }

    @Test
    public void transactionRecordsListTheMembersPayments() throws Exception {
        A5Endpoints.Account account = state.openAccount(MEMBER, "246810", 5000);
        account.secretFreeStatus = "SF01";
        // The pay code is registered for MEMBER before it is scanned, so the payment is charged to
        // this account.
        state.payCodes.put("2800000000000001", MEMBER);
        state.scanPayCode("2800000000000001", 1500, "Shop");
        WalletApi.openSetting(host, new LoginRequest("", MEMBER, TOKEN, null), null);
        PluginMainActivity wallet = openWalletScreen();
        waitFor(() -> top(wallet) instanceof WalletSettingHomeFragment);

        finger(wallet.findViewById(R.id.transRecordLayout));
        waitFor(() -> top(wallet) instanceof TransactionRecordFragment);
        TransactionRecordFragment records = (TransactionRecordFragment) top(wallet);
        // The records load asynchronously, so the test first waits for a non-empty list and only
        // then checks the exact count.
        waitFor(() -> records.adapter.getItemCount() > 0);
        // the month's title and its one payment
        assertEquals(2, records.adapter.getItemCount());
        // The recycler view is looked up through the window's decor view. Its children are laid
        // out after the adapter fills, hence the wait for two rows.
        RecyclerView rows = wallet.getWindow().getDecorView().findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals(2, rows.getChildCount());
        assertEquals(3500, account.balance);
        // the type menu: balance payments only
        finger(records.selectTv);
        // The type menu is a PopupWindow, so it is reached through Robolectric's record of the
        // latest popup rather than the fragment's view.
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        finger(menu.getContentView().findViewById(R.id.balanceConsumeRb));
        // The only payment is a balance payment, so after the filter the list still holds the
        // title and that row.
        waitFor(() -> !menu.isShowing() && records.adapter.getItemCount() == 2);
        assertEquals(wallet.getString(R.string.trans_record_balance_recharge), records.selectTv.getText().toString());
    }

    @Test
    public void aTopUpPaidInTheProvidersAppAddsToTheBalance() throws Exception {
        A6Endpoints.Member member = server.get().state(A6Endpoints.State.class).join(PHONE, "86");
        A5Endpoints.Account account = state.openAccount(member.userId, "246810", 0);
        // the payer pays in the provider's app
        PayTask.answerNextPayments("9000");
        // the member signed in, the Me tab's wallet, its "Top up"
        MainActivity main = signInOnTheMeTab();
        ProgramStart.fingerOn(() -> main.findViewById(com.elrotia.user.R.id.wallet_btn));
        WalletActivity walletPage = open(WalletActivity.class, started(main));
        ProgramStart.finger(walletPage.findViewById(com.elrotia.user.R.id.recharge_btn));
        PluginMainActivity wallet = openWalletScreen(walletPage);
        waitFor(() -> top(wallet) instanceof RechargeAmtSelectFragment);
        RechargeAmtSelectFragment page = (RechargeAmtSelectFragment) top(wallet);

        GridView amounts = page.getView().findViewById(R.id.rechargeAmountGV);
        // The test scans adapter positions for the 50 item, but a GridView's children are only its
        // visible items. Subtracting the first visible position turns an adapter index into a
        // child index; for example, item 3 with first visible 2 is child 1.
        for (int i = 0; i < amounts.getAdapter().getCount(); i++) {
            if ("50".equals(page.amountAdapter.getAmountItem(i).rechargeAmount)) {
                finger(amounts.getChildAt(i - amounts.getFirstVisiblePosition()));
                // a grid's item click comes once its pressed state has shown
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            }
        }
        // Checks that tapping the item selected 50 before the payment method, the agreement box
        // and the recharge button are tapped in turn.
        assertEquals("50", ((android.widget.TextView) page.getView().findViewById(R.id.rechargeAmountTv)).getText().toString());
        finger(page.getView().findViewById(R.id.alipayLayout));
        finger(page.getView().findViewById(R.id.agreeCb));
        finger(page.getView().findViewById(R.id.toRechargeTv));

        // The balance is in fen: a 50 top-up becomes 5000. A single entry in trans shows that one
        // order was opened.
        waitFor(() -> account.balance == 5000);
        assertEquals(1, state.trans.size());
        // the result page shows the top-up and its two buttons
        waitFor(() -> top(wallet) instanceof RechargeResultFragment && top(wallet).getView().findViewById(R.id.rootView).isShown());
        View result = top(wallet).getView();
        assertEquals(wallet.getString(R.string.recharge_result_succ),
                ((TextView) result.findViewById(R.id.recharge_resultmsg_tv)).getText().toString());
        assertTrue(result.findViewById(R.id.leftBtn).isShown() && result.findViewById(R.id.rightBtn).isShown());
    }

}
