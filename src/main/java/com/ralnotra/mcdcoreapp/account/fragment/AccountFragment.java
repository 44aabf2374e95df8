/*
 * Builds the account hub screen, a list of text rows that open personal details, favorites,
 * preferences, recent orders, saved addresses, payment methods, food preferences and account
 * deletion, or start logout. initViews hides rows based on feature checks from HomeHelper and
 * AccountHelper and registers this fragment as the click listener for every row. onClick then
 * dispatches by id and tracks the tap using the row's text. Logout checks the network, confirms in
 * a dialog, calls the inherited logoutUser and then restarts HomeActivity in a fresh task. Opening
 * email or notification preferences registers a receiver with NotificationCenter that shows the
 * save message when the broadcast arrives.
 */
package com.ralnotra.mcdcoreapp.account.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.ClearCache;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.notifications.NotificationCenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AccountFragment extends AccountLogOutFragment {

    /**
     * Recreated on each onStart and cleared in onDetach; navigateToPreferencesFragment registers
     * it, and it unregisters itself after showing one message.
     */
    private PreferencesSavedListener preferencesSavedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        // Falls back to an empty string when no display name is stored, so the name row is blank.
        String userName = LocalDataManager.getSharedInstance().getString("DISPLAY_NAME", "");

        McDTextView logoutTV = (McDTextView) view.findViewById(R.id.logout);
        McDTextView userNameTV = (McDTextView) view.findViewById(R.id.user_name);
        McDTextView accountPersonalSettingsTV = (McDTextView) view.findViewById(R.id.account_personal_settings);
        McDTextView favoritesTV = (McDTextView) view.findViewById(R.id.favorites);
        McDTextView emailPreferenceTV = (McDTextView) view.findViewById(R.id.email_preference);
        McDTextView notificationPreferenceTV = (McDTextView) view.findViewById(R.id.notification_preference);
        McDTextView paymentMethodsTV = (McDTextView) view.findViewById(R.id.payment_methods);
        McDTextView schoolFundraiserTV = (McDTextView) view.findViewById(R.id.sms_preference);
        McDTextView deleteTV = (McDTextView) view.findViewById(R.id.delete);
        McDTextView recentOrdersTV = (McDTextView) view.findViewById(R.id.recent_orders);
        McDTextView savedAddressTV = (McDTextView) view.findViewById(R.id.addresses);
        McDTextView deliveryAndPaymentHeaderTV = (McDTextView) view.findViewById(R.id.header_pay_delivery);
        // Sets the food-preferences row's visibility and its click listener separately from the
        // rows wired below.
        showHideFoodPreferences(view);

        // Without mobile ordering, the recent-orders row, its separator and the whole payment
        // layout are hidden; they still get listeners, but hidden views cannot be tapped.
        if (!HomeHelper.isMobileOrderSupported()) {
            recentOrdersTV.setVisibility(View.GONE);
            view.findViewById(R.id.recent_order_separator_line).setVisibility(View.GONE);
            view.findViewById(R.id.payment_layout).setVisibility(View.GONE);
        }

        // For pick-up orders, the saved-address row and its separator are hidden and the header
        // names payment only; any other order type keeps the row and uses the payment-and-delivery
        // header.
        if (HomeHelper.getOrderType() == AppCoreConstants.OrderType.PICK_UP)
        {
            savedAddressTV.setVisibility(View.GONE);
            view.findViewById(R.id.separator_line).setVisibility(View.GONE);
            deliveryAndPaymentHeaderTV.setText(R.string.account_payment);

        } else {
            deliveryAndPaymentHeaderTV.setText(R.string.account_payment_delivery);
        }

        //SET VALUES

        userNameTV.setText(userName);

        //SET LISTENERS

        logoutTV.setOnClickListener(this);
        // Every row registered here is a McDTextView, which onClick relies on when it casts the
        // tapped view to read its text.
        accountPersonalSettingsTV.setOnClickListener(this);
        favoritesTV.setOnClickListener(this);
        emailPreferenceTV.setOnClickListener(this);
        notificationPreferenceTV.setOnClickListener(this);
        paymentMethodsTV.setOnClickListener(this);
        schoolFundraiserTV.setOnClickListener(this);
        deleteTV.setOnClickListener(this);
        recentOrdersTV.setOnClickListener(this);
        savedAddressTV.setOnClickListener(this);
    }

    private void showHideFoodPreferences(View view) {
        boolean enabled = AccountHelper.isFoodPreferenceEnabled();
        McDTextView foodPrefs = (McDTextView) view.findViewById(R.id.food_preferences);
        View foodPrefSeparator = view.findViewById(R.id.divider_after_food_preferences);

        // The listener is set even when the row is hidden; a GONE view receives no taps, so it
        // only takes effect when the feature is enabled.
        foodPrefs.setVisibility(enabled ? View.VISIBLE : View.GONE);
        foodPrefSeparator.setVisibility(enabled ? View.VISIBLE : View.GONE);
        foodPrefs.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        ((BaseActivity) getActivity()).hideToolBarBackBtn();
        // A new instance is made on every start, after hiding the back button and before
        // super.onStart, replacing any earlier one held in the field.
        preferencesSavedListener = new PreferencesSavedListener();
        super.onStart();
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.account_screen));
        AppCoreUtils.putStringInSharedPreference("basket_screen_name", getResources().getString(R.string.account_screen));
    }

    @Override
    public void onDetach() {
        // The reference is dropped on detach; onStart creates a fresh one if the fragment starts
        // again.
        preferencesSavedListener = null;
        super.onDetach();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        int id = view.getId();


        // Each branch opens one destination or starts logout; every tap then falls through to the
        // analytics and click tracking below.
        if (id == R.id.favorites) {

            AppCoreUtils.navigateToFragmentWithAnimation(getActivity(), new FavoriteFragment(), "FRAGMENT_MANAGE_FAVORITES");

        } else if (id == R.id.logout) {

            checkNetworkStateAndShowLogoutDialog();

        } else if (id == R.id.delete) {

            AppCoreUtils.navigateToFragmentWithAnimation(getActivity(), new DeleteAccountFragment(), "FRAGMENT_DELETE_ACCOUNT");

        } else if (id == R.id.notification_preference) {

            // Notification and email preferences share PreferencesFragment and differ only in the
            // "preferences" argument.
            navigateToPreferencesFragment("notifications");

        } else if (id == R.id.email_preference) {

            navigateToPreferencesFragment("email");

        } else if (id == R.id.account_personal_settings) {

            AppCoreUtils.navigateToFragmentWithAnimation(getActivity(), new AccountDetailsFragment(), "FRAGMENT_ACCOUNT_DETAILS");

        } else if (id == R.id.recent_orders) {

            AppCoreUtils.navigateToFragmentWithAnimation(getActivity(), new RecentOrdersFragment(), "FRAGMENT_RECENT_ORDERS");

        } else if (id == R.id.addresses) {

            // CALLING_FRAGMENT tells the saved-address screen it was opened from the account
            // screen.
            final Bundle bundle = new Bundle();
            bundle.putString("CALLING_FRAGMENT", "ACCOUNT_FRAGMENT");
            final SavedAddressFragment savedAddressTV = new SavedAddressFragment();
            savedAddressTV.setArguments(bundle);
            AppCoreUtils.navigateToFragmentWithAnimation(getActivity(), savedAddressTV, "FRAGMENT_SAVED_ADDRESS");

        } else if (id == R.id.payment_methods) {

            AppCoreUtils.navigateToPaymentScreen(getActivity(), 1001, null);

        } else if (id == R.id.food_preferences) {
            AppCoreUtils.navigateToFragmentWithAnimation(getActivity(), new FoodPreferencesFragment(), "FRAGMENT_FOOD_PREFERENCE");

        }

        // The tap is logged with the row's visible text, so the label follows the displayed
        // string; the cast holds because only McDTextView rows have this listener.
        trackAnalyticData(((McDTextView) view).getText().toString());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void trackAnalyticData(String tapValue) {
        AnalyticsHelper.getAnalyticsHelper()
                .trackEvent(getString(R.string.user_interaction),
                        getString(R.string.account_screen),
                        getString(R.string.tap),
                        tapValue);
    }

    /**
     * With no network, only an error notification appears; the confirmation dialog and logout are
     * not reached.
     */
    private void checkNetworkStateAndShowLogoutDialog() {
        if (AppCoreUtils.isNetworkAvailable()) {
            showLogoutConfirmationDialog();
        } else {
            ((McDBaseActivity) getActivity()).showErrorNotification(R.string.error_no_network_connectivity, false, true);
        }
    }

    /**
     * The positive button dismisses the dialog and starts logout; the negative button only
     * cancels.
     */
    private void showLogoutConfirmationDialog() {
        AppDialogUtils.showDialog(getActivity(),
                null,
                getString(R.string.logout_confirmation_msg),
                getString(R.string.log_out), new DialogInterface.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        logoutUser();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                },
                getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }

    /**
     * Shows the logging-out indicator, then calls the inherited overload with a listener that
     * handles the result.
     */
    private void logoutUser() {
        AppDialogUtils.startActivityIndicator(getActivity(), R.string.logging_out);
        logoutUser(new AsyncListener<Void>() {
            @Override
            public void onResponse(final Void aVoid, final AsyncToken asyncToken,
                    final AsyncException e) {
                handleLogoutResult(aVoid, asyncToken, e);
            }

            public void handleLogoutResult(final Void aVoid, final AsyncToken asyncToken,
                    final AsyncException e) {
                // Runs whether or not an exception came back, so local user data is cleared and
                // home is shown after any logout attempt.
                ClearCache.removeUserData(true);
                navigateToHomePage();
            }
        });
    }

    private void navigateToHomePage() {
        // Indicators are stopped before the activity check, so the spinner is removed even if the
        // fragment has detached.
        AppDialogUtils.stopAllActivityIndicators();
        if (getActivity() != null) {
            final Intent intent = new Intent(McDonalds.getContext(), HomeActivity.class);
            intent.putExtra("MENU_NAME", getString(R.string.home_str));
            intent.putExtra("NOTIFICATION_TYPE", AppCoreConstants.NotificationType.LOGOUT);
            // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot return
            // to account screens after logout; the extras pass the home menu name and the LOGOUT
            // notification type to HomeActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ((BaseActivity) getActivity()).launchActivityWithAnimation(intent);
        }
    }

    private void navigateToPreferencesFragment(String stringExtra) {
        Bundle bundle = new Bundle();
        bundle.putString("preferences", stringExtra);

        PreferencesFragment preferencesFragment = new PreferencesFragment();
        preferencesFragment.setArguments(bundle);

        // The receiver is registered before navigation, so it is in place while the preferences
        // screen is open.
        NotificationCenter.getSharedInstance().addObserver("ACTION_SAVE_PREFERENCES", preferencesSavedListener);
        AppCoreUtils.navigateToFragmentWithAnimation(getActivity(), preferencesFragment, "FRAGMENT_PREFERENCES");
    }

    /**
     * Receives ACTION_SAVE_PREFERENCES broadcasts and shows the carried message as a notification
     * on the host activity.
     */
    private class PreferencesSavedListener extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // When detached or not in the foreground, it returns early without removing itself, so
            // it stays registered for a later broadcast.
            if (getActivity() == null || !((BaseActivity) getActivity()).isActivityForeground()) {
                return;
            }
            String message = intent.getStringExtra("MESSAGE_SAVE_PREFERENCES");
            ((BaseActivity) getActivity()).showErrorNotification(message, false, false);
            // Unregisters after the first message it shows, so each visit to preferences registers
            // it again.
            NotificationCenter.getSharedInstance().removeObserver(preferencesSavedListener);
        }
    }

}
