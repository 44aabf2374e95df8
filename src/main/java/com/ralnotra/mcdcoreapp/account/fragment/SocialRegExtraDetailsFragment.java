/*
 * Collects whichever of first name, last name and email a social sign-in left empty, then hands
 * them back to the calling activity as a result. When the view is created, it reads those three
 * values from the host activity's intent, reveals an input for each empty one and watches it for
 * edits. Every edit, terms checkbox tap and resume re-runs doEnablingCheck. That check enables the
 * register button only when terms are accepted and every revealed input has non-blank text.
 * Tapping register validates a revealed email, packs the entered values and the subscribe choice
 * into an intent, sets RESULT_OK and finishes the activity.
 */
package com.ralnotra.mcdcoreapp.account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.fragment.McDWebFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class SocialRegExtraDetailsFragment extends McDBaseFragment implements View.OnClickListener {

    /**
     * Log tag used only by the two no-op TextWatcher callbacks.
     */
    private static final String TAG = "RegistrationExtra";

    private McDEditText mFirstName, mLastName, mEmail;
    private CheckBox mSubscribe, mTermsConditions;
    private McDTextView mAllFields, mTermsConditionsLink, mRegister, mPrivacyPolicyLink;
    /**
     * Holds only the inputs revealed in updateViews; doEnablingCheck tests exactly these, so
     * hidden fields never block registration.
     */
    private List<McDEditText> inputFields = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_social_reg_extra_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Set the views.
        initViews(view);

        initListeners();

        // Must run after initViews, since it shows and watches the fields looked up there.
        updateViews();
    }

    /**
     * Method to initialize all the views.
     *
     * @param view
     */
    private void initViews(View view) {
        mFirstName = view.findViewById(R.id.first_name);
        mLastName = view.findViewById(R.id.last_name);
        mEmail = view.findViewById(R.id.email);
        mSubscribe = view.findViewById(R.id.subscribe);
        mTermsConditions = view.findViewById(R.id.terms_conditions);
        mAllFields = view.findViewById(R.id.all);
        mTermsConditionsLink = view.findViewById(R.id.terms_conditions_link);
        mRegister = view.findViewById(R.id.register);
        mPrivacyPolicyLink = view.findViewById(R.id.privacy_policy_link);
    }

    /**
     * Method to initialize all the onClickListeners
     * of Views.
     */
    private void initListeners() {
        mRegister.setOnClickListener(this);
        mTermsConditions.setOnClickListener(this);
        mTermsConditionsLink.setOnClickListener(this);
        mPrivacyPolicyLink.setOnClickListener(this);
    }

    /**
     * Update UI of Views,based on the missing details of the user.
     */
    private void updateViews() {
        // Values come from the host activity's launch intent; register writes edited values back
        // under the same keys, FIRST_NAME, LAST_NAME and email.
        Intent intent = getActivity().getIntent();
        String firstName = intent.getStringExtra("FIRST_NAME");
        String lastName = intent.getStringExtra("LAST_NAME");
        String email = intent.getStringExtra("email");

        // AppCoreUtils.isEmpty decides which values are missing; for example, if only LAST_NAME is
        // empty, inputFields ends up holding just mLastName.
        if (AppCoreUtils.isEmpty(firstName)) {
            mFirstName.setVisibility(View.VISIBLE);
            inputFields.add(mFirstName);
        }
        if (AppCoreUtils.isEmpty(lastName)) {
            mLastName.setVisibility(View.VISIBLE);
            inputFields.add(mLastName);
        }
        if (AppCoreUtils.isEmpty(email)) {
            mEmail.setVisibility(View.VISIBLE);
            inputFields.add(mEmail);
        }
        //Update TextWatchers on Input fields.
        for (McDEditText mcDEditText : inputFields) {
            // The all-fields label and each input's parent container are shown only inside this
            // loop, so when nothing is missing neither is touched.
            mAllFields.setVisibility(View.VISIBLE);
            ((ViewGroup) mcDEditText.getParent()).setVisibility(View.VISIBLE);
            mcDEditText.addTextChangedListener(mTextWatcher);
        }
    }

    public void openTermsNConditions() {
        if (isNetworkAvailable()) {
            // When isNetworkAvailable returns false the tap does nothing; the host must be a
            // BaseActivity, or the cast below throws ClassCastException.
            McDWebFragment mcdWebFragment = McDWebFragment.newInstance(ServerConfig.getSharedInstance().getLocalizedUrl("urls.terms_and_conditions"), "");
            ((BaseActivity) getActivity()).replaceFragment(mcdWebFragment, "TERMS_FRAGMENT", R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    public void openPrivacyPolicyLink() {
        if (isNetworkAvailable()) {
            // Same flow as the terms page, with a different URL key and fragment tag.
            McDWebFragment mcdWebFragment = McDWebFragment.newInstance(ServerConfig.getSharedInstance().getLocalizedUrl("urls.privacy_policy"), "");
            ((BaseActivity) getActivity()).replaceFragment(mcdWebFragment, "PRIVACY_FRAGMENT", R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.terms_conditions) {
            agreeTermsNConditions();
        } else if (id == R.id.terms_conditions_link) {
            openTermsNConditions();
        } else if (id == R.id.privacy_policy_link) {
            openPrivacyPolicyLink();
        } else if (id == R.id.register) {
            // The button's current label is sent as the analytics event label before registration
            // runs.
            trackAnalyticsEvent(mRegister.getText().toString());
            register();
        }
        // Reported for every click, after the matching action has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void trackAnalyticsEvent(String eventLabel) {
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.any_register_registration), getString(R.string.tap), eventLabel);
    }

    private void register() {
        Intent intent = new Intent();

        // Email is validated only when its input was revealed; an email already supplied through
        // the intent is not copied into the result.
        if (mEmail.getVisibility() == View.VISIBLE) {
            String email = AppCoreUtils.getTrimmedText(mEmail);
            // On an invalid address the error is shown and the method returns early, so no result
            // is set and the activity stays open.
            if (!AccountHelper.isEmailValid(email)) {
                resetErrorLayout(mEmail);
                showError(mEmail, R.string.error_registration_invalid_email_ios);
                return;
            } else {
                intent.putExtra("email", email);
            }
        }

        //Check if user has agreed to TnC.
        if (!mTermsConditions.isChecked()) {
            // Without accepted terms the button is disabled and nothing is returned to the caller.
            disableRegister();
        } else {
            //Success..Set data intents and return them to the caller.
            if (mFirstName.getVisibility() == View.VISIBLE) {
                intent.putExtra("FIRST_NAME", AppCoreUtils.getTrimmedText(mFirstName));
            }
            if (mLastName.getVisibility() == View.VISIBLE) {
                intent.putExtra("LAST_NAME", AppCoreUtils.getTrimmedText(mLastName));
            }

            // The subscribe flag is always included on success, whether true or false.
            intent.putExtra("SUBSCRIBE_ME", mSubscribe.isChecked());

            // Setting the result before finish lets the caller receive these extras; name fields
            // are added only if their inputs were revealed.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Re-evaluates the register button's state after the terms checkbox is toggled.
     */
    public void agreeTermsNConditions() {
        doEnablingCheck();
    }

    /**
     * Call when text changes happen in FirstName,LastName & Email box.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.i(TAG, "Un-used Method");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every keystroke, so the register button tracks the fields as the user types.
            doEnablingCheck();
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i(TAG, "Un-used Method");
        }
    };

    /**
     * Register is enabled only when terms are checked and each revealed field trims to non-empty
     * text. For example, a first name of three spaces trims to length 0 and disables it. With no
     * revealed fields, a checked box alone enables it.
     */
    private void doEnablingCheck() {
        if (mTermsConditions.isChecked()) {
            boolean allFieldsEntered = true;
            for (McDEditText mcdEditText : inputFields) {
                if (AppCoreUtils.getTrimmedText(mcdEditText).length() <= 0) {
                    allFieldsEntered = false;
                    break;
                }
            }
            if (allFieldsEntered) {
                enableRegister();
            } else {
                disableRegister();
            }
        } else {
            disableRegister();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the button with the checkbox and fields whenever the fragment comes back to the
        // foreground.
        doEnablingCheck();
    }

    private void enableRegister() {
        AppCoreUtils.enableButton(mRegister);
    }

    private void disableRegister() {
        AppCoreUtils.disableButton(mRegister);
    }
}
