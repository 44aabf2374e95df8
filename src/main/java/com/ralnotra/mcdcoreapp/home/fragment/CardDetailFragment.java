/*
 * Shows the detail screen for one offer card inside MyCardActivity and routes the user to a QR
 * code screen, a product choice screen or the order basket. onViewCreated runs a fixed sequence:
 * bind views, attach listeners, set title and background, fill the views from the OfferInfo in the
 * arguments, then initOffer checks the dates and builds an OrderOffer asynchronously. The fields
 * mOfferInfo, mCurrentOrderOffer and isDelivery are written by async callbacks and read by the
 * click paths. A click that arrives before the OrderOffer is built sees a null mCurrentOrderOffer,
 * and the basket paths then do nothing. Building the OrderOffer retries through a catalog refresh,
 * and refreshOfferTryCount bounds the number of attempts.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.internal.LinkedTreeMap;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.WebActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.common.util.DateUtil;
import com.ralnotra.mcdcoreapp.home.activity.MyCardActivity;
import com.ralnotra.mcdcoreapp.home.util.ViewUtils;
import com.ralnotra.mcdcoreapp.offer.fragment.DealsOffer2Fragment;
import com.ralnotra.mcdcoreapp.offer.fragment.DealsQRcodeFragment;
import com.ralnotra.mcdcoreapp.offer.model.OfferHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderOfferProduct;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.CatalogManager;
import com.ralnotra.sdk.sso.model.Conditions;
import com.ralnotra.sdk.sso.model.FrequencyInfo;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.utils.DateUtils;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The host must be a MyCardActivity because onAttach casts the context; any other host throws
 * ClassCastException there. Every click on the use buttons, QR layouts, store row and history row
 * comes to this class's onClick.
 */
public class CardDetailFragment extends McDBaseFragment implements View.OnClickListener {

    /**
     * Configuration key whose value is the base of the use-history URL; onClick appends the query
     * string to it.
     */
    private static final String HISTORY_DETAIL = "interface.wallet.historyDetail";

    /**
     * Assigned once in onAttach and used everywhere as the host for dialogs, navigation, resources
     * and the offer checks canAddOffer and verificationOffer.
     */
    private MyCardActivity mActivity;
    /**
     * Comes from the "Offer_info" argument. refreshOffers may swap it for a fresh copy with the
     * same offer id, and the validateOffer callbacks fill in its ecp offer id when it is empty.
     */
    private OfferInfo mOfferInfo;
    /**
     * Read again in onResume so that returning from the order screens picks up the basket's
     * current state.
     */
    private Order mOrder;
    /**
     * Only element 0 is ever inspected, both by hasbeenAdded and by the replace dialog in
     * hasOfferOnBasket.
     */
    private List<OrderOffer> mOrderOffers;
    /**
     * Null until loadOrderOffer succeeds or initOffer takes the basket's first offer; toPODBasket
     * and hasOfferOnBasket do nothing while it is null.
     */
    private OrderOffer mCurrentOrderOffer;
    /**
     * Starts from the offer's own delivery flag and is overwritten by setOfferPOD whenever a path
     * is chosen. Decides which order activity is launched and which analytics event is sent.
     */
    private boolean isDelivery = false;
    /**
     * When true, the basket paths return RESULT_OK and finish the activity instead of launching
     * the order activity, and toDealPOD skips the store and POD checks.
     */
    private boolean isFromSummary = false;
    /**
     * Read only by setTitle; values 0, 2 and 3 change the background or title, and any other value
     * keeps the layout defaults.
     */
    private int mCardType;
    /**
     * Consecutive failed OrderOffer builds; set back to 0 on success and when the view is created,
     * and more than 2 failures disables the offer.
     */
    private int refreshOfferTryCount;

    private McDTextView mOperationTag;
    private McDTextView mOfferName;
    private McDTextView mOfferDesc;
    private McDTextView mDeliveryType;
    private McDTextView mPickupType;

    private McDTextView mPriceDescLeft;
    private McDTextView mPriceDescRight;
    private McDTextView mValidDate;
    private McDTextView mTotalAvaliableTimes;
    private McDTextView mTodayAvaliableTimes;
    private McDTextView mUseOffer;
    private McDTextView mUseOffer1;
    private McDTextView mUseDescription;
    private ImageView mOfferImage;
    private RelativeLayout mOfferCardLayout;

    private LinearLayout businessTagLayout;

    private LinearLayout mOfferDescLayout;
    private LinearLayout validTimeLayout;
    private LinearLayout avaliableTimesLayout;

    private LinearLayout useTwoWaysLayout;
    private LinearLayout useQRCodeLayout;
    private LinearLayout useQRCodeLayout1;
    private McDTextView descValidTime;
    private McDTextView descValidDate;
    private RelativeLayout mApplyStoreLayout;
    private RelativeLayout mUseHistoryLayout;
    private View spliteLine;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a MyCardActivity.
        mActivity = (MyCardActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_card_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order is read before initOffer runs because hasbeenAdded needs mOrderOffers; the
        // code assumes getCurrentOrder returns an order here.
        mOrder = OrderingManager.getInstance().getCurrentOrder();
        mOrderOffers = mOrder.getOffers();

        Bundle bundle = getArguments();
        // The arguments must carry "Offer_info"; without it mOfferInfo is null and the
        // isDeliveryOffer call on the next line fails.
        mCardType = bundle.getInt("card_type");
        mOfferInfo = bundle.getParcelable("Offer_info");
        isDelivery = mOfferInfo.isDeliveryOffer();
        isFromSummary = getArguments().getBoolean("offer_from_summary");
        mActivity.showToolBarBackBtn();
        // Every new view starts the retry budget for loadOrderOffer from zero.
        refreshOfferTryCount = 0;
        // Views are bound first because setTitle and setData write to them. initOffer runs last so
        // that setOfferDisable can grey out buttons after setData has arranged them.
        initView(view);
        initEvent();
        setTitle();
        setData();
        initOffer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order and its offers are refreshed here because a basket change made on another
        // screen is not pushed to this fragment.
        mActivity.setBackIcon(R.drawable.back);
        mOrder = OrderingManager.getInstance().getCurrentOrder();
        mOrderOffers = mOrder.getOffers();
    }

