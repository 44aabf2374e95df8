/*
 * Shows the detail screen for one of the customer's point accounts inside MyCardActivity and lets
 * the user exchange points for stamp products. onViewCreated reads the account index from the
 * arguments and takes the current customer profile. Each onResume redraws the balance, the expiry
 * hint and the cup image from that account through setData, then requests the product list for the
 * account's point type. Product rows open a detail fragment, and their exchange button opens a
 * confirmation dialog that leads to exchangeCoupon. After a successful exchange, the account and
 * product requests run again, and their callbacks post UI work to the main looper.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.WebActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.common.util.ToastUtil;
import com.ralnotra.mcdcoreapp.home.activity.MyCardActivity;
import com.ralnotra.mcdcoreapp.home.activity.ScanWebViewActivity;
import com.ralnotra.mcdcoreapp.home.adapter.ExchangeCardListAdapter;
import com.ralnotra.mcdcoreapp.offer.model.OfferHelper;
import com.ralnotra.mcdcoreapp.order.view.MRecyclerView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.sso.model.CouponExchangeResponse;
import com.ralnotra.sdk.sso.model.PointAccount;
import com.ralnotra.sdk.sso.model.PointAccountResponse;
import com.ralnotra.sdk.sso.model.StampProduct;
import com.ralnotra.sdk.sso.model.StampProductResponse;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 点卡详情页面
 */
public class PointCardDetailFragment extends McDBaseFragment implements View.OnClickListener {

    private MRecyclerView mExchangeCardRv;
    private ImageView pointCupIv;
    private McDTextView pointNum;
    private McDTextView expirePointNum;
    private McDTextView useAsSoon;
    private McDTextView mNoCardTv;
    private ExchangeCardListAdapter mExchangeCardAdapter;
    /**
     * Host activity, cast in onAttach, so attaching this fragment to any other activity throws
     * ClassCastException.
     */
    private MyCardActivity mActivity;
    /**
     * Index into the profile's point account list, read from the "position" argument; setData uses
     * it to pick which account is shown.
     */
    private int clickedCardPosition;
    private CustomerModule module;
    private CustomerProfile profile;
    /**
     * Balances copied from the selected account and narrowed to int; the available value also goes
     * to the adapter and the detail fragment.
     */
    private int mExpiredPoint;
    private int mAvailablePoint;
    /**
     * Account currently shown; if the profile is null, setData keeps whatever account was selected
     * before.
     */
    private PointAccount mPointAccount;
    /**
     * Products for the current point type, replaced as a whole by each successful list response;
     * both click listeners look up products by adapter position in this list.
     */
    private ArrayList<StampProduct> mStampCardProducts = new ArrayList<>();
    /**
     * Point type sent with the list, exchange and account requests; it starts as "1" and setData
     * overwrites it with the selected account's type.
     */
    private String mPointType = "1";
    private FrameLayout mToolbarManageLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as MyCardActivity so toolbar, fragment replacement and activity launch helpers can
        // be called directly.
        mActivity = (MyCardActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_point_card_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires arguments with an int "position"; if no arguments were set, getArguments()
        // returns null and this line throws.
        clickedCardPosition = getArguments().getInt("position");
        module = (CustomerModule) ModuleManager.getModule("Customer");
        profile = module.getCurrentProfile();
        mActivity.showToolBarBackBtn();
        initView(view);
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.setBackIcon(R.drawable.back);
        // setData runs first so mPointType holds the account's type before it is passed to the
        // list request.
        setData();

        getStampCardList(mPointType);
    }

