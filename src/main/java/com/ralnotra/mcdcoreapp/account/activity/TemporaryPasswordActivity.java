/*
 * Checks a temporary password the user received and, once the account accepts it, moves on to
 * choosing a new one. The stored login email and phone are read at start; when both exist, the
 * headings switch to text covering both email and phone. Continue or Enter authenticates the email
 * with the entered text. On success that text is stored under TEMPORARY_PASSWORD and
 * NewPasswordActivity opens with request code 9123; when it returns, this screen finishes with
 * RESULT_OK. The reset link asks the customer module to issue another password, and the configured
 * store locator connector decides which resetPassword form is used.
 */
package com.ralnotra.mcdcoreapp.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.AuthenticationParameters;
import com.ralnotra.sdk.services.configuration.AppParameters;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class TemporaryPasswordActivity extends BaseActivity implements View.OnClickListener {
    static final String TAG = TemporaryPasswordActivity.class.getSimpleName();
    McDTextView mContinueButton;
    private McDTextView mTemporaryPasswordHeader, mTemporaryPasswordSubHeader;
    private McDEditText mPassword;
    private TextWatcher mPasswordWatcher;
    /**
     * Both default to an empty string when nothing is saved; changeHeadingText tests them for
     * emptiness.
     */
    private String mEmail, mPhone;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first because changeHeadingText and the listener setup dereference
        // the views it finds.
        initViews();
        changeHeadingText();
        initListeners();
        addListeners();
    }

    /**
     * Although declared after onCreate, this is an instance initializer, so the list already
     * exists when onCreate runs and addListeners can add to it.
     */
    private final List<McDEditText> mInputFields = new ArrayList<>();

    /**
     * initialise the views
     */
    private void initViews() {
        mPassword = (McDEditText) findViewById(R.id.password);
        mContinueButton = (McDTextView) findViewById(R.id.continue_button);
        mTemporaryPasswordHeader = (McDTextView) findViewById(R.id.temporary_password_header);
        mTemporaryPasswordSubHeader = (McDTextView) findViewById(R.id.temporary_password_sub_header);
        mEmail = LocalDataManager.getSharedInstance().getString("PREF_SAVED_LOGIN", "");
        mPhone = LocalDataManager.getSharedInstance().getString("phone", "");
    }

    /**
     * initialise the listeners
     */
    private void initListeners() {
        // The reset link is wired here; the Continue button gets its listener in addListeners.
        final McDTextView resetPassword = (McDTextView) findViewById(R.id.reset_password_link);
        resetPassword.setOnClickListener(this);

        mPasswordWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Only the password field uses this watcher, so its text alone decides whether
                // Continue is enabled.
                if (!AppCoreUtils.isEmpty(s)) {
                    AppCoreUtils.enableButton(mContinueButton);
                } else {
                    AppCoreUtils.disableButton(mContinueButton);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                Log.i(TAG, "Un-used Method");
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                Log.i(TAG, "Un-used Method");
            }

        };
    }

    /**
     * change heading text when both mobile number and email are available
     */
    private void changeHeadingText() {
        // If either value is empty, the headers keep the layout's own text.
        if (!AppCoreUtils.isEmpty(mPhone) && !AppCoreUtils.isEmpty(mEmail)) {
            mTemporaryPasswordHeader.setText(getString(R.string.temporary_password_email_phone));
            mTemporaryPasswordSubHeader.setText(getString(R.string.temporary_password_email_phone_check));
        }
    }

    /**
     * add listeners
     */
    private void addListeners() {
        mContinueButton.setOnClickListener(this);
        // Continue starts unclickable until the watcher sees text.
        mContinueButton.setClickable(false);
        mInputFields.add(mPassword);
        mPassword.addTextChangedListener(mPasswordWatcher);
        mPassword.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                // The key-down of Enter verifies the password and hides the keyboard, and
                // returning true consumes it; any other event returns false.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    resetErrorLayout();
                    verifyTemporaryPassword();
                    AppCoreUtils.hideKeyboard(TemporaryPasswordActivity.this);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_temporary_password;
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        if (v.getId() == R.id.continue_button) {
            // The keyboard is hidden before verifying, while the Enter path hides it after.
            AppCoreUtils.hideKeyboard(this);
            resetErrorLayout();
            verifyTemporaryPassword();
        } else if (v.getId() == R.id.reset_password_link) {
            resetErrorLayout();
            generatePassword();
        } else {
            super.onClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * To generate the new password
     */
    private void generatePassword() {
        if (AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(this, R.string.generating_password);
            // The length limits are captured before the request and, in the non-autonavi branch
            // only, written back into AppParameters once the reset reply arrives.
            final String minLength = AccountHelper.getMinLength();
            final String maxLength = AccountHelper.getMaxLength();
            // A connector other than autonavi, compared ignoring case, uses the email-only reset
            // with a listener that also stores the limits. For autonavi, the trimmed email is
            // passed twice with a null third argument.
            if (!Configuration.getSharedInstance().getStringForKey("modules.StoreLocator.connector").equalsIgnoreCase("autonavi")) {
                final CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
                customerModule.resetPassword(mEmail, new ResponseListener() {
                    @Override
                    public void handleResetResult(final Void response, final AsyncToken asyncToken, final AsyncException error) {
                        // The base handler shows the outcome and stops the indicators before the
                        // limits are stored, whether the reset succeeded or failed.
                        super.handleResetResult(response, asyncToken, error);
                        AppParameters.getAppParameters().put("minPasswordLength", minLength);
                        AppParameters.getAppParameters().put("maxPasswordLength", maxLength);
                    }
                });
            } else {
                final String email = AppCoreUtils.getTrimmedText(mEmail);
                final CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
                customerModule.resetPassword(email, email, null, new ResponseListener());
            }

        } else {
            showErrorNotification(R.string.error_no_network_connectivity, false, true);
        }
    }

    /**
     * To reset error layout
     */
    private void resetErrorLayout() {
        // The shared error view is detached only if it currently has a parent, so calling this
        // when no error is showing leaves it untouched.
        final View errorLayout = getErrorView();
        final ViewGroup parent = (ViewGroup) errorLayout.getParent();
        if (parent != null) {
            parent.removeView(errorLayout);
        }
        for (final McDEditText mcDedittext : mInputFields) {
            ((ViewGroup) mcDedittext.getParent().getParent()).setBackgroundResource(R.drawable.input_bg);
            mcDedittext.clearFocus();
        }
    }

    /**
     * To verify temporary password
     */
    private void verifyTemporaryPassword() {
        if (AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(this, R.string.verifying_password);
            CustomerModule profileModule = (CustomerModule) ModuleManager.getModule("Customer");
            AuthenticationParameters parameters = new AuthenticationParameters();
            parameters.setUserName(mEmail);
            // The raw text is sent untrimmed, and launchChangePassword stores that same untrimmed
            // text.
            parameters.setPassword(mPassword.getText().toString());
            profileModule.authenticate(parameters, new AsyncListener<CustomerProfile>() {
                @Override
                public void onResponse(CustomerProfile response, AsyncToken token, AsyncException exception) {
                    handleVerificationResult(response, token, exception);
                }

                public void handleVerificationResult(CustomerProfile customerProfile, AsyncToken token, AsyncException exception) {

                    // Indicators are stopped before branching, so every outcome below, navigation
                    // included, leaves no spinner running.
                    AppDialogUtils.stopAllActivityIndicators();
                    if (exception != null) {
                        // Any exception is shown as the fixed invalid-temporary-password message
                        // on the field, not as the exception's own text.
                        showError(mPassword, getString(R.string.error_temporary_password_invalid), true);

                    } else if (customerProfile != null) {
                        launchChangePassword();
                    } else {
                        // When there is neither an exception nor a profile, a general error
                        // notification is shown instead.
                        showErrorNotification(R.string.ecp_error_1000, false, true);
                    }
                }
            });
        } else {
            showErrorNotification(R.string.error_no_network_connectivity, false, true);
        }
    }

    /**
     * To launch change password activity
     */
    private void launchChangePassword() {
        Intent intent = new Intent(getApplicationContext(), NewPasswordActivity.class);
        // This is stored before launching because NewPasswordActivity reads TEMPORARY_PASSWORD
        // while building its views and sends it as the current password.
        LocalDataManager.getSharedInstance().set("TEMPORARY_PASSWORD", mPassword.getText().toString());
        launchActivityWithAnimation(intent, 9123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code from the new password screen, cancel included, ends this screen with
        // RESULT_OK; other request codes go only to the base class.
        if (requestCode == 9123) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.TEMPORARY_PASSWORD;
    }

    /**
     * Handles the reset reply: an error shows its localized message and success shows the reset
     * confirmation, and in both cases all loading indicators stop. generatePassword subclasses it
     * to add the length-limit step.
     */
    class ResponseListener implements AsyncListener<Void> {
        public void handleResetResult(final Void response, final AsyncToken asyncToken, final AsyncException error) {

            if (error != null) {
                showErrorNotification(error.getLocalizedMessage(), false, true);
            } else {
                showErrorNotification(getString(R.string.temporary_password_reset_success), false, false);
            }

            AppDialogUtils.stopAllActivityIndicators();
        }

        @Override
        public void onResponse(Void response, AsyncToken token, AsyncException exception) {
            // The SDK callback delegates here, so a subclass extends handleResetResult by
            // overriding it and calling super.
            handleResetResult(response, token, exception);
        }
    }
}
