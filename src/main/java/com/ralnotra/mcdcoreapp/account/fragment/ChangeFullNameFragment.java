/*
 * Lets the user edit their first and last name and save them to the current customer profile. The
 * starting names come from the fragment arguments and are kept in fields, so validation can tell
 * whether anything changed. A shared text watcher re-runs that validation on every edit to enable
 * or disable the save button. The first-name field also gets input filters built from a configured
 * maximum length, plus a watcher and a focus listener that show and clear a length error. Saving,
 * by the button or by Enter on the last-name field, needs the network, updates the profile through
 * the customer module and, on success, stores display names locally and pops the back stack.
 */
package com.ralnotra.mcdcoreapp.account.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.push.module.CloudPushHelper;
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

public class ChangeFullNameFragment extends McDBaseFragment implements View.OnClickListener {
    private static final String TAG = "ChangeAccountDetails";
    private static final String METHOD_NOT_USED = "Un-used Method";
    /**
     * Number of filters always placed on the first name: the length limit and the error trigger.
     * setFilterForMaxLength adds one more slot when the blocked-character filter is used.
     */
    private static final int FILTER_ARRAY_LENGTH = 2;
    /**
     * Names as received in the arguments. doValidation compares the fields against these, so
     * saving stays disabled until at least one name differs. They stay empty when no arguments
     * were given.
     */
    private String firstName = "";
    private String lastName = "";
    private McDEditText mFirstName;
    private McDEditText mLastName;
    private McDTextView mSave;
    private LinearLayout mFirstNameError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_full_name, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.account_personal_name_screen));
        AppCoreUtils.putStringInSharedPreference("basket_screen_name", getResources().getString(R.string.account_personal_name_screen));

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Init the views once the layout is being inflated
     * @param view this  is the inflated layout view
     */
    private void initViews(View view) {
        mFirstName = view.findViewById(R.id.account_input_field);
        mLastName = view.findViewById(R.id.account_input_field_2);
        mFirstNameError = view.findViewById(R.id.error_first_name);
        mSave = view.findViewById(R.id.save);
        if (getArguments() != null) {
            firstName = getArguments().getString("FIRST_NAME", "");
            lastName = getArguments().getString("LAST_NAME", "");
            // The text is set before setListeners adds the watchers, so no validation runs for the
            // initial values. The button's starting state comes from the explicit disable below.
            mFirstName.setText(firstName);
            mLastName.setText(lastName);
        }
        setListeners();

        AppCoreUtils.disableButton(mSave);
    }

    /**
     * Set listeners to elements of view
     */
    private void setListeners() {
        // One watcher instance is shared by both fields, so an edit in either field re-evaluates
        // the save button against both.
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

        mFirstName.addTextChangedListener(textWatcher);
        mLastName.addTextChangedListener(textWatcher);

        // Read once here and captured by the filters, the length watcher and the focus listener,
        // so all of them use the same limit.
        int maxLength = ServerConfig.getSharedInstance().getIntForKey("user_interface.firstNameMaxLength");
        setFilterForMaxLength(maxLength);

        // Added after the shared watcher, so on each edit the button check runs before the
        // error-reset check.
        mFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i(TAG, METHOD_NOT_USED);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i(TAG, METHOD_NOT_USED);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the length error once the text is strictly under the limit. With a limit
                // of 20, deleting one character from a 20-character name leaves 19 and hides the
                // error.
                if (s.length() < maxLength) {
                    resetErrorLayout(mFirstName, mFirstNameError);
                }
            }
        });

        mFirstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Unlike the watcher, this clears the error at length equal to the limit, but only
                // when the field loses focus.
                handleFocusEvent(hasFocus, maxLength);
            }
        });

        mLastName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on the last-name field acts as the save action.
                return handleKeyEvent(event, keyCode);
            }
        });

        mSave.setOnClickListener(this);
    }

    /**
     * Enable/Disable button on validation
     */
    private void doEnablingCheck() {
        boolean check = doValidation();
        if (check) {
            mSave.setContentDescription(getResources().getString(R.string.acs_save_button));
            AppCoreUtils.enableButton(mSave);
        } else {
            mSave.setContentDescription(getString(R.string.acs_save_button_disable));
            AppCoreUtils.disableButton(mSave);
        }
    }

    /**
     * onClick of Views in change full name fragment
     * @param view needs to get the view id
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                // Validation runs again at click time, and the trimmed values are what get sent.
                // The analytics event is recorded only when a save is attempted.
                if (doValidation()) {
                    changeFullName(mFirstName.getText().toString().trim(), mLastName.getText().toString().trim());
                    AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.account_personal_name_screen), getString(R.string.tap), getString(R.string.save));
                }
                break;
            default:
                break;

        }
        // Runs for every click, including ids other than save.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Do validation for all edit text fields in change full name fragment
     * @return validation passed or failed
     */
    private boolean doValidation() {
        // Emptiness is checked on the untrimmed text, so a field that holds only spaces counts as
        // filled here.
        boolean isValid = !TextUtils.isEmpty(mFirstName.getText().toString()) && !TextUtils.isEmpty(mLastName.getText().toString());
        if (isValid) {
            // If both fields still equal the original names, the result is invalid even though
            // neither is empty. This is what keeps the button disabled on an unchanged form.
            if (TextUtils.equals(firstName, mFirstName.getText().toString()) && TextUtils.equals(lastName, mLastName.getText().toString())) {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * change full name when all validation passed using customer module
     * @param firstName change full name with first name
     * @param lastName change full name with last name
     */
    private void changeFullName(final String firstName, final String lastName) {
        // Without a network connection the method does nothing. Any handling of the offline case
        // is left to isNetworkAvailable.
        if (isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.changing_name);
            final CustomerModule module = (CustomerModule) ModuleManager.getModule("Customer");
            if (isActivityAlive() && module.getCurrentProfile() != null) {
                updateUserFullName(module, firstName, lastName);
            }
        }
    }

    /**
     * Updates user full name via customer module and returns response
     * @param module the customer module instance
     * @param firstName new first name
     * @param lastName new last name
     */
    private void updateUserFullName(final CustomerModule module, final String firstName, final String lastName) {
        // Changes the module's current profile object directly before sending it. On success it is
        // then replaced with the profile returned by the response.
        CustomerProfile customerProfile = module.getCurrentProfile();
        customerProfile.setFirstName(firstName);
        customerProfile.setLastName(lastName);
        module.updateCustomerProfile(customerProfile, new AsyncListener() {
            @Override
            public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                handleUpdateResult((CustomerProfile) o, asyncToken, e);
            }

            /**
             * This callback used to handle the response to customer
             * @param customerProfile is a instance of customerProfile
             * @param asyncToken is Asynctoken
             * @param e is Asyncexception
             */

            public void handleUpdateResult(CustomerProfile customerProfile, AsyncToken asyncToken, AsyncException e) {
                // The indicator is stopped before the error check, so it ends on failure too. On
                // failure, or if the activity is gone, nothing else happens and the screen stays
                // open.
                AppDialogUtils.stopAllActivityIndicators();
                if (e == null && isActivityAlive()) {
                    try {
                        // A push-profile update that throws UnsupportedOperationException is only
                        // logged, and the local updates below still run.
                        CloudPushHelper.getCloudPushHelper().updateProfile();
                    } catch (UnsupportedOperationException exception) {
                        Log.e("CloudPushHelper", exception.getMessage(), exception);
                    }
                    module.setCurrentProfile(customerProfile);
                    // firstName and lastName here are the trimmed method parameters, not the
                    // fragment fields. For example, Ana and Lee are stored as the display name
                    // "Ana Lee" and the display first name "Ana".
                    LocalDataManager.getSharedInstance().set("DISPLAY_NAME", firstName + " " + lastName);
                    LocalDataManager.getSharedInstance().set("DISPLAY_FIRST_NAME", firstName);
                    ((BaseActivity) getActivity())
                            .showMessageInPreviousFragment(getString(R.string.name_change_successful), false, false);
                    // Popping the back stack returns to the previous screen, which receives the
                    // success message.
                    getFragmentManager().popBackStack();
                }
            }
        });
    }

    /**
     * set filter for max length for first name
     * @param maxLength based on the character count for first name from config
     */
    private void setFilterForMaxLength(final int maxLength) {
        InputFilter[] filterArray;
        int arrayPosition = 0;
        // When the name regex is enabled, the blocked-character filter comes first in the array.
        // With it the array holds three filters (blocked, length, error); without it, two (length,
        // error).
        if (AccountHelper.isFirstLastNameRegexEnabled()) {
            // This filter array is replaced by the final setFilters call at the end of the method.
            mFirstName.setFilters(new InputFilter[]{AccountHelper.nameBlockedCharactersFilter});
            filterArray = new InputFilter[FILTER_ARRAY_LENGTH + 1];
            filterArray[arrayPosition++] = AccountHelper.nameBlockedCharactersFilter;
        }else {
            filterArray = new InputFilter[FILTER_ARRAY_LENGTH];
        }

        // Trims input that would push the first name past maxLength characters.
        filterArray[arrayPosition++] = new InputFilter.LengthFilter(maxLength);
        filterArray[arrayPosition++] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Fires whenever an edit is attempted while the field already holds maxLength or
                // more characters. With a limit of 20 and 20 characters typed, typing a 21st shows
                // the error.
                if (dest.length() >= maxLength) {
                    showError(mFirstName, mFirstNameError, getString(R.string.error_first_name_max_length));
                }
                // Returning null leaves the input as the earlier filters produced it, so this
                // filter only shows the error and never changes text.
                return null;
            }
        };

        mFirstName.setFilters(filterArray);
    }

    private void handleFocusEvent(boolean hasFocus, int maxLength) {
        // The error is cleared only on focus loss and only when the text fits the limit.
        if (mFirstName.getText().length() <= maxLength && !hasFocus) {
            resetErrorLayout(mFirstName, mFirstNameError);
        }
    }

    private boolean handleKeyEvent(KeyEvent event, int keyCode) {
        // Only the key-down of Enter is handled, so the matching key-up does not trigger a second
        // save.
        boolean isKeyCodeActionDown = event.getAction() == KeyEvent.ACTION_DOWN;
        boolean isKeyCodeSearchKey = keyCode == KeyEvent.KEYCODE_ENTER;
        if (isKeyCodeActionDown && isKeyCodeSearchKey) {
            if (doValidation()) {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.account_personal_name_screen), getString(R.string.tap), getString(R.string.save));
                changeFullName(mFirstName.getText().toString().trim(), mLastName.getText().toString().trim());
            }
            AppCoreUtils.hideKeyboard(getActivity());
            // Returning true consumes Enter, so it does not reach the field's default handling.
            // All other keys return false and behave normally.
            return true;
        }
        return false;
    }

}
