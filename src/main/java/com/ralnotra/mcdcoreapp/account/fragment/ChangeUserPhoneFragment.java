/*
 * Lets the user change their mobile number. In onCreateView, the maximum phone length is read from
 * the registration config, falling back to 10. That length both caps the input and feeds
 * validation. The field is prefilled from the optional "phone" argument, and save is enabled only
 * while the trimmed text is non-empty. Save or Enter validates length and digits, then asks for
 * confirmation. Once confirmed, the current customer profile's mobile number is updated through
 * the Customer module. On success the returned profile is stored, a success message is routed to
 * the previous fragment, and the screen pops; on failure the error shows under the field.
 */
package com.ralnotra.mcdcoreapp.account.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.model.InputFields;
import com.ralnotra.mcdcoreapp.common.model.RegistrationConfig;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.push.module.CloudPushHelper;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/*
 * Change user Phone number Screen.
 */
public class ChangeUserPhoneFragment extends McDBaseFragment implements View.OnClickListener {

    private static final String TAG = ChangeUserPhoneFragment.class.getSimpleName();
    /**
     * Fallback length used when the config has no "phoneNumber" field.
     */
    private static final int PHONE_LENGTH = 10;

    private McDEditText mPhone;
    private McDTextView mSave;

    /**
     * Set in onCreateView before the layout is inflated; initViews and doValidation read it
     * afterwards.
     */
    private int mPhoneLength;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        //Getting the phone number length from the registration config.
        LinkedTreeMap fields = (LinkedTreeMap) BuildAppConfig.getSharedInstance().getValueForKey("user_interface_build.registration");
        Gson gson = new Gson();
        // The config map's string form is parsed into RegistrationConfig with Gson, through the
        // instrumentation wrapper.
        RegistrationConfig registrationConfig = GsonInstrumentation.fromJson(gson, fields.toString(), RegistrationConfig.class);
        mPhoneLength = PHONE_LENGTH;
        // The first field named "phoneNumber" wins; for example, a maxLength of 11 sets
        // mPhoneLength to 11 and stops the loop.
        for (InputFields field : registrationConfig.getFields()) {
            if (field.getName().equals("phoneNumber")) {
                mPhoneLength = field.getMaxLength();
                break;
            }
        }

        // Inflation comes after the length lookup so initViews can build the input filter from it.
        return inflater.inflate(R.layout.fragment_change_phone, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(final View view) {
        mPhone = (McDEditText) view.findViewById(R.id.phone_number);
        // setFilters replaces the field's filters with a single length cap, so typed or pasted
        // text longer than mPhoneLength is cut off.
        mPhone.setFilters(new InputFilter[] {new InputFilter.LengthFilter(mPhoneLength)});
        mSave = (McDTextView) view.findViewById(R.id.save);

        if (getArguments() != null) {
            // Listeners are attached later in setListeners, so the prefilled number does not
            // enable save.
            mPhone.setText(getArguments().getString("phone", null));
        }

        AppCoreUtils.disableButton(mSave);
        setListeners();
    }

    private void setListeners() {
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                Log.i(TAG, "Un-used Method");
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                Log.i(TAG, "Un-used Method");
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // The trimmed text is checked, so input of only spaces keeps the button disabled.
                if (AppCoreUtils.getTrimmedText(editable).length() > 0) {
                    AppCoreUtils.enableButton(mSave);
                } else {
                    AppCoreUtils.disableButton(mSave);
                }
            }
        });

        // Enter is consumed only on key-down, whatever the validation result; all other keys pass
        // through.
        mPhone.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // If the keyevent is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    if (doValidation()) {
                        AppCoreUtils.hideKeyboard(getActivity());
                        // The Enter path trims with String.trim(), while the save path uses
                        // AppCoreUtils.getTrimmedText.
                        changeUserPhone(mPhone.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });

        mSave.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.save) {
            if (doValidation()) {
                changeUserPhone(AppCoreUtils.getTrimmedText(mPhone));
            }
        }
        // The auto-track click is recorded for every click, valid or not.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private boolean doValidation() {
        boolean isValid = true;
        resetErrorLayout(mPhone);
        // Both checks must pass: validateInputs with the configured length, and digits-only
        // trimmed text. For example, "98765abcde" fails the digit check.
        if (!validateInputs(mPhone, mPhoneLength) || !TextUtils.isDigitsOnly(AppCoreUtils.getTrimmedText(mPhone))) {
            // The length is formatted into the message, e.g. 10 when the config gives no override.
            showError(mPhone, String.format(getString(R.string.invalid_phone), mPhoneLength));
            isValid = false;
        }
        return isValid;
    }

    private void changeUserPhone(final String phone) {
        // Nothing is sent unless the user picks OK; the phone string is captured for the OK
        // handler.
        AppDialogUtils.showDialog(getActivity(), R.string.phone_change_confirmation, R.string.common_empty_text, R.string.ok, new DialogInterface.OnClickListener() {

            /**
             * Method that confirms to the user about the phone change.
             */
            @SensorsDataInstrumented
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                dialogInterface.dismiss();
                changeUserPhoneConfirmed(phone);
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface,i);
            }
        }, R.string.cancel, new DialogInterface.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                // Cancel only closes the dialog.
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface,i);
            }
        });
    }

    private void changeUserPhoneConfirmed(final String phone) {
        // With no network, neither the indicator nor the request starts.
        if (isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.changing_phone);
            if (isActivityAlive()) {
                CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
                invokeChangeProfileMethod(customerModule, phone);
            }
        }
    }

    private void invokeChangeProfileMethod(final CustomerModule customerModule, final String phone) {

        // With no current profile, no update is sent.
        if (customerModule.getCurrentProfile() != null) {
            CustomerProfile customerProfile = customerModule.getCurrentProfile();
            // Only the mobile number is changed on the profile object before it is sent.
            customerProfile.setMobileNumber(phone);
            customerModule.updateCustomerProfile(customerProfile, new AsyncListener<CustomerProfile>() {
                @Override
                public void onResponse(CustomerProfile customerProfile, AsyncToken asyncToken, AsyncException exception) {
                    handlePhoneChangeResult(customerProfile, asyncToken, exception);
                }

                public void handlePhoneChangeResult(final CustomerProfile customerProfile, final AsyncToken asyncToken, final AsyncException exception) {
                    // Indicators are stopped before the activity check, whatever the outcome.
                    AppDialogUtils.stopAllActivityIndicators();
                    // If the activity is gone, neither the success steps nor the error display
                    // run.
                    if (isActivityAlive()) {
                        if (exception == null) {
                            try {
                                CloudPushHelper.getCloudPushHelper().updateProfile();
                            } catch (UnsupportedOperationException e) {
                                Log.e("CloudPushHelper", e.getMessage(), e);
                            }
                            // The profile returned by the update is stored as current, so later
                            // reads see the new number.
                            customerModule.setCurrentProfile(customerProfile);
                            BaseActivity baseActivity = (BaseActivity) getActivity();
                            // The success message is handed to the host activity for the previous
                            // fragment before popping back to it; the cast assumes a BaseActivity
                            // host.
                            baseActivity.showMessageInPreviousFragment(getString(R.string.phone_change_successful), false, false);
                            ChangeUserPhoneFragment.this.getFragmentManager().popBackStack();
                        } else {
                            // On failure the screen stays open with the localized error on the
                            // field.
                            showError(mPhone, exception.getLocalizedMessage());
                        }
                    }
                }
            });
        }
    }
}