    private void initView(View v) {
        // Resizes the card and cup image through AppCoreUtils before the views are looked up and
        // used.
        AppCoreUtils.setPointCardWidthAndHeight(getActivity(), v.findViewById(R.id.point_card_layout));
        AppCoreUtils.setPointCupImageWidthAndHeight(getActivity(), v.findViewById(R.id.point_cup_image));
        mToolbarManageLayout = ((FrameLayout) getActivity().findViewById(R.id.tool_bar_manage));
        if (mToolbarManageLayout != null) {
            // INVISIBLE hides the host's toolbar manage area but keeps its space in the layout.
            mToolbarManageLayout.setVisibility(View.INVISIBLE);
        }
        pointCupIv = v.findViewById(R.id.point_cup_image);
        pointNum = v.findViewById(R.id.point_num);
        expirePointNum = v.findViewById(R.id.will_expire_point_num);
        useAsSoon = v.findViewById(R.id.use_as_soon);
        mNoCardTv = v.findViewById(R.id.no_card_hint);
        v.findViewById(R.id.point_rule).setOnClickListener(this);
        v.findViewById(R.id.point_history).setOnClickListener(this);

        mExchangeCardRv = v.findViewById(R.id.exchange_card_list);
        mExchangeCardRv.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mExchangeCardAdapter = new ExchangeCardListAdapter(mActivity);
        mExchangeCardRv.setAdapter(mExchangeCardAdapter);
    }

