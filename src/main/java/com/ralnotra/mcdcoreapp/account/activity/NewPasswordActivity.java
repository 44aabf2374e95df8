/*
 * Lets a user who signed in with a temporary password choose a new one. When the views are built,
 * the saved login email and the temporary password are read from LocalDataManager. One shared
 * TextWatcher keeps Save usable only while both fields hold text. Tapping Save, or pressing Enter
 * in the confirm field, runs changePassword. That method validates the first field, checks that
 * both entries match and that the network is up, then authenticates with the temporary password as
 * the current one and the new entry as the replacement. When a profile comes back, a normal login
 * with the new password follows through the inherited doDefaultLogin.
 */
package com.ralnotra.mcdcoreapp.account.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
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
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class NewPasswordActivity extends SocialRegLoginHelperActivity implements View.OnClickListener {
    static final private String TAG = NewPasswordActivity.class.getSimpleName();

    private McDEditText mPassword, mConfirmPassword;
    private TextWatcher mPasswordWatcher;
    private LinearLayout mPasswordError;
    private static McDTextView mSave;
    private final List<McDEditText> mInputFields = new ArrayList<>();
    private String mEmail;
    private String mTemporaryPassword;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be found first: initListeners attaches a click listener to mSave and
        // addListeners registers the watcher on the fields, so running either earlier would
        // dereference null views.
        initViews();
        initListeners();
        addListeners();

    }

    /**
     * initialise the views
     */
    private void initViews() {
        mPassword = (McDEditText) findViewById(R.id.password);
        mConfirmPassword = (McDEditText) findViewById(R.id.confirm_password);
        mPasswordError = (LinearLayout) findViewById(R.id.error_password);
        mSave = (McDTextView) findViewById(R.id.save);
        // Both values default to an empty string when absent; TemporaryPasswordActivity writes
        // TEMPORARY_PASSWORD just before it opens this screen.
        mEmail = LocalDataManager.getSharedInstance().getString("PREF_SAVED_LOGIN", "");
        mTemporaryPassword = LocalDataManager.getSharedInstance().getString("TEMPORARY_PASSWORD", "");
        McDTextView passwordHint = (McDTextView) findViewById(R.id.password_hint);
        // Validating an empty string yields the validator's message for empty input, and that
        // message serves as the requirements hint; validatePassword treats an empty or null
        // message as a pass.
        passwordHint.setText(AccountHelper.isPasswordValid(this, ""));

    }

    /**
     * initialise the listeners
     */
    private void initListeners() {
        mPasswordWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Both fields are checked on every change, whichever one fired, because this
                // single watcher is attached to both inputs.
                if (AppCoreUtils.isEmpty(mPassword.getText()) || AppCoreUtils.isEmpty(mConfirmPassword.getText())) {
                    AppCoreUtils.disableButton(mSave);
                } else {
                    AppCoreUtils.enableButton(mSave);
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

        mSave.setOnClickListener(this);
        // Save starts unclickable, after which the watcher's enableButton and disableButton calls
        // follow the fields' contents.
        mSave.setClickable(false);
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.NEW_PASSWORD;
    }

    /**
     * add listeners
     */
    private void addListeners() {

        // The same watcher instance goes on both fields, so typing in either one re-evaluates the
        // Save state.
        mPassword.addTextChangedListener(mPasswordWatcher);
        mConfirmPassword.addTextChangedListener(mPasswordWatcher);
        mInputFields.add(mPassword);
        mInputFields.add(mConfirmPassword);
        mConfirmPassword.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                // Only the key-down of Enter triggers the change, and returning true consumes it;
                // every other key event, Enter's key-up included, returns false so normal editing
                // continues.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Any earlier password error is cleared before this attempt, which may show a
                    // new one.
                    resetErrorInLayout(mPassword, mPasswordError);
                    changePassword();
                    AppCoreUtils.hideKeyboard(NewPasswordActivity.this);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_new_password;
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        // Clicks other than Save go to the base activity's handler; every click, handled here or
        // not, is reported to Sensors afterwards.
        if (v.getId() == R.id.save) {
            resetErrorInLayout(mPassword, mPasswordError);
            changePassword();
        } else {
            super.onClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * To change the password
     */
    private void changePassword() {
        // Both values are trimmed before comparison, so "abc " and "abc" count as equal;
        // validatePassword checks the raw, untrimmed text of the first field.
        final String password = AppCoreUtils.getTrimmedText(mPassword);
        String confirmPassword = AppCoreUtils.getTrimmedText(mConfirmPassword);
        // Only the first field is validated; the confirm field just has to equal it. A failed
        // validation has already shown its own error, so nothing further happens here.
        if (validatePassword(mPassword)) {
            if (password.equals(confirmPassword)) {
                if (AppCoreUtils.isNetworkAvailable()) {
                    AppDialogUtils.startActivityIndicator(this, R.string.changing_password);
                    // The indicator started above is stopped in the error branch of the
                    // authentication reply; on success control passes to login.
                    requestChangePassword(password);
                } else {
                    showErrorNotification(R.string.error_no_network_connectivity, false, true);
                }
            } else {
                showError(mPassword, mPasswordError, getString(R.string.error_registration_unmatched_passwords));
                mPasswordError.setContentDescription(getString(R.string.error_registration_unmatched_passwords));
            }
        }
    }

    /**
     * Request for change password
     *
     * @param password new password
     */
    private void requestChangePassword(final String password) {
        AuthenticationParameters parameters = new AuthenticationParameters();
        parameters.setUserName(mEmail);
        // The temporary password goes as the current password and the trimmed entry as the new
        // one.
        parameters.setPassword(mTemporaryPassword);
        parameters.setNewPassword(password);
        CustomerModule module = (CustomerModule) ModuleManager.getModule("Customer");
        module.authenticate(parameters, new AsyncListener<CustomerProfile>() {
            @Override
            public void onResponse(CustomerProfile response, AsyncToken token, AsyncException exception) {
                handleAuthenticationResult(response, token, exception);
            }

            public void handleAuthenticationResult(CustomerProfile customerProfile, AsyncToken token, AsyncException exception) {
                // An exception puts its localized message under the password field, sets the same
                // text as the error layout's content description, and stops the loading
                // indicators.
                if (exception != null) {
                    showError(mPassword, mPasswordError, exception.getLocalizedMessage());
                    mPasswordError.setContentDescription(exception.getLocalizedMessage());
                    AppDialogUtils.stopAllActivityIndicators();

                } else if (customerProfile != null) {
                    // Logs in with the saved email and the new password, which login reads again
                    // from the field and trims.
                    login(mEmail, mPassword);
                }
            }
        });
    }


    /**
     * Login functionality
     *
     * @param username email
     * @param password password field
     */
    @Override
    protected void login(String username, McDEditText password) {
        // Connectivity is checked again here because login sends its own request, separate from
        // the password change.
        if (AppCoreUtils.isNetworkAvailable()) {

            AuthenticationParameters parameters = new AuthenticationParameters();
            parameters.setUserName(username);
            // The saved login value fills both the user name and the email address.
            parameters.setEmailAddress(username);
            parameters.setPassword(AppCoreUtils.getTrimmedText(password));
            // The reset-password navigation flag is set before doDefaultLogin so that it is
            // already in place when that login flow runs.
            AppCoreConstants.setIsNavigationFromResetPassword(true);
            doDefaultLogin(parameters);

        } else {
            showErrorNotification(R.string.error_no_network_connectivity, false, true);
        }
    }

    /**
     * Validate the password
     *
     * @param componentTextView Mcdedittext
     * @return boolean validity
     */
    protected boolean validatePassword(final McDEditText componentTextView) {
        // isPasswordValid returns an error message, which is empty or null when the text passes; a
        // non-empty message is shown under the field and makes the result false.
        boolean validity = true;
        final String validatePassword = AccountHelper.isPasswordValid(NewPasswordActivity.this, componentTextView.getText().toString());

        if (!TextUtils.isEmpty(validatePassword)) {
            showError(componentTextView, mPasswordError, validatePassword);
            validity = false;
        }
        return validity;
    }
}
