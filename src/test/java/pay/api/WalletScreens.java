package pay.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainActivity;
import com.elrotia.user.activity.LoginActivity;
import com.ralnotra.gma.cn.A2Host;
import com.ralnotra.gma.cn.McdonaldsApplication;
import com.ralnotra.gma.cn.ProgramStart;
import com.ralnotra.gma.cn.activity.LaunchActivity;
import com.ralnotra.gma.cn.activity.MainActivity;
import com.ralnotra.gma.cn.model.MainTabData;
import pay.api.enums.Environment;
import pay.api.enums.Language;
import stubs.server.A5Endpoints;
import stubs.server.A6Endpoints;
import stubs.server.StubServerRule;

/**
 * Test support for the wallet tests: the member's wallet token as the BFF hands it to the pay component, the
 * settings the pay component makes when the Application registers it, and the plugin's screen that WalletApi opens;
 * or the program from its start with a member signed in as LoginActivity signs in, who opens the wallet from the Me tab.
 */
public abstract class WalletScreens {

    static final String MEMBER = "member-1";
    static final String TOKEN = "token-1";
    static final String PHONE = "13800138000";

    @Rule
    public StubServerRule server = new StubServerRule();

    A5Endpoints.State state;
    Activity host;
    /**
     * Only the most recently opened wallet screen, which closeScreen destroys.
     */
    ActivityController<PluginMainActivity> screen;
    /**
     * Every other controller built, destroyed in the order it was added by closeApp.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();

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
        // A plain activity for WalletApi calls to start the wallet screen from.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The wallet screen closes, so a screen that polls (the pay code's) stops before the next test. */
    @After
    public void closeScreen() {
        // screen is null in a test that never opened the wallet screen.
        if (screen != null) {
            screen.pause().stop().destroy();
            // Runs whatever the destroy posted, before the next test starts.
            idle();
        }
    }

    PluginMainActivity openWalletScreen() throws Exception {
        return openWalletScreen(host);
    }

    /** The wallet's screen as the given screen of the app starts it. */
    PluginMainActivity openWalletScreen(Activity from) throws Exception {
        Intent next = started(from);
        // Fails at once if the screen started something other than the plugin's activity.
        assertEquals(PluginMainActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(PluginMainActivity.class, next).setup();
        PluginMainActivity wallet = screen.get();
        // setup() resumes the activity; idling then lets its first fragment be added.
        idle();
        return wallet;
    }

    /**
     * The program from its start (LaunchActivity, its consent agreed to, MainActivity), a member signed in from the
     * Me tab as LoginActivity signs in (the phone and the code sent to it); the Me tab shows the member.
     */
    MainActivity signInOnTheMeTab() throws Exception {
        A2Host.asPhone();
        A2Host.reset();
        ((McdonaldsApplication) RuntimeEnvironment.getApplication()).setUpNetwork();
        // Starts the program as the launcher would.
        LaunchActivity launch = open(LaunchActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        A2Host.settle();
        // Agrees to the consent dialog that the launch screen shows, found as the latest dialog.
        ProgramStart.finger(ShadowDialog.getLatestDialog().findViewById(com.ralnotra.gma.cn.R.id.tv_agree));
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, started(launch)).setup();
        opened.add(mainScreen);
        MainActivity main = mainScreen.get();
        // Taps the tab at position TAB_MY, looked up from the tab list's layout manager.
        ProgramStart.fingerOn(() -> main.mTabList.getLayoutManager().findViewByPosition(MainTabData.TAB_MY));
        ProgramStart.fingerOn(() -> main.findViewById(com.elrotia.user.R.id.login_btn));
        // the login screen covers the main screen until it is done
        mainScreen.pause();
        LoginActivity login = open(LoginActivity.class, started(main));
        // The checkbox is ticked before the code is requested.
        ProgramStart.finger(login.findViewById(com.elrotia.user.R.id.iv_checkbox1));
        ((EditText) login.findViewById(com.elrotia.user.R.id.et_account)).setText(PHONE);
        ProgramStart.finger(login.findViewById(com.elrotia.user.R.id.tv_send_code));
        Map<String, A6Endpoints.SentCode> sent = server.get().state(A6Endpoints.State.class).outbox;
        waitFor(() -> sent.containsKey(PHONE));
        ((EditText) login.findViewById(com.elrotia.user.R.id.et_verify)).setText(sent.get(PHONE).code);
        waitFor(login::isFinishing);
        // The main screen is resumed only after login has finished.
        mainScreen.resume();
        return main;
    }

    /** The screen the given one starts next. */
    static Intent started(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent. getNextStartedActivity removes it
        // from the queue, so each call takes the next started screen.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The app's screens close and its sign-in ends, so neither reaches into the next test. */
    @After
    public void closeApp() {
        for (ActivityController<?> controller : opened) {
            // The main screen may still be resumed, so each controller is paused and stopped
            // before being destroyed.
            controller.pause().stop().destroy();
        }
        A2Host.reset();
        com.elrotia.user.UserSession.end();
    }

    /** Types digits on the plugin's keyboard of the screen on top. */
    static void type(PluginMainActivity wallet, String digits) {
        View page = top(wallet).getView();
        int[] keys = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7,
                R.id.btn8, R.id.btn9};
        for (char digit : digits.toCharArray()) {
            // The char minus '0' gives the key's index; for example, '7' gives 7, which is btn7.
            // Anything other than 0 to 9 falls outside the array.
            finger(page.findViewById(keys[digit - '0']));
        }
        // The page is read once, so all digits are typed on the page that was on top when typing
        // began.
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
        // The last fragment the manager lists counts as the top; null when none is added, which
        // makes instanceof checks false, so waitFor keeps waiting.
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    static void idle() {
        // Runs only the main looper's tasks due now; delayed ones need idleFor, as the grid taps
        // use.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // A sixty-second deadline. Each pass idles the main looper and sleeps 10 ms so that work
        // on other threads can finish; the assertion fails with "timed out" once the deadline is
        // reached.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }
}