    private void initEvent() {
        ImageView backArrow = getActivity().findViewById(R.id.slide_back);
        if (backArrow != null) {
            backArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Back arrow pops this fragment from the host's back stack instead of
                    // finishing the activity.
                    mActivity.getSupportFragmentManager().popBackStack();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        mExchangeCardAdapter.setOnCardItemClickListener(new ExchangeCardListAdapter.OnCardItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The detail fragment receives the tapped product, the point type and the
                // available balance as its arguments.
                ExchangeCardDetailFragment exchangeCardDetailFragment = new ExchangeCardDetailFragment();
                Bundle args = new Bundle();
                args.putParcelable("Offer_info", mStampCardProducts.get(position));
                args.putString("pointType", mPointType);
                args.putInt("availablePoint", mAvailablePoint);
                exchangeCardDetailFragment.setArguments(args);
                // Animation arguments are passed in enter, exit, pop-enter, pop-exit order, so
                // returning slides the other way.
                mActivity.replaceFragment(AppCoreUtils.setRetainInstance(exchangeCardDetailFragment), ExchangeCardDetailFragment.class.getSimpleName()
                        , R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        mExchangeCardAdapter.setOnExchangeButtonClickListener(new ExchangeCardListAdapter.OnExchangeButtonClickListener() {
            @Override
            public void onExchangeButtonClick(int position) {
                StampProduct exchangeProduct = mStampCardProducts.get(position);
                // Fallback point name, used in the question when the type is neither "0" nor "1".
                String pointName = "积点";
                if ("0".equals(mPointType)) {
                    pointName = "麦享会积分";
                } else if ("1".equals(mPointType)) {
                    pointName = "麦咖啡积点";
                }
                // The question names the product's exchange points and the point name on the first
                // line and the product title on the second.
                String confirmExchangeContent = "确定用 " + exchangeProduct.getExchangePoints() + " " + pointName + "兑换\n" + exchangeProduct.getTitle() + "吗";
                View itemExchangeView = mActivity.getLayoutInflater().inflate(R.layout.dialog_standard_offer_card, null, false);
                AppDialogUtils.showDialog(mActivity, itemExchangeView, R.drawable.popup1, "温馨提示", confirmExchangeContent,
                        "取消",
                        new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                AppDialogUtils.hideAlertDialog();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        }, "确定", new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                // The exchange request is sent before the dialog closes; its
                                // result is shown later in a separate success or failure dialog.
                                exchangeCoupon(exchangeProduct.getTitle(), exchangeProduct.getProductId());
                                AppDialogUtils.hideAlertDialog();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        }, true, true
                );
            }
        });
    }

    private void setData() {
        if (profile != null) {
            // Precondition: the profile's point account list must have an entry at
            // clickedCardPosition, or get throws IndexOutOfBoundsException.
            mPointAccount = profile.getPointAccount().get(clickedCardPosition);
        }
        if (mPointAccount != null) {
            mAvailablePoint = (int) mPointAccount.getAvailable_points();
            mExpiredPoint = (int) mPointAccount.getPoints_to_expire();
            mPointType = mPointAccount.getPoint_type();
        }

        // Only types "0" and "1" set a toolbar title; any other type leaves the current title
        // unchanged.
        if ("0".equals(mPointType)) {
            mActivity.showToolBarTitle("麦享会积分");

        } else if ("1".equals(mPointType)) {
            mActivity.showToolBarTitle("麦咖啡积点");

        }

        setPointCupImage(mAvailablePoint);
        // Zero or negative balances are shown as "0".
        if (mAvailablePoint > 0) {
            pointNum.setText("" + mAvailablePoint);
        } else {
            pointNum.setText("0");
        }
        // When nothing expires, only the hint is hidden, and expirePointNum keeps whatever text it
        // had before.
        if (mExpiredPoint > 0) {
            expirePointNum.setText("" + mExpiredPoint);
            useAsSoon.setVisibility(View.VISIBLE);
        } else {
            useAsSoon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks one of five cup images by balance: below 1 gives state 1, 1–5 state 2, 6–10 state 3,
     * 11–15 state 4, and 16 or more state 5. For example, 7 points gives cup_state_3. The ranges
     * leave no gap, so every int value matches exactly one branch.
     */
    private void setPointCupImage(int points) {
        if (points < 1) {
            pointCupIv.setImageResource(R.drawable.cup_state_1);
        } else if (points >= 1 && points <= 5) {
            pointCupIv.setImageResource(R.drawable.cup_state_2);
        } else if (points >= 6 && points <= 10) {
            pointCupIv.setImageResource(R.drawable.cup_state_3);
        } else if (points >= 11 && points <= 15) {
            pointCupIv.setImageResource(R.drawable.cup_state_4);
        } else if (points >= 16) {
            pointCupIv.setImageResource(R.drawable.cup_state_5);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.point_rule) {
            // The rule page URL comes from configuration, not from code, and opens in
            // ScanWebViewActivity with the point rule string as its title.
            String url = (String) Configuration.getSharedInstance().getValueForKey("interface.ssoParams.pointRuleURI");
            Intent intent = new Intent(mActivity, ScanWebViewActivity.class);
            intent.putExtra("title", getString(R.string.point_rule));
            intent.putExtra("url", url);
            startActivity(intent);

        } else if (v.getId() == R.id.point_history) {
            // The history page is an H5NativeFragment built with argument 5. DataPassUtils stores
            // the fragment and returns an int key, which WebActivity receives in the
            // "FRAGMENT_KEY" extra.
            H5NativeFragment h5NativeFragment = new H5NativeFragment();
            h5NativeFragment.setArguments(H5NativeFragment.setArguments(5));
            Intent fragmentIntent = new Intent(mActivity, WebActivity.class);
            int key = DataPassUtils.getInstance().putData(h5NativeFragment);
            fragmentIntent.putExtra("FRAGMENT_KEY", key);
            mActivity.launchActivityWithAnimation(fragmentIntent);
        }
        // The tracking call runs after either branch, and also for clicks that match neither id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void getStampCardList(String pointType) {
        // Requests products for the given point type with the profile's token and social user id.
        // Status "0" replaces mStampCardProducts. Any other status shows the server message as a
        // toast and keeps the old list. A null response changes nothing.
        OfferHelper.getInstance().getStampProductList(profile.getCToken(), pointType,
                profile.getSocialUserID(), new AsyncListener<StampProductResponse>() {
                    @Override
                    public void onResponse(StampProductResponse stampProductResponse, AsyncToken token, AsyncException error) {
                        StampProductResponse response = stampProductResponse;
                        if (response != null) {
                            if (response.getStatus().equals("0")) {
                                mStampCardProducts = response.getData();
                            } else {
                                ToastUtil.showToastInUiThread(mActivity, response.getMessage());
                            }
                        }
                        // The redraw is posted in every case, including failures, so the list view
                        // always matches mStampCardProducts.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                showStampCardList();
                            }
                        });
                    }
                });
    }

    private void showStampCardList() {
        // An empty list hides the RecyclerView; otherwise the adapter gets the current balance
        // together with the products.
        if (ListUtils.isEmpty(mStampCardProducts)) {
            mExchangeCardRv.setVisibility(View.GONE);
        } else {
            mExchangeCardRv.setVisibility(View.VISIBLE);
            mExchangeCardAdapter.setData(mAvailablePoint, mStampCardProducts);
        }
    }