    private void setTitle() {
        // A default title is set first; card type 3 replaces it with another title below.
        mActivity.showToolBarTitle("\u4ea7\u54c1\u5238\u8be6\u60c5");
        // There is no branch for 1 or for any other value, so the layout's own background stays.
        switch (mCardType) {
            case 0: {
                mOfferCardLayout.setBackgroundResource(R.drawable.card_offer_active);
            }
            break;
            case 2: {
                mOfferCardLayout.setBackgroundResource(R.drawable.card_offer_mccafe);
            }
            break;
            case 3: {
                mActivity.showToolBarTitle("\u79ef\u70b9\u5361\u8be6\u60c5");
            }
            break;
        }
    }

    private void initView(View view) {
        mOfferCardLayout = view.findViewById(R.id.offer_card_layout);
        mOfferDescLayout = view.findViewById(R.id.offer_desc_layout);
        // Width and height are fixed by helpers before the child views are looked up, so the card
        // and its description block scale to the screen.
        AppCoreUtils.setOfferCardWidthAndHeight(mActivity, mOfferCardLayout);
        AppCoreUtils.setOfferCardWidth(mActivity, mOfferDescLayout);
        mOperationTag = view.findViewById(R.id.operation_tag);
        mOfferName = view.findViewById(R.id.offer_name);
        mOfferDesc = view.findViewById(R.id.offer_desc);

        mPriceDescLeft = view.findViewById(R.id.offer_price_desc_left);
        mPriceDescRight = view.findViewById(R.id.offer_price_desc_right);

        mPickupType = view.findViewById(R.id.pickup_type);
        mDeliveryType = view.findViewById(R.id.delivery_type);

        mTotalAvaliableTimes = view.findViewById(R.id.total_times);
        mTodayAvaliableTimes = view.findViewById(R.id.today_times);
        avaliableTimesLayout = view.findViewById(R.id.avaliable_times_layout);

        validTimeLayout = view.findViewById(R.id.valid_time_layout);
        // Starts hidden, and no code in this class makes it visible again; the dates are also
        // written to descValidDate in the description area.
        validTimeLayout.setVisibility(View.INVISIBLE);
        mValidDate = view.findViewById(R.id.valid_time);
        mOfferImage = view.findViewById(R.id.offer_image);
        businessTagLayout = view.findViewById(R.id.business_tag_layout);
        AppCoreUtils.setOfferImageWidthAndHeight(mActivity, mOfferImage);

        descValidTime = view.findViewById(R.id.desc_valid_time);
        descValidDate = view.findViewById(R.id.desc_valid_date);
        useTwoWaysLayout = view.findViewById(R.id.use_two_ways_layout);
        useQRCodeLayout = view.findViewById(R.id.use_qr_code_layout);
        useQRCodeLayout1 = view.findViewById(R.id.use_qr_code_layout1);
        mUseOffer = view.findViewById(R.id.use_offer);
        mUseOffer1= view.findViewById(R.id.use_offer1);
        mUseDescription = view.findViewById(R.id.use_description);
        mApplyStoreLayout = view.findViewById(R.id.apply_store_layout);
        mUseHistoryLayout = view.findViewById(R.id.history_detail_layout);
        spliteLine = view.findViewById(R.id.splite_line);
    }

