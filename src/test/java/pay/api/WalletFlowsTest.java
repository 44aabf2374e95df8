package pay.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.BooleanSupplier;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainActivity;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.WalletSettingHomeFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.ConfirmNewPwdFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.SetNewTransPwdFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.modifypwd.CheckCurrentPasswdFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.resetpwd.CheckUserPhoneFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.TransactionRecordFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectFragment;
import com.alipay.sdk.app.PayTask;
import pay.api.enums.Environment;
import pay.api.enums.Language;
import pay.api.model.CancelRequest;
import pay.api.model.LoginRequest;
import pay.wallet.handler.WalletRechargeHandler;
import stubs.server.A5Endpoints;
import stubs.server.StubServerRule;

/**
 * The wallet flows as the pay component opens them once it holds the member's wallet token
 * (pay.api.WalletApi), through the plugin's screens, against the stand-in wallet services.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletFlowsTest {

    private static final String MEMBER = "member-1";
    private static final String TOKEN = "token-1";

    @Rule
    public StubServerRule server = new StubServerRule();

    private A5Endpoints.State state;
    private Activity host;
    private ActivityController<PluginMainActivity> screen;

    @Before
    public void setUp() {
        state = server.get().state(A5Endpoints.State.class);
        // what the BFF's token endpoint hands the pay component for the logged-in member
        state.tokens.put(TOKEN, MEMBER);
        // what the pay component sets when the Application registers it
        WalletApi.getSetting().appId = RuntimeEnvironment.getApplication().getPackageName();
        WalletApi.getSetting().setEnvironment(Environment.DEV);
        WalletApi.getSetting().locale = Language.EN;
        // a device's screen brightness, which the pay code screen saves and restores
        android.provider.Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, 128);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The wallet screen closes, so a screen that polls (the pay code's) stops before the next test. */
    @After
    public void closeScreen() {
        // the provider's stand-in answers unpaid again
        PayTask.answerNextPayments("6001");
        if (screen != null) {
            screen.pause().stop().destroy();
            idle();
        }
    }

    @Test
    public void walletSettingsChangeThePassword() throws Exception {
        state.openAccount(MEMBER, "246810", 0);
        WalletApi.openSetting(host, new LoginRequest("", MEMBER, TOKEN, null), null);
        PluginMainActivity wallet = openWalletScreen();
        waitFor(() -> top(wallet) instanceof WalletSettingHomeFragment);

        wallet.findViewById(R.id.modifyPwdLayout).performClick();
        waitFor(() -> top(wallet) instanceof CheckCurrentPasswdFragment);
        type(wallet, "246810");
        waitFor(() -> top(wallet) instanceof SetNewTransPwdFragment);
        type(wallet, "135792");
        waitFor(() -> top(wallet) instanceof ConfirmNewPwdFragment);
        type(wallet, "135792");
        waitFor(() -> "135792".equals(state.account(MEMBER).password));
    }

    @Test
    public void walletSettingsResetAForgottenPasswordWithAnSmsCode() throws Exception {
        A5Endpoints.Account account = state.openAccount(MEMBER, "246810", 0);
        account.phoneNo = "13800000000";
        WalletApi.openSetting(host, new LoginRequest("", MEMBER, TOKEN, null), null);
        PluginMainActivity wallet = openWalletScreen();
        waitFor(() -> top(wallet) instanceof WalletSettingHomeFragment);

        wallet.findViewById(R.id.resetPwdLayout).performClick();
        waitFor(() -> top(wallet) instanceof CheckUserPhoneFragment);
        View page = top(wallet).getView();
        page.findViewById(R.id.checkuserphone_smscode_bn).performClick();
        waitFor(() -> account.smsCode != null);
        ((EditText) page.findViewById(R.id.checkuserphone_smscode_et)).setText(account.smsCode);
        page.findViewById(R.id.checkuserphone_next_bn).performClick();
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
        state.payCodes.put("2800000000000001", MEMBER);
        state.scanPayCode("2800000000000001", 1500, "Shop");
        WalletApi.openSetting(host, new LoginRequest("", MEMBER, TOKEN, null), null);
        PluginMainActivity wallet = openWalletScreen();
        waitFor(() -> top(wallet) instanceof WalletSettingHomeFragment);

        wallet.findViewById(R.id.transRecordLayout).performClick();
        waitFor(() -> top(wallet) instanceof TransactionRecordFragment);
        TransactionRecordFragment records = (TransactionRecordFragment) top(wallet);
        waitFor(() -> records.adapter.getItemCount() > 0);
        // the month's title and its one payment
        assertEquals(2, records.adapter.getItemCount());
        assertEquals(3500, account.balance);
    }

    @Test
    public void aTopUpPaidInTheProvidersAppAddsToTheBalance() throws Exception {
        A5Endpoints.Account account = state.openAccount(MEMBER, "246810", 0);
        // the payer pays in the provider's app
        PayTask.answerNextPayments("9000");
        // as the pay component's "recharge" opens it, with the app's handler for the payment apps
        WalletApi.openRecharge(host, new CancelRequest("", MEMBER, TOKEN, new WalletRechargeHandler(host)), null);
        PluginMainActivity wallet = openWalletScreen();
        waitFor(() -> top(wallet) instanceof RechargeAmtSelectFragment);
        RechargeAmtSelectFragment page = (RechargeAmtSelectFragment) top(wallet);

        GridView amounts = page.getView().findViewById(R.id.rechargeAmountGV);
        for (int i = 0; i < amounts.getAdapter().getCount(); i++) {
            if ("50".equals(page.amountAdapter.getAmountItem(i).rechargeAmount)) {
                amounts.performItemClick(null, i, i);
            }
        }
        page.getView().findViewById(R.id.alipayLayout).performClick();
        ((CheckBox) page.getView().findViewById(R.id.agreeCb)).setChecked(true);
        page.getView().findViewById(R.id.toRechargeTv).performClick();

        waitFor(() -> account.balance == 5000);
        assertEquals(1, state.trans.size());
    }

    private PluginMainActivity openWalletScreen() throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(PluginMainActivity.class.getName(), next[0].getComponent().getClassName());
        screen = Robolectric.buildActivity(PluginMainActivity.class, next[0]).setup();
        PluginMainActivity wallet = screen.get();
        idle();
        return wallet;
    }

    /** Types digits on the plugin's keyboard of the screen on top. */
    private static void type(PluginMainActivity wallet, String digits) throws Exception {
        View page = top(wallet).getView();
        int[] keys = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7,
                R.id.btn8, R.id.btn9};
        for (char digit : digits.toCharArray()) {
            page.findViewById(keys[digit - '0']).performClick();
        }
        idle();
    }

    private static Fragment top(PluginMainActivity wallet) {
        List<Fragment> fragments = wallet.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }
}
