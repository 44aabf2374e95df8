/*
 * Runs the login screen for an email-or-phone username and password, plus one view per configured
 * social channel. onCreate builds state in a set order: deep-link check, view lookups, the build
 * config that decides whether phone numbers count as usernames, social views, listeners, then
 * saved credentials, because later steps use fields set by earlier ones. The save button is
 * enabled only while both fields hold text and the username is a valid email or, when allowed, a
 * valid phone number; a text watcher and a focus listener re-check this. Login starts from the
 * save button or Enter on the password field, and social views are recognized in onClick by their
 * tag.
 */
package com.ralnotra.mcdcoreapp.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.offer.util.DealCacheManager;
import com.ralnotra.mcdcoreapp.social.model.SocialChannelConfig;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextInputLayout;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the class for Login functionality in the app. This will help in logging in to server
 */
public class LoginActivity extends SocialRegLoginHelperActivity implements View.OnClickListener {

    public static final String ARG_ACCOUNT_TYPE = "account_type";
    public static final String ARG_AUTH_TYPE = "auth_type";
    public static final String ARG_IS_ADDING_NEW_ACCOUNT = "new_account";
    /**
     * Filled in addListeners with the username and password fields; resetErrorLayout walks it to
     * restore their backgrounds and clear their focus.
     */
    private final List<McDEditText> mInputFields = new ArrayList<>();
    private McDEditText mPassword;
    private McDTextView mForgotPassword, mSave;
    private LinearLayout mEmailPhoneError;
    private McDTextInputLayout mEmailPhoneInputLayout;
    /**
     * Set only when mobile or email login is allowed; otherwise it stays 0, and every phone check
     * is guarded by mIsMobileEmailLoginAllowed so it is not consulted.
     */
    private int mPhoneLength;
    private boolean mIsMobileEmailLoginAllowed;

