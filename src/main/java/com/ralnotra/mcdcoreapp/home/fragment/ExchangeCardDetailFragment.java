/*
 * Shows the detail of one redeemable point product and lets the user exchange points for it.
 * onViewCreated reads the product, the available points and the point type from the arguments and
 * takes the current customer profile. initView then binds the views, and setData fills them and
 * enables the exchange button only when the points suffice. Tapping the button asks for
 * confirmation, sends the exchange with the profile's token and social user ID, and shows a
 * success or failure dialog. After a success the point accounts are fetched again and stored on
 * the current profile.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.WebActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.home.activity.MyCardActivity;
import com.ralnotra.mcdcoreapp.offer.model.OfferHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.sso.model.CouponExchangeResponse;
import com.ralnotra.sdk.sso.model.PointAccount;
import com.ralnotra.sdk.sso.model.PointAccountResponse;
import com.ralnotra.sdk.sso.model.StampProduct;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ExchangeCardDetailFragment extends McDBaseFragment implements View.OnClickListener {
    private RelativeLayout mOfferCardLayout;
    private LinearLayout mOfferDescLayout;
    private McDTextView offerName;
    private McDTextView offerDesc;
    private McDTextView descValidDate;
    private McDTextView descValidTime;
    private McDTextView mUseDescription;
    private ImageView offerImage;
    private McDTextView mUseOffer;
    private McDTextView deliveryType;
    private RelativeLayout mApplyStoreLayout;
    private FrameLayout mToolbarManageLayout;
    private McDTextView pickupType;
    /**
     * Product read from the arguments under "Offer_info"; every displayed text and the exchange
     * request come from it.
     */
    private StampProduct stampProduct;
    private MyCardActivity mActivity;
    /**
     * Captured once in onViewCreated; its token, mobile number and social user ID feed both
     * requests.
     */
    private CustomerProfile profile;
    /**
     * Points the user holds, compared in setData with the product's cost to enable or disable the
     * exchange button.
     */
    private int mAvailablePoint;
    /**
     * "0" and "1" select specific point names in the confirmation text; the value is also sent
     * unchanged when point accounts are refreshed.
     */
    private String mPointType;

    public ExchangeCardDetailFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MyCardActivity: the toolbar, back icon, dialogs and navigation calls
        // all go through it.
        mActivity = (MyCardActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange_card_detail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity.showToolBarBackBtn();
        mActivity.showToolBarTitle("兑换券详情");
        profile = ((CustomerModule) ModuleManager.getModule("Customer")).getCurrentProfile();
        // Arguments must be present, since they are read without a null check; a missing key
        // yields null or 0.
        stampProduct = getArguments().getParcelable("Offer_info");
        mAvailablePoint = getArguments().getInt("availablePoint");
        mPointType = getArguments().getString("pointType");
        // initView must run before setData, which writes into the views it finds.
        initView(view);
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, so the back icon is set again after returning from another
        // screen.
        mActivity.setBackIcon(R.drawable.back);
    }

    private void initView(View view) {
        // Toolbar parts are looked up in the activity, not in this fragment's view, and may be
        // absent, hence the null checks.
        mToolbarManageLayout = (FrameLayout) getActivity().findViewById(R.id.tool_bar_manage);
        if (mToolbarManageLayout != null) {
            mToolbarManageLayout.setVisibility(View.INVISIBLE);
        }
        mOfferCardLayout = (RelativeLayout) view.findViewById(R.id.offer_card_layout);
        mOfferDescLayout = (LinearLayout) view.findViewById(R.id.offer_desc_layout);
        AppCoreUtils.setOfferCardWidthAndHeight(mActivity, mOfferCardLayout);
        AppCoreUtils.setOfferCardWidth(mActivity, mOfferDescLayout);
        offerName = (McDTextView) view.findViewById(R.id.offer_name);
        offerDesc = (McDTextView) view.findViewById(R.id.offer_desc);
        pickupType = (McDTextView) view.findViewById(R.id.pickup_type);
        deliveryType = (McDTextView) view.findViewById(R.id.delivery_type);
        offerImage = (ImageView) view.findViewById(R.id.offer_image);
        descValidTime = (McDTextView) view.findViewById(R.id.desc_valid_time);
        descValidDate = (McDTextView) view.findViewById(R.id.desc_valid_date);
        mUseOffer = (McDTextView) view.findViewById(R.id.use_offer);
        mUseOffer.setOnClickListener(this);
        mUseDescription = (McDTextView) view.findViewById(R.id.use_description);
        mApplyStoreLayout = (RelativeLayout) view.findViewById(R.id.apply_store_layout);
        mApplyStoreLayout.setOnClickListener(this);
        ImageView slideBack = (ImageView) getActivity().findViewById(R.id.slide_back);
        if (slideBack != null) {
            slideBack.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    mActivity.onBackPressed();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }


    private void setData() {
        offerName.setText(stampProduct.getTitle());
        offerDesc.setText(stampProduct.getDescription());
        // Tags decide the two labels. None hides both. One tag becomes the pickup label, and the
        // delivery label turns invisible but keeps its space. Two or more show the first two,
        // trimmed, and ignore the rest.
        List<String> type = stampProduct.getPodTag();
        if (ListUtils.isEmpty(type)) {
            pickupType.setVisibility(View.GONE);
            deliveryType.setVisibility(View.GONE);
        } else {
            pickupType.setVisibility(View.VISIBLE);
            pickupType.setText(type.get(0).trim());
            if (type.size() == 1) {
                deliveryType.setVisibility(View.INVISIBLE);
            } else {
                if (type.size() > 1) {
                    deliveryType.setVisibility(View.VISIBLE);
                    deliveryType.setText(type.get(1).trim());
                }
            }
        }
        // Loads through the application context, so the request is not bound to this fragment's
        // lifecycle; the default image covers both loading and failure.
        Glide.with(McDonalds.getContext())
                .load(stampProduct.getBackgroundImage())
                .placeholder(R.drawable.default_image)
                .dontAnimate()
                .error(R.drawable.default_image)
                .into(offerImage);
        descValidDate.setText(stampProduct.getValidDate());
        // Normalises the time range: full-width colons become ASCII, spaces are dropped and each
        // hyphen is padded, e.g. "10：00 - 14：00" becomes "10:00 - 14:00".
        String time = stampProduct.getAvailableTime().replace("：", ":").replace(" ", "").replace("-", " - ");
        descValidTime.setText(time);
        mUseDescription.setText(stampProduct.getNotice());
        int exchangePoint = stampProduct.getExchangePoints();
        // Equal points are enough: with 25 needed, 25 or 30 available enables the button and 20
        // disables it.
        if (mAvailablePoint >= exchangePoint) {
            setOfferDisable(exchangePoint + " 点兑换", true);
        } else {
            setOfferDisable(exchangePoint + " 点兑换", false);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.use_offer) {
            // Any other point type, including null, keeps this generic name.
            String pointName = "积点";
            if ("0".equals(mPointType)) {
                pointName = "麦享会积分";
            } else if ("1".equals(mPointType)) {
                pointName = "麦咖啡积点";
            }
            String message = "确定用 " + stampProduct.getExchangePoints() + " " + pointName + "兑换\n" + stampProduct.getTitle() + "吗";
            View mDiaLogView1 = mActivity.getLayoutInflater().inflate(R.layout.dialog_standard_offer_card, null, false);
            AppDialogUtils.showDialog(mActivity, mDiaLogView1, R.drawable.popup1, "温馨提示",
                    message, "取消",
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    }, "确定",
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            // Confirming sends the exchange and closes the dialog at once; the
                            // result arrives later through exchangeCoupon's listener.
                            exchangeCoupon(stampProduct.getProductId());
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    }, true, true);
        } else if (v.getId() == R.id.apply_store_layout) {
            H5NativeFragment nativeFragment = new H5NativeFragment();
            nativeFragment.setArguments(H5NativeFragment.setArguments(7));
            Intent intent = new Intent(mActivity, WebActivity.class);
            // Only the key returned by DataPassUtils travels in the Intent under "FRAGMENT_KEY";
            // WebActivity must use that key to fetch the fragment.
            intent.putExtra("FRAGMENT_KEY", DataPassUtils.getInstance().putData(nativeFragment));
            mActivity.launchActivityWithAnimation(intent);
        }
        // Reached for every clicked view, including ones neither branch handles.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only the disabled state restyles the button; an enabled button keeps the colour and
     * background from its layout.
     */
    private void setOfferDisable(String text, boolean isUseful) {
        mUseOffer.setText(spannableString(text));
        mUseOffer.setEnabled(isUseful);
        if (!isUseful) {
            mUseOffer.setTextColor(McDonalds.getContext().getResources().getColor(R.color.text_color_button_grey));
            mUseOffer.setBackgroundResource(R.drawable.bg_yellow_hint_radius_19);
        }
    }

    /**
     * Scales just the first character by 1.1428572, e.g. in "25 点兑换" only the "2" grows; the text
     * must be non-empty or setSpan throws.
     */
    private SpannableString spannableString(String text) {
        SpannableString spannableString = new SpannableString(text);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.1428572F);
        spannableString.setSpan(relativeSizeSpan, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void exchangeCoupon(String id) {
        // The response is handled on whatever thread the listener is called on, without posting to
        // the main thread.
        OfferHelper.getInstance().exchangeCoupon(profile.getCToken(), id, profile.getSocialUserID(),
                new AsyncListener<CouponExchangeResponse>() {
                    @Override
                    public void onResponse(CouponExchangeResponse response, AsyncToken token, AsyncException exception) {
                        handleExchangeResponse(response, token, exception);
                    }

                    public void handleExchangeResponse(CouponExchangeResponse response, AsyncToken token, AsyncException exception) {
                        // Status "0" counts as success; any other status and a null response both
                        // show the same failure message, and the exception is not read.
                        if (response != null) {
                            if (response.getStatus().equals("0")) {
                                showExchangeSuccessDialog();
                            } else {
                                showExchangeFailureDialog(mActivity.getString(R.string.point_exchange_failure));
                            }
                        } else {
                            showExchangeFailureDialog(mActivity.getString(R.string.point_exchange_failure));
                        }
                    }
                });
    }

    private void showExchangeSuccessDialog() {
        // Outside the foreground no dialog is shown, but the point accounts are still refreshed so
        // the stored balance reflects the exchange.
        if (!mActivity.isActivityForeground()) {
            getPointAccount(mPointType);
            return;
        }
        String message = stampProduct.getTitle() + "\n" + "已为您放入卡包";
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_standard_offer_card, null,
                false);
        AppDialogUtils.showDialog(mActivity, view, R.drawable.icon_tick_yellow,
                "兑换成功", message,
                "继续兑换", new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                },
                "立即查看", new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Viewing the result refreshes points, opens the card screen with argument
                        // 0 and finishes this activity.
                        AppDialogUtils.hideAlertDialog();
                        getPointAccount(mPointType);
                        mActivity.launchMyCardActivity(0);
                        mActivity.finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                },
                true, true, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The dismiss listener also requests the balance, so closing the dialog
                        // refreshes the stored points.
                        getPointAccount(mPointType);
                    }
                });
    }

    private void showExchangeFailureDialog(String message) {
        // Nothing is shown while the activity is in the background, and unlike the success path no
        // refresh follows.
        if (mActivity.isActivityForeground()) {
            View view = mActivity.getLayoutInflater().inflate(
                    R.layout.dialog_sign, null, false);
            AppDialogUtils.showDialog(mActivity, view,
                    R.drawable.popup1, message, null,
                    mActivity.getString(R.string.location_iknow),
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
        }
    }

    private void getPointAccount(String pointType) {
        // An empty string is sent as the third argument. On status "0" the returned list replaces
        // the point accounts of the profile that is current when the response arrives; any other
        // outcome leaves the profile unchanged.
        OfferHelper.getInstance().getPointAccount(profile.getCToken(), profile.getMobileNumber(),
                "", profile.getSocialUserID(), pointType,
                new AsyncListener<PointAccountResponse>() {
                    @Override
                    public void onResponse(PointAccountResponse response, AsyncToken token, AsyncException exception) {
                        handlePointAccountResponse(response, token, exception);
                    }

                    public void handlePointAccountResponse(PointAccountResponse response, AsyncToken token, AsyncException exception) {
                        if (response != null && response.getStatus().equals("0")) {
                            ArrayList<PointAccount> pointAccountList = response.getData();
                            // Looked up again rather than taken from the field, so the write goes
                            // to whichever profile is current at response time and is skipped if
                            // there is none.
                            CustomerProfile profile = ((CustomerModule) ModuleManager.getModule("Customer")).getCurrentProfile();
                            if (profile != null) {
                                profile.setPointAccount(pointAccountList);
                            }
                        }
                    }
                });
    }
}
