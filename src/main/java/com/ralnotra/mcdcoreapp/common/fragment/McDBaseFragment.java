/*
 * Shared base for the app's fragments. It handles basket back-stack navigation, inline form errors
 * with scrolling and accessibility announcements, and the pickup and delivery order setup flows.
 * Pickup runs from nearby stores or the current pickup store through a day-part fetch and
 * savePickupOrder. Delivery resolves a customer address, a delivery store and a time, then
 * validates them into the current order. Both flows end in updateStoreCatalog, which reports to
 * fulfillmentSetting through reloadData or onLoadFailure. Delivery state lives in two
 * OrderDeliveryDetail objects, selected and current, and the selected one is only loaded in
 * onAttach.
 */
package com.ralnotra.mcdcoreapp.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.account.util.LocationHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.model.DataSourceHelperModel;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AnalyticsUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.common.util.DateUtil;
import com.ralnotra.mcdcoreapp.core.StoreCatalogObserver;
import com.ralnotra.mcdcoreapp.order.activity.OrderProductDetailsActivity;
import com.ralnotra.mcdcoreapp.order.fragment.OrderFulfillmentDeliverySummaryFragment;
import com.ralnotra.mcdcoreapp.order.listener.OrderFulfillmentSettingListener;
import com.ralnotra.mcdcoreapp.order.util.DeliveryHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderDeliveryDetail;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcdcoreapp.order.util.StoreHelper;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.delivery.DeliveryModule;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.PromotionOrderProduct;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.services.configuration.AppParameters;
import com.ralnotra.sdk.services.data.CatalogManager;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.model.VerifyOfferResponse;
import com.ralnotra.sdk.utils.ListUtils;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Base Fragment used throughout the App
 */
@Instrumented
public abstract class McDBaseFragment extends Fragment implements TraceFieldInterface {

    /**
     * Back-stack entry name that marks the first named basket fragment. hasBasketRootFragment
     * searches the fragment manager's back stack for it.
     */
    public static final String BASKET_ROOT_FRAGMENT = "BASKET_ROOT_FRAGMENT";
    /**
     * Debugging String
     */
    private static final String TAG = McDBaseFragment.class.getSimpleName();
    /**
     * Index used to take the first store or address when a list has no better choice.
     */
    private static final int FIRST_ELEMENT_INDEX = 0;
    /**
     * Default minimum length that validateInputs requires, both before and after trimming.
     */
    private static final int MIN_CHARS = 3;
    /**
     * Extra pixels subtracted in scrollToPosition so the error message sits a little below the
     * scroll view's top edge.
     */
    private static final int SMOOTH_SCROLL_FACTOR = 10;
    protected static final String METHOD_NOT_USED = "Un-used Method";
    public Trace _nr_trace;
    /**
     * Mobile-ordering stores near the device, filled by getStoreCurrentLocation; only its first
     * entry is used for the pickup flow.
     */
    protected List<Store> mNearStores;
    /**
     * Set to true when an accessibility-focus event passes through the delegate from
     * setAccessibilityDelegate, and to false on focus-cleared or click events; subclasses read it.
     */
    protected boolean mChangeCarousalIndex;
    /**
     * Uptime in milliseconds (SystemClock.uptimeMillis) of the last accessibility focus-cleared or
     * click event seen by that delegate.
     */
    protected long mFocusLost;

    /**
     * Error view inflated once by getErrorView and shared by every field in this fragment; it can
     * sit under only one parent at a time.
     */
    private View mErrorView;
    /**
     * Optional scroll view set by a subclass; when it is null, scrollToPosition does nothing.
     */
    private ScrollView mScrollView;
    /**
     * Id of the store whose catalog last downloaded successfully here. It starts at 0, so the
     * first updateStoreCatalog for any real store downloads.
     */
    private int currentStoreId = 0;
    /**
     * Receiver of the outcome of the order flows. It stays null unless a subclass sets it, and
     * then both success and failure notifications are dropped.
     */
    protected OrderFulfillmentSettingListener fulfillmentSetting;

    /**
     * Saved delivery details loaded in onAttach. Every method that reads or writes it needs
     * onAttach to have run, or it dereferences null.
     */
    private OrderDeliveryDetail mSelectedDeliveryAddress;

