/*
 * Exercises mobile sign-in against the stub server. setUp points GenBStandIn at the server, clears
 * the current profile, and registers both a member through B3StandIn and a linked customer through
 * B1StandIn under MOBILE. signIn drives MLoginActivity up to the save tap, and each test then
 * checks finishing, the profile, the dialogs or the requests seen through received(). The layout
 * test and the LoginActivity test build screens without signing in, and plate, contrast and
 * lightness compare the button colours.
 */
package com.ralnotra.mcdcoreapp.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.social.model.SocialChannelConfig;
import com.ralnotra.sdk.GenBStandIn;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.B1StandIn;
import stubs.server.B3StandIn;
import stubs.server.StubServer;
import stubs.server.StubServerRule;

/**
 * Job b3, login: the mobile login screen asks the member center for a text-message code, signs in with
 * it there and then at the middleware (the member's social sign-in), and ends with the signed-in profile (the
 * sign-in screen offers that mobile channel);
 * a wrong code is refused before the middleware is asked; a member new to the middleware is registered there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class)
public class MobileLoginTest {

    private static final String MOBILE = "13800000001";

    @Rule
    public StubServerRule server = new StubServerRule();

    private CustomerModule customers;
    /**
     * The id B3StandIn gave the member; it links the customer and is expected back as the
     * profile's social user id.
     */
    private String memberId;

    @Before
    public void setUp() {
        GenBStandIn.pointAt(RuntimeEnvironment.getApplication(), server.get());
        GenBStandIn.initializeSdk(RuntimeEnvironment.getApplication());
        customers = ModuleManager.getModule(CustomerModule.NAME);
        // Cleared so each test begins signed out, since a profile left behind would pass the
        // assertions without any sign-in.
        customers.setCurrentProfile(null);
        memberId = B3StandIn.addMember(server.get(), MOBILE, "Ann");
        B1StandIn.addCustomer(server.get(), MOBILE, "unused", memberId);
    }

    /** Opens the screen, asks for a code and signs in with the code the phone got, changed by the given amount. */
    private MLoginActivity signIn(String mobile, int codeChange) {
        MLoginActivity login = Robolectric.buildActivity(MLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_phone)).setText(mobile);
        GenBStandIn.finger(login.findViewById(R.id.get_verf_code));
        GenBStandIn.until(() -> B3StandIn.lastSmsCode(server.get(), mobile) != null);
        // Leading zeros lost in parsing come back through %06d, and the modulo keeps six digits:
        // code 999999 with codeChange 1 wraps to 0 and is entered as 000000, so any nonzero change
        // always gives a different code.
        int code = Integer.parseInt(B3StandIn.lastSmsCode(server.get(), mobile));
        ((EditText) login.findViewById(R.id.mPassword)).setText(String.format("%06d", (code + codeChange) % 1000000));
        ((CheckBox) login.findViewById(R.id.cb_checkbox)).setChecked(true);
        GenBStandIn.finger(login.findViewById(R.id.save));
        return login;
    }

    @Test
    public void theCodeSentToThePhoneSignsTheMemberIn() {
        MLoginActivity login = signIn(MOBILE, 0);

        // Finishing marks the end of the flow, so the result code and profile are read only after
        // it.
        GenBStandIn.until(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        CustomerProfile profile = customers.getCurrentProfile();
        assertEquals(MOBILE, profile.getMobileNumber());
        assertEquals(memberId, profile.getSocialUserID());
    }

    /** A member with no middleware customer yet: its social profile is registered there, then signed in. */
    @Test
    public void aNewMembersSocialProfileIsRegistered() {
        // This member has no customer in B1StandIn, so signing in must go through
        // /gma/customer/registration first.
        String newMember = B3StandIn.addMember(server.get(), "13800000009", "Bo");
        MLoginActivity login = signIn("13800000009", 0);

        GenBStandIn.until(login::isFinishing);
        assertTrue(received("/gma/customer/registration"));
        CustomerProfile profile = customers.getCurrentProfile();
        assertEquals("13800000009", profile.getUserName());
        assertEquals(newMember, profile.getSocialUserID());
    }

    @Test
    public void aWrongCodeIsRefused() {
        MLoginActivity login = signIn(MOBILE, 1);

        // Lambdas may only capture effectively final locals, so a one-element array carries the
        // matching view out of the wait.
        TextView[] shown = new TextView[1];
        // Each poll scans every shown dialog and records the first one that has a section_content
        // view.
        GenBStandIn.until(() -> ShadowDialog.getShownDialogs().stream()
            .anyMatch(dialog -> (shown[0] = dialog.findViewById(R.id.section_content)) != null));
        String refusal = shown[0].getText().toString();
        assertTrue(refusal, refusal.contains("code is wrong"));
        assertFalse(login.isFinishing());
        assertNull(customers.getCurrentProfile());
        // The absence of any session request shows the refusal happened before the middleware was
        // asked.
        assertFalse(received("/gma/customer/session"));
    }

    /**
     * The number and code fields and the get-code and sign-in buttons show under the title, the buttons on their
     * grey plates until the number (and the code and the terms) are in, then on their coloured ones.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void theFieldsAndButtonsShow() {
        // visible() attaches the window so the views get real sizes under the qualifiers set
        // above.
        MLoginActivity login = Robolectric.buildActivity(MLoginActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        for (int id : new int[]{R.id.email_phone, R.id.mPassword, R.id.get_verf_code, R.id.save}) {
            View shown = login.findViewById(id);
            assertTrue(shown.isShown() && shown.getWidth() > 0 && shown.getHeight() > 0);
        }
        TextView getCode = login.findViewById(R.id.get_verf_code);
        TextView save = login.findViewById(R.id.save);
        // With nothing entered, save sits on the grey plate, and the get-code button must share
        // it.
        int grey = plate(save);
        assertFalse(save.isEnabled());
        assertEquals(grey, plate(getCode));
        assertTrue(contrast(grey, save.getCurrentTextColor()));
        ((EditText) login.findViewById(R.id.email_phone)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.mPassword)).setText("123456");
        ((CheckBox) login.findViewById(R.id.cb_checkbox)).setChecked(true);
        // Idling lets the text and checkbox listeners update the buttons before they are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(save.isEnabled());
        assertNotEquals(grey, plate(save));
        assertEquals(plate(save), plate(getCode));
        assertTrue(contrast(plate(save), save.getCurrentTextColor()));
    }

    /** The plain colour of the button's plate. */
    private static int plate(View button) {
        // The background must be a GradientDrawable; its ColorStateList default is the colour used
        // when no state matches.
        return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
    }

    /** Whether the words stand out on the plate (their lightness far apart). */
    private static boolean contrast(int plate, int words) {
        // The threshold is 90 on a 0 to 255 scale: white words (255) pass on a plate of lightness
        // 150 and fail on one of 170.
        return Math.abs(lightness(plate) - lightness(words)) > 90;
    }

    private static int lightness(int color) {
        // The weights sum to 1000, so the result stays within 0 to 255; pure red (255, 0, 0) gives
        // 76245 / 1000 = 76 after integer division.
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    /** The sign-in screen offers the build config's sign-in channels, the mobile one as a button with its words. */
    @Test
    public void theSignInScreenOffersTheMobileChannel() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ViewGroup channels = login.findViewById(R.id.container_social_login);
        // Exactly one channel must be offered, so any other channel count fails here.
        assertEquals(1, channels.getChildCount());
        ImageView mobile = (ImageView) channels.getChildAt(0);
        assertEquals(4, ((SocialChannelConfig) mobile.getTag()).getChannelId());
        assertEquals(login.getString(R.string.acs_login_mobile), mobile.getContentDescription().toString());
        assertTrue(mobile.hasOnClickListeners());
    }

    private boolean received(String path) {
        // Matches by path alone, whatever the method, and returns false when nothing was received.
        for (StubServer.Received request : server.get().received()) {
            if (request.path.equals(path)) {
                return true;
            }
        }
        return false;
    }
}
