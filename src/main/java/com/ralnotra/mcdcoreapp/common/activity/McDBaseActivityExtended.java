/*
 * Supplies the shared behaviour that concrete activities inherit on top of BaseActivity:
 * navigation launchers, check-in error dialogs, catalog-sync observers, a storage-permission gate
 * and toolbar helpers. Most check-in error paths follow one route: show a dialog, copy the
 * checked-out order into the current order through the ordering helper, stamp the server response
 * on that copy, then reopen the order screen with error extras and finish this one. The payment
 * card, cash choice, card-added flag, pending permission listener and catalog observers are
 * per-activity state held in fields. Registration order matters: the social-token receiver is
 * added in onResume and removed in onPause, and catalog observers stay registered until onDestroy.
 */
package com.ralnotra.mcdcoreapp.common.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.ApplicationContext;
import com.ralnotra.mcdcoreapp.common.model.DataSourceHelperModel;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.common.util.DateUtil;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.helper.interfaces.IOrderingManagerHelper;
import com.ralnotra.mcdcoreapp.order.listener.OrderStoreSelectionListener;
import com.ralnotra.mcdcoreapp.order.presenter.OrderSummaryPresenter;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderPromotion;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.connectors.middleware.MWException;
import com.ralnotra.sdk.modules.models.Offer;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.PaymentCard;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.services.data.CatalogManager;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.data.provider.Contract;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public abstract class McDBaseActivityExtended extends BaseActivity {

    /**
     * Request code used when launchRestaurantSearch starts the search screen for a result;
     * proceedToCvv takes its own parameter of the same name, which hides this field inside that
     * method.
     */
    static final int REQUEST_CODE = 1000;
    public static final Integer PARTIAL_PAYMENT_ERROR_CODE = -6020;
    /**
     * Result code that handleECPException sends to the CVV screen;
     * handleCheckedOutResponseWithoutUnattendedCall leaves it out of its generic payment-error
     * branch.
     */
    static final int CVV_ERROR_CODE = -6023;
    private static final String TAG = McDBaseActivityExtended.class.getSimpleName();
    private static final int TOP_MARGIN = 40;
    /**
     * Density-independent top margin that removeDrawerPadding gives the toolbar, so it sits below
     * the translucent status bar.
     */
    private static final int PIXEL_VALUE = 25;
    /**
     * Passed to requestPermissions; onRequestPermissionsResult does not compare it and matches on
     * the permission name instead.
     */
    private static final int EXTERNAL_STORAGE_REQUEST_CODE = 2;
    /**
     * Working copy of the point-of-distribution error list. The -8020 dialog reloads it from the
     * order helper when that list is non-empty, appends the failing pod id once, and writes it
     * back.
     */
    private final ArrayList<String> mPODErrorList = new ArrayList<>();
    /**
     * Read once when the activity instance is built; most order duplication and current-order
     * reads in this class go through it, although a few paths call the ordering singletons
     * directly.
     */
    IOrderingManagerHelper iOrderingManagerHelper = DataSourceHelperModel.getOrderingManagerHelper();
    /**
     * Assigned in every onResume and removed in onPause, so it only listens while the activity is
     * in the foreground.
     */
    BroadcastReceiver mSocialLoginTokenChangedReceiver;
    /**
     * onDestroy removes this receiver and mBasketBroadcastReceiver from the notification center
     * only when they were assigned.
     */
    BroadcastReceiver mCacheOrderBroadCastReceiver;
    BroadcastReceiver mBasketBroadcastReceiver;
    protected FrameLayout mContentView;
    LinearLayout mPageRoot;
    /**
     * Exposed through isCashPaymentSelected and setCashPaymentSelected; nothing else in this class
     * reads it.
     */
    boolean mCashSelected;
    /**
     * Set through setAddNewCardSuccess and cleared by resetAddNewCardSuccess; it stays set until
     * something resets it.
     */
    private boolean mCardAddedSuccess;
    /**
     * Stored by launchRestaurantSearch before the permission check, so the caller's listener stays
     * on the activity after that method returns.
     */
    OrderStoreSelectionListener mOrderStoreSelectionListener;
    TextView mUserName;
    /**
     * A Handler built with no arguments binds to the Looper of the thread creating the activity,
     * normally the main thread.
     */
    Handler mHandler = new Handler();

    /**
     * mPaymentCard :- this variable is used to retain the card used for payment
     */
    PaymentCard mPaymentCard;

    /**
     * Holds every observer that updateCatalog registered, keyed by mCatalogObserverCount, so
     * onDestroy can unregister all of them.
     */
    SparseArray<ContentObserver> mSparseCatalogObserver = new SparseArray<>();
    /**
     * Only ever increases, so each observer gets a fresh key: the first is stored under 0, the
     * second under 1, and so on.
     */
    int mCatalogObserverCount;
    /**
     * Subtracted from the toolbar height in setPagePadding through addDrawerPadding; at 0 the page
     * is padded by the full toolbar height.
     */
    int mToolbarOverlapHeight = 0;
    /**
     * mCancel and mSave must be assigned before any show or hide toolbar-button method runs,
     * because those methods dereference them without a null check.
     */
    McDTextView mCancel;
    McDTextView mSave;
    /**
     * mStoragePermissionListener :- this callback will be invoked when permission request get response from the user.
     */
    private AsyncListener<Boolean> mStoragePermissionListener;

    /**
     * All three checks must pass, and they run in order and stop early: a logged-out user never
     * reaches the mobile-order or bag-count queries.
     */
    protected boolean shouldShowBasketBag() {
        return DataSourceHelperModel.getAccountHelper().isUserLoggedIn() && DataSourceHelperModel.getHomeHelper().isMobileOrderSupported()
                && DataSourceHelperModel.getOrderHelper().getTotalBagCount() > 0;
    }

    @Override
    protected void initPageListeners() {
        // Layouts without a content_view skip this step. Setting a click listener also makes the
        // view clickable, so taps on the content area are handled here and only reported to
        // analytics.
        if (findViewById(R.id.content_view) != null) {
            findViewById(R.id.content_view).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Callback contract for reporting a failed check-in together with the intent to use
     * afterwards.
     */
    public interface OrderSummaryListener {
        void checkInFailed(Intent intent);
    }

    public void launchOrderActivity(boolean isFromGating) {
        // Delegates to the BaseActivity overload with -1 and false for the remaining arguments.
        launchOrderActivity(isFromGating, -1, false);
    }

    public void launchHomeActivityAfterLogin() {
        // The post-login target is set to HOME and the gated-navigation flag to true before
        // launching, so the registration flow has both values when it starts.
        Intent registrationIntent = new Intent(getApplicationContext(),
                DataSourceHelperModel.getActivityFactory().getClass(AppCoreConstants.NavigationActivity.REGISTRATION_LANDING));
        registrationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        DataSourceHelperModel.getAccountHelper().setPostLoginActivity(AppCoreConstants.ActivityType.HOME);
        AppCoreConstants.setIsNavigationFromGatedScreen(true);
        launchActivityWithAnimation(registrationIntent);
    }

    /**
     * Reports a menu tap, sending the menu title both as the event label and as the value of the
     * custom_main_menu_selection key.
     */
    void trackAnalyticsEvent(final String menuTitle) {
        AnalyticsDataModel dataModel = new AnalyticsDataModel();
        String[] keys = new String[]{"custom_main_menu_selection"};
        String[] values = new String[]{menuTitle};

        dataModel.setKey(keys);
        dataModel.setValue(values);
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.menu_screen),
                getString(R.string.tap), menuTitle, dataModel);
    }

    /**
     * Adds CLEAR_TOP and NEW_TASK; launchActivityToNewTask adds only NEW_TASK, and
     * launchActivityClearTop pairs CLEAR_TOP with REORDER_TO_FRONT.
     */
    void launchActivityAsNewTask(Intent activityIntent) {
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchActivityWithAnimation(activityIntent);
    }

    void launchActivityToNewTask(Intent activityIntent) {
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchActivityWithAnimation(activityIntent);
    }

    void launchActivityClearTop(Intent activityIntent) {
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        launchActivityWithAnimation(activityIntent);
    }

    /**
     * The pending runnable is removed and any running animation cancelled before the view is
     * detached, so neither acts on the removed notification. Both status flags are then reset so a
     * later notification can show.
     */
    protected void hideKeyboardAndAppNotification() {
        AppCoreUtils.hideKeyboard(this);
        if (mInAppNotification != null) {
            mInAppNotification.removeCallbacks(mAppNotificationRunnable);
            if (mInAppNotification.getAnimation() != null) {
                mInAppNotification.getAnimation().cancel();
            }
            mPageContentHolder.removeView(mInAppNotification);
            mNotificationStatus = false;
            mNotificationClosing = false;
        }
    }

    protected void trackBasketErrorAnalytics() {
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                getString(R.string.basket_screen), getString(R.string.push),
                getString(R.string.basket_errors));
    }

    /**
     * The screen name comes from the custom preference key and falls back to basket_screen_name
     * when that is empty. Analytics is sent before onBackPressed, while the activity is still
     * current.
     */
    protected void slideBackClicked() {
        String locationIcon = getResources().getResourceEntryName(R.drawable.arrow_left_black);
        String screenName = AppCoreUtils.getStringFromSharedPreference("custom_basket_screen_name");
        if (TextUtils.isEmpty(screenName)) {
            screenName = AppCoreUtils.getStringFromSharedPreference("basket_screen_name");
        }
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                screenName, getString(R.string.tap), locationIcon);
        onBackPressed();
    }

    /**
     * launchAccountActivity() helper method launches user account screen.
     */
    void launchAccountActivity() {
        // A logged-in user gets the account screen, with the intent passed through
        // modifyIntentForFragment. Anyone else is sent to registration landing as a new task,
        // after both the gated-navigation and welcome-notification flags are cleared.
        Intent intentToLaunch;
        if (DataSourceHelperModel.getAccountHelper().isUserLoggedIn()) {
            Intent accountIntent = new Intent(getApplicationContext(), DataSourceHelperModel.getActivityFactory().getClass(AppCoreConstants
                    .NavigationActivity.ACCOUNT));
            accountIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intentToLaunch = modifyIntentForFragment(accountIntent);
        } else {
            AppCoreConstants.setIsNavigationFromGatedScreen(false);
            AppCoreConstants.setShouldShowWelcomeNotification(false);
            intentToLaunch = new Intent(getApplicationContext(), DataSourceHelperModel.getActivityFactory().getClass(AppCoreConstants
                    .NavigationActivity.REGISTRATION_LANDING));
            intentToLaunch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        launchActivityWithAnimation(intentToLaunch);
    }

    /**
     * The mock-location screen starts only when the permission callback reports true; on denial
     * nothing is launched and nothing is shown.
     */
    public void launchMockLocationActivityWithPermission(final Class<? extends Activity> mockClass) {
        checkAndGrantStoragePermission(new AsyncListener<Boolean>() {
            @Override
            public void onResponse(Boolean isGranted, AsyncToken asyncToken, AsyncException ecpError) {
                if (isGranted) {
                    Intent startLocationActivity = new Intent(getApplicationContext(), mockClass);
                    startActivity(startLocationActivity);
                }
            }
        });
    }

    public void handleProductUnavailability(final OrderResponse response, final boolean shouldOpenBasket) {
        // Passes fromKey 0, which launchBasket finally writes into the "from key" extra.
        handleProductUnavailability(response, shouldOpenBasket, 0);
    }

    public void handleProductUnavailability(final OrderResponse response, final boolean shouldOpenBasket, int fromKey) {
        // Single-button dialog with no negative action; pressing OK is the only way on, and it
        // runs the review-and-reopen-basket flow.
        AppDialogUtils.showDialog(this, getString(R.string.check_in_product_unavailable_header), getString(R
                .string.check_in_product_unavailable_message), getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        reviewUnavailableProduct(response, shouldOpenBasket, fromKey);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }, null, null);
    }

    public void handleDealRelatedErrors(final OrderResponse response, final boolean shouldOpenBasket, final int errorType, final String podId) {
        handleDealRelatedErrors(response, shouldOpenBasket, errorType, podId, 0);
    }

    /**
     * Builds a dialog title for each deal error code and passes it on.
     * handleDealRelatedErrorsExtended picks the dialog type from errorType, not from the title.
     */
    public void handleDealRelatedErrors(final OrderResponse response, final boolean shouldOpenBasket, final int errorType, final String
            podId, int fromKey) {

        String errorMessageTitle = null;
        // Suffix added to the title, for example the form "[<error text>:-8022]" when errorType is
        // -8022.
        String errorCodeToShow = "[" + getString(R.string.error) + ":" + errorType + "]";
        switch (errorType) {
        case -8021: {
            Offer dealOffer;
            // Each offer overwrites errorMessageTitle, so with several offers the last offer's
            // validity dates are shown; with no offers the title stays null.
            for (OrderOffer offer : iOrderingManagerHelper.getCurrentOrder().getOffers()) {
                dealOffer = offer.getOffer();
                String fromDate = DateUtil.getFormattedDateForDeal(dealOffer.getLocalValidFrom());
                String throughDate = DateUtil.getFormattedDateForDeal(dealOffer.getLocalValidThrough());
                errorMessageTitle = getString(R.string.deal_checkin_dialog_error_header_8021, String.valueOf(fromDate), String.valueOf
                        (throughDate));
            }
            break;
        }
        case -8022:
            errorMessageTitle = getString(R.string.deal_checkin_dialog_error_header_8022);
            break;
        case -8001:
        case -8008:
            errorMessageTitle = getString(R.string.deal_checkin_dialog_error_header_8001);
            break;
        case -8020:
            // The pod id is formatted into the title, so this resource must take exactly one
            // string argument.
            errorMessageTitle = String.format(getString(R.string.deal_check_in_dialog_error_header_8020), podId);
            break;
        case -8014:
            errorMessageTitle = getString(R.string.deal_checkin_dialog_error_header_8014);
            break;
        case -8015:
            errorMessageTitle = getString(R.string.deal_checkin_dialog_error_header_8015);
            break;
        // An unlisted code leaves the title null, so no suffix is added and the review dialog
        // below still opens with a null title.
        default:
            Log.d(TAG, "Un-used default case for Switch");
            break;
        }
        // Prevents the suffix being joined to a null title, which would otherwise produce the text
        // "null" followed by the suffix.
        if (errorMessageTitle != null) {
            errorMessageTitle += errorCodeToShow;
        }
        handleDealRelatedErrorsExtended(response, shouldOpenBasket, errorType, podId, errorMessageTitle, fromKey);
    }

    /**
     * Overload that passes fromKey 0 to the full version.
     */
    private void handleDealRelatedErrorsExtended(final OrderResponse response, final boolean shouldOpenBasket, final int errorType, final String
            podId, final String errorMessageTitle) {
        handleDealRelatedErrorsExtended(response, shouldOpenBasket, errorType, podId, errorMessageTitle, 0);
    }

    private void handleDealRelatedErrorsExtended(final OrderResponse response, final boolean shouldOpenBasket, final int errorType, final String
            podId, final String errorMessageTitle, int fromKey) {

        // -8020 shows an alert that records the pod as failing and goes back; every other code
        // shows a review dialog that reopens the basket.
        if (errorType == -8020) {
            AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.error_deal_invalid_pod_check_in));
            AppDialogUtils.showAlert(this, errorMessageTitle, getString(R.string.deal_checkin_dialog_error_message_8020),
                    new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                                    getString(R.string.error_deal_invalid_pod_check_in), getString(R.string.tap),
                                    "cta-error-deal-not-valid-at-selected-pod-during-check-in-review-order");
                            dialog.dismiss();
                            // Reloaded on each click so records made elsewhere are not lost, and
                            // only replaced when the stored list is non-empty; an empty stored
                            // list keeps whatever mPODErrorList already holds.
                            final ArrayList<String> errorList = DataSourceHelperModel.getOrderHelper().getPodErrorList();
                            if (!ListUtils.isEmpty(errorList)) {
                                mPODErrorList.clear();
                                mPODErrorList.addAll(errorList);
                            }
                            // A pod already in the list is not added again, and the stored list
                            // and error flag are only written when a new pod was added.
                            if (!mPODErrorList.contains(podId)) {
                                mPODErrorList.add(podId);
                                DataSourceHelperModel.getOrderHelper().setPodErrorList(mPODErrorList);
                                DataSourceHelperModel.getOrderHelper().setPODErrorExists(true);
                            }
                            // Leaves the current screen once the pod is recorded.
                            onBackPressed();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
        } else {
            AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.deal_not_valid_at_checkin));
            AppDialogUtils.showDialog(this, errorMessageTitle, getString(R.string.deal_checkin_dialog_error_msg), getString
                    (R.string.button_review_order), new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string
                            .user_interaction), getString(R.string.deal_not_valid_at_checkin), getString(R.string
                            .tap), "cta-error-deal-not-valid-at-check-in-store-review-order");
                    dialog.dismiss();
                    reviewUnavailableProduct(response, shouldOpenBasket, fromKey);
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            }, null, null);
        }
    }

    private void reviewUnavailableProduct(final OrderResponse response, final boolean shouldOpenBasket) {
        reviewUnavailableProduct(response, shouldOpenBasket, 0);
    }

    private void reviewUnavailableProduct(final OrderResponse response, final boolean shouldOpenBasket, int fromKey) {
        // Order of steps matters: the checked-out order is copied into the current order first, so
        // getCurrentOrder below returns that copy. The same response is then stamped as
        // prepare-payment, pre-check-in totalize and totalize result before the check-in error
        // flag is set.
        final Order currentOrder = DataSourceHelperModel.getFoundationalOrderManagerHelper().getCheckedOutOrder();
        DataSourceHelperModel.getModuleManagerDataSource().updateCurrentOrder(iOrderingManagerHelper.duplicateOrder(currentOrder));
        final Order duplicateOrder = iOrderingManagerHelper.getCurrentOrder();
        duplicateOrder.setPreparePaymentResult(response);
        duplicateOrder.setTotalizeBeforeCheckin(response);
        duplicateOrder.setTotalizeResult(response);
        iOrderingManagerHelper.setCheckInError(true);
        // Promotion info for the basket is added from the same response before the basket screen
        // is opened.
        DataSourceHelperModel.getOrderHelper().addPromotionBasketInfo(response, false);
        parseResponseAndLaunchBasket(response, shouldOpenBasket, fromKey);
    }

    public void handlePriceChanged(final BaseActivity activity, final
    OrderResponse response, final boolean fromUpsell, final AsyncListener<OrderResponse> listener) {
        // Overload that passes fromKey 0.
        handlePriceChanged(activity, response, fromUpsell, listener, 0);
    }

    public void handlePriceChanged(final BaseActivity activity, final
    OrderResponse response, final boolean fromUpsell, final AsyncListener<OrderResponse> listener, int fromKey) {
        // The positive button keeps the new total and continues check-in; the negative button
        // sends the user to review the changed order.
        AppDialogUtils.showDialog(activity, getString(R.string.order_title_price_changed), getString(R
                        .string.order_total_price_changed, String.valueOf(response.getTotalValue())),
                getString(R.string.order_positive_price_changed),
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Runs on every positive click; check-in only continues when this is not
                        // an upsell flow and a listener was supplied.
                        final Order currentOrder = DataSourceHelperModel.getFoundationalOrderManagerHelper().getCheckedOutOrder();
                        DataSourceHelperModel.getModuleManagerDataSource().updateCurrentOrder(iOrderingManagerHelper.duplicateOrder(currentOrder));
                        if (!fromUpsell && listener != null) {
                            DataSourceHelperModel.getFoundationalOrderManagerHelper().setIsCheckinInProgress(true);
                            // A response without a check-in code takes the code from the pending
                            // foundational response, so the retried check-in keeps the original
                            // code.
                            if (AppCoreUtils.isEmpty(response.getCheckInCode())) {
                                final OrderResponse originalResponse = DataSourceHelperModel.getFoundationalOrderManagerHelper()
                                        .getPendingFoundationalOrderResponse();
                                response.setCheckInCode(originalResponse.getCheckInCode());
                            }
                            response.setPriceChanged(true);
                            // The response is flagged as price-changed and cached under
                            // FOUNDATIONAL_CHECKIN_ORDER_RESPONSE before the unattended check-in
                            // call starts.
                            DataSourceHelperModel.getLocalDataManagerDataSource().addObjectToCache(
                                    "FOUNDATIONAL_CHECKIN_ORDER_RESPONSE", response, -1L);
                            // The indicator is started here and not stopped in this method.
                            AppDialogUtils.startActivityIndicator(activity, "");
                            DataSourceHelperModel.getFoundationalOrderManagerHelper().makeUnAttendedCheckIn(false, listener);
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                },
                getString(R.string.order_negative_price_changed), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // fromUpsell is passed as the shouldOpenBasket argument of
                        // reviewPriceChanged.
                        reviewPriceChanged(response, fromUpsell, fromKey);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }

    /**
     * Overload that passes fromKey 0.
     */
    private void reviewPriceChanged(final OrderResponse response, final boolean shouldOpenBasket) {
        reviewPriceChanged(response, shouldOpenBasket, 0);
    }

    /**
     * Unlike reviewUnavailableProduct, only the prepare-payment result takes the new response;
     * both totalize results keep the pending original response. The store-changed flag is also
     * set.
     */
    private void reviewPriceChanged(final OrderResponse response, final boolean shouldOpenBasket, int fromKey) {
        final OrderResponse originalResponse = DataSourceHelperModel.getFoundationalOrderManagerHelper()
                .getPendingFoundationalOrderResponse();
        final Order currentOrder = FoundationalOrderManager.getInstance().getCheckedOutOrder();
        DataSourceHelperModel.getModuleManagerDataSource().updateCurrentOrder(iOrderingManagerHelper.duplicateOrder(currentOrder));
        final Order duplicateOrder = iOrderingManagerHelper.getCurrentOrder();
        duplicateOrder.setPreparePaymentResult(response);
        duplicateOrder.setTotalizeBeforeCheckin(originalResponse);
        duplicateOrder.setTotalizeResult(originalResponse);
        iOrderingManagerHelper.setCheckInError(true);
        DataSourceHelperModel.getOrderHelper().setIsStoreChanged(true);
        DataSourceHelperModel.getOrderHelper().addPromotionBasketInfo(response, false);
        parseResponseAndLaunchBasket(response, shouldOpenBasket, fromKey);
    }

    /**
     * This overload delegates only when promotions are enabled and the response carries
     * promotions; otherwise it returns without opening the basket.
     */
    private void parseResponseAndLaunchBasket(final OrderResponse response, final boolean shouldOpenBasket) {
        if (DataSourceHelperModel.getPromotionHelper().isPromotionEnabled()
                && DataSourceHelperModel.getPromotionHelper().hasPromotionInResponse(response)) {
            parseResponseAndLaunchBasket(response, shouldOpenBasket, 0);
        }
    }

    /**
     * With promotions, the response is first parsed into the current order off-screen, and the
     * basket opens only after that succeeds; a failure shows a generic error and stays on this
     * screen. Without promotions the basket opens at once.
     */
    private void parseResponseAndLaunchBasket(final OrderResponse response, final boolean shouldOpenBasket, int fromKey) {
        if (DataSourceHelperModel.getPromotionHelper().isPromotionEnabled()
                && DataSourceHelperModel.getPromotionHelper().hasPromotionInResponse(response)) {
            AppDialogUtils.startActivityIndicator(this, "Parsing Response");
            parseOrderResponseToCurrentOrderForPromotions(response, new AsyncListener<Boolean>() {
                @Override
                public void onResponse(Boolean aBoolean, AsyncToken asyncToken, AsyncException ecpException) {
                    // All indicators are stopped before branching, so neither outcome leaves the
                    // spinner running.
                    AppDialogUtils.stopAllActivityIndicators();
                    // Unboxed directly; parseOrderResponseToCurrentOrderForPromotions only ever
                    // passes true or false.
                    if (aBoolean) {
                        launchBasket(shouldOpenBasket, fromKey);
                    } else {
                        final String errorMessage = getString(R.string.error_generic);
                        showErrorNotification(errorMessage, false, true);
                    }
                }
            });
        } else {
            launchBasket(shouldOpenBasket, fromKey);
        }
    }

    /**
     * Overload that passes fromKey 0.
     */
    private void launchBasket(final boolean shouldOpenBasket) {
        launchBasket(shouldOpenBasket, 0);
    }

    /**
     * Always asks the order screen to show the basket error; the check-in error extra is added
     * only when shouldOpenBasket is false. This activity finishes after the launch.
     */
    private void launchBasket(final boolean shouldOpenBasket, int fromKey) {
        final Intent intent = new Intent(ApplicationContext.getAppContext(), DataSourceHelperModel.getActivityFactory().getClass
                (AppCoreConstants.NavigationActivity.ORDER));
        intent.putExtra("FOUNDATIONAL_SHOW_BASKET_ERROR", true);
        // The key contains a space, and anything reading it must use exactly the same string.
        intent.putExtra("from key", fromKey);
        if (!shouldOpenBasket) {
            intent.putExtra("FOUNDATIONAL_CHECK_IN_ERROR", true);
        }
        launchActivityWithAnimation(intent);
        finish();
    }

    /**
     * Clears the current order's promotions, then runs two chained asynchronous steps: promotion
     * list processing, then remaining products. Only the second step's exception decides the
     * result; an error from the first step does not stop the chain.
     */
    void parseOrderResponseToCurrentOrderForPromotions(final OrderResponse orderResponse, final AsyncListener<Boolean> listener) {
        final OrderingModule ordering = (OrderingModule) DataSourceHelperModel.getModuleManagerDataSource().getModule("Ordering");
        iOrderingManagerHelper.getCurrentOrder().clearPromotions();
        DataSourceHelperModel.getPromotionHelper().processPromotionListView(orderResponse, ordering, new AsyncListener<List<OrderPromotion>>() {
            @Override
            public void onResponse(List<OrderPromotion> list, AsyncToken asyncToken, AsyncException ecpException) {
                DataSourceHelperModel.getPromotionHelper().processRemainingOrderProducts(orderResponse, ordering, new AsyncListener<List<OrderProduct>>() {
                    @Override
                    public void onResponse(List<OrderProduct> list, AsyncToken asyncToken, AsyncException e) {
                        if (e == null) {
                            listener.onResponse(true, asyncToken, e);
                        } else {
                            listener.onResponse(false, asyncToken, e);
                        }
                    }
                });
            }
        });
    }

    /**
     * The location number is stored only when non-empty, so an empty value leaves any earlier
     * stored number in place. The request code comes from the parameter, which hides the class
     * constant of the same name.
     */
    public void proceedToCvv(final String errorMessage, final int REQUEST_CODE, String locationNumber) {
        if (!AppCoreUtils.isEmpty(locationNumber)) {
            DataSourceHelperModel.getLocalDataManagerDataSource().set("CHECK_IN_LOCATION_NUMBER", locationNumber);
        }

        final Intent cvvIntent = new Intent(ApplicationContext.getAppContext(), DataSourceHelperModel.getActivityFactory().getClass
                (AppCoreConstants.NavigationActivity.CVV));
        cvvIntent.putExtra("ERROR_MESSAGE", errorMessage);
        launchActivityWithAnimation(cvvIntent, REQUEST_CODE);
    }

    /**
     * A null error is treated as lost connectivity and shown on the passed activity, which must be
     * a BaseActivity for the cast to work. A CVV result code goes to the CVV screen, and anything
     * else goes to handleECPErrorCodes.
     */
    public void handleECPException(final AsyncException ecpError, final Activity activity, final int requestCode, final String locationNumber) {
        if (ecpError == null) {
            ((BaseActivity) activity).showErrorNotification(R.string.error_no_network_connectivity, false, true);
        } else if (ecpError.getEcpResultCode() != null && CVV_ERROR_CODE == ecpError.getEcpResultCode()) {
            proceedToCvv(getString(R.string.ecp_error_6023), requestCode, locationNumber);
        } else {
            handleECPErrorCodes(ecpError);
        }
    }

    /**
     * A null result code gives a generic message. Codes -1622 and -1623 also show an alert that
     * returns home; after that alert the method carries on to the lookup below, so a notification
     * is shown too. Codes found by MWException.fromErrorCode use its localized message, and any
     * other code uses the server's message.
     */
    public void handleECPErrorCodes(AsyncException ecpError) {
        Integer resultCode = ecpError.getEcpResultCode();
        if (resultCode == null) {
            showErrorNotification(R.string.error_generic, false, true);
        } else {
            if (resultCode == -1622 || resultCode == -1623) {
                AppDialogUtils.showAlert(this, R.string.order_already_finalized_title, R.string.order_already_finalized_msg, new
                        DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                launchHomeScreenActivity();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
            }
            final MWException error = MWException.fromErrorCode(resultCode);
            if (null != error) {
                showErrorNotification(error.getLocalizedMessage(), false, true);
            } else {
                // if error not in the dictionary show the server default message.
                showErrorNotification(ecpError.getLocalizedMessage(), false, true);
            }
        }
    }

    public void launchDealsActivity() {
        Intent dealsIntent = new Intent(getApplicationContext(), DataSourceHelperModel.getActivityFactory().getClass(AppCoreConstants
                .NavigationActivity.DEALS));
        dealsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        launchActivityWithAnimation(dealsIntent);
    }

    /**
     * this method is used to reset the key in a bundle
     *
     * @param mBundle input bundle
     * @param isOrder whether the key should be kept
     */
    Bundle resetBundleForFragment(Bundle mBundle, boolean isOrder) {
        if (mBundle != null && !isOrder) {
            mBundle.putBoolean("ORDER_FLOW_FROM_RESTAURANT", false);
        }
        return mBundle;
    }

    public void launchCheckOutForPaymentError() {
        // Overload that passes fromKey 0.
        launchCheckOutForPaymentError(0);
    }

    /**
     * Card-authorisation failure with no split payment: after the alert, checkout reopens with a
     * null response.
     */
    public void launchCheckOutForPaymentError(int pFromKey) {
        AppDialogUtils.showAlert(this, R.string.cvv_auth_failure_title, R.string.cvv_auth_failure_message, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                launchCheckoutForPayment(null, false, pFromKey);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
    }

    /**
     * launch Basket on check-in screen after alert is dismissed
     *
     * @param orderResponse response received from server
     * @param splitPayment  user chooses to do split payment
     */
    public void launchCheckOutForPaymentError(final OrderResponse orderResponse, final boolean splitPayment, final int pFromKey) {
        // Defaults to the authorisation-failure message with an empty amount. With split payment,
        // orderResponse must be non-null: the amount still due is derived from its total and its
        // partial payment cards, then formatted with the currency.
        int errorMessage = R.string.cvv_auth_failure_message;
        String amount = "";
        if (splitPayment) {
            errorMessage = R.string.dialog_card_insufficient_funds;
            double dueAmount = OrderSummaryPresenter.getTotalDueAmount(orderResponse.getTotalValue().doubleValue(),
                    orderResponse.getOrderView().getPartialPaymentCards());
            amount = PriceUtil.getPriceWithCurrencyFormat(dueAmount);
        }
        AppDialogUtils.showAlert(this, R.string.cvv_auth_failure_title, errorMessage, amount, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                launchCheckoutForPayment(orderResponse, splitPayment, pFromKey);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
    }

    /**
     * Copies the checked-out order into the current order through the singletons, then reopens the
     * order screen with the basket, check-in and payment error extras. This activity finishes.
     */
    public void launchCheckoutForPayment(OrderResponse orderResponse, boolean splitPayment, int pFromKey) {
        final Order currentOrder = FoundationalOrderManager.getInstance().getCheckedOutOrder();
        DataSourceHelperModel.getModuleManagerDataSource().updateCurrentOrder(OrderingManager.getInstance().duplicateOrder(currentOrder));
        final Intent intent = new Intent(ApplicationContext.getAppContext(), DataSourceHelperModel.getActivityFactory().getClass
                (AppCoreConstants.NavigationActivity.ORDER));
        intent.putExtra("FOUNDATIONAL_SHOW_BASKET_ERROR", true);
        intent.putExtra("FOUNDATIONAL_CHECK_IN_PAYMENT_ERROR", true);
        intent.putExtra("FOUNDATIONAL_CHECK_IN_ERROR", true);
        intent.putExtra("from key", pFromKey);
        // Split payment also passes the partial cards and the response as DataPassUtils ids rather
        // than as extras themselves; the receiving screen must fetch them by id.
        if (splitPayment) {
            intent.putExtra("FOUNDATIONAL_CHECK_IN_SPLIT_PAYMENT_ERROR", splitPayment);
            if (orderResponse != null) {
                final int listId = DataPassUtils.getInstance().putData(orderResponse.getOrderView().getPartialPaymentCards());
                final int orderResponseId = DataPassUtils.getInstance().putData(orderResponse);
                intent.putExtra("SPLIT_PAYMENT_CARDS", listId);
                intent.putExtra("SPLIT_PAYMENT_ORDER_RESPONSE", orderResponseId);
            }
        }
        launchActivityWithAnimation(intent);
        finish();
    }

    /**
     * A non-null response takes priority over the exception. A non-zero error code means an
     * unavailable product and a price change means the price dialog; if neither applies, nothing
     * is shown.
     */
    public void handleCheckedOutResponseWithoutUnattendedCall(final OrderResponse response, final AsyncException exception,
                                                              boolean fromUpsell, final AsyncListener<OrderResponse> listener) {
        if (response != null) {
            if (response.getErrorCode() != 0) {
                handleProductUnavailability(response, fromUpsell);
            } else if (DataSourceHelperModel.getFoundationalOrderManagerHelper().isProductPriceChanged(response)) {
                handlePriceChanged(this, response, fromUpsell, listener);
            }
        } else if (exception != null) {
            // For exceptions, unavailable-product codes come first and open the unavailability
            // dialog with a null response. Payment codes other than the CVV code show the payment
            // error, and anything else shows the exception message.
            if (DataSourceHelperModel.getFoundationalOrderManagerHelper().getProductUnavailableCodes()
                    .contains(exception.getEcpResultCode())) {
                handleProductUnavailability(null, fromUpsell);
            } else if (DataSourceHelperModel.getFoundationalOrderManagerHelper().getPaymentErrorCodes().contains(exception
                    .getEcpResultCode()) && CVV_ERROR_CODE != exception.getEcpResultCode()) {
                launchCheckOutForPaymentError();
            } else {
                showErrorNotification(exception.getLocalizedMessage(), false, true);
            }
        }
    }

    public void launchRestaurantSearch(final OrderStoreSelectionListener callbackListener) {
        // The default search intent carries only the pickup-fragment flag.
        launchRestaurantSearch(callbackListener, new Intent().putExtra("ORDER_GATE_PICKUP_FRAGMENT", true));
    }

    /**
     * The listener is stored before the asynchronous permission check. When permission is granted,
     * the search screen starts for a result.
     */
    public void launchRestaurantSearch(final OrderStoreSelectionListener callbackListener, final Intent searchIntent) {
        mOrderStoreSelectionListener = callbackListener;
        checkAndGrantStoragePermission(new AsyncListener<Boolean>() {
            @Override
            public void onResponse(Boolean aBoolean, AsyncToken asyncToken, AsyncException e) {
                if (aBoolean) {
                    final Intent restaurantSearch = new Intent(getApplicationContext(), DataSourceHelperModel.getActivityFactory().getClass(AppCoreConstants.NavigationActivity.RESTAURANT_SEARCH));
                    Bundle mIntentBundle = searchIntent.getExtras();
                    // Every extra is copied as a boolean, so a non-boolean extra reaches the
                    // search screen as false.
                    for (String key : mIntentBundle.keySet()) {
                        restaurantSearch.putExtra(key, mIntentBundle.getBoolean(key, false));
                    }
                    launchActivityWithAnimation(restaurantSearch, REQUEST_CODE);
                }
            }
        });
    }

    public boolean isCashPaymentSelected() {
        return mCashSelected;
    }

    public void setCashPaymentSelected(boolean mCashSelected) {
        this.mCashSelected = mCashSelected;
    }

    /**
     * getPreferredPaymentCard() :- this method will call if mPaymentCard has null.
     *
     * @return the retained payment card, or the account's preferred card
     */

    public PaymentCard getPreferredPaymentCard() {
        // Reads the account's preferred card only while nothing is retained; once a card is held,
        // later changes to the account preference are not picked up here.
        if (mPaymentCard == null) {
            mPaymentCard = DataSourceHelperModel.getAccountHelper().getPreferredPaymentCard();
        }
        return mPaymentCard;
    }

    /**
     * setPreferredPaymentCard() :- this method is used to set mPaymentCard from any where.
     *
     * @param paymentCard : Payment card object.
     */

    public void setPreferredPaymentCard(PaymentCard paymentCard) {
        // Passing null makes the next getPreferredPaymentCard call read the account's preferred
        // card again.
        mPaymentCard = paymentCard;
    }

    void orderCacheStateChanged() {
        // Shows the error only when the activity is in the foreground and the cache state equals
        // -1.
        if (isActivityForeground() && -1 == iOrderingManagerHelper.getCurrentOrderCacheState()) {
            showErrorNotification(R.string.error_fetch_order_cache, false, true);
        }
    }

    /**
     * dPToPixels method is used to convert device independent size to pixels
     *
     * @param dp represents density independent pixel to be converted to pixels
     * @return int density converted to int value which representing pixel
     */
    public int dPToPixels(final float dp) {
        // Truncates toward zero: 25 dp at density 2.75 gives 68.75 and returns 68. It uses the
        // system display metrics, not this activity's resources.
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp);
    }

    /**
     * Register catalog content observer
     *
     * @param contentObserver content observer
     */
    public void addCatalogContentObserver(ContentObserver contentObserver) {
        // Passes true for notifyForDescendants, so changes to any URI under the catalog content
        // URI also notify the observer.
        getContentResolver().registerContentObserver(Contract.CONTENT_URI, true, contentObserver);
    }

    /**
     * Unregister catalog content observer
     *
     * @param contentObserver content observer
     */
    public void removeCatalogContentObserver(ContentObserver contentObserver) {
        getContentResolver().unregisterContentObserver(contentObserver);
    }

    /**
     * @param listener listener of request
     * @return ContentObserver observer object
     */
    @NonNull
    ContentObserver getContentObserver(final AsyncListener<Boolean> listener) {
        // The handler binds to the calling thread's Looper, so onChange runs on that thread. Each
        // change reports true once the catalog is present, false when the sync status is 2, and
        // otherwise nothing; the listener can be called more than once.
        return new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                if (hasCatalogDownloaded()) {
                    listener.onResponse(true, null, null);
                } else if (CatalogManager.getSyncStatus() == 2) {
                    listener.onResponse(false, null, null);
                }
            }
        };
    }

    /**
     * @return return true if catalog data is there in database
     */
    protected boolean hasCatalogDownloaded() {
        return CatalogManager.hasCatalogDownloaded(this);
    }

    /**
     * @return return true if catalog download is in progress
     */
    protected boolean isCatalogDownloadInProgress() {
        // True when the catalog sync status equals 0.
        return CatalogManager.getSyncStatus() == 0;
    }

    /**
     * Requests a catalog sync; the listener, if given, is notified through a content observer
     *
     * @param listener listener of request
     */
    public void updateCatalog(final AsyncListener<Boolean> listener) {

        // With a null listener this only requests a sync and registers nothing. Each observer
        // stays registered, and may keep notifying, until onDestroy.
        if (listener != null) {
            ContentObserver contentObserver = getContentObserver(listener);
            mSparseCatalogObserver.put(mCatalogObserverCount++, contentObserver);
            getContentResolver().registerContentObserver(Contract.CONTENT_URI, true, contentObserver);
        }
        AccountHelper.requestSync();
    }

    @Override
    protected void onDestroy() {
        // Catalog observers are unregistered by walking the values with valueAt, because their
        // keys need not be contiguous after clear; the array is emptied afterwards.
        super.onDestroy();
        if (null != mBasketBroadcastReceiver) {
            DataSourceHelperModel.getNotificationCenterDataSource().removeObserver(mBasketBroadcastReceiver);
        }
        if (null != mCacheOrderBroadCastReceiver) {
            DataSourceHelperModel.getNotificationCenterDataSource().removeObserver(mCacheOrderBroadCastReceiver);
        }
        for (int i = 0; i < mSparseCatalogObserver.size(); i++) {
            removeCatalogContentObserver(mSparseCatalogObserver.valueAt(i));
        }
        mSparseCatalogObserver.clear();
    }

    /**
     * For the AutoNavi store locator connector, checks whether WRITE_EXTERNAL_STORAGE permission is available
     * and requests it if not.
     *
     * @param storagePermissionListener : callback will contains permission result.
     */

    public void checkAndGrantStoragePermission(@NonNull AsyncListener<Boolean> storagePermissionListener) {
        // A request is made only when the store locator connector setting equals "autonavi",
        // ignoring case, and the permission is missing. Every other case calls the listener with
        // true straight away, on the calling thread.
        if (DataSourceHelperModel.getConfigurationDataSource().getStringForKey("modules.StoreLocator.connector")
                .equalsIgnoreCase("autonavi") && ContextCompat.checkSelfPermission(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            mStoragePermissionListener = storagePermissionListener;

            // The rationale toast is only shown after an earlier denial; the permission request is
            // made either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "Map Requires Storage Permission.", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQUEST_CODE);

        } else {
            storagePermissionListener.onResponse(true, null, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Matches on the first permission name rather than the request code. The listener is
        // cleared after one delivery, so later results with no pending request are ignored.
        if (mStoragePermissionListener != null && permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mStoragePermissionListener.onResponse(grantResults[0] == PackageManager.PERMISSION_GRANTED, null, null);
            mStoragePermissionListener = null;
        }
    }

    /**
     * @return basket content value, it will be total price of product or number of product according to server configuration
     */
    protected String getBasketValue() {
        String basketValue;
        // When the basket icon type config is ProductSubTotal the price is shown; any other value
        // shows the bag count as text.
        if (ServerConfig.getSharedInstance().getValueForKey("user_interface.order.basketIconType").equals("ProductSubTotal")) {
            basketValue = iOrderingManagerHelper.getBasketPrice();
        } else {
            basketValue = String.valueOf(DataSourceHelperModel.getOrderHelper().getTotalBagCount());
        }
        return basketValue;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new receiver is registered on every resume, and the field keeps only the latest one
        // for onPause to remove.
        mSocialLoginTokenChangedReceiver = DataSourceHelperModel.getNotificationCenterDataSource()
						.addObserver("MCD_SOCIAL_LOGIN_TOKEN_CHANGED",
								new BroadcastReceiver() {
									@Override
									public void onReceive(Context context, Intent intent) {
										// The token is refreshed only when a saved social network
										// id greater than 0 exists.
										if (LocalDataManager.getSharedInstance().getPrefSavedSocialNetworkId() > 0) {
											DataSourceHelperModel.getAccountHelper().refreshSocialToken(context);
										}
									}
								});
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mSocialLoginTokenChangedReceiver != null) {
            DataSourceHelperModel.getNotificationCenterDataSource().removeObserver(mSocialLoginTokenChangedReceiver);
        }
    }

    /**
     * Reports the flag set by setAddNewCardSuccess; it stays true until resetAddNewCardSuccess or
     * the setter clears it.
     */
    public boolean isAddNewCardSuccess() {
        return mCardAddedSuccess;
    }

    public void setAddNewCardSuccess(boolean cardAddedSuccess) {
        this.mCardAddedSuccess = cardAddedSuccess;
    }

    public void resetAddNewCardSuccess() {
        mCardAddedSuccess = false;
    }

    /**
     * Each subclass decides how the given accessibility mode applies to its fragments.
     */
    protected abstract void setAccessibilityModeForFragments(int mode);

    /**
     * Set text in toolbar right  button
     *
     * @param textResourseId resource id of text
     * @param clickListener  click listener of button
     */
    public void showToolBarRightButton(@StringRes int textResourseId, View.OnClickListener clickListener) {
        // Applies the text, style and caption colour, then shows the button; the style is applied
        // before the colour so the style's colour does not replace it.
        mSave.setText(textResourseId);
        TextViewCompat.setTextAppearance(mSave, R.style.Theme_McD_Text_Regular_List_Title);
        mSave.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.mcd_captions_color));
        mSave.setVisibility(View.VISIBLE);
        mSave.setOnClickListener(clickListener);
    }

    /**
     * Set text in toolbar left button
     *
     * @param textResourseId resource id of text
     * @param clickListener  click listener of button
     */
    public void showToolBarLeftButton(@StringRes int textResourseId, View.OnClickListener clickListener) {
        // Same steps as showToolBarRightButton, applied to the left button.
        mCancel.setText(textResourseId);
        TextViewCompat.setTextAppearance(mCancel, R.style.Theme_McD_Text_Regular_List_Title);
        mCancel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.mcd_captions_color));
        mCancel.setVisibility(View.VISIBLE);
        mCancel.setOnClickListener(clickListener);
    }

    /**
     * Show only title in toolbar
     *
     * @param title resource id of text
     */
    public void showToolBarTitle(@StringRes int title) {
        // Resolves the resource, then uses the null-safe String overload.
        showToolBarTitle(getString(title));
    }

    @Override
    public void showToolBarTitle(String title) {
        // Skips silently when the toolbar title is absent; the other title methods here do not
        // check for null.
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(title);
            mToolbarTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show title in toolbar; the subtitle layout is shown only when a subtitle is given
     *
     * @param title    to show
     * @param subTitle decides the subtitle layout visibility
     */
    public void showToolBarTitle(String title, String subTitle) {
        // Only the subtitle layout's visibility depends on subTitle; the subtitle text itself is
        // not set here.
        mToolbarTitle.setText(title);
        mToolbarTitle.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(subTitle)) {
            mToolbarSubtitleLayout.setVisibility(View.GONE);
        } else {
            mToolbarSubtitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show both title and subtitle in toolbar
     *
     * @param title    to show
     * @param subTitle to show
     */
    public void showToolBarTitle(@StringRes int title, @StringRes int subTitle) {
        // Shows the title, removes its compound drawables and sets the subtitle text, without
        // changing the subtitle's visibility.
        showToolBarTitle(title);
        mToolbarTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mToolbarSubTitle.setText(getString(subTitle));
    }

    /**
     * Hides the subtitle and disables the title, so the title does not respond to taps.
     */
    public void showPickupToolBarTitle(@StringRes int title) {
        showToolBarTitle(title);
        mToolbarTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mToolbarSubTitle.setVisibility(View.GONE);
        mToolbarTitle.setEnabled(false);
    }

    public RelativeLayout getToolbarTitleLayout() {
        return mToolbarTitleLayout;
    }

    /**
     * Set content description of toolbar title
     *
     * @param description to show
     */
    public void setToolBarTitleContentDescription(String description) {
        mToolbarTitle.setContentDescription(description);
    }

    /**
     * Visibility gone to the right button in the toolbar
     */
    protected void hideToolBarRightButton() {
        // The listener is cleared as well, so the hidden button keeps no reference to the caller's
        // handler.
        mSave.setVisibility(View.GONE);
        mSave.setOnClickListener(null);
    }

    /**
     * Visibility gone to the title text view toolbar
     */
    public void hideToolBarTitle() {
        mToolbarTitle.setVisibility(View.GONE);
    }

    /**
     * adds padding to the basePageLayout to make way for toolbar
     */
    protected void addDrawerPadding() {
        // Clear the translucent status flag
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Adding padding
        setPagePadding(mToolbarOverlapHeight);
        // hide right icon indicator
        hideToolBarRightIconIndicator();
        // Reset toolbar margins back to 0
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mToolBar.getLayoutParams();
        // Clears the top margin that removeDrawerPadding set, so the toolbar sits flush again once
        // the translucent flag is cleared.
        params.setMargins(0, 0, 0, 0);
        mToolBar.setLayoutParams(params);
    }

    /**
     * removes padding to the basePageLayout to overlap toolbar
     */
    protected void removeDrawerPadding() {
        // The listener removes itself on the first layout pass. By then the translucent flag added
        // below is normally set, so the page root's top padding is zeroed and content runs under
        // the toolbar.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                        == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                    mPageRoot.setPadding(mPageRoot.getPaddingLeft(), 0, mPageRoot.getPaddingRight(),
                            mPageRoot.getPaddingBottom());
                }
            }
        });
        // Added after the listener is registered; the check inside the listener only succeeds if
        // this flag is present at layout time.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mToolBar.setBackground(null);
        // Setting toolbar margins
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mToolBar.getLayoutParams();
        // The margin uses the AppCoreUtils conversion of PIXEL_VALUE, not this class's dPToPixels.
        params.setMargins(0, AppCoreUtils.dPToPixels(PIXEL_VALUE), 0, 0);
        mToolBar.setLayoutParams(params);
    }

    protected void setPagePadding(int padding) {
        // Pads the top by the toolbar height minus the overlap. For example, a toolbar height
        // resolving to 168 px with padding 40 gives 128; padding larger than the height gives a
        // negative value.
        int heightToPad = (int) getResources().getDimension(R.dimen.mcd_toolbar_height) - padding;
        if (mPageRoot != null) {
            mPageRoot.setPadding(mPageRoot.getPaddingLeft(), heightToPad, mPageRoot.getPaddingRight(),
                    mPageRoot.getPaddingBottom());
        }
    }

    /**
     * adds the icon hole to the toolbar for the nav drawer view
     */
    protected void showToolBarRightIconIndicator() {
        if (mToolBar != null) {
            // Uses the background drawable that has the icon hole; hideToolBarRightIconIndicator
            // switches back to the plain bar.
            mToolBar.setBackground(ContextCompat.getDrawable(this, R.drawable.menu_bar_icon));
        }
    }

    /**
     * removes the icon hole from the toolbar
     */
    protected void hideToolBarRightIconIndicator() {
        if (mToolBar != null) {
            mToolBar.setBackground(ContextCompat.getDrawable(this, R.drawable.menu_bar));
        }
    }

    /**
     * removes the background of toolbar
     */
    protected void hideToolBarBackground() {
        if (mToolBar != null) {
            // Removes the background entirely, so whatever lies behind the toolbar shows through.
            mToolBar.setBackground(null);
        }
    }

    /**
     * Display user name on the top on the drawer
     */
    void showUserNameInDrawer() {
        // Defaults to an empty string, which takes the log-in branch below.
        String displayName = LocalDataManager.getSharedInstance().getString("DISPLAY_FIRST_NAME", "");
        if (mUserName != null) {
            // An empty or missing name, or a logged-out user, shows the log-in label with its
            // accessibility description; otherwise the name is used for both the text and the
            // description.
            if ((displayName == null || displayName.isEmpty()) || !AccountHelper.isUserLoggedIn()) {
                mUserName.setText(R.string.log_in_button);
                mUserName.setContentDescription(getString(R.string.acs_description_navigation_log_in));
            } else {
                mUserName.setText(displayName);
                mUserName.setContentDescription(displayName);
            }
        }
    }

}