    /**
     * Scratch calendar that getDayPart sets to the requested date; getDayPartExtended then reads
     * the weekday from it, so that order matters.
     */
    protected Calendar mCalendar = Calendar.getInstance();
    /**
     * In-progress delivery address, store and time, changed as the user works through delivery
     * setup before they are copied to the selected details.
     */
    private OrderDeliveryDetail mCurrentDeliveryAddress = new OrderDeliveryDetail();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Loads the persisted delivery detail here so the delivery helpers below have a selected
        // state to compare against.
        mSelectedDeliveryAddress = OrderHelper.getSavedDeliveryAddress();
    }

    /**
     * To replace/add a fragment in the basket,
     * that app place it on a back stack so the use can navigate back
     *
     * @param fragmentToDisplay Fragment to add in the back stack
     */
    public void replaceBasketFragment(Fragment fragmentToDisplay) {
        // Passes a null tag, which getBasketBackStackName is skipped for, so the entry is not
        // marked as the basket root.
        replaceBasketFragment(fragmentToDisplay, null);
    }

    /**
     * @return CustomerAddress for current delivery address
     */
    protected CustomerAddress getCurrentDeliveryCustomerAddress() {
        // Returns the address the user is currently working with, not the saved selected one.
        return mCurrentDeliveryAddress.getCustomerAddress();
    }

    /**
     * To Replace Basket Fragment With Slide Up Down Animation
     *
     * @param fragmentToDisplay fragment To Display
     */
    public void replaceBasketFragmentWithSlideUpDownAnimation(Fragment fragmentToDisplay) {
        // Does nothing when the fragment is detached or the activity is finishing; the casts
        // assume the host is an McDBaseActivity.
        if (isActivityAlive()) {
            ((McDBaseActivity) getActivity()).replaceBasketWithSlideUpDownAnimation(fragmentToDisplay);
            ((BaseActivity) getActivity()).showToolBarBackBtn();
        }
    }

    /**
     * To replace/add a fragment in the basket,
     * that app place it on a back stack so the use can navigate back
     *
     * @param fragmentToDisplay Fragment to add in the back stack
     * @param stackTag          back stack name; becomes BASKET_ROOT_FRAGMENT when no basket root is on the stack
     */
    public void replaceBasketFragment(Fragment fragmentToDisplay, String stackTag) {
        // A null tag stays null. A named tag becomes BASKET_ROOT_FRAGMENT when no root is stacked
        // yet. Example: on an empty stack, tag "X" is stored as BASKET_ROOT_FRAGMENT; a later tag
        // "Y" is stored as "Y".
        if (stackTag != null) {
            stackTag = getBasketBackStackName(stackTag);
        }
        if (isActivityAlive()) {
            ((McDBaseActivity) getActivity()).replaceBasket(fragmentToDisplay, stackTag);
            ((BaseActivity) getActivity()).showToolBarBackBtn();
        }
    }

    /**
     * Marks the first named basket entry as the root so later code can find the start of the
     * basket stack.
     */
    private String getBasketBackStackName(String stackTag) {
        boolean hasBasketBackStack = hasBasketRootFragment();

        if (!hasBasketBackStack) {
            stackTag = BASKET_ROOT_FRAGMENT;
        }
        return stackTag;
    }

    /**
     * Scans from the top of the back stack down and stops at the first entry named
     * BASKET_ROOT_FRAGMENT; an empty stack gives false.
     */
    public boolean hasBasketRootFragment() {
        boolean hasBasketBackStack = false;
        int backStackLength = getFragmentManager().getBackStackEntryCount();
        for (int fragIndex = backStackLength - 1; fragIndex >= 0; fragIndex--) {
            FragmentManager.BackStackEntry backStackEntry = getFragmentManager().getBackStackEntryAt(fragIndex);
            if (BASKET_ROOT_FRAGMENT.equals(backStackEntry.getName())) {
                hasBasketBackStack = true;
                break;
            }
        }
        return hasBasketBackStack;
    }

    /**
     * To validate whether the fragment is attached
     *
     * @return isAlive
     */
    public boolean isActivityAlive() {
        // Guard used by every async callback here, since responses can arrive after the fragment
        // was removed or the activity began finishing.
        return getActivity() != null && isAdded() && !getActivity().isFinishing();
    }

    protected void setScrollView(ScrollView _scrollView) {
        this.mScrollView = _scrollView;
    }

    /**
     * Uses the default minimum of MIN_CHARS characters.
     */
    protected boolean validateInputs(McDEditText text) {
        return validateInputs(text, MIN_CHARS);
    }

    protected boolean validateInputs(McDEditText text, int minChars) {
        boolean valid = true;
        // Both the raw and trimmed lengths must reach minChars. Example with minChars 3: "  ab "
        // has length 5 but trims to "ab" of length 2, so it fails.
        if (text.getText().length() < minChars || text.getText().toString().trim().length() < minChars) {
            valid = false;
        }
        return valid;
    }

    /**
     * Applies the single-field reset to each field. Each call detaches the shared error view
     * again, which is harmless once it has no parent.
     */
    protected void resetErrorLayout(List<McDEditText> editTexts) {
        for (McDEditText editText : editTexts) {
            resetErrorLayout(editText);
        }
    }

    protected void resetErrorLayout(McDEditText editText) {
        // Detaches the shared error view wherever showError put it, so it can be added to another
        // field later.
        View errorView = getErrorView();
        if (errorView.getParent() != null) {
            ((ViewGroup) errorView.getParent()).removeView(errorView);
        }
        ((ViewGroup) editText.getParent()).setBackgroundResource(R.drawable.input_bg);
        editText.clearFocus();
    }

    /**
     * Restores the background two levels above the field, the same container that the errorLayout
     * form of showError marks red.
     */
    protected void resetErrorLayout(McDEditText editText, LinearLayout errorLayout) {
        ((ViewGroup) editText.getParent().getParent()).setBackgroundResource(R.drawable.input_bg);
        errorLayout.setVisibility(View.GONE);
    }

    protected void showError(McDEditText editText, @StringRes int resId) {
        // The overloads below funnel into the four-argument form with customErrorResolver false
        // and position 1.
        String errorMsg = getString(resId);
        showError(editText, errorMsg);
    }

    protected void showError(McDEditText editText, String errormsg) {
        showError(editText, errormsg, false);
    }

    protected void showError(McDEditText editText, String errormsg, boolean customErrorResolver) {
        showError(editText, errormsg, customErrorResolver, 1);
    }

    /**
     * With no field, only the layout is shown and announced; nothing is scrolled or focused.
     */
    protected void showError(LinearLayout errorView, String errormsg) {
        showError(null, errorView, errormsg);
    }

    /**
     * Marks the field's parent red unless the caller handles that itself. Then it inserts the
     * shared error view beside that parent in its container, scrolls to it and focuses the field.
     */
    protected void showError(McDEditText editText, String errormsg, boolean customErrorResolver,
                             @ErrorPos int vertical) {
        ViewGroup grandParent = (ViewGroup) editText.getParent();
        if (!customErrorResolver) {
            grandParent.setBackgroundResource(R.drawable.input_bg_error);
        }
        // A null message or position 0 leaves only the red background, with no message view.
        if (errormsg == null || vertical == 0) return;
        // The shared view must have no parent here, as a view can be added to only one parent.
        // resetErrorLayout detaches it.
        View oldErrorView = getErrorView();
        ViewGroup parent = (ViewGroup) grandParent.getParent();
        addErrorMessage(errormsg, "", oldErrorView);
        // Position 2 places the message after the field's container; any other non-zero value
        // places it before. Example: a container at index 3 gives index 4 for position 2 and index
        // 3 otherwise.
        int elevator = parent.indexOfChild(grandParent);
        parent.addView(oldErrorView, 2 == vertical ? ++elevator : elevator);
        editText.requestFocus();
        scrollToPosition(grandParent, oldErrorView);
    }

    protected void showError(McDEditText editText, LinearLayout errorLayout, String decoratedMsg) {
        showError(editText, errorLayout, decoratedMsg, "");
    }

    /**
     * Shows a message in a layout the caller already owns, unlike the shared error view above. The
     * accessibility text, when non-empty, replaces the message in the spoken announcement.
     */
    protected void showError(McDEditText editText, LinearLayout errorLayout, String decoratedMsg, String accessibilityString) {
        // Background and scrolling need the field, so they are skipped when it is null.
        if (editText != null) {
            ViewGroup parentLyt = (ViewGroup) editText.getParent();
            setErrorBackground(parentLyt);
            scrollToPosition(parentLyt, errorLayout);
        }

        errorLayout.setVisibility(View.VISIBLE);
        addErrorMessage(decoratedMsg, accessibilityString, errorLayout);
        setAccessibilityFocusOnError(editText);
    }

    /**
     * Acts only when an accessibility setting is on and there is a view. The focus request is
     * posted to run after the current layout pass, while the focus-change event is sent at once.
     */
    protected void setAccessibilityFocusOnError(final View focusView) {
        if (AccessibilityUtil.isAccessibilitySettingsEnabled() && focusView != null) {
            focusView.post(new Runnable() {
                @Override
                public void run() {
                    focusView.requestFocus();
                }
            });
            AccessibilityUtil.sendFocusChangeEvent(focusView);
        }
    }

    /**
     * Despite the name of its argument, this colors the parent of the view it is given; callers
     * pass the field's parent, so the field's grandparent turns red.
     */
    private void setErrorBackground(View view) {
        ViewGroup grandParent = (ViewGroup) view.getParent();
        grandParent.setBackgroundResource(R.drawable.input_bg_error);
    }

    /**
     * Posted so that the heights are measured before scrolling. Example: an anchor at y 500 with a
     * 40-pixel error layout scrolls to 500 − 40 − 10 = 450.
     */
    private void scrollToPosition(final View anchor, final View errorLayout) {
        if (mScrollView != null) {
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.smoothScrollTo(0, (int) anchor.getY()
                            - errorLayout.getHeight() - SMOOTH_SCROLL_FACTOR);
                }
            });
        }
    }

    /**
     * Adds up the view's top offsets up to the scroll view and scrolls there, less an offset given
     * in dp and converted to pixels.
     */
    protected void scrollViewToTop(@NonNull ScrollView scrollView, @NonNull View view, int offset) {

        Point point = new Point();
        getDeepChildOffset(scrollView, view.getParent(), view, point);
        scrollView.smoothScrollTo(0, point.y - AppCoreUtils.dPToPixels(offset));
    }

    /**
     * Adds each level's left and top as it walks up. Every ancestor up to the scroll view must be
     * a ViewGroup, and the view must lie inside that scroll view. Example: a view at top 20 inside
     * a layout at top 300, whose parent is the scroll view, gives y 320.
     */
    private void getDeepChildOffset(final ViewGroup parent, final ViewParent child, final View view, final Point accumulatedOffset) {
        final ViewGroup parentGroup = (ViewGroup) child;
        accumulatedOffset.x += view.getLeft();
        accumulatedOffset.y += view.getTop();
        if (!parentGroup.equals(parent)) {
            getDeepChildOffset(parent, parentGroup.getParent(), parentGroup, accumulatedOffset);
        }
    }

    private void addErrorMessage(String message, String accessibilityMessage, View view) {
        // The view must contain a McDTextView with id mcd_error_text; both the shared error view
        // and custom error layouts are looked up this way.
        McDTextView errorMsgTxt = (McDTextView) view.findViewById(R.id.mcd_error_text);
        errorMsgTxt.setText(message);
        announceAccessibilityErrorMsg(message, accessibilityMessage);
    }

    protected void announceAccessibilityErrorMsg(String message, String accessibilityMessage) {

        // An empty or null accessibility text falls back to the visible message. The spoken text
        // is the error prefix string, a space, then the message.
        if (!TextUtils.isEmpty(accessibilityMessage)) {
            message = accessibilityMessage;
        }
        AccessibilityUtil.announceErrorAccessibility(getString(R.string.acs_error_string) + " " + message, 4000);
    }

    protected View getErrorView() {
        // Inflated without a parent on first use and then reused, which is why showError and
        // resetErrorLayout must move it between parents.
        if (mErrorView == null) {
            mErrorView = getActivity().getLayoutInflater().inflate(R.layout.error_view, null, false);
        }
        return mErrorView;
    }

    protected void setAccessibilityDelegate(View view) {
        if (view != null) {
            // The delegate only records focus state for subclasses and always returns the default
            // result, so events still go up the view tree.
            view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {

                    if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                        mChangeCarousalIndex = true;
                    } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED
                            || event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                        mChangeCarousalIndex = false;
                        mFocusLost = SystemClock.uptimeMillis();
                    }

                    return super.onRequestSendAccessibilityEvent(host, child, event);
                }
            });
        }
    }

    public boolean isNetworkAvailable() {
        // Delegates to the shared helper, which may show a dialog; the host must be a
        // BaseActivity.
        return AppCoreUtils.showDialogIfNoNetwork((BaseActivity) getActivity());
    }

    public void launchSimplePDPPage(OrderProduct product, boolean showsBasketValidationError) {
        Intent mProdIntent = new Intent(getActivity(), OrderProductDetailsActivity.class);
        mProdIntent.putExtra("FOUNDATIONAL_SHOW_BASKET_ERROR", showsBasketValidationError);
        // Promotion products travel as a handle from DataPassUtils. Other products travel as their
        // index in the current order, which must already contain them.
        if (product instanceof PromotionOrderProduct) {
            mProdIntent.putExtra("ORDER_PROMOTION_PRODUCT", DataPassUtils.getInstance().putData(product));
            mProdIntent.putExtra("ORDER_PROMOTION_STATUS", true);
        } else {
            int prodIndex = OrderingManager.getInstance().indexOfOrderProduct(product);
            mProdIntent.putExtra("ORDER_PRODUCT_DATA", prodIndex);
            mProdIntent.putExtra("ORDER_PROMOTION_STATUS", false);
        }
        ((McDBaseActivity) getActivity()).launchActivityWithAnimation(mProdIntent, 9321);
    }

    /**
     * Default for subclasses: false means this fragment did not handle the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * When the fragment is not shown, the default is removed notification
     */
    @Override
    public void onPause() {
        // Hides the notification unless the activity set its show flag, then clears that flag. A
        // set flag therefore keeps the notification through only one pause.
        if (!((BaseActivity) getActivity()).getShowNotificationValue()) {
            ((BaseActivity) getActivity()).hideNotification();
        }
        ((BaseActivity) getActivity()).setShowNotificationValue(false);
        super.onPause();
    }

    protected void getStoreCurrentLocation(final AsyncListener<Boolean> asyncListener) {
        // Shows a progress indicator, then fetches nearby stores in the default radius.
        AppDialogUtils.startActivityIndicator(getActivity(), R.string.fetching_current_location);

        AsyncListener<List<Store>> callBack = new AsyncListener<List<Store>>() {
            @Override
            public void onResponse(List<Store> resultStores, AsyncToken token, AsyncException
                    error) {
                // Nothing happens if the fragment is gone by the time stores arrive. The listener
                // hears only the "no stores" case; a found store continues through
                // fetchDayPartInfo and fulfillmentSetting.
                if (isActivityAlive()) {
                    mNearStores = StoreHelper.getMobileOrderingStores(resultStores);
                    if (!ListUtils.isEmpty(mNearStores)) {
                        checkFavoriteStore(mNearStores);
                    } else {
                        asyncListener.onResponse(false, null, null);
                    }
                }
            }
        };

        LocationHelper.getStoresNearCurrentLocation(LocationHelper.getDefaultRadius(), null, callBack);
    }

    protected void checkFavoriteStore(List<Store> mNearStores) {
        // Needs a non-empty list and uses only the first store, both for the analytics call and
        // for the day-part fetch.
        String storeName = mNearStores.get(FIRST_ELEMENT_INDEX).getAddress1();
        AnalyticsUtil.trackOrderScreenAnalytics(
                McDonalds.getContext(), "", "", "", "", storeName,
                getString(R.string.order_screen));
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                getString(R.string.order_screen), getString(R.string.tap), getString(R.string.save));
        fetchDayPartInfo(mNearStores.get(FIRST_ELEMENT_INDEX));
    }

    protected void savePickupOrder(Store store) {
        // set order pickup type of product
        if (store != null) {
            // Pickup path: the store's current day part becomes the order's day part and the order
            // is marked not-delivery. Cached recipes are cleared, and the day part and its menu id
            // are saved for later screens.
            MenuTypeCalendarItem dayPart = store.getCurrentMenuTypeCalendarItem(false);
            OrderHelper.setSelectedDayPart(dayPart);
            OrderHelper.setCurrentOrder(store, false);
            OrderingManager.getInstance().getCurrentOrder().setIsDelivery(false);


            LocalDataManager.getSharedInstance().deleteObjectFromCache("STORE_RECIPES");
            LocalDataManager.getSharedInstance().addObjectToCache(
                    "SELECTED_PICK_UP_DAY_PART",
                    dayPart, -1L);
            // The menu id is saved only when a day part exists; a null day part is still cached as
            // is.
            if (dayPart != null) {
                LocalDataManager.getSharedInstance().set("SELECTED_PICK_UP_MENU_ID",
                        String.valueOf(dayPart.getMenuTypeId()));
            }
            // Pending offers are applied before the catalog download. The download uses canRetry
            // false, so a failure leads back to the pickup refresh path.
            addPendingOrderOffers();
            updateStoreCatalog(store, false);
        }
    }

    public void fetchDayPartInfo(final Store selectedStore) {
        // A store id of 0 is treated as no store, and the failure is reported without a refresh
        // request.
        final int storeId = selectedStore.getStoreId();
        if (isNetworkAvailable() && storeId != 0) {
            // The indicator started here is stopped later, when updateStoreCatalog finishes.
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.daypart_fetch_info);
            AsyncListener<Store> callBack = new AsyncListener<Store>() {
                @Override
                public void onResponse(Store store, AsyncToken token, AsyncException error) {
                    if (isActivityAlive()) {
                        // Fetch errors, a null store and a closed store all report failure without
                        // refresh.
                        if (error != null) {
                            notifyOrderFailure(false);
                        } else if (store != null && !store.isStoreClosed()) {
                            // set store phone number
                            store.setPhoneNumber(selectedStore.getPhoneNumber());
                            // The fetched store carries day parts but takes its phone, favorite
                            // name and first address line from the store the user picked.
                            store.setStoreFavoriteName(selectedStore.getStoreFavoriteName());
                            store.setAddress1(selectedStore.getAddress1());
                            savePickupOrder(store);
                        } else {
                            notifyOrderFailure(false);
                        }
                    }
                }
            };
            OrderHelper.fetchDayPartForStore(storeId, callBack);
        } else {
            notifyOrderFailure(false);
        }
    }

    /**
     * Returns the first day part whose HH:mm range contains the current time, or null when none
     * does. The list from OrderHelper must not be null.
     */
    public MenuTypeCalendarItem getCurrentDayPart(Store store) {
        MenuTypeCalendarItem currentDayPart = null;
        List<MenuTypeCalendarItem> dayPartList = OrderHelper.getCurrentDayParts(store);
        for (MenuTypeCalendarItem caItem : dayPartList) {
            if (DateUtil.isCurrentTimeInTimeRange(caItem.getFromTime(), caItem.getToTime(), "HH:mm")) {
                currentDayPart = caItem;
                break;
            }
        }
        return currentDayPart;
    }

    protected void addPendingOrderOffers() {
        OrderingManager orderManger = OrderingManager.getInstance();
        ArrayList<String> pendingOfferToApplyToCart = orderManger.getPendingOfferFromTemp();
        // Each pending offer id is added to the order, then the temporary list is cleared so the
        // offers are not applied twice; a null list does nothing.
        if (pendingOfferToApplyToCart != null) {
            for (String offerId : pendingOfferToApplyToCart) {
                ProductHelper.addOfferToOrder((McDBaseActivity) getActivity(), offerId, null);
            }
            orderManger.clearPendingOfferTempArray();
        }
    }

    private void proceedToOrderWall() {
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                getString(R.string.order_start_screen), getString(R.string.tap),
                getString(R.string.start_order));
        // Skips the check while the catalog observer already monitors this fragment class. The
        // order wall reloads only when the sync status is non-zero and the download succeeded.
        if (!StoreCatalogObserver.isMonitoring(getClass())) {
            AppDialogUtils.startActivityIndicator(getActivity(), "");
            AsyncListener<Boolean> callBack = new AsyncListener<Boolean>() {
                @Override
                public void onResponse(Boolean isDownloaded, AsyncToken token, AsyncException error) {
                    AppDialogUtils.stopAllActivityIndicators();
                    if (isActivityAlive()) {
                        if (CatalogManager.getSyncStatus() != 0 && isDownloaded) {
                            notifyOrderWall();
                        }
                    }
                }
            };
            StoreCatalogObserver.checkCatalogDownloadStatus(McDonalds.getContext(), this.getClass(), callBack);
        }
    }

    /**
     * Only tells the listener to reload; the order wall itself reacts to reloadData.
     */
    protected void notifyOrderWall() {
        if (fulfillmentSetting != null) {
            fulfillmentSetting.reloadData();
        }
    }

    protected void notifyOrderFailure(boolean refreshNeeded) {
        // Uses −1 as the error code when the caller has none.
        notifyOrderFailure(refreshNeeded, -1);
    }

    protected void notifyOrderFailure(boolean refreshNeeded, int errorCode) {
        if (fulfillmentSetting != null) {
            fulfillmentSetting.onLoadFailure(refreshNeeded, errorCode);
        }
    }

    /**
     * If a saved address exists, it is used directly. Otherwise a logged-in user's address book is
     * fetched and its default entry is used; a guest with no saved address gets nothing.
     */
    public void setUpDeliveryAddress(Store store) {
        if (getSelectedDeliveryAddress() == null) {
            if (DataSourceHelperModel.getAccountHelper().isUserLoggedIn()) {
                AsyncListener<List<CustomerAddress>> callback = new AsyncListener<List<CustomerAddress>>() {
                    @Override
                    public void onResponse(List<CustomerAddress> result, AsyncToken token,
                                           AsyncException error) {
                        // Errors and empty results are dropped, so nothing reaches
                        // fulfillmentSetting in those cases.
                        if (!isActivityAlive()) {
                            return;
                        } else if (error == null && result != null && !result.isEmpty()) {
                            handleCustomerDeliveryAddresses(result);
                        }
                    }
                };
                getCustomerAddresses(callback);
            }
        } else {
            setCustomerAddress(getSelectedDeliveryAddress());
        }
    }

    private void handleCustomerDeliveryAddresses(List<CustomerAddress> result) {
        CustomerAddress selectCustomerAddress = getDefaultCustomerAddress(result);
        if (selectCustomerAddress != null) {
            setCustomerAddress(selectCustomerAddress);
        }
    }

    /**
     * Picks the first address flagged default, else the first address; null or empty input gives
     * null. Example: [A, B(default), C] gives B, and [A, B] with no default gives A.
     */
    protected CustomerAddress getDefaultCustomerAddress(List<CustomerAddress> result) {
        CustomerAddress selectCustomerAddress = null;
        if (result != null && !result.isEmpty()) {
            for (CustomerAddress address : result) {
                if (address.isDefaultAddress()) {
                    selectCustomerAddress = address;
                    break;
                }
            }
            if (selectCustomerAddress == null) {
                //As there is no default address is set
                //Consider the first address as a valid address
                selectCustomerAddress = result.get(FIRST_ELEMENT_INDEX);
            }
        }
        return selectCustomerAddress;
    }

    /**
     * @return CustomerAddress
     * @hide [Avoid this method call from SubClass]
     */
    protected CustomerAddress getSelectedDeliveryAddress() {
        // Throws if onAttach has not yet loaded the saved detail.
        return mSelectedDeliveryAddress.getCustomerAddress();
    }

    /**
     * Returns the address book of the current profile. Without a customer module or profile the
     * listener is never called and no indicator is shown.
     */
    protected void getCustomerAddresses(final AsyncListener<List<CustomerAddress>> listener) {
        final CustomerModule customerModule = (CustomerModule) ModuleManager
                .getModule("Customer");
        if (customerModule != null && customerModule.getCurrentProfile() != null) {
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.loading);
            customerModule.getAddressBook(customerModule.getCurrentProfile(), new
                    AsyncListener<List<CustomerAddress>>() {
                        @Override
                        public void onResponse(List<CustomerAddress> address, AsyncToken asyncToken, AsyncException e) {
                            // Stops every activity indicator, not just the one started here,
                            // before forwarding the result unchanged.
                            AppDialogUtils.stopAllActivityIndicators();
                            listener.onResponse(address, asyncToken, e);
                        }
                    });
        }
    }

    /**
     * Makes the address current. Once a store lookup answers, it moves to startDeliveryOrder
     * whatever that lookup returned, and startDeliveryOrder resolves the store again from the
     * selected address.
     */
    private void setCustomerAddress(CustomerAddress selectCustomerAddress) {
        setCurrentDeliveryCustomerAddress(selectCustomerAddress);

        if (selectCustomerAddress != null) {
            getCurrentDeliveryStore(new AsyncListener<Store>() {
                @Override
                public void onResponse(Store result, AsyncToken token, AsyncException error) {
                    startDeliveryOrder();
                }
            });
        }
    }

    /**
     * A valid delivery store leads to a catalog download with canRetry true. Anything else reports
     * failure with refresh requested, which points retries to the delivery refresh path.
     */
    private void startDeliveryOrder() {
        fetchDeliveryStoreAndValidate(new AsyncListener<Boolean>() {
            @Override
            public void onResponse(Boolean isValidStore, AsyncToken token, AsyncException error) {
                if (isActivityAlive()) {
                    if (isValidStore != null && isValidStore && getSelectedDeliveryStore() != null) {
                        updateStoreCatalog(getSelectedDeliveryStore(), true);
                    } else {
                        notifyOrderFailure(true);
                    }
                }
            }
        });
    }

    /**
     * When the store is the one last downloaded and the catalog is present, it only stops
     * indicators and notifies. Otherwise the host activity downloads the catalog. Success with a
     * catalog records the store id; success without one runs refreshCatalog; a failure reports
     * canRetry.
     */
    private void updateStoreCatalog(final Store store, final boolean canRetry) {
        if (isActivityAlive()) {
            if (store.getStoreId() == currentStoreId && CatalogManager.hasCatalogDownloaded(McDonalds.getContext())) {
                AppDialogUtils.stopAllActivityIndicators();
                notifyOrderWall();
            } else {
                AppDialogUtils.startActivityIndicator(getActivity(), "");
                ((BaseActivity) getActivity()).updateStoreCatalog(store, getActivity(),
                        new AsyncListener() {
                            @Override
                            public void onResponse(Object result, AsyncToken token, AsyncException error) {
                                AppDialogUtils.stopAllActivityIndicators();
                                if (result != null && error == null) {
                                    if (CatalogManager.hasCatalogDownloaded(McDonalds.getContext())) { // catalog download is fine
                                        currentStoreId = store.getStoreId();
                                        notifyOrderWall();
                                    } else {
                                        catalogRetryDialog(canRetry);
                                    }
                                } else {
                                    notifyOrderFailure(canRetry);
                                }
                            }
                        }
                );
                // The catalog-start analytics event is sent when the download request is made, not
                // when it completes.
                trackCatalogStart();
            }
        } else {
            notifyOrderFailure(canRetry);
        }
    }

    /**
     * Hands the canRetry flag straight to refreshCatalog, so a missing catalog re-runs the pickup
     * or delivery refresh path.
     */
    private void catalogRetryDialog(boolean refreshNeeded) {
        refreshCatalog(refreshNeeded);
    }

    /**
     * The selected-detail setters and getters below change only mSelectedDeliveryAddress. They are
     * kept apart from the current-detail ones so the two objects are updated on purpose.
     */
    private void setSelectedDeliveryAddress(CustomerAddress address) {
        mSelectedDeliveryAddress.setCustomerAddress(address);
    }

    private void setSelectedDeliveryTime(Date time) {
        mSelectedDeliveryAddress.setDeliveryTime(time);
    }

    private Date getSelectedDeliveryTime() {
        return mSelectedDeliveryAddress.getDeliveryTime();
    }

    private void setSelectedDeliveryStore(Store store) {
        mSelectedDeliveryAddress.setDeliveryStore(store);
    }

    private void setCurrentDeliveryStore(Store store) {
        mCurrentDeliveryAddress.setDeliveryStore(store);
    }

    /**
     * @param time Time to set as current delivery time
     */
    protected void setCurrentDeliveryTime(Date time) {
        mCurrentDeliveryAddress.setDeliveryTime(time);
    }

    /**
     * The listener is called only when a current address exists. For fragments other than the
     * delivery summary, the current address and a still-valid time are first copied into the
     * selected detail.
     */
    protected void fetchDeliveryStoreAndValidate(@NonNull final AsyncListener<Boolean> listener) {
        if (getCurrentDeliveryCustomerAddress() != null) {
            if (!(this instanceof OrderFulfillmentDeliverySummaryFragment)) {
                // Update Selected delivery address
                setSelectedDeliveryAddress(getCurrentDeliveryCustomerAddress());
                // getCurrentDeliveryTime can clear a time that has dropped below the store's
                // minimum, so a stale time is not copied.
                setSelectedDeliveryTime(getCurrentDeliveryTime());
            }

            fetchAndSetDeliveryStore(new AsyncListener<Store>() {
                @Override
                public void onResponse(Store deliveryStore, AsyncToken token, AsyncException error) {
                    // The listener receives whether validation set the current order, with the
                    // order wall opened.
                    listener.onResponse(validateResponseAndNavigate(deliveryStore, error), token, error);
                }
            });
        }
    }

    /**
     * Rebuilds both delivery details from the current order's address and the given store. It sets
     * the order without opening the order wall, then downloads the catalog with retry.
     */
    protected void startDeliveryStoreAndValidate(Store store, Date time) {

        CustomerAddress address = OrderingManager.getInstance().getCurrentOrder().getDeliveryAddress();
        //Set Current Customer Address
        setCurrentDeliveryCustomerAddress(address);
        setSelectedDeliveryAddress(address);
        OrderHelper.setSelectedDeliveryAddress(address);

        // Set Selected Delivery Time
        if (time != null) {
            setSelectedDeliveryTime(time);
        }
        //Set Selected Delivery Store
        setSelectedDeliveryStore(store);
        //Set Current Delivery Store
        setCurrentDeliveryStore(store);
        //Set Current Delivery Time
        setCurrentDeliveryTime(getSelectedDeliveryTime());

        // set current store
        OrderHelper.setCurrentStore(store);

        // set Current Order
        validateResponseAndNavigate(store, null, false);

        // now update catalog
        updateStoreCatalog(store, true);
    }

    /**
     * Uses the generic failure code instead of the SDK error code.
     */
    protected void refreshCatalog(boolean canRetry) {
        refreshCatalog(canRetry, false);
    }


    /**
     * canRetry false re-runs the pickup flow for the current pickup store. canRetry true reloads
     * the current order's store and restarts delivery validation. Nothing happens once the
     * fragment is detached.
     */
    protected void refreshCatalog(boolean canRetry, final boolean withErrorCode) {
        if (isActivityAlive()) {
            AppDialogUtils.startActivityIndicator((BaseActivity) getActivity(), R.string.loading);
            if (!canRetry) {
                Store pickUpStore = OrderHelper.getCurrentPickUpStore();
                if (pickUpStore == null) {
                    notifyOrderFailure(canRetry);
                } else {
                    fetchDayPartInfo(pickUpStore);
                }
            } else {
                final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
                if (currentOrder != null && !TextUtils.isEmpty(currentOrder.getStoreId())) {

                    List<String> storeIdList = new ArrayList<>();
                    storeIdList.add(currentOrder.getStoreId());
                    OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
                    orderingModule.getStoreFromList(storeIdList, new AsyncListener<Store>() {
                        @Override
                        public void onResponse(Store s, AsyncToken asyncToken, AsyncException error) {
                            if (s != null && error == null) {
                                // A normal order is rebuilt for now; any other order keeps its
                                // delivery date.
                                Date date = currentOrder.isNormalOrder() ? Calendar.getInstance().getTime() : currentOrder.getDeliveryDate();
                                startDeliveryStoreAndValidate(s, date);
                            } else {
                                // The SDK error code is passed on only when the caller asked for
                                // it and an error object exists.
                                if (withErrorCode && error != null) {
                                    notifyOrderFailure(canRetry, error.getErrorCode());
                                } else {
                                    notifyOrderFailure(canRetry);
                                }
                            }
                        }
                    });
                } else {
                    notifyOrderFailure(canRetry);
                }
            }
        }
    }

    /**
     * @param store     Store set to current order
     * @param exception Exception while setting of current order
     * @return Error or not
     */
    private boolean validateResponseAndNavigate(Store store, AsyncException exception) {
        // Used by the async delivery flow, where a valid result should open the order wall.
        return validateResponseAndNavigate(store, exception, true);
    }

    /**
     * On success it sets the current order, chooses the day part from the selected time or else
     * the store's current menu, and caches the day part and saved delivery info. It also clears
     * cached recipes and marks the selected detail validated. A null store or any error gives
     * false and changes nothing.
     */
    private boolean validateResponseAndNavigate(Store store, AsyncException error, boolean isOpenOrderWall) {
        boolean isValid = true;
        if (error == null && store != null) {
            OrderHelper.setCurrentOrder(store, getSelectedDeliveryAddress(), getSelectedDeliveryTime(), getActivity(), isOpenOrderWall);
            MenuTypeCalendarItem deliveryDayPart;
            if (getSelectedDeliveryTime() != null) {
                deliveryDayPart = getDayPart(getSelectedDeliveryTime());
            } else {
                deliveryDayPart = store.getCurrentMenuTypeCalendarItem(true);
            }

            if (deliveryDayPart != null) {
                OrderHelper.setSelectedDayPart(deliveryDayPart);
                LocalDataManager.getSharedInstance().addObjectToCache("SELECTED_DELIVERY_DAY_PART", deliveryDayPart, -1L);
            }
            LocalDataManager.getSharedInstance().addObjectToCache("SAVED_DELIVERY_INFO", OrderHelper.getSavedDeliveryAddress(), -1L);


            LocalDataManager.getSharedInstance().deleteObjectFromCache("STORE_RECIPES");
            // Once validated, setCurrentDeliveryCustomerAddress stops copying the current address
            // into the selected detail.
            mSelectedDeliveryAddress.setValidated(true);
        } else {

            isValid = false;
        }
        return isValid;
    }

    /**
     * Uses the selected delivery store, so fetchAndSetDeliveryStore or
     * startDeliveryStoreAndValidate must have set it.
     */
    private MenuTypeCalendarItem getDayPart(Date date) {
        return getDayPart(getSelectedDeliveryStore(), date);
    }

    /**
     * @param selectedStore Store set to order
     * @param date          date to be set in order
     * @return menuTypeCalendars
     */
    protected MenuTypeCalendarItem getDayPart(@NonNull Store selectedStore, @NonNull Date date) {
        // Returns null for a null store or date, for an empty menu calendar, when no window
        // matches, or when a menu time fails to parse as HH:mm.
        MenuTypeCalendarItem deliveryDayPart = null;
        if (selectedStore != null && date != null) {

            List<MenuTypeCalendarItem> mMenuTypeCalendarList = selectedStore.getMenuTypeCalendar();

            Date selectedDate = date;
            mCalendar.setTime(selectedDate);
            if (mMenuTypeCalendarList != null && !mMenuTypeCalendarList.isEmpty()) {
                MenuTypeCalendarItem defaultCalendarItem = null;
                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
                try {
                    // Starts the search with no default, so no match yields null.
                    deliveryDayPart = getDayPartExtended(selectedDate, defaultCalendarItem, mMenuTypeCalendarList, format);

                } catch (ParseException parseException) {
                    Log.i(TAG, "Exception while parsing menu's from and to time");
                }
            }
        }
        return deliveryDayPart;
    }

    private MenuTypeCalendarItem getDayPartExtended(Date selectedDate, MenuTypeCalendarItem deliveryDayPart,
                                                    List<MenuTypeCalendarItem> mMenuTypeCalendarList,
                                                    DateFormat format) throws ParseException {

        // Formatting and re-parsing keeps only the hour and minute, putting the time on the same
        // base day as the parsed menu times so they compare.
        Date selectedDateTimeFormatted = format.parse(format.format(selectedDate));
        for (MenuTypeCalendarItem menuTypeCalendarItem : mMenuTypeCalendarList) {
            // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so items are matched on 0
            // to 6 with Sunday as 0.
            if (menuTypeCalendarItem.getWeekDay() == mCalendar.get(Calendar.DAY_OF_WEEK) - 1) {
                // Both menu bounds are moved earlier by the configured offset. Example:
                // 10:00–16:00 with offset 30 becomes 09:30–15:30, and a selected 10:30 matches.
                Date menuFrom = getDateWithOffset(format.parse(menuTypeCalendarItem.getFromTime()));
                Date menuTo = getDateWithOffset(format.parse(menuTypeCalendarItem.getToTime()));
                // May add a day to the selected time. That shift stays for the remaining items,
                // because the same Date object is reused.
                alterSelectedAndToTime(menuFrom, menuTo, selectedDateTimeFormatted);
                // Both bounds are exclusive, so a time equal to the start or end does not match.
                if (selectedDateTimeFormatted.after(menuFrom) && selectedDateTimeFormatted.before(menuTo)) {
                    deliveryDayPart = menuTypeCalendarItem;
                    break;
                }
            }
        }
        return deliveryDayPart;
    }

    // A menu that ends before it starts runs past midnight: push its end (and an early selected time) one day on.
    private void alterSelectedAndToTime(Date menuFrom, Date menuTo, Date selectedDateTimeFormatted) {
        // Example: a 22:00–02:00 menu with 01:00 selected gives 01:00 and 02:00 on the next day,
        // and 01:00 then matches. With 23:00 selected, only the end moves, and 23:00 still falls
        // inside.
        if (menuTo.before(menuFrom)) {
            if (selectedDateTimeFormatted.before(menuTo)) {
                selectedDateTimeFormatted.setTime(selectedDateTimeFormatted.getTime() + TimeUnit.DAYS.toMillis(1));
            }
            menuTo.setTime(menuTo.getTime() + TimeUnit.DAYS.toMillis(1));
        }
    }

    private Store getSelectedDeliveryStore() {
        return mSelectedDeliveryAddress.getDeliveryStore();
    }

    /**
     * The listener is called only when a selected address exists. A store found for that address
     * and time is stored in both details, and the selected time is copied into the current detail.
     */
    private void fetchAndSetDeliveryStore(@NonNull final AsyncListener<Store> listener) {
        if (getSelectedDeliveryAddress() != null) {
            getDeliveryStore(getSelectedDeliveryAddress(), getSelectedDeliveryTime(),
                    new AsyncListener<Store>() {
                        @Override
                        public void onResponse(Store store, AsyncToken asyncToken, AsyncException error) {
                            // Stops all indicators, including ones started by callers, before
                            // answering.
                            AppDialogUtils.stopAllActivityIndicators();

                            if (store != null && error == null) {
                                setSelectedDeliveryStore(store);
                                setCurrentDeliveryStore(store);
                                setCurrentDeliveryTime(getSelectedDeliveryTime());
                            }
                            listener.onResponse(store, asyncToken, error);
                        }
                    });
        }
    }

    /**
     * Returns null unless both a time and a store are set. A time at or before the store's minimum
     * advance-order time plus one minute is cleared from the current detail.
     */
    protected Date getCurrentDeliveryTime() {
        Date time = null;
        if (mCurrentDeliveryAddress != null) {
            if (mCurrentDeliveryAddress.getDeliveryTime() != null && mCurrentDeliveryAddress.getDeliveryStore() != null) {
                // Example: a minimum of 12:00 gives a threshold of 12:01. A stored 12:00:30 is
                // cleared and null is returned, while a stored 12:05 is kept.
                Date minTime = new Date(DeliveryHelper.getAdvancedOrderMinimumTimeLimit(mCurrentDeliveryAddress.getDeliveryStore())
                        .getTime() + TimeUnit.MINUTES.toMillis(1));

                if (minTime.after(mCurrentDeliveryAddress.getDeliveryTime())) {
                    mCurrentDeliveryAddress.setDeliveryTime(null);
                }
                time = mCurrentDeliveryAddress.getDeliveryTime();
            }
        }
        return time;
    }

    protected void setCurrentDeliveryCustomerAddress(CustomerAddress address) {
        // set address and reset store as `we` can't be sure it is the proper store
        // as change was make.
        mCurrentDeliveryAddress.setCustomerAddress(address);
        mCurrentDeliveryAddress.setDeliveryStore(null);

        // Compares object identity, not equality. An equal but separately loaded address counts as
        // a different one and resets the time.
        if (address != mSelectedDeliveryAddress.getCustomerAddress()) {
            // Customer is starting a different delivery address.  Reset the time.
            mCurrentDeliveryAddress.setDeliveryTime(null);
        } else {
            // Customer is continuing with customer address from selected (previous).
            mCurrentDeliveryAddress.setDeliveryTime(mSelectedDeliveryAddress.getDeliveryTime());
        }

        if (!mSelectedDeliveryAddress.isValidated()) {
            // Customer address not yet validated.  Set selected address to current as we are progressing through
            // the steps.
            mSelectedDeliveryAddress.setCustomerAddress(mCurrentDeliveryAddress.getCustomerAddress());
        }
    }

    /**
     * Answers at once with an error when there is no address, or with the known store. When the
     * address is the same object as the selected one, it reuses the selected store; only otherwise
     * does it query the delivery service.
     */
    protected void getCurrentDeliveryStore(@NonNull AsyncListener<Store> listener) {
        if (mCurrentDeliveryAddress.getCustomerAddress() == null) {
            listener.onResponse(null, null, new AsyncException("Customer address not available."));
        } else if (mCurrentDeliveryAddress.getDeliveryStore() != null) {
            // Customer address and store present.  Good to go.
            listener.onResponse(mCurrentDeliveryAddress.getDeliveryStore(), null, null);
        } else if ((mCurrentDeliveryAddress.getCustomerAddress() == mSelectedDeliveryAddress.getCustomerAddress()) &&
                mSelectedDeliveryAddress.getDeliveryStore() != null) {
            // We have an active delivery store for the selected customer address as well as the current.
            mCurrentDeliveryAddress.setDeliveryStore(mSelectedDeliveryAddress.getDeliveryStore());
            listener.onResponse(mCurrentDeliveryAddress.getDeliveryStore(), null, null);
        } else {
            // Address changed or no store is available.  Get delivery store tied to address.
            getDeliveryStoreExtended(listener);
        }
    }

    /**
     * Stores the found store in the current detail, and in the selected detail too when both hold
     * the same address object. An error answers with a null store and leaves both details
     * unchanged.
     */
    private void getDeliveryStoreExtended(@NonNull final AsyncListener<Store> listener) {
        getDeliveryStore(mCurrentDeliveryAddress.getCustomerAddress(), new AsyncListener<Store>() {
            @Override
            public void onResponse(Store result, AsyncToken token, AsyncException error) {
                if (error == null) {
                    mCurrentDeliveryAddress.setDeliveryStore(result);

                    if (mCurrentDeliveryAddress.getCustomerAddress() == mSelectedDeliveryAddress.getCustomerAddress()) {
                        mSelectedDeliveryAddress.setDeliveryStore(result);
                    }

                    listener.onResponse(mCurrentDeliveryAddress.getDeliveryStore(), token, null);
                } else {
                    listener.onResponse(null, token, error);
                }
            }
        });
    }

    /**
     * Public entry for a store chosen elsewhere. It records the store in the current detail,
     * mirrors it into the selected detail for the same address object, then runs the usual
     * validation and catalog download.
     */
    public void startDeliveryOrder(Store store) {
        mCurrentDeliveryAddress.setDeliveryStore(store);
        if (mCurrentDeliveryAddress.getCustomerAddress() == mSelectedDeliveryAddress.getCustomerAddress()) {
            mSelectedDeliveryAddress.setDeliveryStore(store);
        }
        startDeliveryOrder();
    }


    /**
     * Looks up the store without a delivery time.
     */
    private void getDeliveryStore(CustomerAddress address, @NonNull AsyncListener<Store> listener) {
        getDeliveryStore(address, null, listener);
    }

    /**
     * Assumes both the delivery and customer modules are registered. The indicator is stopped
     * before the listener hears the result.
     */
    private void getDeliveryStore(CustomerAddress address, Date date, @NonNull final AsyncListener<Store> listener) {
        DeliveryModule deliveryModule =
                (DeliveryModule) ModuleManager.getModule("Delivery");
        AppDialogUtils.startActivityIndicator(getActivity(), "Get delivery store");

        CustomerModule profileModule =
                (CustomerModule) ModuleManager.getModule("Customer");

        deliveryModule.getDeliveryStore(address, date, profileModule.getCurrentProfile(), new AsyncListener<Store>() {
            @Override
            public void onResponse(Store store, AsyncToken asyncToken, AsyncException error) {
                AppDialogUtils.stopAllActivityIndicators();
                listener.onResponse(store, asyncToken, error);
            }
        });
    }

    // Moves the time earlier by the configured delivery day-part offset in minutes, if any.
    private Date getDateWithOffset(Date pickedUpTime) {
        // The offset comes from the app parameters as text. An empty or missing value leaves the
        // time unchanged, and a non-numeric one makes Integer.parseInt throw.
        String offset = AppParameters.getAppParameter("DeliveryDaypartOffsetInMinutes");

        if (!TextUtils.isEmpty(offset)) {

            // Example: "30" gives 30 × 60 × 1000 = 1,800,000 ms, so 10:00 becomes 09:30.
            int offsetInMilliseconds = Integer.parseInt(offset) * 60 * 1000;
            long convertedTime = pickedUpTime.getTime() - offsetInMilliseconds;
            pickedUpTime = new Date(convertedTime);
        }
        return pickedUpTime;
    }

    /**
     * Checks an offer for the current profile using its token and social user id. Without a
     * profile it answers false at once.
     */
    public void verifyOffer(String offerSf, String decUid, int couponAmount, final AsyncListener<Boolean> listener) {
        CustomerProfile currentProfile = ((CustomerModule) ModuleManager.getModule("Customer")).getCurrentProfile();
        if (currentProfile != null) {
            CustomCenter.getInstance().verifyOffer(currentProfile.getCToken(), currentProfile.getSocialUserID(), offerSf, decUid, couponAmount, new AsyncListener<VerifyOfferResponse>() {
                @Override
                public void onResponse(VerifyOfferResponse verifyOfferResponse, AsyncToken asyncToken, AsyncException e) {
                    // True only for a non-null response with status "0" and an availability flag
                    // of 1. Any error, or any other status, gives false, and the SDK error is not
                    // passed on.
                    if (verifyOfferResponse != null && verifyOfferResponse.status.equals("0") && verifyOfferResponse.data.is__available == 1) {
                        listener.onResponse(true, null, null);
                    } else {
                        listener.onResponse(false, null, null);
                    }
                }
            });
        } else {
            listener.onResponse(false, null, null);
        }
    }

    private void trackCatalogStart() {
        // The customer id stays 0 when no profile is signed in. The event records that id and the
        // start time in milliseconds.
        long customerId = 0;

        if (AccountHelper.getCustomerProfile() != null) {
            customerId = AccountHelper.getCustomerProfile().getCustomerId();
        }

        HashMap<String, Object> actData = new HashMap<>();
        actData.put("EVENT_NAME", "sttb_jzsj");
        actData.put("jzks", Calendar.getInstance().getTimeInMillis());
        actData.put("id", customerId);

        AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder()
                .setJice(actData)
                .build();
        // Sent as an Event through the SDK analytics service, using the map built above.
        Analytics.track(AnalyticType.Event, analyticsArgs);
    }

    @Override
    public void _nr_setTrace(Trace trace) {
        try {
            // Stores the performance-monitoring trace handed to this fragment by that library's
            // tracing.
            _nr_trace = trace;
        } catch (Exception e) {
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // The analytics auto-tracking calls in these overrides run after the framework's own
        // handling.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports start and stop to the monitoring library's app-state tracker, which counts the
        // fragment as it would an activity.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Source-only marker for the position argument of showError: 0 shows no message, 2 places it
     * after the field's container, and other values place it before.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorPos {
    }
}
