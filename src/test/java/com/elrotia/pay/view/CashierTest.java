package com.elrotia.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.api.AppConfig;
import cn.bramelio.mcbalancecard.plugin.core.conf.WorkFlow;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainActivity;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainDataModel;
import app.pay.component.PayComponent;
import app.router.UrlRouter;
import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.pay.R;
import stubs.server.A5Endpoints;
import stubs.server.StubServerRule;

/**
 * Paying for an order at the cashier, as an order's pay button opens it (ComponentPay "pay"
 * through UrlRouter): the cashier lists the channels the server offers for the order; a third-party
 * channel whose app leaves the payment unpaid leaves the order unpaid and tells the caller; the wallet
 * channel pays from the member's balance through the wallet flow.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {

    private static final String MEMBER = "member-1";

    @Rule
    public StubServerRule server = new StubServerRule();

    private A5Endpoints.State state;
    private ActivityController<PaymentActivity> screen;

    @Before
    public void setUp() {
        state = server.get().state(A5Endpoints.State.class);
        AppConfig.setAppLogin(true);
        AppConfig.setSessionToken(server.get().openSession(MEMBER));
        AppConfig.setAppMd(MEMBER);
        // what the Application does at the start, here with the stand-in server up
        Application app = RuntimeEnvironment.getApplication();
        HttpManager.Companion.init(app, app.getCacheDir());
        CC.registerComponent(new PayComponent());
    }

    /** The cashier closes, so it hears no payment result of the next test. */
    @After
    public void closeCashier() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void anUnpaidThirdPartyPaymentLeavesTheOrderUnpaid() throws Exception {
        A5Endpoints.PayOrder order = state.openPayment(MEMBER, "ORDER-1", 2550);
        CCResult[] result = new CCResult[1];
        PaymentActivity cashier = openCashier(order, result);
        TextView price = cashier.findViewById(R.id.price);
        assertEquals("25.5", price.getText().toString());

        // the provider's SDK stand-in answers unpaid (the payer leaves its app without paying)
        pay(cashier, "Alipay");
        waitFor(() -> result[0] != null);
        assertEquals(-1, result[0].getData().get("payment_error_code"));
        assertEquals(A5Endpoints.UNPAID, order.status);
        assertEquals("ALI", order.channel);
    }

    @Test
    public void theWalletChannelPaysTheOrderFromTheBalance() throws Exception {
        A5Endpoints.Account account = state.openAccount(MEMBER, "246810", 5000);
        // password-free payment within the limit, so no password is asked
        account.secretFreeStatus = "SF01";
        A5Endpoints.PayOrder order = state.openPayment(MEMBER, "ORDER-2", 2550);
        CCResult[] result = new CCResult[1];
        PaymentActivity cashier = openCashier(order, result);

        pay(cashier, "Wallet");
        waitFor(() -> result[0] != null);
        assertEquals(0, result[0].getData().get("payment_error_code"));
        assertEquals(A5Endpoints.PAID, order.status);
        assertEquals(5000 - 2550, account.balance);
    }

    /**
     * Without password-free payment the wallet channel asks for the password: a wrong one is refused
     * by the wallet's password check and leaves the order unpaid, the right one pays it.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi") // a phone's screen, which the password sheet and its keyboard fit
    public void theWalletChannelPaysWithTheRightPasswordOnly() throws Exception {
        A5Endpoints.Account account = state.openAccount(MEMBER, "246810", 5000);
        A5Endpoints.PayOrder order = state.openPayment(MEMBER, "ORDER-3", 2550);
        CCResult[] result = new CCResult[1];
        PaymentActivity cashier = openCashier(order, result);

        pay(cashier, "Wallet");
        // the password sheet as its window shows it: its title over the amount, then the keyboard
        View dialog = passwordSheet(cashier);
        assertNotNull(find(dialog, cashier.getString(R.string.dialog_pwdinput_title)));
        assertNotNull(find(dialog, "¥25.50"));
        type(dialog, "135790");
        waitFor(() -> account.wrongPasswords == 1);
        assertEquals(A5Endpoints.UNPAID, order.status);
        // the dialog has taken the refusal (its input cleared) before the right one is typed: the
        // server counts the wrong try before its answer reaches the dialog, and a full input drops keys
        TextView tips = dialog.findViewById(R.id.tipsTv);
        waitFor(() -> cashier.getString(R.string.hint_pwd_error).contentEquals(tips.getText()));

        type(dialog, "246810");
        waitFor(() -> result[0] != null);
        assertEquals(0, result[0].getData().get("payment_error_code"));
        assertEquals(A5Endpoints.PAID, order.status);
        assertEquals(5000 - 2550, account.balance);
    }

    /**
     * The balance has run short by the time the password is typed: the sheet offers a recharge, and its
     * button opens the plugin in the recharge step of the payment.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void theRechargeButtonOpensTheRechargeStep() throws Exception {
        A5Endpoints.Account account = state.openAccount(MEMBER, "246810", 5000);
        A5Endpoints.PayOrder order = state.openPayment(MEMBER, "ORDER-4", 2550);
        PaymentActivity cashier = openCashier(order, new CCResult[1]);

        pay(cashier, "Wallet");
        View dialog = passwordSheet(cashier);
        account.balance = 1000; // spent elsewhere meanwhile
        type(dialog, "246810");
        waitFor(() -> dialog.findViewById(R.id.chargeBtn).isShown());
        com.ralnotra.gma.cn.ProgramStart.tap(dialog.findViewById(R.id.chargeBtn));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started;
        do {
            started = shadowOf(cashier).getNextStartedActivity();
            assertNotNull(started);
        } while (!PluginMainActivity.class.getName().equals(started.getComponent().getClassName()));
        PluginMainDataModel model = started.getExtras().getParcelable("DATA");
        assertEquals(WorkFlow.ONLINE_TRANS, model.getMainFlow());
        assertEquals(WorkFlow.IN_RECHARGE, model.getSubFlow());
    }

    private static void type(View keyboard, String digits) {
        int[] keys = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7,
                R.id.btn8, R.id.btn9};
        for (char digit : digits.toCharArray()) {
            com.ralnotra.gma.cn.ProgramStart.tap(keyboard.findViewById(keys[digit - '0']));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The balance query through ComponentPay "query_balance": the member's wallet balance as shown. */
    @Test
    public void theBalanceQueryAnswersTheMembersBalance() throws Exception {
        state.openAccount(MEMBER, "246810", 1234);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CCResult[] result = new CCResult[1];
        UrlRouter.startComponentWithCallback(host, "ComponentPay", "query_balance", new HashMap<>(),
                new IComponentCallback() {
                    @Override
                    public void onResult(CC request, CCResult answer) {
                        result[0] = answer;
                    }
                });
        waitFor(() -> result[0] != null);
        assertTrue(result[0].isSuccess());
        assertEquals("12.34", result[0].getDataItemWithNoKey());
    }

    /** The cashier as an order's pay button opens it: ComponentPay "pay" through UrlRouter. */
    private PaymentActivity openCashier(A5Endpoints.PayOrder order, CCResult[] result) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("parameters_pay_id", order.payId);
        params.put("orderId", order.orderId);
        params.put("needPayResult", "true");
        params.put("is_gift", "0");
        UrlRouter.startComponentWithCallback(host, "ComponentPay", "pay", params, new IComponentCallback() {
            @Override
            public void onResult(CC request, CCResult answer) {
                result[0] = answer;
            }
        });
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(PaymentActivity.class, intent).setup();
        PaymentActivity cashier = screen.get();
        RecyclerView channels = cashier.findViewById(R.id.recycler_view);
        waitFor(() -> channels.getAdapter() != null && channels.getChildCount() > 0);
        return cashier;
    }

    /** Picks the channel shown under this name and pays with it. */
    private static void pay(PaymentActivity cashier, String channel) throws Exception {
        RecyclerView channels = cashier.findViewById(R.id.recycler_view);
        waitFor(() -> find(channels, channel) != null);
        View row = find(channels, channel);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        com.ralnotra.gma.cn.ProgramStart.tap(row);
        shadowOf(Looper.getMainLooper()).idle();
        // the app drops a tap that comes within a second of the last one (on any screen, the
        // previous test's included)
        Thread.sleep(1000);
        com.ralnotra.gma.cn.ProgramStart.tap(cashier.findViewById(R.id.btn_pay));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The wallet's password sheet, once its keyboard is laid out. */
    private static View passwordSheet(PaymentActivity cashier) throws Exception {
        waitFor(() -> cashier.getSupportFragmentManager().findFragmentByTag("PayPwdInputDialog") != null
                && cashier.getSupportFragmentManager().findFragmentByTag("PayPwdInputDialog").getView() != null);
        View dialog = ((androidx.fragment.app.DialogFragment) cashier.getSupportFragmentManager()
                .findFragmentByTag("PayPwdInputDialog")).getDialog().getWindow().getDecorView();
        waitFor(() -> dialog.findViewById(R.id.btn0).getHeight() > 0);
        return dialog;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // frames come with the clock, so the list lays out what it is handed
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
