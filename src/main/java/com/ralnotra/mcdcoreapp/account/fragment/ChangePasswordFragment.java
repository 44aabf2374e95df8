/*
 * Lets the user change their password by entering the current password, a new one and a
 * confirmation. The current password is checked on the device against the saved login password,
 * which is read when the view is created. Two validation paths share the same checks. A silent one
 * runs on every edit to enable or disable the save button. One that shows errors runs for a single
 * field when it loses focus, or for every field when given mAllFields, as the save button does.
 * Once validation passes, the new password is sent through the customer module. On success it is
 * saved locally and in the current profile, and the fragment pops back to the previous screen.
 */
package com.ralnotra.mcdcoreapp.account.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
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
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ChangePasswordFragment extends McDBaseFragment implements View.OnClickListener {
    private static final String TAG = "ChangePasswordFragment";
    private static final String METHOD_NOT_USED = "Un-used Method";

    /**
     * Created in code and compared only by reference in isViewValid, where it means "check every
     * field" instead of one field.
     */
    private McDEditText mAllFields;
    private McDEditText mCurrentPassword;
    private McDEditText mNewPassword;
    private McDEditText mNewPasswordConfirm;
    private McDTextView mChangePassword;
    private LinearLayout mCurrentPasswordError;
    private LinearLayout mNewPasswordError;
    private LinearLayout mConfirmPasswordError;
    /**
     * Saved login password, compared with the current-password field by isCurrentPasswordValid.
     */
    private String password;
    /**
     * Iteration order for the emptiness check and for attaching the text watcher: current, new,
     * confirm.
     */
    private final List<McDEditText> inputFields = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read in onCreateView, before the views exist, so the value is ready when validation
        // first runs.
        password = LocalDataManager.getSharedInstance().getPrefSavedLoginPass();
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    /**
     * Init the views once the layout is being inflated
     * @param view is instance of View
     * @param savedInstanceState is instance of Bundle
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * onStart of Views in change password fragment
     */
    @Override
    public void onStart() {
        super.onStart();
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.account_personal_password_screen));
        AppCoreUtils.putStringInSharedPreference("basket_screen_name", getResources().getString(R.string.account_personal_password_screen));
    }

    /**
     * @param view needs to initiate the inflated layout views
     */
    private void initViews(View view) {
        setScrollView((ScrollView) view.findViewById(R.id.scroll_view));
        mNewPassword = view.findViewById(R.id.new_password);
        mCurrentPassword = view.findViewById(R.id.current_password);
        mNewPasswordConfirm = view.findViewById(R.id.confirm_password);
        mChangePassword = view.findViewById(R.id.save);
        mCurrentPasswordError = view.findViewById(R.id.error_current_password);
        mNewPasswordError = view.findViewById(R.id.error_new_password);
        mConfirmPasswordError = view.findViewById(R.id.error_confirm_password);
        mAllFields = new McDEditText(getContext());
        inputFields.add(mCurrentPassword);
        inputFields.add(mNewPassword);
        inputFields.add(mNewPasswordConfirm);

        McDTextView hintText = view.findViewById(R.id.password_hint);
        // isPasswordValid returns a message string, and an empty result means valid. The message
        // it returns for an empty password is shown as the hint.
        hintText.setText(AccountHelper.isPasswordValid(getContext(), ""));

        setListeners();
        AppCoreUtils.disableButton(mChangePassword);
    }

    /**
     * Set listeners to the views in inflated layouts
     */
    private void setListeners() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i(TAG, METHOD_NOT_USED);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doEnablingCheck();
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i(TAG, METHOD_NOT_USED);
            }
        };

        // Every field shares one watcher, so an edit anywhere re-evaluates the whole form.
        for (McDEditText editText : inputFields) {
            editText.addTextChangedListener(textWatcher);
        }
        // Each field is paired with its own error layout. Losing focus validates only that field.
        setOnFocusChangeListener(mCurrentPassword, mCurrentPasswordError);
        setOnFocusChangeListener(mNewPassword, mNewPasswordError);
        setOnFocusChangeListener(mNewPasswordConfirm, mConfirmPasswordError);

        mChangePassword.setOnClickListener(this);

        mNewPasswordConfirm.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isKeyCodeActionDown = event.getAction() == KeyEvent.ACTION_DOWN;
                boolean isKeyCodeSearchKey = keyCode == KeyEvent.KEYCODE_ENTER;
                if (isKeyCodeActionDown && isKeyCodeSearchKey) {
                    // Enter uses the silent validation, so an invalid form shows no field errors
                    // here. It only does nothing apart from hiding the keyboard.
                    if (doValidation()) {
                        // Clears any remaining field errors before the request starts.
                        resetErrorLayout();
                        invokeChangePassword(mNewPassword.getText().toString());
                       AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.account_personal_email_screen), getString(R.string.tap), getString(R.string.save));
                    }
                    AppCoreUtils.hideKeyboard(getActivity());
                    // Consumes only the key-down of Enter. Other keys and the key-up return false.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Enable/Disable button on validation
     */
    private void doEnablingCheck() {
        if (doValidation()) {
            mChangePassword.setContentDescription(getResources().getString(R.string.acs_save_button));
            AppCoreUtils.enableButton(mChangePassword);
        } else {
            mChangePassword.setContentDescription(getString(R.string.acs_save_button_disable));
            AppCoreUtils.disableButton(mChangePassword);
        }
    }

    /**
     * Do validation for whether input fields are empty or not
     * @return input field validation passed or failed
     */
    private boolean doValidation() {
        boolean allFieldsFilled = true;
        for (McDEditText editText : inputFields) {
            // Trimmed here, so a field with only spaces counts as empty. The comparisons below use
            // the untrimmed text.
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                allFieldsFilled = false;
            }
        }

        // All four conditions must hold. Unlike the overload that takes a field, this version
        // shows no errors and is safe to call on every keystroke.
        return (allFieldsFilled && isConfirmPasswordValid()
                && isNewPasswordValid() && isCurrentPasswordValid());
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                // Passing mAllFields checks every field and shows the first error found. The
                // request is made only if nothing failed.
                if (doValidation(mAllFields)) {
                    resetErrorLayout();
                    // The new password is sent untrimmed, exactly as typed.
                    invokeChangePassword(mNewPassword.getText().toString());
                    AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.account_personal_email_screen), getString(R.string.tap), getString(R.string.save));
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * change password when all validation passed using customer module
     * @param newPassword is a new password of user
     */
    private void invokeChangePassword(final String newPassword) {
        if (isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.changing_password);
            final CustomerModule module = (CustomerModule) ModuleManager.getModule("Customer");
            module.changePassword(newPassword, null, new AsyncListener() {
                @Override
                public void onResponse(Object response, AsyncToken asyncToken, AsyncException e) {
                    handleChangeResult((Void) response, asyncToken, e);
                }
/**
 * This Callback used to handle the response to change password
 * @param aVoid           the void response object
 * @param asyncToken      the network callback asynctoken
 * @param e               exception from network
 * */
                public void handleChangeResult(Void aVoid, AsyncToken asyncToken, AsyncException e) {
                    // Nothing in this callback runs if the activity is gone, including stopping
                    // the indicator.
                    if (isActivityAlive()) {
                        if (e == null) {
                            // Runs before the pop so the saved password and the profile are
                            // updated before leaving the screen.
                            changeSavedPassword(newPassword, module);
                            ((BaseActivity) getActivity())
                                    .showMessageInPreviousFragment(getString(R.string.password_change_successful), false, false);
                            getFragmentManager().popBackStack();
                        } else {
                            ((BaseActivity) getActivity()).showErrorNotification(e.getLocalizedMessage(), false, true);
                        }
                        AppDialogUtils.stopAllActivityIndicators();
                    }
                }
            });
        }
    }

    /**
     * do validation for invalid entries
     * @param editText the field to check, or mAllFields to check every field
     * @return valid or not
     */
    private boolean doValidation(McDEditText editText) {
        // The else-if chain shows at most one error per call. With mAllFields the order is
        // current, confirm, then new. For example, a wrong current password together with a
        // mismatched confirmation shows only the current-password error. The method returns true
        // only when no checked field fails.
        if (isViewValid(editText, mCurrentPassword) && !isCurrentPasswordValid()) {
            showError(mCurrentPassword, mCurrentPasswordError, getString(R.string.error_wrong_current_password));
        } else if (isViewValid(editText, mNewPasswordConfirm) && !isConfirmPasswordValid()) {
            showError(mNewPasswordConfirm, mConfirmPasswordError, getString(R.string.error_registration_unmatched_passwords));
        } else if (isViewValid(editText, mNewPassword) && !isNewPasswordValid()) {
            showError(mNewPassword, mNewPasswordError, AccountHelper.isPasswordValid(getContext(), mNewPassword.getText().toString()));
        } else {
            return true;
        }
        return false;
    }

    /**
     * confirm password
     * @return sucess or failure
     */
    private boolean isConfirmPasswordValid() {
        // Exact comparison, so a trailing space in either field makes the passwords differ.
        return TextUtils.equals(mNewPassword.getText().toString(), mNewPasswordConfirm.getText().toString());
    }

    /**
     * confirm current password
     * @return whether the entered current password matches the saved one
     */
    private boolean isCurrentPasswordValid() {
        // Compared with the password saved on the device, not checked with the server.
        return TextUtils.equals(mCurrentPassword.getText().toString(), password);
    }

    /**
     * confirm new password
     * @return whether the new password passes the password rules
     */
    private boolean isNewPasswordValid() {
        // Valid only when the rules check returns an empty message. A non-empty message is the
        // text shown under the new-password field.
        return TextUtils.isEmpty(AccountHelper.isPasswordValid(getContext(), mNewPassword.getText().toString()));
    }

    /**
     * store the changed password locally and in the current profile
     * @param newPassword the new password
     * @param module is a instance of Customer module
     */
    private void changeSavedPassword(final String newPassword, final CustomerModule module) {
        // Updates the saved login password so that a later visit to this screen validates against
        // the new value.
        LocalDataManager.getSharedInstance().setPrefSavedLoginPass(newPassword);
        CustomerProfile customerProfile = module.getCurrentProfile();
        // Sets the new password on the current profile object in place, then sets that object as
        // the current profile again.
        customerProfile.setPassword(newPassword);
        module.setCurrentProfile(customerProfile);
    }

    /**
     * validate the field when it loses focus and is not empty
     * @param editText is a instance of McdEditText
     * @param errorLayout the error layout of the field, reset before validating
     */
    private void setOnFocusChangeListener(final McDEditText editText, final LinearLayout errorLayout) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Fields left empty are not validated on blur. This avoids errors for fields the
                // user has not reached yet.
                if (!hasFocus && !TextUtils.isEmpty(editText.getText().toString())) {
                    // The old error is cleared first, so the field only shows an error if the
                    // check below fails again.
                    resetErrorLayout(editText, errorLayout);
                    doValidation(editText);
                    // Refreshes the save button after the single-field check.
                    doEnablingCheck();
                }
            }
        });
    }

    /**
     * Check whether the given field is to be validated
     * @param editText the field being validated, or mAllFields
     * @param target the field to compare with
     * @return true if editText is target or mAllFields
     */
    private boolean isViewValid(McDEditText editText , McDEditText target) {
        // True for the field itself, or for mAllFields, which selects every field.
        return editText == target || editText == mAllFields;
    }

    /**
     * reset the error layout
     */
    private void resetErrorLayout() {
        // Clears all three error layouts before a submit.
        resetErrorLayout(mCurrentPassword, mCurrentPasswordError);
        resetErrorLayout(mNewPassword, mNewPasswordError);
        resetErrorLayout(mNewPasswordConfirm, mConfirmPasswordError);
    }

}
