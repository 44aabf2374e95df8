package pay.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.OpenAccConfirmTransPwdFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.OpenAccSetTransPwdFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.SetTransPwdResultFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLinePayResultFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLineQrPayFragment;
import pay.api.enums.Environment;
import pay.api.enums.Language;
import pay.api.model.LoginRequest;
import pay.api.model.QueryRequest;
import stubs.server.A5Endpoints;
import stubs.server.StubServerRule;

/**
 * Opening the wallet and the offline pay code, as the pay component opens them once it holds the
 * member's wallet token (pay.api.WalletApi), through the plugin's screens, against the stand-in
 * wallet services.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletPayCodeTest {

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
        if (screen != null) {
            screen.pause().stop().destroy();
            idle();
        }
    }

    @Test
    public void openAccountAndSetThePassword() throws Exception {
        WalletApi.openSetting(host, new LoginRequest("", MEMBER, TOKEN, null), null);
        PluginMainActivity wallet = openWalletScreen();

        wallet.findViewById(R.id.openwallet_open_bn).performClick();
        waitFor(() -> top(wallet) instanceof OpenAccSetTransPwdFragment);
        assertNotNull(state.account(MEMBER));

        type(wallet, "246810");
        waitFor(() -> top(wallet) instanceof OpenAccConfirmTransPwdFragment);
        type(wallet, "246810");
        waitFor(() -> top(wallet) instanceof SetTransPwdResultFragment);
        assertEquals("246810", state.account(MEMBER).password);
    }

    @Test
    public void offlinePayCodeShowsTheMembersCodeAndItsPayment() throws Exception {
        state.openAccount(MEMBER, "246810", 5000).secretFreeStatus = "SF01";
        WalletApi.openOfflinePay(host, new QueryRequest("", MEMBER, TOKEN, null), null);
        PluginMainActivity wallet = openWalletScreen();

        waitFor(() -> top(wallet) instanceof OffLineQrPayFragment);
        TextView shown = wallet.findViewById(R.id.offlinepay_barcode_content_tv);
        waitFor(() -> shown.getText().length() > 0);
        // the member's current code, shown with all but its first and last four digits masked
        String code = codeOf(MEMBER);
        assertEquals(code.substring(0, 4) + code.substring(4, code.length() - 4).replaceAll(".", "*")
                + code.substring(code.length() - 4), shown.getText().toString());
        ImageView qr = wallet.findViewById(R.id.offlinepay_qrcode_iv);
        assertNotNull(qr.getDrawable());

        // a shop's till scans the code; the screen, polling the code's result, shows the payment
        state.scanPayCode(code, 1500, "Shop");
        waitFor(() -> top(wallet) instanceof OffLinePayResultFragment);
        assertEquals(3500, state.account(MEMBER).balance);
    }

    @Test
    public void aTillPaymentWithoutPasswordFreePayAsksForThePassword() throws Exception {
        state.openAccount(MEMBER, "246810", 5000);
        WalletApi.openOfflinePay(host, new QueryRequest("", MEMBER, TOKEN, null), null);
        PluginMainActivity wallet = openWalletScreen();
        waitFor(() -> top(wallet) instanceof OffLineQrPayFragment);
        Fragment page = top(wallet);

        state.scanPayCode(codeOf(MEMBER), 1500, "Shop");
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("PayPwdInputDialog") != null
                && page.getChildFragmentManager().findFragmentByTag("PayPwdInputDialog").getView() != null);
        assertEquals(5000, state.account(MEMBER).balance);
        View dialog = page.getChildFragmentManager().findFragmentByTag("PayPwdInputDialog").getView();
        int[] keys = {R.id.btn2, R.id.btn4, R.id.btn6, R.id.btn8, R.id.btn1, R.id.btn0};
        for (int key : keys) {
            dialog.findViewById(key).performClick();
        }
        waitFor(() -> top(wallet) instanceof OffLinePayResultFragment);
        assertEquals(3500, state.account(MEMBER).balance);
    }

    private String codeOf(String member) {
        for (java.util.Map.Entry<String, String> e : state.payCodes.entrySet()) {
            if (e.getValue().equals(member)) {
                return e.getKey();
            }
        }
        return null;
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
