/*
 * Lets the user change their account email address. The field is prefilled from the optional
 * "email" argument, and the save button is enabled only while the field has text. Tapping save or
 * pressing Enter validates the input, then asks for confirmation in a dialog. When the user
 * confirms, and the network is up and the activity is alive, an activity indicator is shown. The
 * current customer profile is then updated through the Customer module. The async result stops the
 * indicator; on success it refreshes the push profile, flags the change on AccountActivity and
 * pops back, and on failure it shows the error under the field.
 */
package com.ralnotra.mcdcoreapp.account.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.activity.AccountActivity;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.push.module.CloudPushHelper;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/*
 * Change User Email screen.
 */
public class ChangeUserEmailFragment extends McDBaseFragment implements View.OnClickListener {

    private static final String TAG = ChangeUserEmailFragment.class.getSimpleName();

    /**
     * Assigned in initViews; every listener and the validation path read these fields, so they
     * rely on onViewCreated having run first.
     */
    private McDEditText mEmailField;
    private McDTextView mSave;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_change_email, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(final View view) {
        mEmailField = (McDEditText) view.findViewById(R.id.email_field);
        mSave = (McDTextView) view.findViewById(R.id.save);

        // A missing "email" key yields an empty string. The text watcher is added only after this
        // setText, so prefilling does not run doEnablingCheck.
        if (getArguments() != null) {
            String email = getArguments().getString("email", "");
            mEmailField.setText(email);
        }
        // Only onTextChanged does real work, re-evaluating the save button on every edit.
        mEmailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                Log.i(TAG, "Un-used Method");
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                doEnablingCheck();
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                Log.i(TAG, "Un-used Method");
            }
        });
        // Only a key-down Enter is consumed (returns true), whether or not validation passes;
        // key-up Enter and all other keys return false and pass through.
        mEmailField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                //If the keyevent is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    if (doValidation()) {
                        // The keyboard is hidden before the confirmation dialog appears; the save
                        // button path does not do this.
                        AppCoreUtils.hideKeyboard(getActivity());
                        changeUserEmail(mEmailField.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });

        mSave.setOnClickListener(this);

        // The button starts disabled even when an email was prefilled, so the user must edit the
        // field before saving.
        AppCoreUtils.disableButton(mSave);
    }

    private void doEnablingCheck() {
        // Uses the raw, untrimmed length, so input of only spaces enables the button; doValidation
        // still rejects it later.
        if (mEmailField.getText().length() > 0) {
            // The content description is switched along with the enabled state so accessibility
            // services announce the current state.
            mSave.setContentDescription(getResources().getString(R.string.acs_save_button));
            AppCoreUtils.enableButton(mSave);
        } else {
            mSave.setContentDescription(getString(R.string.acs_save_button_disable));
            AppCoreUtils.disableButton(mSave);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.save) {
            if (doValidation()) {
                changeUserEmail(mEmailField.getText().toString().trim());
                // The analytics event is sent only after validation passes, after the confirmation
                // dialog has been requested.
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.account_personal_password_screen), getString(R.string.tap), getString(R.string.save));
            }
        }
        // The auto-track click is recorded for every click, valid or not.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    /**
     * Returns true only when both validateInputs and the email format check pass; otherwise it
     * puts the invalid-email error on the field.
     */
    private boolean doValidation() {
        boolean isValid = true;
        // Clears any earlier error first, so a now-valid input does not keep a stale message.
        resetErrorLayout(mEmailField);
        // The format check sees the untrimmed text, while the callers pass the trimmed text to
        // changeUserEmail.
        if (!validateInputs(mEmailField) || !AccountHelper.isEmailValid(mEmailField.getText().toString())) {
            showError(mEmailField, R.string.error_registration_invalid_email_ios);
            isValid = false;
        }
        return isValid;
    }

    private void changeUserEmail(final String email) {
        // Nothing is sent unless the user picks OK; the email string is captured for the OK
        // handler.
        AppDialogUtils.showDialog(getActivity(), R.string.email_change_confirmation, R.string.common_empty_text, R.string.ok, new DialogInterface.OnClickListener() {

            /**
             * Method that confirms to the user about the email change.
             */
            @SensorsDataInstrumented
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                dialogInterface.dismiss();
                changeUserEmailConfirmed(email);
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface,i);
            }
        }, R.string.cancel, new DialogInterface.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                // Cancel only closes the dialog; the typed text stays in the field.
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface,i);
            }
        });
    }

    private void changeUserEmailConfirmed(final String email) {
        // If there is no network or the activity is gone, the request is skipped and no indicator
        // is shown.
        if (isNetworkAvailable() && isActivityAlive()) {
            // The indicator started here is stopped in handleEmailChangeResult.
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.changing_email);
            invokeChangeProfileMethod(email);
        }
    }

    private void invokeChangeProfileMethod(final String email) {
        // The module is looked up by the name "Customer" and cast.
        final CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        CustomerProfile customerProfile = customerModule.getCurrentProfile();

        if (customerProfile != null) {
            // Both the user name and the email address become the new value, and the email is
            // marked not activated.
            customerProfile.setNewUserName(email);
            customerProfile.setEmailAddress(email);
            customerProfile.setEmailActivated(false);

            customerModule.updateCustomerProfile(customerProfile, new AsyncListener<CustomerProfile>() {
                @Override
                public void onResponse(CustomerProfile customerProfile, AsyncToken asyncToken, AsyncException exception) {
                    handleEmailChangeResult(customerProfile, asyncToken, exception);
                }

                /**
                 * Handles the response of the profile update. On success, marks the email as changed
                 * and returns to the previous screen; otherwise shows the error.
                 */
                public void handleEmailChangeResult(final CustomerProfile customerProfile, final AsyncToken asyncToken, final AsyncException exception) {
                    AppDialogUtils.stopAllActivityIndicators();
                    if (exception == null) {
                        // A push refresh that throws UnsupportedOperationException is only logged,
                        // so the success steps still run.
                        try {
                            CloudPushHelper.getCloudPushHelper().updateProfile();
                        } catch (UnsupportedOperationException e) {
                            Log.e("CloudPushHelper", e.getMessage(), e);
                        }
                        // Success case
                        if (isActivityAlive()) {
                            AccountActivity accountActivity = (AccountActivity) getActivity();
                            // The flag is set before popping so the host activity can tell that
                            // the email changed.
                            accountActivity.setEmailChanged(true);
                            ChangeUserEmailFragment.this.getFragmentManager().popBackStack();
                        }
                    } else if (isActivityAlive()) {
                        // On failure the screen stays open and the exception's localized message
                        // is shown on the field.
                        showError(mEmailField, exception.getLocalizedMessage());
                    }
                }
            });
        }
    }
}