    private static final String TAG = LoginActivity.class.getSimpleName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleDeeplinkAction();
        // initViews must come before getBuildConfig, which sets a hint on mEmailPhoneInputLayout,
        // and before addListeners and populateLoginInfo, which use the looked-up fields.
        initViews();
        getBuildConfig();
        initLocalViews();
        addListeners();
        setListeners();
        populateLoginInfo();
    }

    private void getBuildConfig() {

        mIsMobileEmailLoginAllowed = BuildAppConfig.isMobileEmailLoginAllowed();

        // With phone logins allowed, the hint names both kinds of username and the maximum phone
        // length is read once for later validity checks.
        if (mIsMobileEmailLoginAllowed) {
            mEmailPhoneInputLayout.setHint(getString(R.string.hint_email_phone_as_username));
            mPhoneLength = AppCoreUtils.getMaxPhoneLength();
        }

    }

    private void handleDeeplinkAction() {
        // A login reached from a deep link is sent to the home screen afterwards, and the flag is
        // cleared so later logins start without it.
        if (AccountHelper.getIsActionFromDeeplink()) {
            AccountHelper.setPostLoginActivity(AppCoreConstants.ActivityType.HOME);
            AccountHelper.setIsActionFromDeeplink(false);
        }
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.LOGIN;
    }

    private void populateLoginInfo() {
        int id = LocalDataManager.getSharedInstance().getPrefSavedSocialNetworkId();
        String username = LocalDataManager.getSharedInstance().getPrefSavedLogin();
        String password = LocalDataManager.getSharedInstance().getPrefSavedLoginPass();
        // Saved credentials are prefilled only when both exist and the saved social network id is
        // negative; enableDisableSave then updates the button for the filled text.
        if (username != null && password != null && id < 0) {
            mEmailPhone.setText(username);
            mPassword.setText(password);
            enableDisableSave();
            mSave.setClickable(true);
        }
        // After a password reset, the ERROR_MESSAGE extra is used as a format string with the
        // current profile's email address filled in, and the flag is cleared so the next opening
        // shows no message.
        if (AppCoreConstants.isNavigationFromResetPassword()) {
            CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                showErrorNotification(String.format(bundle.getString("ERROR_MESSAGE"),
                        customerModule.getCurrentProfile().getEmailAddress()), false, true);
            }
            AppCoreConstants.setIsNavigationFromResetPassword(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppCoreUtils.hideKeyboard(this);
    }


    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getFragmentContainerId() {
        // Returns 0, so this screen uses no fragment container and shows only the layout's own
        // views.
        return 0;
    }

    /**
     * This method initializes the UI views in the Login page.
     */
    private void initViews() {
        mEmailPhoneError = (LinearLayout) findViewById(R.id.error_email_phone);
        mEmailPhone = (McDEditText) findViewById(R.id.email_phone);
        mEmailPhoneInputLayout = (McDTextInputLayout) findViewById(R.id.email_phone_hint);
        mPassword = (McDEditText) findViewById(R.id.password);
        mForgotPassword = (McDTextView) findViewById(R.id.forgot_password_link);
        mSave = (McDTextView) findViewById(R.id.save);
    }

    private void initLocalViews() {
        LinearLayout container = (LinearLayout) findViewById(R.id.container_social_login);
        // Each configured channel gets a view in the social container, this activity as its click
        // listener, and a content description looked up by the channel's login accessibility key
        // as a string resource name.
        for(SocialChannelConfig channel : AppCoreUtils.getSocialLoginChannels()){
            View v = AppCoreUtils.getSocialLoginView(this,container,channel);
            v.setOnClickListener(this);
            v.setContentDescription(getString(getResources().getIdentifier(channel.getLoginAcsKey(),
                    "string",  getApplicationContext().getPackageName())));
        }
    }

    private void addListeners() {
        mInputFields.add(mEmailPhone);
        mInputFields.add(mPassword);
        // Only the username field gets the focus validator; the password is checked just for
        // emptiness by the text watcher.
        setOnFocusChangeListener(mEmailPhone, mEmailPhoneError);
        mEmailPhone.addTextChangedListener(inputWatcher);
        mPassword.addTextChangedListener(inputWatcher);
    }


    /**
     * Set click and key listeners
     */
    private void setListeners() {
        mSave.setOnClickListener(this);
        // Save starts unclickable with the disabled description; enableDisableSave enables it once
        // the input is valid.
        mSave.setClickable(false);
        mSave.setContentDescription(mSave.getText() + " " + getString(R.string.acs_button_disabled));
        mForgotPassword.setOnClickListener(this);

        mPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;

                // Only key-down Enter is handled; it consumes the key and hides the keyboard even
                // when nothing is submitted, for example with an empty password.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {

                    if (!AppCoreUtils.isEmpty(mPassword.getText())) {
                        // Submission needs a non-empty password and a username that is a valid
                        // phone, when mobile login is allowed, or a valid email.
                        if ((mIsMobileEmailLoginAllowed && AppCoreUtils.isValidPhone(AppCoreUtils.getTrimmedText(mEmailPhone), mPhoneLength))
                                || isValidEmail()) {
                            resetErrorLogin();
                        }
                    }

                    AppCoreUtils.hideKeyboard(LoginActivity.this);
                    result = true;
                }

                return result;

            }
        });
    }

    private void resetErrorLogin() {
        // Errors are cleared before login runs, and the analytics tap is recorded under the same
        // label the save button uses.
        resetErrorLayout();
        // Like the save button, this path passes the trimmed text of the email field.
        login(AppCoreUtils.getTrimmedText(mEmailPhone), mPassword);
        trackAnalyticEvent(getString(R.string.log_in_button));
    }

    private void enableDisableSave() {
        boolean isRegularLoginEnable = (!AppCoreUtils.isEmpty(mEmailPhone.getText())
                && !AppCoreUtils.isEmpty(mPassword.getText()));

        // The email branch is tried first; the phone branch is reached only when the email check
        // fails, and it also needs mobile login allowed and both fields filled.
        if (isRegularLoginEnable && AccountHelper.isEmailValid(mEmailPhone.getText().toString())) {
            mSave.setContentDescription(mSave.getText() + " " + getString(R.string.acs_button));
            AppCoreUtils.enableButton(mSave);

        } else {
            if (mIsMobileEmailLoginAllowed && isRegularLoginEnable
                    && AppCoreUtils.isValidPhone(AppCoreUtils.getTrimmedText(mEmailPhone), mPhoneLength)) {
                mSave.setContentDescription(mSave.getText() + " " + getString(R.string.acs_button));
                AppCoreUtils.enableButton(mSave);

            } else {
                mSave.setContentDescription(mSave.getText() + " " + getString(R.string.acs_button_disabled));
                AppCoreUtils.disableButton(mSave);
            }
        }
    }

    /**
     * set focus listener on the given editText and layout
     *
     * @param editText editext to set listener on
     * @param layout   layout to set visibility
     */
    private void setOnFocusChangeListener(final McDEditText editText, final LinearLayout layout) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // Validation runs only when the username field loses focus with text in it;
                // leaving it empty shows no error.
                if (!hasFocus && !TextUtils.isEmpty(editText.getText().toString())) {
                    resetErrorLayout(editText, layout);
                    if (mIsMobileEmailLoginAllowed) {
                        showErrorIfMobileLoginEnabled();
                    } else {
                        if (!isValidEmail()) {
                            showError(mEmailPhone, mEmailPhoneError, getString(R.string.error_registration_invalid_email));
                        }
                    }
                    // Save is re-evaluated after any error is shown, so it reflects the same
                    // validity used for the message.
                    enableDisableSave();
                }
            }
        });
    }

    /**
     * Show error for mobile or email login
     */
    private void showErrorIfMobileLoginEnabled() {
        // A digits-only username, for example 0123456789, is judged as a phone against
        // mPhoneLength; any other text is judged as an email.
        if (TextUtils.isDigitsOnly(AppCoreUtils.getTrimmedText(mEmailPhone))) {
            if (!AppCoreUtils.isValidPhone(AppCoreUtils.getTrimmedText(mEmailPhone), mPhoneLength)) {
                showError(mEmailPhone, mEmailPhoneError, getString(R.string.error_valid_mobile));
            }
        } else {
            if (!isValidEmail()) {
                showError(mEmailPhone, mEmailPhoneError, getString(R.string.error_registration_invalid_email));
            }
        }
    }

    /**
     * @return true if mobile/email is valid
     */
    private boolean isValidEmail() {
        return AccountHelper.isEmailValid(AppCoreUtils.getTrimmedText(mEmailPhone));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both resets run on every click, so earlier error states are cleared whichever view was
        // tapped.
        resetErrorLayout(mEmailPhone, mEmailPhoneError);
        resetErrorLayout();

        if (v.getId() == R.id.save) {
            trackAnalyticEvent(getString(R.string.log_in_button));
            login(AppCoreUtils.getTrimmedText(mEmailPhone), mPassword);
            // The barcode cache is cleared right after the login request is made from the save
            // button.
            DealCacheManager.getInstance().clearBarCodeDataCache();

        }
        else if(v.getTag() != null && v.getTag() instanceof SocialChannelConfig){
            SocialChannelConfig channelConfig = (SocialChannelConfig) v.getTag();
            // Social login is started with true as the first argument, and the typed credentials
            // are then cleared.
            registerViaSocialChannel(true, channelConfig.getWrapper());
            clearInputFields();
            trackAnalyticEvent(channelConfig.getImageKey());

        } else if (v.getId() == R.id.forgot_password_link) {
            // The forgot-password link opens TemporaryPasswordActivity with the activity launch
            // animation.
            launchActivityWithAnimation(new Intent(this, TemporaryPasswordActivity.class));
        }else {
            super.onClick(v);
        }

        // This check runs after the chain above, so back and close taps, which fall to
        // super.onClick, are also tracked by their drawable name; when the screen was opened from
        // the tutorial, the home screen is launched and this activity finishes.
        if(v.getId() == R.id.back || v.getId() == R.id.close){
            int drawableId = v.getId() == R.id.back ? R.drawable.back : R.drawable.close;
            trackAnalyticEvent(getResources().getResourceEntryName(drawableId));
            if(AccountHelper.isNavigationFromTutorial(getIntent())){
                launchHomeScreenActivity();
                finish();
            }
        }
        // Every click reaches this tracker after the branches above, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void trackAnalyticEvent(final String value) {
        AnalyticsHelper.getAnalyticsHelper().trackEvent(
                getString(R.string.user_interaction),
                getString(R.string.login_screen),
                getString(R.string.tap),
                value);
    }

    /**
     * Reset the editText UI with the parent layout
     *
     * @param editText   editText
     * @param errorLayout error layout
     */
    protected void resetErrorLayout(McDEditText editText, LinearLayout errorLayout) {
        ((ViewGroup) editText.getParent().getParent()).setBackgroundResource(R.drawable.input_bg);
        // Hides the error layout passed in, alongside the background reset of the field's
        // grandparent view.
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * reset entire view
     */
    private void resetErrorLayout() {
        // Hides the shared error layout, detaches the error view if it is attached, and restores
        // every input field's background and focus.
        findViewById(R.id.error_layout).setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) getErrorView().getParent();
        if (parent != null) {
            parent.removeView(getErrorView());
        }
        for (McDEditText v : mInputFields) {
            ((ViewGroup) v.getParent().getParent()).setBackgroundResource(R.drawable.input_bg);
            v.clearFocus();
        }
    }

    /*
     * Clear input field
     */
    private void clearInputFields() {
        mEmailPhone.setText(null);
        mPassword.setText(null);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.getAnalyticsHelper().trackView(
                "openScreen", getString(R.string.login_screen));
        // Stores the login screen name under basket_screen_name each time the screen starts.
        AppCoreUtils.putStringInSharedPreference("basket_screen_name", getString(R.string.login_screen));
    }

    /**
     * Text watcher to enable/disable save button
     */
    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            Log.i(TAG, "Un-used Method");

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // Every edit to either field re-evaluates the save button.
            enableDisableSave();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Log.i(TAG, "Un-used Method");

        }
    };

    @Override
    protected void onResume() {
        // An already logged-in user leaves at once; finish is requested before super.onResume,
        // which still runs.
        if (AccountHelper.isUserLoggedIn()) {
            finish();
        }
        super.onResume();
    }

    @Override
    public void onErrorResponse(int errorCode) {
        // Only codes 111 and 222 show a message, each the cancel text for its social login; any
        // other code shows nothing.
        switch (errorCode) {
            case 111:
                showSocialError(getString(R.string.google_login_cancel));
                break;
            case 222:
                showSocialError(getString(R.string.facebook_login_cancel));
                break;
            default:
                 break;
        }
    }
}