    private void initEvent() {
        // All six views share this fragment as listener, and onClick branches on the view id.
        useQRCodeLayout.setOnClickListener(CardDetailFragment.this);
        useQRCodeLayout1.setOnClickListener(CardDetailFragment.this);
        mUseOffer.setOnClickListener(CardDetailFragment.this);
        mUseOffer1.setOnClickListener(CardDetailFragment.this);
        mApplyStoreLayout.setOnClickListener(CardDetailFragment.this);
        mUseHistoryLayout.setOnClickListener(CardDetailFragment.this);

        // The back image belongs to the activity layout, so it may be absent; the null check skips
        // wiring it in that case.
        ImageView backImg = getActivity().findViewById(R.id.slide_back);
        if (backImg != null) {
            backImg.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    mActivity.onBackPressed();
                    // The click is recorded after the back navigation has been started.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    private void setData() {
        mOperationTag.setText(mOfferInfo.getOperationTag());
        mOfferName.setText(mOfferInfo.getName());
        mOfferDesc.setText(mOfferInfo.getShortDescription());
        //价格折扣描述
        ViewUtils.updatePriceDesc(mOfferInfo, mPriceDescLeft, mPriceDescRight);
        int displayCatagoryTye = mOfferInfo.getDisplayCatagoryTye();
        // setData runs after setTitle, so a matching category code here replaces the background
        // chosen by card type, and an unmatched code keeps it. refreshOffers uses these same three
        // codes to pick the Pickup, Delivery and Coffee lists.
        switch (displayCatagoryTye) {
            case 100000000: {
                mOfferCardLayout.setBackgroundResource(R.drawable.card_offer_active);
            }
            break;
            case 100000001: {
                mOfferCardLayout.setBackgroundResource(R.drawable.card_offer_active_delivery);
            }
            break;
            case 100000002: {
                mOfferCardLayout.setBackgroundResource(R.drawable.card_offer_mccafe);
                mOperationTag.setTextColor(mActivity.getResources().getColor(R.color.mcd_white));
                mOfferDesc.setTextColor(mActivity.getResources().getColor(R.color.black));
            }
            break;
        }

        // Text colours for the first two codes are set here; the third code sets its colours
        // inside the switch above.
        if(displayCatagoryTye == 100000000 ||
                displayCatagoryTye == 100000001){

            if(displayCatagoryTye == 100000000){
                mOperationTag.setTextColor(mActivity.getResources().getColor(R.color.dark_gray_2));
            }else if(displayCatagoryTye == 100000001){
                mOperationTag.setTextColor(mActivity.getResources().getColor(R.color.stroke_red_tag));
            }

            mOfferDesc.setTextColor(mActivity.getResources().getColor(R.color.dark_gray));
        }

        //是否是offline/online offer
        ViewUtils.showOfferTypeTags(mOfferInfo, mPickupType, mDeliveryType, mOfferCardLayout);
        //offer frequency
        int frequencyType = mOfferInfo.getFrequencyType();
        FrequencyInfo frequencyInfo = mOfferInfo.getFrequencyInfo();
        // Counts and the history row show only for frequency type 100000001 with non-null info.
        // Otherwise the counts become INVISIBLE, keeping their space, while the history row and
        // its divider become GONE.
        if (frequencyType == 100000001 && frequencyInfo != null) {
            avaliableTimesLayout.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the count into text before setText.
            mTotalAvaliableTimes.setText(frequencyInfo.getTotalAvaliableTimes() + "");
            mTodayAvaliableTimes.setText(frequencyInfo.getTodayAvaliableTimes() + "");

            mUseHistoryLayout.setVisibility(View.VISIBLE);
            spliteLine.setVisibility(View.VISIBLE);
        } else {
            avaliableTimesLayout.setVisibility(View.INVISIBLE);
            mUseHistoryLayout.setVisibility(View.GONE);
            spliteLine.setVisibility(View.GONE);
        }

        // getValidDate gives for example "yyyy.MM.dd - yyyy.MM.dd". The card header removes every
        // space and shows "yyyy.MM.dd-yyyy.MM.dd", while the description keeps the spaced form.
        String validDateStr = getValidDate(mOfferInfo);
        mValidDate.setText(validDateStr.replace(" ", ""));
        descValidDate.setText(validDateStr);
        String restrictDate = mOfferInfo.getUsefulDayTime();
        // Full-width colons become ASCII colons, all spaces are removed, then each hyphen is
        // padded. For example "10：00 -14：00" becomes "10:00-14:00" and then "10:00 - 14:00". The
        // code expects getUsefulDayTime to return a non-null string.
        String validTime = restrictDate.replace("：", ":").replace(" ", "").replace("-", " - ");
        descValidTime.setText(validTime);
        mUseDescription.setText(mOfferInfo.getLongDescription());

        // The business tag is shown only for tag value 2.
        if (mOfferInfo.getBusinessTag() == 2) {
            businessTagLayout.setVisibility(View.VISIBLE);
        } else {
            businessTagLayout.setVisibility(View.GONE);
        }

        // Glide loads with the application context, not the fragment, and uses the same default
        // image as placeholder and on error; dontAnimate stops the fade when the image arrives.
        Glide.with(McDonalds.getContext())
                .load(mOfferInfo.getImageBaseName())
                .placeholder(R.drawable.default_image)
                .dontAnimate()
                .error(R.drawable.default_image)
                .into(mOfferImage);

        int isOfflineRedeem = mOfferInfo.getIsOfflineRedeem();
        int isOnlineRedeem = mOfferInfo.getIsOnlineRedeem();
        // The offline flag is checked first, so the online flag matters only when offline redeem
        // is not 0. Offline 0 shows the single use button. Online 1 shows the two-ways layout. Any
        // other combination shows only the QR layout.
        if (isOfflineRedeem == 0) {
            mUseOffer.setVisibility(View.VISIBLE);
            useTwoWaysLayout.setVisibility(View.GONE);
            useQRCodeLayout.setVisibility(View.GONE);
        } else if (isOnlineRedeem == 1) {
            mUseOffer.setVisibility(View.GONE);
            useTwoWaysLayout.setVisibility(View.VISIBLE);
            useQRCodeLayout.setVisibility(View.GONE);
        } else {
            mUseOffer.setVisibility(View.GONE);
            useTwoWaysLayout.setVisibility(View.GONE);
            useQRCodeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initOffer() {
        // An expired offer is disabled without building anything. An offer that is already the
        // basket's first offer reuses that OrderOffer. Otherwise the OrderOffer build and the
        // validation start together, and neither waits for the other.
        if (!checkForOfferDateValidity()) {
            setOfferDisable("未在有效日期内");
        } else if(hasbeenAdded()){
            mCurrentOrderOffer = mOrderOffers.get(0);
        } else {
            loadOrderOffer();
            validateOffer(new AsyncListener<String>() {
                @Override
                public void onResponse(String ecpOfferId, AsyncToken asyncToken,
                                       AsyncException e) {
                    // Only a non-empty id is stored, so a failed validation leaves the id empty
                    // and the next use click validates again.
                    if (!TextUtils.isEmpty(ecpOfferId)) {
                        mOfferInfo.setEcpOfferId(ecpOfferId);
                    }
                }
            });
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
       if(view.getId() == R.id.use_offer || view.getId() == R.id.use_offer1) {
            // This early return records the click itself, because it skips the tracking call at
            // the end of the method.
            if(mOfferInfo == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // The indicator is stopped first thing in the callback, on both the success and the
            // failure paths.
            AppDialogUtils.startActivityIndicator(mActivity, R.string.loading);
            validateOffer(new AsyncListener<String>() {
                @Override
                public void onResponse(String ecpOfferId, AsyncToken asyncToken,
                                       AsyncException e) {
                    AppDialogUtils.stopActivityIndicator();
                    //使用优惠券的时候是ecpOfferId Null或validate失败
                    if(TextUtils.isEmpty(mOfferInfo.getEcpOfferId())) {
                        mOfferInfo.setEcpOfferId(ecpOfferId);
                    }

                    // Still empty means validation produced no id. The failure dialog is shown,
                    // and dismissing it backs out of the screen.
                    if(TextUtils.isEmpty(mOfferInfo.getEcpOfferId())) {
                        trackOnAssociateFailure(mOfferInfo);
                        offerFailure(mActivity.getString(R.string.deals_offer_current_no_use));
                    } else {
                        //先清空当前临时offer
                        OrderingManager.getInstance().getCurrentOrder().clearTempOffers();
                        //let logic choose POD vs DP
                        OrderingManager.getInstance().getCurrentOrder().setOfferPOD(isDelivery);
                        // Only the first condition's POD list is used. Two or more entries open
                        // the chooser. A single "Coffee" entry (case-insensitive) goes to the QR
                        // code path. Any other single entry goes to toDealPOD, where only
                        // "Delivery" counts as delivery.
                        List<String> podConditions = mOfferInfo.getConditions().get(0).getPodConditions();
                        if (podConditions.size() >= 2) {
                            showChooseOfferTypeDialog(podConditions);
                        } else {
                            String podType = podConditions.get(0);
                            if (podType.equalsIgnoreCase("Coffee")) {
                                trackClickOnUseAtCounter(mOfferInfo);
                                toDealMCoffee();
                            } else {
                                toDealPOD(podType);
                            }
                        }
                    }
                }
            });
       } else if(view.getId() == R.id.use_qr_code_layout || view.getId() == R.id.use_qr_code_layout1) {
            // No indicator is started here; toDealMCoffee validates on its own before opening the
            // QR screen.
            toDealMCoffee();
        } else if(view.getId() == R.id.apply_store_layout){
            H5NativeFragment fragment = new H5NativeFragment();
            fragment.setArguments(H5NativeFragment.setArguments(7, mOfferInfo.getPromotionId()));
            Intent intent = new Intent(mActivity, WebActivity.class);
            // The fragment itself is stored in DataPassUtils, and the intent carries only the
            // returned key under "FRAGMENT_KEY".
            intent.putExtra("FRAGMENT_KEY", DataPassUtils.getInstance().putData(fragment));
            mActivity.launchActivityWithAnimation(intent);
            // The analytics event name depends only on the offer's current delivery flag.
            String mCurrLocationName = isDelivery ? "mlsyhq_sydq" : "ddqcyhq_symd";
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE(mCurrLocationName);
        } else if(view.getId() == R.id.history_detail_layout){
            // The URL is the configured base followed by "?type=1&card_id=" with the campaign code
            // and "&card_code=" with the offer id.
            String detailUrl = Configuration.getSharedInstance().getStringForKey(HISTORY_DETAIL) +
                    "?type=1" + "&card_id=" + mOfferInfo.getExternalCampaignCode() + "&card_code=" + mOfferInfo.getOfferId();
            mActivity.launchNativeActivity(detailUrl);
        }
        // Every branch except the early return reaches this call, so each click is recorded once.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Keeps the date part before the first space and swaps hyphens for dots: "yyyy-MM-dd HH:mm:ss"
     * becomes "yyyy.MM.dd". A null info or a null bound leaves that side empty, so both missing
     * gives " - ".
     */
    private String getValidDate(OfferInfo info) {
        String beginDate = "";
        String endDate = "";
        if (info != null) {
            if (info.getLocalValidFrom() != null) {
                beginDate = info.getLocalValidFrom().split(" ")[0].replace("-", ".");
            }

            if (info.getLocalValidThru() != null) {
                endDate = info.getLocalValidThru().split(" ")[0].replace("-", ".");
            }

        }

        return beginDate + " - " + endDate;
    }

    /**
     * Order matters: setOfferPOD runs first so that the analytics event and the later launch both
     * use the chosen mode. An offer with product choices goes to the choice screen, unless it is a
     * reward-by-location offer; every other offer goes to the basket.
     */
    private void toDealPOD(String podType){
        setOfferPOD(podType);
        trackClickOnAddToCart(mOfferInfo);

        if(hasProductChoice() && mOfferInfo.getOfferType() != OfferInfo.OfferType.OFFER_TYPE_REWARD_BY_LOCATION) {
            toChooseProduct();
        } else {
            // Coming from the summary skips toPODBasket's store and mode checks and goes straight
            // to the basket-replacement logic.
            if(isFromSummary) {
                hasOfferOnBasket(mCurrentOrderOffer);
            } else {
                toPODBasket(mCurrentOrderOffer);
            }
        }
    }

    private void showChooseOfferTypeDialog(List<String> podTypes) {
        // When the activity is not in the foreground no dialog is shown and the click has no
        // further effect.
        if (mActivity.isActivityForeground()) {
            LayoutInflater layoutInflater = mActivity.getLayoutInflater();

            View dialogView = layoutInflater.inflate(R.layout.dialog_choose_offer_type, null, false);
            View dialogLayout = dialogView.findViewById(R.id.dialog_layout);
            AppCoreUtils.setOfferCardWidth(mActivity,dialogLayout);
            // The three listeners handle pickup, delivery and counter use in that order, and each
            // hides the dialog before acting.
            AppDialogUtils.showSelectOfferTypeDialog(mActivity, dialogView, podTypes,
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                            //go to basket
                            toDealPOD("Pickup");
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                            //go to basket
                            toDealPOD("Delivery");
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                            trackClickOnUseAtCounter(mOfferInfo);
                            //go to QRcode Fragment
                            toDealMCoffee();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
        }
    }

    private void toChooseProduct(){
        // The choice screen receives the offer, the current mode and the summary flag, and
        // replaces this fragment in the activity.
        DealsOffer2Fragment fragment = new DealsOffer2Fragment();
        fragment.setArguments(DealsOffer2Fragment.setBundle(mOfferInfo, isDelivery, isFromSummary));
        mActivity.replaceFragment(fragment, "Offer_info", 0, 0, 0, 0);
    }

    private void setOfferPOD(String podType) {
        // Only "Delivery" (case-insensitive) sets delivery; "Pickup" and any other value set
        // pickup. The order gets the same flag so the fragment and the order agree.
        if (podType.equalsIgnoreCase("Delivery")) {
            isDelivery = true;
        } else {
            isDelivery = false;
        }
        OrderingManager.getInstance().getCurrentOrder().setOfferPOD(isDelivery);
    }

    private void toDealMCoffee() {
        // Validation runs again here but returns at once when the offer already has an id. On
        // success the QR fragment receives mOfferInfo carrying that id; on failure the same
        // failure dialog as the use button is shown.
        validateOffer(new AsyncListener<String>() {
            @Override
            public void onResponse(String ecpOfferId, AsyncToken asyncToken, AsyncException e) {
                if(!TextUtils.isEmpty(ecpOfferId)){
                    if(TextUtils.isEmpty(mOfferInfo.getEcpOfferId())) {
                        mOfferInfo.setEcpOfferId(ecpOfferId);
                    }
                    DealsQRcodeFragment fragment = new DealsQRcodeFragment();
                    fragment.setArguments(DealsQRcodeFragment.setBundle(mOfferInfo));
                    mActivity.replaceFragment(fragment, "Offer_info", 0, 0, 0, 0);
                } else {
                    trackOnAssociateFailure(mOfferInfo);
                    offerFailure(mActivity.getString(R.string.deals_offer_current_no_use));
                }
            }
        });
    }

    /**
     * With no store chosen, or with a store but an empty basket, the offer is queued as a temp
     * offer and the order activity opens in the chosen mode. Otherwise the basket's mode is
     * compared with the offer's mode first.
     */
    private void toPODBasket(OrderOffer orderOffer){
        if(orderOffer != null){
            if(TextUtils.isEmpty(mOrder.getStoreId())) {
                // The temp offer is queued before the launch, so it is already in place when the
                // order activity starts.
                OrderingManager.getInstance().addTempOrderOffer(orderOffer);
                if (isDelivery) {
                    mActivity.launchOrderActivity(true, false, AppCoreConstants.OrderType.DELIVERY);
                } else {
                    mActivity.launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
                }
            } else if(ListUtils.isEmpty(mOrder.getProducts()) &&
               ListUtils.isEmpty(mOrderOffers)) {
                OrderingManager.getInstance().addTempOrderOffer(orderOffer);
                if (isDelivery) {
                    mActivity.launchOrderActivity(true, false, AppCoreConstants.OrderType.DELIVERY);
                } else {
                    mActivity.launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
                }
            } else {
                // Converting to a string and back yields the same boolean value.
                boolean currentPOD = Boolean.valueOf(String.valueOf(mOrder.isDelivery()));
                boolean nextPOD = Boolean.valueOf(String.valueOf(isDelivery));

                // Parsed as (!currentPOD) == nextPOD, which is true exactly when the modes differ.
                // For example a pickup basket (false) with a delivery offer (true) gives true ==
                // true, so the switch dialog is shown.
                if(!currentPOD == nextPOD) {
                    String podValue;
                    // The title names the basket's mode and then the offer's mode; the message
                    // names the mode the offer needs. The dialog's only button closes it and adds
                    // nothing to the basket.
                    if(isDelivery) {
                        podValue = String.format(mActivity.getString(R.string.deals_offer_pop_switch), mActivity.getString(R.string.pick_up),
                                mActivity.getString(R.string.delivery_sign));
                    } else {
                        podValue = String.format(mActivity.getString(R.string.deals_offer_pop_switch), mActivity.getString(R.string.delivery_sign),
                                mActivity.getString(R.string.pick_up));
                    }

                    String msgValue;
                    if(isDelivery) {
                        msgValue = String.format(mActivity.getString(R.string.deals_offer_pop_use_offer), mActivity.getString(R.string.delivery_sign));
                    } else {
                        msgValue = String.format(mActivity.getString(R.string.deals_offer_pop_use_offer), mActivity.getString(R.string.pick_up));
                    }
                    LayoutInflater layoutInflater = mActivity.getLayoutInflater();
                    View dialogView = layoutInflater.inflate(R.layout.dialog_sign, null, false);

                    AppDialogUtils.showDialog(mActivity, dialogView, R.drawable.popup1, podValue, msgValue, mActivity.getString(R.string.location_iknow),
                            new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View view) {
                                    AppDialogUtils.hideAlertDialog();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                }
                            });
                } else {
                    // Same mode: hand over to the replacement logic, which checks the basket's
                    // existing offer.
                    hasOfferOnBasket(orderOffer);
                }
            }
        }
    }

    /**
     * With no offer in the basket, or when the basket's first offer is this same offer, the temp
     * offer is queued and the flow continues at once. A different offer in the basket opens a
     * replace dialog first. Nothing happens when orderOffer is null.
     */
    private void hasOfferOnBasket(OrderOffer orderOffer){
        if(orderOffer != null) {
            if (!ListUtils.isEmpty(mOrderOffers)) {
                if (!hasbeenAdded()) {
                    // The temp offer is queued before the dialog opens. The cancel button clears
                    // all temp offers, and the replace button calls addTempOrderOffer again before
                    // continuing.
                    OrderingManager.getInstance().addTempOrderOffer(orderOffer);
                    LayoutInflater layoutInflater = mActivity.getLayoutInflater();
                    View dialogView = layoutInflater.inflate(R.layout.dialog_title_cn, null, false);
                    String titleTxt = mActivity.getString(R.string.deals_offer_pop_replace_title);
                    // The dialog text names the basket's first offer, the one that would be
                    // replaced.
                    String offerName = mOrderOffers.get(0).getCrmOffer().getName();
                    String contentTxt = String.format(mActivity.getString(R.string.deals_offer_pop_replace_content), offerName);
                    AppDialogUtils.showDialog(mActivity, dialogView, R.drawable.popup2, titleTxt, contentTxt, mActivity.getString(R.string.deals_offer_pop_no),
                            new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View view) {
                                    AppDialogUtils.hideAlertDialog();
                                    //清空临时offer
                                    OrderingManager.getInstance().getCurrentOrder().clearTempOffers();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                }
                            },
                            mActivity.getString(R.string.deals_offer_replace), new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View view) {
                                    AppDialogUtils.hideAlertDialog();
                                    OrderingManager.getInstance().addTempOrderOffer(orderOffer);
                                    //go to basket
                                    if(isFromSummary) {
                                        // Opened from the summary, the result goes back to the
                                        // caller instead of opening a new order activity.
                                        mActivity.setResult(Activity.RESULT_OK);
                                        mActivity.finish();
                                    } else {
                                        if (isDelivery) {
                                            mActivity.launchOrderActivity(true, false, AppCoreConstants.OrderType.DELIVERY);
                                        } else {
                                            mActivity.launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
                                        }
                                    }
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                }
                            });
                } else {
                    // Same offer already in the basket: it is queued again and the flow continues
                    // without asking.
                    OrderingManager.getInstance().addTempOrderOffer(orderOffer);
                    //go to basket
                    if(isFromSummary) {
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    } else {
                        if (isDelivery) {
                            mActivity.launchOrderActivity(true, false, AppCoreConstants.OrderType.DELIVERY);
                        } else {
                            mActivity.launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
                        }
                    }
                }
            } else {
                // Empty basket: there is nothing to replace, so the flow continues straight away.
                OrderingManager.getInstance().addTempOrderOffer(orderOffer);
                //go to basket
                if(isFromSummary) {
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                } else {
                    if (isDelivery) {
                        mActivity.launchOrderActivity(true, false, AppCoreConstants.OrderType.DELIVERY);
                    } else {
                        mActivity.launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
                    }
                }
            }
        }
    }

    /**
     * 获取Offer可使用方式,DP/Coffee
     */
    private List<String> getOfferUsableTypes() {
        // The first condition's POD types come first, then "Coffee" if offline redeem is 1. For
        // example ["Pickup"] with offline redeem 1 gives ["Pickup", "Coffee"].
        List<String> types = new ArrayList<>();
        List<String> podConditions = mOfferInfo.getConditions().get(0).getPodConditions();
        if (!ListUtils.isEmpty(podConditions)) {
            types.addAll(podConditions);
        }
        if (mOfferInfo.getIsOfflineRedeem() == 1) {
            types.add("Coffee");
        }
        return types;
    }

    /**
     * True when any offer product has more than one candidate product, or has exactly one
     * candidate whose selected option has both product choices and real choices. Returns false
     * when there is no OrderOffer or no offer products.
     */
    private boolean hasProductChoice() {
        boolean isChoice = false;
        if (mCurrentOrderOffer != null) {
            List<OrderOfferProduct> orderOfferProducts = mCurrentOrderOffer.getOrderOfferProducts();
            if (!ListUtils.isEmpty(orderOfferProducts)) {
                for (int i = 0; i < orderOfferProducts.size(); i++) {
                    OrderOfferProduct orderOfferProduct = orderOfferProducts.get(i);
                    List products = orderOfferProduct.getCrmOfferProduct().getProducts();
                    if (!ListUtils.isEmpty(products)) {
                        if (products.size() == 1) {
                            OrderProduct selectedProduct = orderOfferProduct.getSelectedProductOption();
                            // An entry with no selected option is skipped, and the loop moves on
                            // to the next offer product.
                            if (selectedProduct == null) continue;
                            if (selectedProduct.getProduct() != null &&
                                    !ListUtils.isEmpty(selectedProduct.getProduct().getChoices()) &&
                                    !ListUtils.isEmpty(selectedProduct.getRealChoices())) {
                                isChoice = true;
                                break;
                            }
                        }
                        if (products.size() > 1) {
                            isChoice = true;
                            break;
                        }
                    }

                }
            }
        }
        return isChoice;
    }

    private boolean hasbeenAdded() {
        // Compares only the basket's first offer with this offer by offer id; an empty or null
        // list gives false.
        return !ListUtils.isEmpty(mOrderOffers) && mOrderOffers.get(0).getCrmOffer().getOfferId().equals(mOfferInfo.getOfferId());
    }

    private void validateOffer(final AsyncListener<String> listener) {
        // An already stored ecp id is returned at once with no network call. Otherwise the current
        // customer profile validates the offer and the Integer result becomes a String, or null on
        // failure. The listener always receives null for the token and the exception.
        String ecpOfferId = mOfferInfo.getEcpOfferId();
        if (TextUtils.isEmpty(ecpOfferId)) {
            //Validate Offer
            CustomerProfile customerProfile = ((CustomerModule) ModuleManager.getModule("Customer")).getCurrentProfile();
            OfferHelper.getInstance().validateOffer(customerProfile, mOfferInfo, new AsyncListener<Integer>() {
                @Override
                public void onResponse(Integer ecpOfferId, AsyncToken asyncToken, AsyncException e) {
                    if (ecpOfferId == null) {
                        listener.onResponse(null, null, null);
                    } else {
                        listener.onResponse(String.valueOf(ecpOfferId), null, null);
                    }
                }
            });
        } else {
            listener.onResponse(ecpOfferId, null, null);
        }
    }
    /**
     * msg is not displayed; the use buttons are only greyed out and disabled.
     */
    private void setOfferDisable(String msg) {
        // A disabled view receives no clicks, so both use buttons stop responding; the QR layouts
        // keep their click listeners.
        mUseOffer.setEnabled(false);
        mUseOffer.setTextColor(McDonalds.getContext().getResources().getColor(R.color.text_color_button_grey));
        mUseOffer.setBackgroundResource(R.drawable.bg_yellow_hint_radius_19);
        mUseOffer1.setEnabled(false);
        mUseOffer1.setTextColor(McDonalds.getContext().getResources().getColor(R.color.text_color_button_grey));
        mUseOffer1.setBackgroundResource(R.drawable.bg_yellow_hint_radius_19);
    }

    private void loadOrderOffer() {
        // The indicator is stopped at the start of the callback before the result is examined.
        AppDialogUtils.startActivityIndicator(mActivity, "loading offer");
        createOrderOffer(new AsyncListener<OrderOffer>() {
            @Override
            public void onResponse(OrderOffer orderOffer, AsyncToken asyncToken, AsyncException e) {
                AppDialogUtils.stopActivityIndicator();
                if (orderOffer != null) {
                    refreshOfferTryCount = 0;
                    // On success the retry count is reset and the offer is stored, and then the
                    // time-slot check may still disable the buttons.
                    mCurrentOrderOffer = orderOffer;
                    if (!isOfferInUsefulTimeRange()) {
                        setOfferDisable("未在可用时段内");
                    }
                } else {
                    // Traced: the first failure gives 1 and the second gives 2, and each triggers
                    // a catalog refresh followed by another build. The third failure gives 3,
                    // which is more than 2, so the offer is disabled after three builds in total.
                    refreshOfferTryCount ++;
                    if(refreshOfferTryCount > 2) {
                        // give up and disable the offer
                        setOfferDisable("当前门店不可用");
                        trackOnCatalogFailure(mOfferInfo);
                        // This also clears any indicator still running from the catalog refresh.
                        AppDialogUtils.stopAllActivityIndicators();
                    } else {
                        // refresh the catalog and retry
                        startCatalogDownload();
                    }
                }
            }
        });
    }

    private void createOrderOffer(final AsyncListener<OrderOffer> listener) {
        // A missing offer, or one without an offer object, yields null at once, which counts as a
        // failed build in loadOrderOffer.
        if (mOfferInfo == null) {
            listener.onResponse(null, null, null);
            return;
        }
        OrderingModule module = (OrderingModule) ModuleManager.getModule("Ordering");
        if (mOfferInfo.getOfferObject() != null) {
            OrderOffer.createCrmOrderOffer(mOfferInfo, true, module, new AsyncListener<OrderOffer>() {
                @Override
                public void onResponse(OrderOffer orderOffer, AsyncToken asyncToken,
                                       AsyncException e) {
                    // The SDK's exception is dropped; the listener only learns whether an
                    // OrderOffer exists.
                    if (orderOffer != null) listener.onResponse(orderOffer, null, null);
                    else listener.onResponse(null, null, null);
                }
            });
        } else {
            listener.onResponse(null, null, null);
        }
    }

    private boolean checkForOfferDateValidity() {
        String validFrom = mOfferInfo.getLocalValidFrom();
        String validThru = mOfferInfo.getLocalValidThru();
        // A missing or empty bound counts as valid, so the offer is disabled only when both bounds
        // are present and the DateUtil range check fails.
        if (validFrom != null && validThru != null && !TextUtils.isEmpty(validFrom) && !TextUtils.isEmpty(validThru)) {
            return DateUtil.isCurrentDateLiesBetweenDateRange(validFrom, validThru, "yyyy-MM-dd HH:mm:ss");
        }
        return true;
    }

    /**
     * 验证OfferCard是否在可用时间段内
     */
    private boolean isOfferInUsefulTimeRange() {
        // No OrderOffer means the offer cannot be used. No current order or no current store means
        // the check cannot be made, and the offer counts as usable.
        if (mCurrentOrderOffer == null) return false;

        Order order = OrderingManager.getInstance().getCurrentOrder();
        Store currentStore = OrderHelper.getCurrentStore();
        if (order == null || currentStore == null) {
            return true;
        }
        //支持下单时间验证
        Date deliveryTime = null;
        // For delivery the order's delivery date is formatted and parsed back through the ISO
        // helpers. A failure is printed and leaves deliveryTime null, as it is for pickup.
        if (order.isDelivery()) {
            try {
                deliveryTime = DateUtils.parseFromISO8631(DateUtils.formatToISO8631(order.getDeliveryDate(), false), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<OrderOfferProduct> products = mCurrentOrderOffer.getOrderOfferProducts();
        if (!ListUtils.isEmpty(products)) {
            // Any selected product that the activity refuses makes the whole offer unusable;
            // products with no selection are skipped.
            for (int i = 0, l = products.size(); i < l; i++) {
                OrderOfferProduct orderOfferProduct = products.get(i);
                OrderProduct orderProduct = orderOfferProduct.getSelectedProductOption();
                if (orderProduct == null) continue;
                if (!mActivity.canAddOffer(orderProduct, deliveryTime)) {
                    return false;
                }
            }
        }
        //用时间范围验证
        if (mCurrentOrderOffer != null && TextUtils.isEmpty(mActivity.verificationOffer(mCurrentOrderOffer, deliveryTime))) {
            return true;
        }
        return false;
    }

    private void offerFailureWithRefresh(String msg) {
        // Shown only while the activity is in the foreground. One listener backs out of the
        // screen; the other hides the dialog and starts a catalog refresh, which leads on to
        // another OrderOffer build.
        if (mActivity.isActivityForeground()) {
            LayoutInflater layoutInflater = mActivity.getLayoutInflater();

            View dialogView = layoutInflater.inflate(R.layout.dialog_standard_twobutton, null, false);
            AppDialogUtils.showStandardTwoBtnDialog(mActivity, dialogView, false, msg, mActivity.getString(R.string.re_download),
                    mActivity.getString(R.string.location_iknow),
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                            mActivity.onBackPressed();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    },
                    //refresh
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                            startCatalogDownload();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
        }
    }

    /**
     * A failed update stops the indicators and tries the build again, which counts toward the
     * retry limit.
     */
    private void startCatalogDownload() {
        CustomerModule module = (CustomerModule) ModuleManager.getModule("Customer");

        // The indicator is stopped by stopAllActivityIndicators before loadOrderOffer runs, either
        // here or in refreshOffers' callback.
        AppDialogUtils.startActivityIndicator(mActivity, R.string.loading);

        module.getCatalogUpdated(module.getCurrentProfile(), new AsyncListener<Object>() {
            @Override
            public void onResponse(Object response, AsyncToken token, AsyncException exception) {
                if(exception == null) {
                    int catalogStatus = CatalogManager.getSyncStatus();
                    // Sync status 2 rebuilds the OrderOffer at once; any other status refreshes
                    // the offer list first and rebuilds after that.
                    if(catalogStatus == 2) {
                        AppDialogUtils.stopAllActivityIndicators();
                        loadOrderOffer();
                    } else {
                        refreshOffers();
                    }
                } else {
                    AppDialogUtils.stopAllActivityIndicators();
                    loadOrderOffer();
                }
            }
        });
    }

    private void refreshOffers() {
        // Only a logged-in user's offers are fetched; otherwise this method does nothing.
        if(AccountHelper.isUserLoggedIn()) {
            CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            CustomerProfile customerProfile = customerModule.getCurrentProfile();
            OfferHelper.getInstance().getOfferInfoForMemberCard(customerProfile, customerProfile.getMobileNumber(),
                customerProfile.getSocialUserID(), new AsyncListener<LinkedTreeMap<String,List<OfferInfo>>>() {
                @Override
                public void onResponse(LinkedTreeMap<String, List<OfferInfo>> response,
                                       AsyncToken token, AsyncException exception) {
                    if(response != null) {
                        List<OfferInfo> list = new ArrayList<>();
                        // The category code picks one list from the response; an unknown code
                        // leaves the empty list, and a missing key gives null, which the check
                        // below handles.
                        int categoryType = mOfferInfo.getDisplayCatagoryTye();
                        switch (categoryType) {
                            case 100000000: {
                                list = response.get("Pickup_catagory");
                            }break;
                            case 100000001: {
                                list = response.get("Delivery_catagory");
                            }break;
                            case 100000002: {
                                list = response.get("Coffee_catagory");
                            }break;
                        }

                        if(list != null && !ListUtils.isEmpty(list)) {
                            for(OfferInfo info : list) {
                                // A match by offer id replaces mOfferInfo with the fresh copy;
                                // with no match the old offer is kept.
                                if(info.getOfferId().equals(mOfferInfo.getOfferId())) {
                                    mOfferInfo = info;
                                    break;
                                }
                            }
                        }
                    }
                    // Whether or not the response was null, the indicators stop and the build is
                    // retried, which counts toward the retry limit.
                    AppDialogUtils.stopAllActivityIndicators();
                    loadOrderOffer();
                }
            });
        }
    }

    private void offerFailure(String msg) {
        // Shown only in the foreground; the single button closes the dialog and backs out of the
        // detail screen.
        if (mActivity.isActivityForeground()) {
            LayoutInflater layoutInflater = mActivity.getLayoutInflater();

            View dialogView = layoutInflater.inflate(R.layout.dialog_sign, null, false);
            AppDialogUtils.showDialog(mActivity, dialogView, R.drawable.popup1, msg, null, mActivity.getString(R.string.location_iknow),
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                            mActivity.onBackPressed();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
        }
    }

    /**
     * Analytics
     */

    private void trackOnAssociateFailure(OfferInfo offerInfo) {
        // Each tracker below sends nothing for a null offer. It builds an event map keyed by
        // "EVENT_NAME" plus event fields and sends it as an Event.
        if(offerInfo != null) {
            HashMap<String, Object> jice = new HashMap<>();
            jice.put("EVENT_NAME", "yhqbnsy_zdl");
            jice.put("yhqmc", !TextUtils.isEmpty(offerInfo.getName()) ? offerInfo.getName() : "");
            // The reason is recorded as the R.string id value.
            jice.put("bnsy_yy", R.string.deals_offer_no_use_reason_associate);
            AnalyticsArgs args = new AnalyticsArgs.ArgBuilder().setJice(jice).build();
            Analytics.track(AnalyticType.Event, args);
        }
    }

    private void trackClickOnAddToCart(OfferInfo offerInfo) {
        if(offerInfo != null) {
            HashMap<String, Object> jice = new HashMap<>();
            // isDelivery was set by setOfferPOD just before this call, so the event reflects the
            // mode the user chose; both events carry the long description.
            if(isDelivery) {
                jice.put("EVENT_NAME", "mlsyhq_jrgwc");
                jice.put("yhqnr", offerInfo.getLongDescription());
            } else {
                jice.put("EVENT_NAME", "ddqyhq_jrgwc");
                jice.put("yhqnr", offerInfo.getLongDescription());
            }
            AnalyticsArgs args = new AnalyticsArgs.ArgBuilder().setJice(jice).build();
            Analytics.track(AnalyticType.Event, args);
        }
    }

    private void trackOnCatalogFailure(OfferInfo offerInfo) {
        if(offerInfo != null) {
            HashMap<String, Object> jice = new HashMap<>();
            // Uses the same event name as trackOnAssociateFailure; only the reason resource tells
            // the two failures apart.
            jice.put("EVENT_NAME", "yhqbnsy_zdl");
            jice.put("yhqmc", !TextUtils.isEmpty(offerInfo.getName()) ? offerInfo.getName() : "");
            jice.put("bnsy_yy", R.string.deals_offer_no_use_reason_catalog);
            AnalyticsArgs args = new AnalyticsArgs.ArgBuilder().setJice(jice).build();
            Analytics.track(AnalyticType.Event, args);
        }
    }

    private void trackClickOnUseAtCounter(OfferInfo offerInfo) {
        if(offerInfo != null) {
            HashMap<String, Object> jice = new HashMap<>();
            // Sent before each QR code path that comes from a use button or from the chooser, but
            // not from the QR layouts' own clicks.
            jice.put("EVENT_NAME", "ddqyhq_gtdcsy");
            jice.put("yhqnr", offerInfo.getLongDescription());
            AnalyticsArgs args = new AnalyticsArgs.ArgBuilder().setJice(jice).build();
            Analytics.track(AnalyticType.Event, args);
        }
    }
}
