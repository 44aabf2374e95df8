/*
 * Shows the signed-in customer's account details and sends each edit to its own fragment.
 * onCreateView reads the registration and profile build config to decide whether the phone, zip
 * code and email-editing rows are offered. onViewCreated binds the views and fills them from the
 * customer module's current profile. That profile also sets the social-login flag, which decides
 * whether any edit listeners are attached. Taps open the change-name, email, phone, password or
 * zip code fragments and pass current values in argument bundles. onResume checks a flag on the
 * hosting AccountActivity and, when configuration requires it after an email change, confirms with
 * the user, logs them out and returns to HomeActivity.
 */
package com.ralnotra.mcdcoreapp.account.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.activity.AccountActivity;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.model.InputFields;
import com.ralnotra.mcdcoreapp.common.model.RegistrationConfig;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.ClearCache;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.social.model.SocialChannelConfig;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AccountDetailsFragment extends AccountLogOutFragment {

    /**
     * Configuration keys read by shouldLogout; if either one is true, a changed email leads to the
     * logout alert in onResume.
     */
    private static final String REQ_VER_EMAIL_CHANGE = "requireVerificationEmailChange";
    private static final String REQ_LOGOUT_EMAIL_CHANGE = "requireLogoutEmailChange";
    private McDTextView mFullName;
    private McDTextView mEmail;
    private McDTextView mPhone;
    private McDTextView mChangePassword;
    private McDTextView mChangeZipCode;
    private McDTextView mRegistrationType;
    private ImageView mSocialRegistrationImage;
    private LinearLayout mSocialRegistrationInfo;
    private View mSocialRegistrationLine;
    /**
     * Both stay false unless the registration config holds a field named exactly "phoneNumber" or
     * "zipCode" whose show flag is true.
     */
    private boolean mShowZipCode;
    private boolean mShowPhone;
    private boolean isEmailEditable;
    /**
     * Set in getCustomerData just before setCustomerData runs, because setCustomerData branches on
     * it to choose the social or editable layout.
     */
    private boolean isSocialLogin;
    private LinearLayout mFullNameHolder;
    private LinearLayout mEmailHolder;
    private LinearLayout mPhoneHolder;
    private LinearLayout mChangePasswordHolder;
    private LinearLayout mChangeZipCodeHolder;
    /**
     * Kept from the profile so the name-change screen receives the two parts separately, not the
     * joined display text.
     */
    @Nullable
    private String firstName;
    @Nullable
    private String lastName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The registration section comes back as a map and goes through its string form with Gson
        // into RegistrationConfig, so the typed field list can be walked.
        LinkedTreeMap registrationConfig = (LinkedTreeMap) BuildAppConfig.getSharedInstance().getValueForKey("user_interface_build.registration");

        Gson gson = new Gson();
        String json = registrationConfig.toString();
        RegistrationConfig config = GsonInstrumentation.fromJson(gson, json, RegistrationConfig.class);
        // Fields with other names are ignored; if a name repeats, the last matching field's show
        // flag wins.
        for (InputFields registrationField : config.getFields()) {
            if (registrationField.getName().equals("phoneNumber")) {
                mShowPhone = registrationField.getShow();
            } else if (registrationField.getName().equals("zipCode")) {
                mShowZipCode = registrationField.getShow();
            }
        }

        // Re-read each time the view is created; it controls both whether the email row is enabled
        // and whether it gets a forward arrow.
        isEmailEditable = BuildAppConfig.getSharedInstance().getBooleanForKey("user_interface_build.profile.isEmailEditable");

        return inflater.inflate(R.layout.fragment_account_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BaseActivity) getActivity()).showToolBarBackBtn();
        // Views must be bound before getCustomerData, because setCustomerData writes to them
        // straight away.
        initializeView(view);
        getCustomerData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The email-changed flag is read from the hosting AccountActivity, so this fragment must
        // be hosted there; the alert appears only when that flag is set and at least one logout
        // key is true.
        if (((AccountActivity) getActivity()).hasEmailChanged() && shouldLogout()) {
            AppDialogUtils.showAlert(getActivity(), getString(R.string.email_change_successful), getString(R.string.email_change_successful_msg),
                    new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            // Logout starts only after the user acknowledges the alert; the dialog
                            // is dismissed first so it is gone before the progress indicator
                            // appears.
                            logoutUser();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
        }
    }

    private void logoutUser() {
        AppDialogUtils.startActivityIndicator(getActivity(), R.string.logging_out);
        ((AccountActivity) getActivity()).setEmailChanged(false);
        logoutUser(new AsyncListener<Void>() {
            @Override
            public void onResponse(final Void aVoid, final AsyncToken asyncToken,
                    final AsyncException e) {
                handleLogoutResult(aVoid, asyncToken, e);
            }

            // Runs for every response, with or without an exception, so local user data is cleared
            // and the home screen shown after any logout attempt.
            public void handleLogoutResult(final Void aVoid, final AsyncToken asyncToken,
                    final AsyncException e) {
                ClearCache.removeUserData(true);
                navigateToHomePage();
            }
        });
    }

    private void navigateToHomePage() {
        // Indicators are stopped before the activity check, so the spinner is removed even when
        // the fragment is already detached.
        AppDialogUtils.stopAllActivityIndicators();
        if (getActivity() != null) {
            // The account activity is finished and HomeActivity is launched with CLEAR_TOP, so an
            // existing HomeActivity in the task is reused and the activities above it are removed;
            // MULTI_LAUNCH is passed as true.
            getActivity().finish();
            final Intent intent = new Intent(McDonalds.getContext(), HomeActivity.class);
            intent.putExtra("MULTI_LAUNCH", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ((BaseActivity) getActivity()).launchActivityWithAnimation(intent);
        }
    }

    private boolean shouldLogout() {
        return Configuration.getSharedInstance().getBooleanForKey(REQ_VER_EMAIL_CHANGE) || Configuration.getSharedInstance().getBooleanForKey(REQ_LOGOUT_EMAIL_CHANGE);
    }

    /**
     * Only looks up views; visibility, arrows and listeners are applied later in setCustomerData,
     * once the login type is known.
     */
    private void initializeView(View view) {
        mFullName = (McDTextView) view.findViewById(R.id.full_name);
        mEmail = (McDTextView) view.findViewById(R.id.email);
        mPhone = (McDTextView) view.findViewById(R.id.phone);
        mChangePassword = (McDTextView) view.findViewById(R.id.change_password);
        mChangeZipCode = (McDTextView) view.findViewById(R.id.change_zip_code);
        mRegistrationType = (McDTextView) view.findViewById(R.id.registration_method);
        mSocialRegistrationImage = (ImageView) view.findViewById(R.id.registration_method_image);
        mSocialRegistrationInfo = (LinearLayout) view.findViewById(R.id.registration_info);
        mSocialRegistrationLine = view.findViewById(R.id.social_info_divider);
        mFullNameHolder = (LinearLayout) view.findViewById(R.id.full_name_layout);
        mEmailHolder = (LinearLayout) view.findViewById(R.id.email_layout);
        mPhoneHolder = (LinearLayout) view.findViewById(R.id.phone_layout);
        mChangePasswordHolder = (LinearLayout) view.findViewById(R.id.change_password_layout);
        mChangeZipCodeHolder = (LinearLayout) view.findViewById(R.id.change_zipcode_layout);
    }

    /**
     * Called only for non-social logins, so social accounts get no edit listeners. The zip code
     * row is shown only when config enables it. The email row is enabled only when editing is
     * allowed, and a disabled view fires no click.
     */
    private void initializeListeners() {
        mFullNameHolder.setOnClickListener(this);
        mEmailHolder.setOnClickListener(this);
        mPhoneHolder.setOnClickListener(this);
        // The password and zip code listeners sit on the text views themselves, while name, email
        // and phone use their holder layouts, which is why onClick compares against both kinds of
        // id.
        mChangePassword.setOnClickListener(this);
        if (mShowZipCode) {
            mChangeZipCodeHolder.setVisibility(View.VISIBLE);
            mChangeZipCode.setOnClickListener(this);
        }
        mEmailHolder.setEnabled(isEmailEditable);
    }

    /**
     * Dispatches on the tapped view's id, opens the matching fragment under a tag and logs an
     * analytics tap for the personal screen. Password and zip code taps use the row's current text
     * as the label; the others use a fixed string resource. Every click, matched or not, reaches
     * the click tracker at the end.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        if (v.getId() == R.id.change_password) {
            AppCoreUtils.navigateToFragmentWithAnimation(getActivity(), new ChangePasswordFragment(), "FRAGMENT_CHANGE_PASSWORD");
            AnalyticsHelper.getAnalyticsHelper()
                    .trackEvent(getString(R.string.user_interaction),
                            getString(R.string.account_personal_screen),
                            getString(R.string.tap),
                            mChangePassword.getText().toString());
        } else if (v.getId() == R.id.change_zip_code) {
            AppCoreUtils.navigateToFragmentWithAnimation(getActivity(), new ChangeZipCodeFragment(), "FRAGMENT_CHANGE_ZIPCODE");
            AnalyticsHelper.getAnalyticsHelper()
                    .trackEvent(getString(R.string.user_interaction),
                            getString(R.string.account_personal_screen),
                            getString(R.string.tap),
                            mChangeZipCode.getText().toString());
        } else if (v.getId() == R.id.full_name_layout) {
            // Either name may be null if the profile has none; the values are passed as they are.
            Bundle fullNameBundle = new Bundle();
            fullNameBundle.putString("FIRST_NAME", firstName);
            fullNameBundle.putString("LAST_NAME", lastName);
            Fragment fullNameFragment = new ChangeFullNameFragment();
            fullNameFragment.setArguments(fullNameBundle);
            AppCoreUtils.navigateToFragmentWithAnimation(getActivity(), fullNameFragment, "FRAGMENT_CHANGE_NAME");
            AnalyticsHelper.getAnalyticsHelper()
                    .trackEvent(getString(R.string.user_interaction),
                            getString(R.string.account_personal_screen),
                            getString(R.string.tap),
                            getString(R.string.name));
        } else if (v.getId() == R.id.email_layout) {
            Bundle emailBundle = new Bundle();
            // The email and phone screens receive the value currently displayed, which is what
            // setCustomerData put there from the profile.
            emailBundle.putString("email", mEmail.getText().toString());
            Fragment emailFragment = new ChangeUserEmailFragment();
            emailFragment.setArguments(emailBundle);
            AppCoreUtils.navigateToFragmentWithAnimation(getActivity(), emailFragment, "FRAGMENT_CHANGE_EMAIL");
            AnalyticsHelper.getAnalyticsHelper()
                    .trackEvent(getString(R.string.user_interaction),
                            getString(R.string.account_personal_screen),
                            getString(R.string.tap),
                            getString(R.string.account_email));
        } else if (v.getId() == R.id.phone_layout) {
            Bundle emailBundle = new Bundle();
            emailBundle.putString("phone", mPhone.getText().toString());
            Fragment phoneFragment = new ChangeUserPhoneFragment();
            phoneFragment.setArguments(emailBundle);
            AppCoreUtils.navigateToFragmentWithAnimation(getActivity(), phoneFragment, "FRAGMENT_CHANGE_PHONE");
            AnalyticsHelper.getAnalyticsHelper()
                    .trackEvent(getString(R.string.user_interaction),
                            getString(R.string.account_personal_screen),
                            getString(R.string.tap),
                            getString(R.string.account_phone));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Does nothing when the activity is gone or there is no current profile, which leaves the
     * views empty and no listeners attached.
     */
    private void getCustomerData() {
        if (isActivityAlive()) {
            CustomerModule customerModule = (CustomerModule) ModuleManager
                    .getModule("Customer");
            CustomerProfile currentCustomerProfile = customerModule.getCurrentProfile();
            if (currentCustomerProfile != null) {
                isSocialLogin = currentCustomerProfile.isUsingSocialLogin();
                setCustomerData(currentCustomerProfile);
            }
        }
    }

    private void setCustomerData(CustomerProfile customerProfile) {
        firstName = customerProfile.getFirstName();
        lastName = customerProfile.getLastName();
        // For first name "Ann" and last name "Lee", the row shows "Ann Lee".
        mFullName.setText(firstName + " " + lastName);
        mEmail.setText(customerProfile.getEmailAddress());
        mPhone.setText(customerProfile.getMobileNumber());
        // The phone text is always made visible, but its holder row is shown only for non-social
        // logins with the phone field enabled in config.
        mPhone.setVisibility(View.VISIBLE);
        if (!isSocialLogin) {
            initializeListeners();
            mFullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.forward_arrow, 0);
            if (isEmailEditable) {
                mEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.forward_arrow, 0);
            }
            mPhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.forward_arrow, 0);
            // Non-social accounts hide the social registration block and show the password row,
            // and name, phone and (if editable) email get forward arrows to mark them tappable.
            mSocialRegistrationInfo.setVisibility(View.GONE);
            mSocialRegistrationLine.setVisibility(View.GONE);
            if (mShowPhone) {
                mPhoneHolder.setVisibility(View.VISIBLE);
            }
            mChangePasswordHolder.setVisibility(View.VISIBLE);
        } else {
            // For social logins, the registration method is found by matching the profile's social
            // authentication id against each configured channel id.
            int registrationMethod = customerProfile.getSocialServiceAuthenticationID();
            SocialChannelConfig[] channelConfigs = AppCoreUtils.getSocialLoginChannels();
            // Every channel is checked without stopping, so if two channels share an id, the last
            // one's title and image remain.
            for (SocialChannelConfig channelConfig : channelConfigs) {
                if (registrationMethod == channelConfig.getChannelId()) {
                    String title = channelConfig.getTitle();
                    // A channel's title and image key are resource names, resolved at runtime in
                    // the app's package to string and drawable ids.
                    int titleIdentifier = getResources().getIdentifier(title, "string",
                            getContext().getApplicationContext().getPackageName());
                    mRegistrationType.setText(titleIdentifier);
                    String imageKey = channelConfig.getImageKey();
                    int imageIdentifier = getResources().getIdentifier(imageKey, "drawable",
                            getContext().getApplicationContext().getPackageName());
                    mSocialRegistrationImage.setImageResource(imageIdentifier);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start logs an openScreen view and stores this screen's name under
        // "basket_screen_name" in shared preferences.
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.account_personal_screen));
        AppCoreUtils.putStringInSharedPreference("basket_screen_name", getString(R.string.account_personal_screen));
    }

}