    private void exchangeCoupon(String offerTitleText, String productId) {
        // Sends the exchange for one product id. Status "0" opens the success dialog, titled with
        // the product title. Any other status, or a null response, opens the failure dialog with
        // the point_exchange_failure string.
        OfferHelper.getInstance().exchangeCoupon(profile.getCToken(), productId,
                profile.getSocialUserID(), new AsyncListener<CouponExchangeResponse>() {

                    @Override
                    public void onResponse(CouponExchangeResponse couponExchangeResponse, AsyncToken asyncToken, AsyncException e) {
                        CouponExchangeResponse response = couponExchangeResponse;
                        if (response != null) {
                            if (response.getStatus().equals("0")) {
                                //显示兑换成功弹出窗
                                showExchangeSuccessDialog(offerTitleText);
                            } else {
                                //显示兑换失败弹出窗
                                showExchangeFailureDialog(mActivity.getString(R.string.point_exchange_failure));
                            }

                        } else {
                            //兑换失败
                            showExchangeFailureDialog(mActivity.getString(R.string.point_exchange_failure));
                        }
                    }
                });
    }

    /**
     * 显示兑换成功弹出窗
     *
     */
    private void showExchangeSuccessDialog(String offerTitleText) {
        // The success text is the product title followed by a second line.
        String successText = offerTitleText + "\n已为您放入卡包";
        View exchangeSuccessView = mActivity.getLayoutInflater().inflate(R.layout.dialog_standard_offer_card, null, false);
        AppDialogUtils.showDialog(mActivity, exchangeSuccessView, R.drawable.icon_tick_yellow, "兑换成功", successText,
                "继续兑换",
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }, "立即查看",
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        // "View now" refreshes the accounts, opens MyCardActivity through
                        // launchMyCardActivity(0) and finishes the current activity.
                        getPointAccount(mPointType);
                        mActivity.launchMyCardActivity(0);
                        mActivity.finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }, true, true,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // On dismissal, both the accounts and the product list are requested
                        // again, so the balance and the rows show the points spent.
                        getPointAccount(mPointType);
                        getStampCardList(mPointType);
                    }
                }
        );
    }

    /**
     * 显示兑换失败弹出窗
     *
     * @param failureText
     */
    private void showExchangeFailureDialog(String failureText) {
        // The failure dialog is shown only while the activity is in the foreground; otherwise the
        // result is dropped without any message.
        if (mActivity.isActivityForeground()) {
            View signSuccessView = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
            AppDialogUtils.showDialog(mActivity, signSuccessView, R.drawable.popup1, failureText, null,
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
        // Requests accounts of the given type with the token, mobile number, an empty third
        // argument and the social user id. On status "0", the module's current profile gets the
        // returned list. Then setData is always posted to the main looper to redraw from the
        // profile field.
        OfferHelper.getInstance().getPointAccount(profile.getCToken(), profile.getMobileNumber(),
                "", profile.getSocialUserID(), pointType, new AsyncListener<PointAccountResponse>() {

                    @Override
                    public void onResponse(PointAccountResponse pointAccountResponse, AsyncToken asyncToken, AsyncException e) {
                        PointAccountResponse response = pointAccountResponse;
                        if (response != null) {
                            if (response.getStatus().equals("0")) {
                                ArrayList<PointAccount> data = response.getData();
                                CustomerProfile customerProfile = module.getCurrentProfile();
                                if (customerProfile != null) {
                                    customerProfile.setPointAccount(data);
                                }
                            }
                        }

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                setData();
                            }
                        });
                    }
                });
    }

    private void testStampCardList() {
        mAvailablePoint = 6;
        mExpiredPoint = 2;
        List<String> limitList = new ArrayList<>();
        limitList.add("到店取餐");
        limitList.add("麦乐送");
        for (int i = 0; i < 5; i++) {
            StampProduct stampProduct = new StampProduct("麦咖啡（中杯）兑换券", "可兑换任意麦咖啡 中杯 饮品", limitList, i + 5, "" + i);
            mStampCardProducts.add(stampProduct);
        }
        showStampCardList();
    }
}
