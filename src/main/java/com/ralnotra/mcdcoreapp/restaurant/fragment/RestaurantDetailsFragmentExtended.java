/*
 * Builds parts of a restaurant details screen: a two-column grid of the store's services, a deals
 * carousel with page dots, and accessibility handling around that carousel. showServiceGridView
 * matches configured filters against the store's facility names, and each cell opens
 * RestaurantServiceDetailFragment with that service's text, large icon and description. Pages
 * selected in the carousel are collected in mImpression and reported as promotion impressions when
 * the view is destroyed. The accessibility delegate and changeCarousalIndex share
 * mChangeCarousalIndex and mFocusLost, so accessibility paging only moves the carousel while it
 * has focus or lost it less than 300 ms earlier.
 */
package com.ralnotra.mcdcoreapp.restaurant.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.internal.LinkedTreeMap;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.offer.model.DealsItem;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDScrollView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RestaurantDetailsFragmentExtended extends McDBaseFragment {

    static final float DEFAULT_LAYOUT_PARAM = 14.0f;

    static final String KEY_SERVICE_ICON_LARGE = "large_icon";
    static final String KEY_SERVICE_ICON_SMALL = "small_icon";
    /**
     * Window in milliseconds used by changeCarousalIndex: a request within this time of the last
     * focus loss still counts as coming from the carousel.
     */
    static final int DIFFERENCE_TIME = 300;
    static final float PAGE_INDICATOR_PADDING = 2.0f;
    static final String TAG = "RestaurantDetails";
    /**
     * Elapsed-realtime stamp of the last service tap that was acted on, read and written only by
     * the grid cells' click listener.
     */
    private long mLastServiceClickTime;
    /**
     * Minimum gap in milliseconds between two service taps that both open a detail screen.
     */
    static final int LAST_SERVICE_CLICK_TIME = 1000;

    ToggleButton mFavorite;

    RelativeLayout mFavouriteHolder;

    TextView mDistance;

    TextView mAddressLineOne;

    TextView mAddressLineTwo;

    TextView mTiming;

    TextView mPhone;

    McDTextView mStoreStatus;

    LinearLayout mPageIndicator;

    ViewPager mDealsViewHolder;

    McDScrollView mScrollView;

    McDEditText mRestaurantNickName;

    ImageView mClearRestaurantNickName;

    /**
     * True while the deals carousel holds accessibility focus; changeCarousalIndex pages only when
     * it is set.
     */
    boolean mChangeCarousalIndex;

    /**
     * Uptime in milliseconds at which the carousel last lost accessibility focus or was clicked.
     */
    long mFocusLost;

    /**
     * Stays false until the first page selection has been handled; while false, a settled
     * onPageScrolled is treated as a selection.
     */
    boolean mAccessibilityFocusFlag;

    /**
     * Deals shown in the carousel, indexed by page position; used for bounds in paging, for the
     * page dots and for impression reporting.
     */
    List<DealsItem> mDealItems = new ArrayList<>();

    /**
     * Page positions selected since the last report; must be non-null before paging or destroying
     * the view, because both use it without a null check.
     */
    Set<Integer> mImpression;

    LinearLayout mDealsCard;

    LinearLayout mDealsCardView;

    boolean mAlreadyLoaded = false;

    McDTextView leaveFeedback;

    boolean mFromDealFlow;

    Store mStore;

    boolean isParticipatingRestaurant;

    boolean isNavigationFromOrder;

    boolean isUserLoggedIn;

    McDTextView mGetDirections, mOrderHere;


    /**
     * Fills the services grid in the order of the configured filter list, putting two matching
     * services per horizontal row. A service shows only when its resolved display text appears in
     * the store's facility names, so the text must match exactly.
     */
    void showServiceGridView(View view) {

        LinearLayout servicesGridContainer = (LinearLayout) view.findViewById(R.id.services_grid);

        List<String> selectedRestaurantServices = mStore.getFacilityNames();

        LinearLayout.LayoutParams layoutParams;

        LinearLayout serviceElement = new LinearLayout(view.getContext());

        McDTextView serviceDetailsTextView;

        int serviceDrawableSmall;

        String serviceText;

        boolean serviceDrawn = false;

        int count = 0;

        LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());

        // Each entry is a map from the server config with "value", "description", "small_icon" and
        // "large_icon" keys that name app resources.
        List<LinkedTreeMap> mServices = (List<LinkedTreeMap>) ServerConfig.getSharedInstance().getValueForKey(
                "user_interface.restaurant_finder.filters");

        Context context = McDonalds.getContext();

        for (final LinkedTreeMap service : mServices) {

            String serviceTextKey = (String) service.get("value");

            serviceText = AppCoreUtils.getResourcesString(context, serviceTextKey);

            if (selectedRestaurantServices.contains(serviceText)) {

                serviceDrawableSmall = AppCoreUtils.getResourcesDrawableId(context, (String) service.get(KEY_SERVICE_ICON_SMALL));

                final int serviceDrawableLarge = AppCoreUtils.getResourcesDrawableId(context, (String) service.get(KEY_SERVICE_ICON_LARGE));

                final String serviceDescription = AppCoreUtils.getResourcesString(context, (String) service.get("description"));

                // count counts matched services only, so cells 0 and 1 share a row, cells 2 and 3
                // the next row, and so on.
                if (count % 2 == 0) {
                    // even index, so create a new horizontal row

                    serviceElement = new LinearLayout(view.getContext());

                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    serviceElement.setLayoutParams(layoutParams);

                    serviceElement.setOrientation(LinearLayout.HORIZONTAL);

                    // set weight sum
                    serviceElement.setWeightSum(2.0f);
                }

                // Inflated without attaching so it can be given weighted layout params before
                // being added to the row.
                serviceDetailsTextView = (McDTextView) inflater.inflate(R.layout.services_grid_element, serviceElement, false);

                // Width 0 with weight 1 out of the row's weight sum of 2 makes each cell half the
                // row, even when a row holds one cell.
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);

                linearLayoutParams.weight = 1.0f;

                linearLayoutParams.topMargin = (int) getResources().getDimension(R.dimen.mcd_default_margin);

                serviceDetailsTextView.setLayoutParams(linearLayoutParams);

                serviceElement.addView(serviceDetailsTextView);

                serviceDetailsTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {

                        long curClickTime = SystemClock.elapsedRealtime();

                        // Taps less than a second after the last accepted one are ignored; with an
                        // accepted tap at 5000 ms, a tap at 5600 is dropped and one at 6100 opens
                        // the screen.
                        if ((curClickTime - mLastServiceClickTime) < LAST_SERVICE_CLICK_TIME) {
                            // The auto-track helper is still told about the dropped tap before
                            // returning.
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        mLastServiceClickTime = curClickTime;

                        RestaurantServiceDetailFragment fragment = new RestaurantServiceDetailFragment();
                        Bundle bundle = new Bundle();

                        McDTextView textView = (McDTextView) v;

                        // The cell's text is the resolved service text set by setServicesDrawable,
                        // so the detail screen shows the same name as the grid.
                        bundle.putString("SELECTED_SERVICE", textView.getText().toString());

                        // serviceDrawableLarge and serviceDescription are final locals captured
                        // per cell, so each listener keeps its own service's values.
                        bundle.putInt("SELECTED_SERVICE_DRAWABLE", serviceDrawableLarge);

                        bundle.putString("SELECTED_SERVICE_DESCRIPTION", serviceDescription);

                        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                                getString(R.string.restaurant_locator_restaurant_screen),
                                getString(R.string.tap), textView.getText().toString());

                        fragment.setArguments(bundle);

                        ((BaseActivity) getActivity()).addFragment(fragment, RestaurantDetailsFragmentExtended.this,
                                TAG, R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                if (!AppCoreUtils.isEmpty(serviceText)) {
                    setServicesDrawable(serviceDetailsTextView, serviceText, serviceDrawableSmall);
                }
                // adding row when we hit 2 items or at the last item
                if ((serviceDrawn || (count == selectedRestaurantServices.size() - 1))) {
                    // A row is attached after its second cell, or after the cell whose count
                    // equals the facility list's last index. With three matches, cell 0 sets
                    // serviceDrawn, cell 1 attaches row one, and cell 2 attaches row two since
                    // count 2 equals size minus 1.
                    servicesGridContainer.addView(serviceElement);
                    serviceDrawn = false;
                }

                if (count % 2 == 0) {
                    // Marks a row that holds one cell; the next cell's pass, or the check after
                    // the loop, attaches it.
                    serviceDrawn = true;
                }

                count++;
            }
        }
        // adds a last single-cell row that was not added inside the loop
        if (serviceDrawn && serviceElement.getParent() == null) {
            // The parent check keeps a row that was already attached as the last item from being
            // added a second time.
            servicesGridContainer.addView(serviceElement);
        }
    }


    /**
     * Sets the cell's label, its spoken description and, when an icon resolved, the icon above the
     * text.
     */
    private void setServicesDrawable(McDTextView mcdTextView, String serviceText, int serviceDrawableSmall) {
        setTVCompoundDrawableOnTop(mcdTextView, serviceDrawableSmall);
        mcdTextView.setText(serviceText);
        mcdTextView.setContentDescription(serviceText);
    }

    private void setTVCompoundDrawableOnTop(McDTextView mcDTextView, int serviceDrawableSmall) {
        // An id of zero or below leaves the cell with text only.
        if (serviceDrawableSmall > 0) {
            mcDTextView.setCompoundDrawablesWithIntrinsicBounds(0, serviceDrawableSmall, 0, 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Impressions are reported once the carousel's views are torn down, covering every page
        // seen while this view existed.
        trackPromotionImpression();
    }

    /**
     * Reports deals at the recorded positions as one promotions impression event, each with id,
     * name and small image path. Deals that are null or have no offer id are skipped, no event is
     * sent if none remain, and the set is cleared so the same positions are not reported again.
     */
    private void trackPromotionImpression() {
        // mImpression holds the page positions seen; the deals at those positions are reported,
        // and positions outside the deal list are skipped.
        if (mDealItems != null && !mDealItems.isEmpty() && !mImpression.isEmpty()) {
            DealsItem dealsItem;
            List<AnalyticsDataModel> itemList = new ArrayList<>();
            for (int i : mImpression) {
                if (i < 0 || i >= mDealItems.size()) {
                    continue;
                }
                AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
                dealsItem = mDealItems.get(i);
                if (dealsItem != null && dealsItem.getOfferId() != null) {
                    String[] key = {"id", "name", "creative"};
                    String[] value = {String.valueOf(dealsItem.getOfferId()), dealsItem.getName(), dealsItem.getSmallImagePath()};
                    analyticsDataModel.setKey(key);
                    analyticsDataModel.setValue(value);
                    itemList.add(analyticsDataModel);
                }
            }
            if (!itemList.isEmpty()) {
                AnalyticsHelper.getAnalyticsHelper().trackECommerceEventForImpression("promotions", itemList);
            }
            mImpression.clear();
        }
    }

    /**
     * Moves the carousel one page from accessibility input: 1 goes to the next page and 2 to the
     * previous, within 0 and the last deal index. The focus-loss stamp is taken from uptimeMillis,
     * so focusLossValue must use that clock. With focus lost at 10000 and a call at 10200, the 200
     * ms gap is below 300, so the page still moves.
     */
    public void changeCarousalIndex(int currentValue, long focusLossValue) {
        int index;

        // The flag is only set here, never cleared; the delegate clears it on focus loss or click.
        if (focusLossValue - mFocusLost < DIFFERENCE_TIME) {
            mChangeCarousalIndex = true;
        }

        if (mChangeCarousalIndex) {
            switch (currentValue) {
                case 1:
                    index = mDealsViewHolder.getCurrentItem() + 1;
                    if (index <= mDealItems.size() - 1) {
                        mDealsViewHolder.setCurrentItem(index);
                    }
                    break;
                case 2:
                    index = mDealsViewHolder.getCurrentItem() - 1;
                    if (index >= 0) {
                        mDealsViewHolder.setCurrentItem(index);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Tracks accessibility focus on the carousel. Gaining focus hides the surrounding controls
     * from accessibility for three seconds, enables paging and scrolls the deals card into view.
     * Losing focus or a click disables paging and records the time for the 300 ms window.
     */
    void setAccessibilityDelegate() {
        mDealsViewHolder.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {

                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {

                    setViewState();
                    mChangeCarousalIndex = true;
                    if (!isViewFullyVisible(mDealsCard)) {
                        // Scrolls so the card's top edge sits at the top of the scroll view.
                        mScrollView.scrollTo(0, (int) mDealsCard.getY());
                    }
                } else if ((event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED)
                        || (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED)) {

                    mChangeCarousalIndex = false;
                    mFocusLost = SystemClock.uptimeMillis();
                }
                return super.onRequestSendAccessibilityEvent(host, child, event);
            }
        });
    }

    private void setViewState() {
        // keeps the surrounding views out of accessibility for 3 seconds
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setAccessibilityState(false);
            }

            @Override
            public void onFinish() {
                setAccessibilityState(true);
            }
        }.start();
    }

    /**
     * True makes the back control, the favourite holder and toggle important for accessibility and
     * lets the nickname field take focus; false reverses all of these. The back control is looked
     * up only while the fragment is attached to an activity.
     */
    public void setAccessibilityState(boolean accFlag) {
        if (accFlag) {
            if (getActivity() != null) {
                AccessibilityUtil.setImportantForAccessibilityYes(getActivity().findViewById(R.id.slide_back));
            }
            AccessibilityUtil.setImportantForAccessibilityYes(mFavouriteHolder);
            AccessibilityUtil.setImportantForAccessibilityYes(mFavorite);
            mRestaurantNickName.setFocusable(true);

        } else {
            if (getActivity() != null) {
                AccessibilityUtil.setImportantForAccessibilityNo(getActivity().findViewById(R.id.slide_back));
            }
            AccessibilityUtil.setImportantForAccessibilityNo(mFavorite);
            AccessibilityUtil.setImportantForAccessibilityNo(mFavouriteHolder);
            mRestaurantNickName.setFocusable(false);
        }
    }

    /**
     * Compares the view's top and bottom, relative to its parent, with the scroll view's visible
     * rect. Both comparisons are strict: with a visible range 0 to 1000, a view at y 200 and
     * height 300 ends at 500 and counts as visible, but one starting exactly at 0 does not.
     */
    private boolean isViewFullyVisible(View view) {

        Rect scrollBounds = new Rect();

        mScrollView.getDrawingRect(scrollBounds);

        float top = view.getY();

        float bottom = top + view.getHeight();

        return scrollBounds.top < top && scrollBounds.bottom > bottom;
    }

    void setDealsViewListener() {

        mDealsViewHolder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With accessibility on and no page handled yet, a scroll that has settled exactly
                // on a page is handled as a selection of the current item; after that,
                // mAccessibilityFocusFlag is true and only onPageSelected handles pages.
                if (AccessibilityUtil.isAccessibilitySettingsEnabled() && !mAccessibilityFocusFlag) {
                    if ((positionOffset == 0) && (positionOffsetPixels == 0)) {
                        onPageSelected(mDealsViewHolder.getCurrentItem());
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                setAccessibilityAndPageIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i(TAG, "Un-used Method");
            }
        });
    }

    private void setAccessibilityAndPageIndicator(int position) {
        // Records the page for impression reporting; the set keeps each position once.
        mImpression.add(position);
        // announces the selected page to accessibility services
        AccessibilityUtil.sendFocusChangeEvent(mDealsViewHolder.findViewWithTag(position), 1000);
        // The first handled page does not redraw the dots; from the second on, the dots follow the
        // selected page.
        if (mAccessibilityFocusFlag) {
            setPageIndicator(mDealItems, position);
        }
        mAccessibilityFocusFlag = true;
    }

    /**
     * Rebuilds the dots from scratch, one per deal, each 14 dp square with 2 dp padding, and marks
     * only the dot at position as on. A null or empty list returns before clearing, so the old
     * dots stay; a position outside the list leaves every dot off.
     */
    void setPageIndicator(List<DealsItem> positionList, int position) {
        if (positionList == null || positionList.isEmpty()) {
            return;
        }

        mPageIndicator.removeAllViews();

        ImageView imageView;

        for (int index = 0; index < positionList.size(); index++) {

            imageView = new ImageView(McDonalds.getContext());


            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    AppCoreUtils.
                            dPToPixels(DEFAULT_LAYOUT_PARAM),
                    AppCoreUtils.
                            dPToPixels(DEFAULT_LAYOUT_PARAM)));

            imageView.setPadding(
                    AppCoreUtils.
                            dPToPixels(PAGE_INDICATOR_PADDING),
                    AppCoreUtils.
                            dPToPixels(PAGE_INDICATOR_PADDING),
                    AppCoreUtils.
                            dPToPixels(PAGE_INDICATOR_PADDING),
                    AppCoreUtils.
                            dPToPixels(PAGE_INDICATOR_PADDING));
            if (index == position) {
                imageView.setImageResource(R.drawable.pagination_on);
            } else {
                imageView.setImageResource(R.drawable.pagination_off);
            }
            mPageIndicator.addView(imageView);

        }
    }
}
