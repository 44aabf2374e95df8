package pay.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.BooleanSupplier;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainActivity;
import pay.api.enums.Environment;
import pay.api.enums.Language;
import stubs.server.A5Endpoints;
import stubs.server.StubServerRule;

/**
 * Test support for the wallet tests: the member's wallet token as the BFF hands it to the pay component, the
 * settings the pay component makes when the Application registers it, and the plugin's screen that WalletApi opens.
 */
public abstract class WalletScreens {

    static final String MEMBER = "member-1";
    static final String TOKEN = "token-1";

    @Rule
    public StubServerRule server = new StubServerRule();

    A5Endpoints.State state;
    Activity host;
    ActivityController<PluginMainActivity> screen;

    @Before
    public void setUp() {
        state = server.get().state(A5Endpoints.State.class);
        state.tokens.put(TOKEN, MEMBER);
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

    PluginMainActivity openWalletScreen() throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(PluginMainActivity.class.getName(), next[0].getComponent().getClassName());
        screen = Robolectric.buildActivity(PluginMainActivity.class, next[0]).setup();
        PluginMainActivity wallet = screen.get();
        idle();
        return wallet;
    }

    /** Types digits on the plugin's keyboard of the screen on top. */
    static void type(PluginMainActivity wallet, String digits) {
        View page = top(wallet).getView();
        int[] keys = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7,
                R.id.btn8, R.id.btn9};
        for (char digit : digits.toCharArray()) {
            finger(page.findViewById(keys[digit - '0']));
        }
        idle();
    }

    /** A finger's tap: the view brought on screen as a finger scrolls, then tapped through its window. */
    static void finger(View view) {
        com.ralnotra.gma.cn.ProgramStart.onScreen(() -> view);
        com.ralnotra.gma.cn.ProgramStart.tap(view);
        idle();
    }

    static Fragment top(PluginMainActivity wallet) {
        List<Fragment> fragments = wallet.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }
}
