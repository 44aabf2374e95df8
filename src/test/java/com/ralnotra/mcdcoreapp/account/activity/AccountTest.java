package com.ralnotra.mcdcoreapp.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.app.core.ActivityFactoryImplementation;
import com.ralnotra.gma.cn.ProgramStart;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.home.activity.AccountDetailActivity;
import com.ralnotra.mcdcoreapp.home.activity.AccountSecurityActivity;
import com.ralnotra.mcdcoreapp.home.activity.ExchangeMobileNumberActivity;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.home.fragment.ExchangeMobileNumberSubmitFragment;
import com.ralnotra.sdk.GenBStandIn;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.AuthenticationParameters;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.network.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.B1StandIn;
import stubs.server.B3StandIn;
import stubs.server.StubServerRule;

/**
 * Job b11, account: the account screen (opened through the activity factory) names the signed-in
 * customer, and logging out there ends the middleware session and returns to the home screen; from its
 * addresses, a new address is entered on the market's form and saved to the customer's address book; a
 * malformed phone number there is shown as the field's error. On the new number's step of the number change, the
 * code button works again once its countdown has ended, also when the number was being edited then. The unregister
 * page opens with no number stored, and an expired sign-in answered after the account details are left signs the
 * member out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class)
public class AccountTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private Application app;
    private CustomerModule customers;

    /** Signs the customer (named Ann Lee) in, as the login screens do, and opens the account screen through the factory. */
    private Activity openAccount() {
        return open(AppCoreConstants.NavigationActivity.ACCOUNT);
    }

    private Activity open(AppCoreConstants.NavigationActivity which) {
        app = RuntimeEnvironment.getApplication();
        GenBStandIn.pointAt(app, server.get());
        GenBStandIn.initializeSdk(app);
        B1StandIn.addCustomer(server.get(), "13800000002", "secret1", null);
        customers = ModuleManager.getModule(CustomerModule.NAME);
        AuthenticationParameters credentials = new AuthenticationParameters();
        credentials.setUserName("13800000002");
        credentials.setPassword("secret1");
        GenBStandIn.Answer<CustomerProfile> signedIn = new GenBStandIn.Answer<>();
        customers.authenticate(credentials, signedIn);
        CustomerProfile profile = signedIn.value();
        profile.setFullname("Ann Lee");
        AccountHelper.saveLoginInfo(profile);

        Class<?> screen = new ActivityFactoryImplementation().getClass(which);
        return Robolectric.buildActivity(screen.asSubclass(Activity.class), new Intent(app, screen)).setup().get();
    }

    @Test
    public void showsTheCustomerAndLogsOut() {
        Activity account = openAccount();
        assertEquals("Ann Lee", ((TextView) account.findViewById(R.id.user_name)).getText().toString());

        GenBStandIn.finger(account.findViewById(R.id.logout));
        GenBStandIn.finger(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        GenBStandIn.until(() -> shadowOf(account).peekNextStartedActivity() != null);

        assertEquals(HomeActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        assertNull(customers.getCurrentProfile());
        assertNull(SessionManager.getInstance().getToken());
        assertTrue(server.get().received().stream().anyMatch(r -> r.method.equals("DELETE") && r.path.equals("/gma/customer/session")));
    }

    /** A favorites deep link whose type is no number opens the account screen as any other type would. */
    @Test
    public void aFavoriteLinkThatIsNoNumberOpensTheAccount() {
        openAccount();
        Intent link = new Intent(app, AccountActivity.class).putExtra("FAVORITES_ID", "recent");
        Activity account = Robolectric.buildActivity(AccountActivity.class, link).setup().get();
        assertEquals("Ann Lee", ((TextView) account.findViewById(R.id.user_name)).getText().toString());
    }

    /**
     * From the Me tab, a member signs in with a text-message code and the tab shows the member; the name row opens
     * the account details, whose member-details request keeps the member signed in, showing the number; account
     * security's unregister page opens on it, masked.
     */
    @Test
    public void showsTheNumberAndOpensUnregister() {
        app = RuntimeEnvironment.getApplication();
        GenBStandIn.pointAt(app, server.get());
        GenBStandIn.initializeSdk(app);
        customers = ModuleManager.getModule(CustomerModule.NAME);
        customers.setCurrentProfile(null);
        B1StandIn.addCustomer(server.get(), "13633337777", "unused", B3StandIn.addMember(server.get(), "13633337777", "Ann Lee"));
        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeScreen.get();
        GenBStandIn.finger(home.findViewById(R.id.mine_layout));
        // (the screens asked for before, such as the location permission's, are set aside)
        while (shadowOf(app).getNextStartedActivity() != null) { }
        GenBStandIn.finger(home.findViewById(R.id.rl_notlogin));
        Intent signIn = shadowOf(app).getNextStartedActivity();
        homeScreen.pause();
        MLoginActivity login = Robolectric.buildActivity(MLoginActivity.class, signIn).setup().get();
        ((EditText) login.findViewById(R.id.email_phone)).setText("13633337777");
        GenBStandIn.finger(login.findViewById(R.id.get_verf_code));
        GenBStandIn.until(() -> B3StandIn.lastSmsCode(server.get(), "13633337777") != null);
        ((EditText) login.findViewById(R.id.mPassword)).setText(B3StandIn.lastSmsCode(server.get(), "13633337777"));
        GenBStandIn.finger(login.findViewById(R.id.cb_checkbox));
        GenBStandIn.finger(login.findViewById(R.id.save));
        GenBStandIn.until(login::isFinishing);
        shadowOf(home).receiveResult(signIn, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        homeScreen.resume();
        GenBStandIn.until(() -> "Ann Lee".equals(((TextView) home.findViewById(R.id.mcd_member_name)).getText().toString()));

        GenBStandIn.finger(home.findViewById(R.id.rl_member_name));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountDetailActivity.class.getName(), detail.getComponent().getClassName());
        AccountDetailActivity details = Robolectric.buildActivity(AccountDetailActivity.class, detail).setup().get();
        GenBStandIn.finger(details.findViewById(R.id.account_safe_container));
        assertTrue(AccountHelper.isUserLoggedIn());
        assertEquals("13633337777", ((TextView) details.findViewById(R.id.tv_phone)).getText().toString());
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(AccountSecurityActivity.class.getName(), next.getComponent().getClassName());
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class, next).setup().get();
        GenBStandIn.finger(security.findViewById(R.id.accountsafe_container));
        assertEquals("13633337777", ((TextView) security.findViewById(R.id.tv_mobile)).getText().toString());
        assertTrue(((TextView) security.findViewById(R.id.unregister_mobile_hint)).getText().toString().contains("136****7777"));
        // Home closes: left open, it took part in the next test's sign-in and signed that member out
        homeScreen.pause().stop().destroy();
    }

    /** With no number stored for the member, account security's unregister page opens all the same. */
    @Test
    public void unregisterOpensWithNoStoredNumber() {
        openAccount();
        LocalDataManager.getSharedInstance().set("DISPLAY_MOBILE_NUMBER", null);
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        GenBStandIn.finger(security.findViewById(R.id.accountsafe_container));
        assertEquals("", ((TextView) security.findViewById(R.id.tv_mobile)).getText().toString());
    }

    /** The account details are left before the member center answers that the sign-in has expired: the member is signed out. */
    @Test
    public void anExpiredSignInAnsweredAfterTheDetailsAreLeftSignsOut() {
        openAccount();
        assertTrue(AccountHelper.isUserLoggedIn());
        customers.getCurrentProfile().setCToken("expired");
        // (left right after it resumed: the looper runs no answer before it is gone)
        ActivityController<AccountDetailActivity> details = Robolectric.buildActivity(AccountDetailActivity.class).create().start().postCreate(null).resume();
        details.get().finish();
        details.pause().stop().destroy();
        GenBStandIn.until(() -> !AccountHelper.isUserLoggedIn());
    }

    /** From the account's addresses, the market's address form (city, street, phone) filled with the values. */
    private AddAddressEAActivity fillAddressForm(String... values) {
        Activity account = openAccount();
        GenBStandIn.finger(account.findViewById(R.id.addresses));
        ShadowLooper.idleMainLooper();
        GenBStandIn.until(() -> server.get().received().stream().anyMatch(r -> r.method.equals("GET") && r.path.equals("/gma/customer/address")));
        GenBStandIn.finger(account.findViewById(R.id.add_address));
        Intent add = shadowOf(account).getNextStartedActivity();
        assertEquals(AddAddressEAActivity.class.getName(), add.getComponent().getClassName());

        // each field checked against its rule as it is typed
        AddAddressEAActivity form = Robolectric.buildActivity(AddAddressEAActivity.class, add).setup().get();
        ViewGroup fields = form.findViewById(R.id.content_holder);
        GenBStandIn.until(() -> fields.getChildCount() == 3);
        for (int i = 0; i < values.length; i++) {
            ((TextInputLayout) fields.getChildAt(i)).getEditText().setText(values[i]);
        }
        return form;
    }

    @Test
    public void addsAnAddress() {
        AddAddressEAActivity form = fillAddressForm("Shanghai", "1 Harbour Road", "13800000002");
        GenBStandIn.finger(form.findViewById(R.id.add_address));

        GenBStandIn.until(() -> !B1StandIn.addresses(server.get(), "13800000002").isEmpty());
        assertTrue(B1StandIn.addresses(server.get(), "13800000002").get(0).contains("1 Harbour Road"));
    }

    /** A malformed phone number is refused by the middleware's check and marked on the form with its error; nothing is saved. */
    @Test
    public void aMalformedPhoneIsShownAsAnError() {
        AddAddressEAActivity form = fillAddressForm("Shanghai", "1 Harbour Road", "2345");
        // programmatic: the form's own check has disabled the button, so a finger never reaches the middleware's check
        form.findViewById(R.id.add_address).performClick();
        ShadowLooper.idleMainLooper();

        TextView error = form.findViewById(R.id.mcd_error_text);
        assertEquals(app.getString(R.string.invalid_input), error.getText().toString());
        ViewGroup fields = form.findViewById(R.id.content_holder);
        fields.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        fields.getRootView().layout(0, 0, 1080, 1920);
        assertTrue(error.isShown() && error.getWidth() > 0 && error.getHeight() > 0);
        assertTrue(B1StandIn.addresses(server.get(), "13800000002").isEmpty());
    }

    /**
     * The new number's step of the number change (after the old number's check): a code is asked for; the number is
     * being edited when the countdown ends, and once it is whole again the button asks for a new code.
     */
    @Test
    public void theCodeButtonWorksAgainWhenTheCountdownEndsWhileTheNumberIsEdited() {
        ExchangeMobileNumberActivity exchange = (ExchangeMobileNumberActivity) open(AppCoreConstants.NavigationActivity.EXCHANGE_MOBILE_NUMBER);
        exchange.replaceFragment(new ExchangeMobileNumberSubmitFragment(), "EXCHANGE_MOBILE", 0, 0, 0, 0);
        ShadowLooper.idleMainLooper();
        EditText number = exchange.findViewById(R.id.new_mobile_number);
        number.setText("13900000009");
        GenBStandIn.finger(exchange.findViewById(R.id.get_verf_code));
        GenBStandIn.until(() -> B3StandIn.lastSmsCode(server.get(), "13900000009") != null);

        number.setText("1390000000");
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        number.setText("13900000009");
        GenBStandIn.finger(exchange.findViewById(R.id.get_verf_code));
        ProgramStart.settle(number);
        assertEquals(2, server.get().received().stream().filter(r -> r.path.endsWith("/sms/send")).count());
    }
}
