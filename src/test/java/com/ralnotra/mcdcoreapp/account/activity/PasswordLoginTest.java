package com.ralnotra.mcdcoreapp.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.gma.cn.ProgramStart;
import com.ralnotra.mcdcoreapp.home.activity.AccountDetailActivity;
import com.ralnotra.mcdcoreapp.restaurant.activity.RestaurantSearchActivity;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.sdk.GenBStandIn;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.services.data.LocalDataManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.B1StandIn;
import stubs.server.StubServerRule;

/**
 * The password login's rules (part B3): a number that is no mobile number is refused on the screen
 * without asking the middleware; a mobile number with its password signs the customer in and closes the screen,
 * opening the one it names after a sign-in. A temporary
 * password is sent, signs in once and is changed for a new one (job b3's new and temporary passwords); signed in
 * with on the password screen, it is marked there as to be changed; a wrong password is told on the screen. The
 * forgotten password's link opens the temporary password's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class)
public class PasswordLoginTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private CustomerModule customers;

    @Before
    public void setUp() {
        GenBStandIn.pointAt(RuntimeEnvironment.getApplication(), server.get());
        GenBStandIn.initializeSdk(RuntimeEnvironment.getApplication());
        customers = ModuleManager.getModule(CustomerModule.NAME);
        customers.setCurrentProfile(null);
        B1StandIn.addCustomer(server.get(), "13800000004", "secret1", null);
    }

    private LoginWithPsdActivity submit(String number, String password) {
        // the mobile sign-in's password link opens the password sign-in in its place
        MLoginActivity mobile = Robolectric.buildActivity(MLoginActivity.class).setup().get();
        GenBStandIn.finger(mobile.findViewById(R.id.login_with_psd));
        Intent opened = shadowOf(mobile).getNextStartedActivity();
        assertEquals(LoginWithPsdActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(mobile.isFinishing());
        LoginWithPsdActivity login = Robolectric.buildActivity(LoginWithPsdActivity.class, opened).setup().get();
        ((EditText) login.findViewById(R.id.email_phone)).setText(number);
        EditText secret = login.findViewById(R.id.mPassword);
        secret.setText(password);
        // the password typed shows as dots
        assertTrue(secret.getTransformationMethod() instanceof PasswordTransformationMethod);
        ShadowLooper.idleMainLooper();
        ProgramStart.tap(login.findViewById(R.id.save));
        ShadowLooper.idleMainLooper();
        return login;
    }

    @Test
    public void onlyAMobileNumberWithItsPasswordSignsIn() {
        LoginWithPsdActivity notMobile = submit("12800000004", "secret1");
        assertEquals(View.VISIBLE, notMobile.findViewById(R.id.error_number_text).getVisibility());
        assertEquals(0, server.get().received().size());

        LoginWithPsdActivity login = submit("13800000004", "secret1");
        GenBStandIn.until(() -> customers.getCurrentProfile() != null);
        assertEquals("13800000004", customers.getCurrentProfile().getUserName());
        assertFalse(customers.getCurrentProfile().isUsingSocialLogin());
        // signed in, the screen closes and opens the one after a sign-in (here, without location, its final step)
        GenBStandIn.until(login::isFinishing);
        // the number signed in with is the account's: its details show it
        AccountDetailActivity details = Robolectric.buildActivity(AccountDetailActivity.class).setup().get();
        assertEquals("13800000004", ((TextView) details.findViewById(R.id.tv_phone)).getText().toString());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginFinalStepActivity.class.getName(), next.getComponent().getClassName());
        // the final step asks for a restaurant: its button, tapped, opens the restaurant search
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        LoginFinalStepActivity last = Robolectric.buildActivity(LoginFinalStepActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(GenBStandIn.shows(last.getWindow().getDecorView(), last.getString(R.string.activity_login_final_step_next)));
        ProgramStart.tap(last.findViewById(R.id.next_button_layout));
        ShadowLooper.idleMainLooper();
        GenBStandIn.until(() -> shadowOf(last).peekNextStartedActivity() != null);
        assertEquals(RestaurantSearchActivity.class.getName(),
                shadowOf(last).getNextStartedActivity().getComponent().getClassName());
    }

    /** Covered by another screen, the password sign-in stays open, keeping what was typed. */
    @Test
    public void theScreenStaysOpenWhenCovered() {
        LoginWithPsdActivity login = Robolectric.buildActivity(LoginWithPsdActivity.class).setup().pause().stop().get();
        assertFalse(login.isFinishing());
    }

    @Test
    public void aWrongPasswordIsToldOnTheScreen() {
        LoginWithPsdActivity login = submit("13800000004", "wrong1");
        GenBStandIn.until(() -> {
            TextView message = login.findViewById(R.id.notification_text);
            return message != null && message.isShown() && message.getText().length() > 0;
        });
        assertNull(customers.getCurrentProfile());
    }

    /** The forgotten password's link opens the temporary password's screen, which sends one for the saved login. */
    @Test
    public void theForgottenPasswordLinkOpensTheTemporaryPassword() {
        LocalDataManager.getSharedInstance().setPrefSavedLogin("13800000004");
        LoginWithPsdActivity login = Robolectric.buildActivity(LoginWithPsdActivity.class).setup().get();
        GenBStandIn.finger(login.findViewById(R.id.forget_password));
        Intent reset = shadowOf(login).getNextStartedActivity();
        assertEquals(TemporaryPasswordActivity.class.getName(), reset == null ? null : reset.getComponent().getClassName());

        TemporaryPasswordActivity temporary = Robolectric.buildActivity(TemporaryPasswordActivity.class, reset).setup().get();
        GenBStandIn.finger(temporary.findViewById(R.id.reset_password_link));
        GenBStandIn.until(() -> B1StandIn.sentPassword(server.get(), "13800000004") != null);
    }

    /** A temporary password signs in on the password screen, whose profile check asks for the password's change. */
    @Test
    public void aTemporaryPasswordOnThePasswordScreenAsksForItsChange() {
        LocalDataManager.getSharedInstance().setPrefSavedLogin("13800000004");
        TemporaryPasswordActivity temporary = Robolectric.buildActivity(TemporaryPasswordActivity.class).setup().get();
        GenBStandIn.finger(temporary.findViewById(R.id.reset_password_link));
        GenBStandIn.until(() -> B1StandIn.sentPassword(server.get(), "13800000004") != null);

        LoginWithPsdActivity login = submit("13800000004", B1StandIn.sentPassword(server.get(), "13800000004"));
        EditText number = login.findViewById(R.id.email_phone);
        GenBStandIn.until(() -> number.getError() != null);
        assertEquals(login.getString(R.string.temporary_password_change), number.getError().toString());
    }

    @Test
    public void aTemporaryPasswordIsSentAndChanged() {
        // the customer's saved login (here the user name), as a sign-in saves it and the password screens read it
        LocalDataManager.getSharedInstance().setPrefSavedLogin("13800000004");
        TemporaryPasswordActivity temporary = Robolectric.buildActivity(TemporaryPasswordActivity.class).setup().get();
        GenBStandIn.finger(temporary.findViewById(R.id.reset_password_link));
        GenBStandIn.until(() -> B1StandIn.sentPassword(server.get(), "13800000004") != null);

        ((EditText) temporary.findViewById(R.id.password)).setText(B1StandIn.sentPassword(server.get(), "13800000004"));
        GenBStandIn.finger(temporary.findViewById(R.id.continue_button));
        GenBStandIn.until(() -> shadowOf(temporary).peekNextStartedActivity() != null);
        Intent change = shadowOf(temporary).getNextStartedActivity();
        assertEquals(NewPasswordActivity.class.getName(), change.getComponent().getClassName());

        NewPasswordActivity newPassword = Robolectric.buildActivity(NewPasswordActivity.class, change).setup().get();
        ((EditText) newPassword.findViewById(R.id.password)).setText("newsecret2");
        ((EditText) newPassword.findViewById(R.id.confirm_password)).setText("newsecret2");
        GenBStandIn.finger(newPassword.findViewById(R.id.save));
        GenBStandIn.until(() -> "newsecret2".equals(B1StandIn.password(server.get(), "13800000004"))
                && customers.getCurrentProfile() != null && !customers.getCurrentProfile().isPasswordChangeRequired());
    }
}
