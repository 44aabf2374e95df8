/*
 * Lets a signed-in customer edit notification preferences: either the three email offer switches
 * or the single push offers switch, chosen by a "preferences" argument. On creation it copies the
 * current profile's preferences into a working object. Each switch change updates that copy,
 * refreshes the row's accessibility text and sends an analytics event. In onPause the copy is
 * compared with the original. Only when a relevant flag differs is the profile sent to the
 * customer module, whose callback broadcasts a result message through NotificationCenter. A link
 * opens the system app settings page for this package.
 */
package com.ralnotra.mcdcoreapp.account.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.mcdcoreapp.push.module.CloudPushHelper;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.NotificationPreferences;
import com.ralnotra.sdk.services.notifications.NotificationCenter;

public class PreferencesFragment extends McDBaseFragment implements View.OnClickListener, SwitchCompat.OnCheckedChangeListener {

    private static final String PACKAGE_TXT = "package";
    private CustomerModule mCustomerModule;
    /**
     * Only the switches on the chosen screen are looked up. On the email screen the push switch
     * stays null, and on the push screen the three email switches stay null.
     */
    private SwitchCompat pushEverydayOffers, punchCardOffers, limitedTimeOffers, everydayOffers;
    private TextView mChangeMySettings;
    /**
     * Set once in onCreateView from the arguments. Read again by isUpdateRequired to decide
     * whether the email flags count.
     */
    private boolean forEmailPreference = false;
    /**
     * Working copy edited by the switches. previousNotificationPreferences stays as it was, to
     * serve as the baseline for isUpdateRequired.
     */
    private NotificationPreferences newNotificationPreferences;
    /**
     * Filled in updateNotification before the request, so the asynchronous callback reads a ready
     * string instead of calling getString itself.
     */
    private String prefSavSuccessMsg = "";
    private LinearLayout everydayOffersLayout, punchCardOffersLayout, limitedTimeOffersLayout, pushEverydayOffersLayout;
    private NotificationPreferences previousNotificationPreferences;
    private static final int REQUEST_CODE = 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // When arguments exist they must contain a "preferences" entry, because Bundle.get returns
        // null for a missing key and equals on null then throws. Any value other than "email", or
        // having no arguments at all, selects the push layout.
        if (getArguments() != null && getArguments().get("preferences").equals("email")) {
            forEmailPreference = true;
            view = inflater.inflate(R.layout.fragment_email_preferences, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_notification_preferences, container, false);
        }
        ((BaseActivity) getActivity()).showToolBarBackBtn();
        initializeView(view);
        return view;
    }

    private void initializeView(View view) {
        mCustomerModule =
                (CustomerModule) ModuleManager.getModule("Customer");
        // The customer module must have a current profile here; its preferences become the
        // baseline.
        previousNotificationPreferences = mCustomerModule.getCurrentProfile().getNotificationPreferences();
        // A separate copy is needed because the switches edit newNotificationPreferences. Editing
        // the baseline itself would leave isUpdateRequired with nothing to compare against.
        newNotificationPreferences = cloneNotification(previousNotificationPreferences);
        // The copy starts with the profile's own push setting. On the email screen the push switch
        // is never shown, so the push flag stays as the profile has it.
        newNotificationPreferences.setAppNotificationPreferencesEnabled(previousNotificationPreferences.getAppNotificationPreferencesEnabled());

        if (forEmailPreference) {
            initEmailPreferences(view);
            AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.account_email_screen));
            AppCoreUtils.putStringInSharedPreference("basket_screen_name", getResources().getString(R.string.account_email_screen));
        } else {
            initPushNotificationPreferences(view);
            AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.account_notifications_screen));
            AppCoreUtils.putStringInSharedPreference("basket_screen_name", getResources().getString(R.string.account_notifications_screen));
        }
    }

    private void initEmailPreferences(View view) {
        limitedTimeOffersLayout = view.findViewById(R.id.parent_limited_offers);
        punchCardOffersLayout = view.findViewById(R.id.parent_punch_card_offers);
        everydayOffersLayout = view.findViewById(R.id.everyday_offers_layout);
        limitedTimeOffers = view.findViewById(R.id.limited_offers);
        punchCardOffers = view.findViewById(R.id.punch_card_offers);
        everydayOffers = view.findViewById(R.id.everyday_offers);

        // Switch states are set from the baseline before the listeners are attached. These first
        // setChecked calls therefore never reach onCheckedChanged, send no analytics and leave the
        // working copy untouched.
        limitedTimeOffers.setChecked(previousNotificationPreferences.getEmailNotificationPreferencesLimitedTimeOffers());
        punchCardOffers.setChecked(previousNotificationPreferences.getEmailNotificationPreferencesPunchcardOffers());
        everydayOffers.setChecked(previousNotificationPreferences.getEmailNotificationPreferencesEverydayOffers());
        limitedTimeOffers.setOnCheckedChangeListener(this);
        punchCardOffers.setOnCheckedChangeListener(this);
        everydayOffers.setOnCheckedChangeListener(this);
        setMailContentDesc(limitedTimeOffers, punchCardOffers, everydayOffers);

        toggleSwitchOnKeyPress(limitedTimeOffersLayout,limitedTimeOffers);
        toggleSwitchOnKeyPress(punchCardOffersLayout,punchCardOffers);
        toggleSwitchOnKeyPress(everydayOffersLayout,everydayOffers);
    }

    private void setMailContentDesc(SwitchCompat limitedTimeOffers, SwitchCompat punchCardOffers, SwitchCompat everydayOffers) {
        limitedTimeOffersLayout.setContentDescription(limitedTimeOffers.isChecked()
                ? getString(R.string.acs_marketing_enabled) :
                getString(R.string.acs_marketing_disabled));
        punchCardOffersLayout.setContentDescription(punchCardOffers.isChecked()
                ? getString(R.string.acs_mobile_order_receipts_enabled) :
                getString(R.string.acs_mobile_order_receipts_disabled));
        everydayOffersLayout.setContentDescription(everydayOffers.isChecked()
                ? getString(R.string.acs_payment_method_enabled) :
                getString(R.string.acs_payment_method_disabled));
        // Without mobile order support the punch card and everyday rows are hidden. Their switches
        // keep the profile's values, so those flags are sent unchanged if a save happens.
        if (!HomeHelper.isMobileOrderSupported()) {
            punchCardOffersLayout.setVisibility(View.GONE);
            everydayOffersLayout.setVisibility(View.GONE);
        }
    }

    private void initPushNotificationPreferences(View view) {
        pushEverydayOffersLayout = view.findViewById(R.id.parent_push_everyday_offers);
        pushEverydayOffers = view.findViewById(R.id.push_offers);
        mChangeMySettings = view.findViewById(R.id.change_my_settings);
        mChangeMySettings.setOnClickListener(this);
        // Same order as on the email screen: initial state first, listener second, so setup fires
        // no change event.
        pushEverydayOffers.setChecked(previousNotificationPreferences.getAppNotificationPreferencesEnabled());
        pushEverydayOffers.setOnCheckedChangeListener(this);
        setPushContentDesc(pushEverydayOffers);
        toggleSwitchOnKeyPress(pushEverydayOffersLayout,pushEverydayOffers);


    }

    /**
     * The row click is wired only if accessibility is on when the view is built. Flipping the
     * switch in code still goes through onCheckedChanged, so the working copy and analytics update
     * just as they do for a direct tap.
     */
    private void toggleSwitchOnKeyPress(LinearLayout layout, final SwitchCompat switchCompat) {
        if (AccessibilityUtil.isAccessibilityEnabled()) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchCompat.setChecked(!switchCompat.isChecked());
                }
            });
        }
    }

    private void setPushContentDesc(SwitchCompat pushEverydayOffers) {
        pushEverydayOffersLayout.setContentDescription(pushEverydayOffers.isChecked()
                ? getString(R.string.acs_offers_enabled) :
                getString(R.string.acs_offers_disabled));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Both handlers run for every change. Each one matches on the view id, so at most one branch
      // acts and unknown ids are ignored.
      setEmailPreferences(buttonView, isChecked);
      setAppPreferences(buttonView, isChecked);
    }

    private void setAppPreferences(CompoundButton buttonView, boolean isChecked){
      if (buttonView.getId() == R.id.push_offers) {

          // The analytics call comes before the working copy is updated. It reads the switch
          // itself, which already holds the new state when this listener runs.
          trackAnalyticsPushEvent(getString(R.string.offers_sub_title));
          pushEverydayOffersLayout.setContentDescription(isChecked? getString(R.string.acs_offers_enabled): getString(R.string.acs_offers_disabled));
          newNotificationPreferences.setAppNotificationPreferencesEnabled(isChecked);
      }
    }

    private void setEmailPreferences(CompoundButton buttonView, boolean isChecked){
        if (buttonView.getId() == R.id.everyday_offers) {
            trackAnalyticsEmailEvent(getString(R.string.email_everyday_offers));
            everydayOffersLayout.setContentDescription(isChecked? getString(R.string.acs_payment_method_enabled): getString(R.string.acs_payment_method_disabled));
            newNotificationPreferences.setEmailNotificationPreferencesEverydayOffers(isChecked);
        } else if (buttonView.getId() == R.id.limited_offers) {
            trackAnalyticsEmailEvent(getString(R.string.email_limited_offers));
            limitedTimeOffersLayout.setContentDescription(isChecked? getString(R.string.acs_marketing_enabled): getString(R.string.acs_marketing_disabled));
            newNotificationPreferences.setEmailNotificationPreferencesLimitedTimeOffers(isChecked);
        } else if (buttonView.getId() == R.id.punch_card_offers) {
            trackAnalyticsEmailEvent(getString(R.string.email_punch_card_offers));
            punchCardOffersLayout.setContentDescription(isChecked? getString(R.string.acs_mobile_order_receipts_enabled): getString(R.string.acs_mobile_order_receipts_disabled));
            newNotificationPreferences.setEmailNotificationPreferencesPunchcardOffers(isChecked);
        }
    }

    private void trackAnalyticsEmailEvent(String eventName) {
        AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
        String[] keys = {"custom_customer_communication_opt_in"};
        StringBuilder analyticsActionDetail = new StringBuilder();
        // The detail lists every email switch that is on after this change, not only the one that
        // was toggled.
        if (limitedTimeOffers.isChecked()) {
            analyticsActionDetail.append(getString(R.string.email_limited_offers));
            analyticsActionDetail.append("-");
        }
        if (punchCardOffers.isChecked()) {
            analyticsActionDetail.append(getString(R.string.email_punch_card_offers));
            analyticsActionDetail.append("-");
        }
        if (everydayOffers.isChecked()) {
            analyticsActionDetail.append(getString(R.string.email_everyday_offers));
            analyticsActionDetail.append("-");
        }
        trackAnalyticsData(eventName, analyticsDataModel, keys, analyticsActionDetail);
    }

    private void trackAnalyticsData(String eventName, AnalyticsDataModel analyticsDataModel, String[] keys, StringBuilder analyticsActionDetail) {

        String valueActionDetails = analyticsActionDetail.toString();
        // Example: with labels A and C switched on the builder holds "A-C-". The trailing dash is
        // cut to give "A-C", then spaced to "A - C". With no switch on, the value is an empty
        // string. Any dash inside a label is spaced as well.
        if(valueActionDetails.length() > 0 && valueActionDetails.charAt(valueActionDetails.length()-1)=='-')
        {

            valueActionDetails = valueActionDetails.substring(0, valueActionDetails.length()-1);
        }

        valueActionDetails = valueActionDetails.replace("-", " - ");
        String[] values = {valueActionDetails};
        // The key and value arrays each hold one element, pairing the opt-in key with the joined
        // detail.
        analyticsDataModel.setKey(keys);
        analyticsDataModel.setValue(values);

        AnalyticsHelper.getAnalyticsHelper().trackEvent(
                getString(R.string.user_interaction),
                getString(R.string.account_email_screen),
                getString(R.string.tap),
                eventName,
                analyticsDataModel);

    }

    private void trackAnalyticsPushEvent(String eventName) {
        AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
        String[] keys = {"custom_customer_offers_opt_in"};
        StringBuilder analyticsActionDetail = new StringBuilder();
        // The push detail is either the everyday offers label or an empty string.
        if (pushEverydayOffers.isChecked()) {
            analyticsActionDetail.append(getString(R.string.everyday_offers));
            analyticsActionDetail.append("-");
        }
        trackAnalyticsData(eventName, analyticsDataModel, keys, analyticsActionDetail);

    }

    private void updateNotification() {
        prefSavSuccessMsg = getString(R.string.preferences_saved_successful);
        // When offline, nothing is sent. The connectivity error is shown in the previous fragment
        // instead.
        if (AppCoreUtils.isNetworkAvailable()) {
            final CustomerModule customerModule =
                    (CustomerModule) ModuleManager.getModule("Customer");
            CustomerProfile customerProfile = customerModule.getCurrentProfile();
            // A null current profile ends the save silently, with no request and no message.
            if (null != customerProfile) {
                customerProfile.setNotificationPreferences(newNotificationPreferences);

                customerModule.updateCustomerProfile(customerProfile, new AsyncListener() {

                            @Override
                            public void onResponse(Object response,
                                                   final AsyncToken asyncToken, AsyncException exception) {
                                handleProfileUpdate((CustomerProfile) response, asyncToken, exception);
                            }

                            public void handleProfileUpdate(CustomerProfile customerProfile, AsyncToken asyncToken, AsyncException ex) {
                                AppDialogUtils.stopAllActivityIndicators();
                                String msgResId = "";
                                // On failure the broadcast carries the exception's localized
                                // message and the current profile is not replaced. On success it
                                // carries the saved text, refreshes the cloud push profile and
                                // stores the returned profile as current.
                                if (ex != null) {
                                    msgResId = ex.getLocalizedMessage();
                                } else {
                                    msgResId = prefSavSuccessMsg;
                                    try {
                                        // An UnsupportedOperationException from the push helper is
                                        // only logged. The profile is still stored and the message
                                        // still broadcast.
                                        CloudPushHelper.getCloudPushHelper().updateProfile();
                                    } catch (UnsupportedOperationException e) {
                                        Log.e("CloudPushHelper", e.getMessage(), e);
                                    }
                                    customerModule.setCurrentProfile(customerProfile);
                                }
                                // Both the success and failure paths post this intent. Listeners
                                // for ACTION_SAVE_PREFERENCES read the text from the
                                // MESSAGE_SAVE_PREFERENCES extra.
                                Intent intent = new Intent("ACTION_SAVE_PREFERENCES");
                                intent.putExtra("MESSAGE_SAVE_PREFERENCES", msgResId);
                                NotificationCenter.getSharedInstance().postNotification(intent);
                            }
                        }
                );
            }
        } else {
            ((BaseActivity) getActivity()).showMessageInPreviousFragment(
                    getString(R.string.error_no_network_connectivity), false, true);
        }
    }

    @Override
    public void onPause() {
        // The comparison and the request both start before super.onPause. Leaving without any
        // change sends nothing.
        if (isUpdateRequired()) {
            updateNotification();
        }
        super.onPause();
    }

    /**
     * Example: on the email screen, turning limited offers on and back off leaves both objects
     * equal, so nothing is sent. On the push screen the email flags have no switches, so they
     * cannot differ there.
     */
    private boolean isUpdateRequired() {
        // Email flags count only on the email screen. The push flag always counts, and it differs
        // only when the push switch was changed.
        return (forEmailPreference && (previousNotificationPreferences.getEmailNotificationPreferencesPunchcardOffers() != newNotificationPreferences.getEmailNotificationPreferencesPunchcardOffers() ||
                previousNotificationPreferences.getEmailNotificationPreferencesLimitedTimeOffers() != newNotificationPreferences.getEmailNotificationPreferencesLimitedTimeOffers() ||
                (previousNotificationPreferences.getEmailNotificationPreferencesEverydayOffers() != newNotificationPreferences.getEmailNotificationPreferencesEverydayOffers())))
                || previousNotificationPreferences.getAppNotificationPreferencesEnabled() != newNotificationPreferences.getAppNotificationPreferencesEnabled();
    }

    /**
     * Copies all twelve app and email fields one by one into a new object, so setting a field on
     * the copy does not change the field in src. src must be non-null.
     */
    private NotificationPreferences cloneNotification(NotificationPreferences src){
        NotificationPreferences preferences = new NotificationPreferences();
        preferences.setAppNotificationPreferencesEnabled(src.getAppNotificationPreferencesEnabled());
        preferences.setAppNotificationPreferencesEverydayOffers(src.getAppNotificationPreferencesEverydayOffers());
        preferences.setAppNotificationPreferencesLimitedTimeOffers(src.getAppNotificationPreferencesLimitedTimeOffers());
        preferences.setAppNotificationPreferencesYourOffers(src.getAppNotificationPreferencesYourOffers());
        preferences.setAppNotificationPreferencesOfferExpirationOption(src.getAppNotificationPreferencesOfferExpirationOption());
        preferences.setAppNotificationPreferencesPunchcardOffers(src.getAppNotificationPreferencesPunchcardOffers());


        preferences.setEmailNotificationPreferencesEnabled(src.getEmailNotificationPreferencesEnabled());
        preferences.setEmailNotificationPreferencesEverydayOffers(src.getEmailNotificationPreferencesEverydayOffers());
        preferences.setEmailNotificationPreferencesLimitedTimeOffers(src.getEmailNotificationPreferencesLimitedTimeOffers());
        preferences.setEmailNotificationPreferencesOfferExpirationOption(src.getEmailNotificationPreferencesOfferExpirationOption());
        preferences.setEmailNotificationPreferencesPunchcardOffers(src.getEmailNotificationPreferencesPunchcardOffers());
        preferences.setEmailNotificationPreferencesYourOffers(src.getEmailNotificationPreferencesYourOffers());
        return preferences;
    }

    @Override
    public void onClick(View view) {
        // The settings link is the only view given this listener. It opens the system app details
        // page for this app, using a package URI built from the activity's package name.
        if (view.equals(mChangeMySettings)) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.account_notifications_screen),
                    getString(R.string.tap), mChangeMySettings.getText().toString());
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts(PACKAGE_TXT, getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
