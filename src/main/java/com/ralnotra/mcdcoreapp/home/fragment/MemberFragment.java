/*
 * Drives the member page inside HomeActivity: it switches between a logged-out header and the
 * member content, loads the member detail, offers and wallet balance asynchronously, and redraws
 * the membership card from the Customer module's current profile. Network callbacks post their
 * results to mHandler by message code (0 offer totals, 1 member detail, 2 session invalid, 4 point
 * accounts), and the handler writes the views; message 1 ends in refreshCardFront, which runs
 * setRules, update and fetchBalance in that order. The profile held by the Customer module is the
 * shared state: callbacks write into it and push it back with updateCurrentProfile, and the card
 * code reads it through the profile snapshot taken in update. Views are bound in onViewCreated, so
 * setData, which onResume, pull-to-refresh and several callbacks call, relies on that having run
 * first.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bramelio.mcbalancecard.plugin.api.model.AccQueryResp;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.internal.LinkedTreeMap;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.activity.MLoginActivity;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.WebActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.fragment.McDWebFragmentWithNavBar;
import com.ralnotra.mcdcoreapp.common.interfaces.IBarCode;
import com.ralnotra.mcdcoreapp.common.model.DataSourceHelperModel;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.activity.BarCodeDetailActivity;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.home.activity.ScanWebViewActivity;
import com.ralnotra.mcdcoreapp.home.activity.TermsAndRulesActivity;
import com.ralnotra.mcdcoreapp.offer.model.OfferHelper;
import com.ralnotra.mcdcoreapp.order.activity.AllOrdersActivity;
import com.ralnotra.mcdcoreapp.payment.wallet.McWalletModule;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.OfferBarCodeData;
import com.ralnotra.sdk.modules.offers.OffersModule;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.model.EmployeeInfo;
import com.ralnotra.sdk.sso.model.GiftInfo;
import com.ralnotra.sdk.sso.model.MemberDetail;
import com.ralnotra.sdk.sso.model.MemberDetailResponse;
import com.ralnotra.sdk.sso.model.OfferCountData;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.sso.model.PointAccount;
import com.ralnotra.sdk.sso.model.PointAccountResponse;
import com.ralnotra.sdk.sso.model.PointInfo;
import com.ralnotra.sdk.sso.model.UserInfo;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick serves every registered view and branches on the view id, so a new clickable view
 * needs both a setOnClickListener(this) in initView or initCardFront and a matching id branch
 * there. The host must be a HomeActivity, because onAttach casts the context to it.
 */
public class MemberFragment extends McDBaseFragment implements View.OnClickListener {

    /**
     * Key looked up in ServerConfig by the complaints-and-suggestions branch of onClick; its value
     * is used as the base of the feedback URL, to which the member number and os query parameters
     * are appended.
     */
    private static final String CONFIG_FEEDBACK_URL = "urls.feedback_url.zh_url";
    private RelativeLayout mMemberAllOrders;
    private RelativeLayout mMemberAddress;
    private LinearLayout mLayoutCouponProduct;
    private LinearLayout mLayoutCouponCash;
    private LinearLayout mLayoutEquityCard;
    private LinearLayout mLayoutPointCard;
    private LinearLayout mRulesLayout;
    private RelativeLayout collapsingLoginToolbarLayout;
    private McDTextView loginTv;
    private RelativeLayout notLoginRl;
    private SwipeRefreshLayout refreshLayout;

    private RelativeLayout allOrderRl;
    private McDTextView mCharge;
    private McDTextView mPayRathskeller;
    private RelativeLayout mTermsRules;
    private RelativeLayout mComplaintsSuggestions;
    private RelativeLayout accountManageRl;

    /**
     * Holds a count of entries, not a point total: setCustomerProfile(MemberDetail) sets it to the
     * number of PointInfo items and message 4 to the number of point accounts, and it returns to 0
     * on logout or a null detail. Only the message 4 branch writes it into mPointNum.
     */
    private int mPoint = 0;
    /**
     * Card tab index handed to launchMyCardActivity, chosen by which coupon layout was tapped:
     * product 0, cash 1, equity 2, point 3.
     */
    private int mCardType = 0;

    private ImageView memberCardBackground;

    private LinearLayout avaliablePointsRl;

    private ImageView cardIcon;

    private RelativeLayout memberNameRl;
    private McDTextView usernameTv;

    private McDTextView mMemberPointText;
    private McDTextView mMemberPoint;

    private McDTextView mMemberPointAvailableArrow;

    private McDTextView mMemberPointAvailable;

    private McDTextView barCodeIv;
    private McDTextView mCardDesc1;
    private McDTextView mCardDesc2;
    private McDTextView mOfferCount;
    private McDTextView mOfferDes;

    private LinearLayout mNormalLayout;
    private LinearLayout mOthersLayout;
    /**
     * Keyed 1 for the getOfferInfoForMemberCard result and 2 for the getOfferInfoForFreemud
     * result; each value is a category-to-list map whose "Offer_catagory" and "Equity_catagory"
     * entries message 0 sums. The same map object is passed to the profile through setAllOffers.
     */
    private LinkedTreeMap<Integer, Object> mDisplayOffers;
    private McDTextView mMemberRules;
    private McDTextView mProductNum;
    private McDTextView mCashNum;
    private McDTextView mEquityNum;
    private McDTextView mBalance;

    private McDTextView mPointNum;
    /**
     * Set from the first "Pickup" employee offer when the employee card is drawn; its
     * getTodayLeftAvaliableTimes value becomes the count shown on the card.
     */
    private OfferInfo pickupOffer;

    /**
     * Reset to null together with pickupOffer whenever the employee card reads the profile's
     * employee offers.
     */
    private OfferInfo deliveryOffer;

    /**
     * Built in applyCardBackground from the offer_count string so that one character of it can be
     * enlarged with a RelativeSizeSpan.
     */
    private SpannableString offerCountString;
    /**
     * The "Customer" module, fetched in onViewCreated; setData, setRules and the request methods
     * use it directly, so they rely on onViewCreated having run.
     */
    private CustomerModule module;
    /**
     * Snapshot of the module's current profile, refreshed only in update(); setCustomerProfile()
     * and updateCardThemeColor read this field rather than the module, so update must set it
     * before they run.
     */
    private CustomerProfile profile;
    /**
     * Set in onAttach; used for layouts, strings, dialogs and launching screens, including from
     * callbacks that run after a request returns.
     */
    private HomeActivity mActivity;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the fragment; network callbacks use it to move results onto that thread. The
     * codes handled are 0 for offer totals, 1 for member detail, 2 for an invalid session and 4
     * for point accounts; any other code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Responses can arrive after the activity has gone, and every branch touches views or
            // the activity, so all messages are dropped in that case.
            if (!isActivityAlive()) {
                return;
            }
            // Both counters sum the two offer sources. For example, 3 "Offer_catagory" and 1
            // "Equity_catagory" offers from the member-card source plus 2 and 0 from the second
            // source give product 5 and equity 1.
            int product = 0;
            int equity = 0;
            if (msg.what == 0) {
                if (mDisplayOffers != null) {
                    // Either entry may be null, since getOffers stores whatever its callbacks
                    // received; a null or empty map simply adds nothing to the totals.
                    LinkedTreeMap<String, List<OfferInfo>> offerSources = (LinkedTreeMap<String, List<OfferInfo>>) mDisplayOffers.get(1);
                    LinkedTreeMap<String, List<OfferInfo>> freeMudGifts = (LinkedTreeMap<String, List<OfferInfo>>) mDisplayOffers.get(2);

                    if ((offerSources != null) && (offerSources.size() > 0)) {
                        List<OfferInfo> offers = offerSources.get("Offer_catagory");
                        if (!ListUtils.isEmpty(offers)) {
                            product += offers.size();
                        }
                        List<OfferInfo> offerEquities = offerSources.get("Equity_catagory");
                        if (!ListUtils.isEmpty(offerEquities)) {
                            equity += offerEquities.size();
                        }
                    }

                    if ((freeMudGifts != null) && (freeMudGifts.size() > 0)) {
                        List<OfferInfo> freeMudProducts = freeMudGifts.get("Offer_catagory");
                        if (!ListUtils.isEmpty(freeMudProducts)) {
                            product += freeMudProducts.size();
                        }

                        List<OfferInfo> freeMudEquities = freeMudGifts.get("Equity_catagory");
                        if (!ListUtils.isEmpty(freeMudEquities)) {
                            equity += freeMudEquities.size();
                        }
                    }
                    // mDisplayOffers is created in the constructor and never reassigned in this
                    // file, so these two counters are written on every message 0; mCashNum is
                    // filled separately by the queryOfferCount callback.
                    mProductNum.setText(String.valueOf(product));
                    mEquityNum.setText(String.valueOf(equity));
                }
            } else if (msg.what == 1) {
                // Sent by getMemberDetail for both plain and employee members. The profile is
                // updated and the card redrawn first, then getOffers reads that updated profile
                // from the module to start the offer requests.
                MemberDetail detail = (MemberDetail) msg.obj;
                setCustomerProfile(detail);
                getOffers();
            } else if (msg.what == 2) {
                // Sent when the member detail request returns status "2". After the dialog is
                // shown, the stored user data is cleared and setData re-checks
                // AccountHelper.isUserLoggedIn to redraw the page; the host's onResume is then
                // called directly so it can react to the changed login state.
                View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
                AppDialogUtils.showDialog(mActivity, dialogView, R.drawable.popup1, getString(R.string.user_invalid_relogin), null, getString(R.string.location_iknow), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                AccountHelper.clearUserData();
                setData();
                mActivity.onResume();
            } else if (msg.what == 4) {
                // A null list sets the count to 0. A non-null list is stored on the profile and
                // counted only when a current profile exists; without one mPoint keeps its earlier
                // value, which is still written below. Three accounts, for example, show as "3".
                ArrayList<PointAccount> pointAccounts = (ArrayList<PointAccount>) msg.obj;
                if (pointAccounts == null) {
                    mPoint = 0;
                } else {
                    CustomerProfile customerProfile = module.getCurrentProfile();
                    if (customerProfile != null) {
                        mPoint = ListUtils.isEmpty(pointAccounts) ? 0 : pointAccounts.size();
                        customerProfile.setPointAccount(pointAccounts);
                    }
                }
                mPointNum.setText(String.valueOf(mPoint));
            }
        }
    };
    /**
     * Click target for the span built in setRules. It opens the profile's card rule URL in a
     * McDWebFragmentWithNavBar hosted by WebActivity; with no module, no profile or an empty URL
     * it does nothing, and offline it shows the standard network dialog. The tracking call at the
     * end runs on every path.
     */
    private View.OnClickListener rulesListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(final View view) {
            if (AppCoreUtils.isNetworkAvailable()) {
                if (module != null) {
                    CustomerProfile customerProfile = module.getCurrentProfile();
                    if (customerProfile != null && !TextUtils.isEmpty(customerProfile.getCardRuleUrl())) {
                        McDWebFragmentWithNavBar mcDWebFragment = McDWebFragmentWithNavBar.newInstance();
                        // The first argument is a fixed title literal; the second is the URL
                        // checked just above.
                        Bundle args = mcDWebFragment.getArgumentsBundle("\u4f7f\u7528\u7ec6\u5219", customerProfile.getCardRuleUrl());
                        mcDWebFragment.setArguments(args);
                        Intent intent = new Intent(mActivity, WebActivity.class);
                        // The fragment object is not put into the intent itself; DataPassUtils
                        // holds it and the value it returns travels under "FRAGMENT_KEY" for
                        // WebActivity to look it up.
                        intent.putExtra("FRAGMENT_KEY", DataPassUtils.getInstance().putData(mcDWebFragment));
                        mActivity.launchActivityWithAnimation(intent);
                    }
                }
            } else {
                AppDialogUtils.showStardardNetWorkDialog(mActivity);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * Creating the map here keeps mDisplayOffers non-null for the fragment's whole life; getOffers
     * only clears and refills it.
     */
    public MemberFragment() {
        mDisplayOffers = new LinkedTreeMap<Integer, Object>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host other than HomeActivity makes this cast throw ClassCastException.
        mActivity = (HomeActivity) context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: the module is fetched here before onResume later calls setData, initView
        // must bind refreshLayout before initListeners registers on it, and initCardFront binds
        // the card views that update and setCustomerProfile write.
        super.onViewCreated(view, savedInstanceState);
        AppCoreUtils.hideKeyboard(mActivity);
        module = (CustomerModule) ModuleManager.getModule("Customer");
        initView(view);
        initListeners();
        initCardFront(view);
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so coming back from login, orders, cards or wallet screens
        // refreshes the page without extra wiring.
        super.onResume();
        setData();
    }

    /**
     * Binds the list rows, coupon counters, wallet views and footer rows and registers this
     * fragment as their click listener; the ids registered here are the ones the onClick branches
     * test.
     */
    private void initView(View view) {
        mMemberAllOrders = (RelativeLayout) view.findViewById(R.id.member_check_all_orders);
        mMemberAllOrders.setOnClickListener(this);
        mMemberAddress = (RelativeLayout) view.findViewById(R.id.member_delivery_address);
        mMemberAddress.setOnClickListener(this);
        mLayoutCouponProduct = (LinearLayout) view.findViewById(R.id.layout_coupon_product);
        mLayoutCouponProduct.setOnClickListener(this);
        mLayoutCouponCash = (LinearLayout) view.findViewById(R.id.layout_coupon_cash);
        mLayoutCouponCash.setOnClickListener(this);
        mLayoutEquityCard = (LinearLayout) view.findViewById(R.id.layout_equity_card);
        mLayoutEquityCard.setOnClickListener(this);
        mLayoutPointCard = (LinearLayout) view.findViewById(R.id.layout_point_card);
        mLayoutPointCard.setOnClickListener(this);

        collapsingLoginToolbarLayout = (RelativeLayout) view.findViewById(R.id.collapsing_login);
        loginTv = (McDTextView) view.findViewById(R.id.mcd_login);
        loginTv.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);

        notLoginRl = (RelativeLayout) view.findViewById(R.id.rl_notlogin);
        notLoginRl.setOnClickListener(this);

        mMemberRules = (McDTextView) view.findViewById(R.id.member_rules);
        mRulesLayout = (LinearLayout) view.findViewById(R.id.rules_layout);

        mProductNum = (McDTextView) view.findViewById(R.id.coupon_product_number);
        mCashNum = (McDTextView) view.findViewById(R.id.coupon_cash_number);
        mEquityNum = (McDTextView) view.findViewById(R.id.equity_card_number);
        mPointNum = (McDTextView) view.findViewById(R.id.point_card_number);

        mBalance = (McDTextView) view.findViewById(R.id.wallet_balance);

        mCharge = (McDTextView) view.findViewById(R.id.charge);
        mCharge.setOnClickListener(this);

        mPayRathskeller = (McDTextView) view.findViewById(R.id.pay_rathskeller);
        mPayRathskeller.setOnClickListener(this);

        allOrderRl = (RelativeLayout) view.findViewById(R.id.member_check_all_orders);
        allOrderRl.setOnClickListener(this);

        mTermsRules = (RelativeLayout) view.findViewById(R.id.tv_terms_and_rules);
        mTermsRules.setOnClickListener(this);

        mComplaintsSuggestions = (RelativeLayout) view.findViewById(R.id.iv_complaints_and_suggestions);
        mComplaintsSuggestions.setOnClickListener(this);

        accountManageRl = (RelativeLayout) view.findViewById(R.id.rl_account_manage);
        accountManageRl.setOnClickListener(this);
    }

    /**
     * Binds the card-front views that updateCardThemeColor restyles and setCustomerProfile fills;
     * only memberNameRl and avaliablePointsRl get a listener here, while barCodeIv and mCardDesc2
     * get theirs later in setCustomerProfile.
     */
    private void initCardFront(View view) {
        memberCardBackground = (ImageView) view.findViewById(R.id.rl_member_card_image);
        cardIcon = (ImageView) view.findViewById(R.id.mcd_logo);

        memberNameRl = (RelativeLayout) view.findViewById(R.id.rl_member_name);
        memberNameRl.setOnClickListener(this);

        avaliablePointsRl = (LinearLayout) view.findViewById(R.id.rl_member_points_available);
        avaliablePointsRl.setOnClickListener(this);

        mMemberPointAvailable = (McDTextView) view.findViewById(R.id.mcd_member_points_available);
        mMemberPointAvailableArrow = (McDTextView) view.findViewById(R.id.mcd_member_points_available_arrow);

        barCodeIv = (McDTextView) view.findViewById(R.id.iv_code);
        usernameTv = (McDTextView) view.findViewById(R.id.mcd_member_name);

        mMemberPointText = (McDTextView) view.findViewById(R.id.mcd_member_points_text);
        mMemberPoint = (McDTextView) view.findViewById(R.id.mcd_member_points);

        mCardDesc1 = (McDTextView) view.findViewById(R.id.mcd_exchange_text);
        mCardDesc2 = (McDTextView) view.findViewById(R.id.iv_code_desc);

        mNormalLayout = (LinearLayout) view.findViewById(R.id.normal_member_layout);
        mOthersLayout = (LinearLayout) view.findViewById(R.id.others_member_layout);

        mOfferCount = (McDTextView) view.findViewById(R.id.offer_count);
        mOfferDes = (McDTextView) view.findViewById(R.id.pickup_offer_des);
    }

    private void initListeners() {
        if (isActivityAlive()) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The swipe spinner is stopped immediately; when online, setData shows its own
                    // loading indicator instead.
                    refreshLayout.setRefreshing(false);
                    setData();
                }
            });
        }
    }

    /**
     * Shows the rules row only for an employee profile, meaning one with a non-empty employee id;
     * otherwise the row is hidden.
     */
    private void setRules() {
        CustomerProfile customerProfile = module.getCurrentProfile();
        if (customerProfile == null || TextUtils.isEmpty(customerProfile.getEmployeeId())) {
            mRulesLayout.setVisibility(View.GONE);
        } else {
            String str = mActivity.getString(R.string.member_rules);

            SpannableString ss = new SpannableString(str);
            // The clickable span covers the last four characters of the member_rules string, so
            // the resource must end with the four-character link text; for a 10-character string
            // the span runs from index 6 to 10. Changing the length of that tail means changing
            // this offset.
            ss.setSpan(new RulesClickable(rulesListener), str.length() - 4, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mMemberRules.setText(ss);
            mMemberRules.setClickable(true);
            // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
            mMemberRules.setMovementMethod(LinkMovementMethod.getInstance());

            mRulesLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the profile snapshot and redraws the card. If the module lookup returns null, the
     * old profile field is kept and used for the redraw.
     */
    public void update() {
        if (isActivityAlive()) {
            CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            if (customerModule != null) {
                this.profile = customerModule.getCurrentProfile();
            }
            setCustomerProfile();
            updateCardThemeColor();
        }
    }

    /**
     * Chooses between the bundled default card, used when there is no profile or no employee id,
     * and an employee card loaded from the profile's card image URL. When an employee profile has
     * an empty card image URL, nothing here changes and the card keeps its previous styling. Glide
     * loads the bitmaps asynchronously and calls onResourceReady on the main thread, where the
     * views are resized and recolored.
     */
    public void updateCardThemeColor() {
        final Resources resources = McDonalds.getContext().getResources();

        if (null == profile || TextUtils.isEmpty(profile.getEmployeeId())) {
            // The raw SimpleTarget receives an Object; asBitmap() makes Glide deliver a Bitmap,
            // which is why the cast in onResourceReady holds.
            Glide.with(McDonalds.getContext()).asBitmap().load(R.drawable.member_card).into(new SimpleTarget() {
                @Override
                public void onResourceReady(final Object arg0, final Transition arg1) {
                    applyDefaultCard((Bitmap) arg0, arg1);
                }

                public void applyDefaultCard(final Bitmap resource, final Transition<? super Bitmap> glideAnimation) {
                    final Bitmap bitmap = resource;
                    // 图片原始大小
                    int imgOriginalWidth = bitmap.getWidth();
                    int imgOriginalHeight = bitmap.getHeight();

                    // The card is as wide as the screen minus 60dp of padding and keeps the
                    // drawable's aspect ratio. For a 632x404 bitmap on a 1080px screen at density
                    // 3, the padding is 180px, realWidth is 900 and realHeight is 404*900/632 =
                    // 575 after integer division; multiplying before dividing keeps that
                    // precision.
                    int aggregatedPadding = AppCoreUtils.dPToPixels(60.0F);
                    int realWidth = AppCoreUtils.getScreenWidth() - aggregatedPadding;

                    // 图片应该呈现的大小
                    int realHeight = imgOriginalHeight * realWidth / imgOriginalWidth;

                    ViewGroup.LayoutParams layoutParams = memberCardBackground.getLayoutParams();
                    layoutParams.height = realHeight;
                    // The view gets the full screen width while its height follows the image ratio
                    // over the padded width only.
                    layoutParams.width = AppCoreUtils.getScreenWidth();

                    memberCardBackground.setImageBitmap(bitmap);
                    // The logo is sized from the same padded width before the bundled logo image
                    // is set.
                    setLogoIconLayoutParams(cardIcon);
                    cardIcon.setImageResource(R.drawable.member_logo);

                    usernameTv.setTextColor(resources.getColor(R.color.text_color_black_light));
                    mMemberPointText.setTextColor(resources.getColor(R.color.text_color_white_grey));
                    mMemberPoint.setTextColor(resources.getColor(R.color.text_color_white_grey));

                    mMemberPointAvailable.setTextColor(resources.getColor(R.color.text_color_black_light));
                    mMemberPointAvailableArrow.setTextColor(resources.getColor(R.color.text_color_black_light));
                    mCardDesc1.setTextColor(resources.getColor(R.color.text_color_black_light));
                    mCardDesc2.setTextColor(resources.getColor(R.color.text_color_black_light));
                    // The default card hides the second description and shows the normal member
                    // layout instead of the employee one.
                    mCardDesc2.setVisibility(View.GONE);
                    barCodeIv.setBackgroundResource(R.drawable.qr_code_card);

                    mNormalLayout.setVisibility(View.VISIBLE);
                    mOthersLayout.setVisibility(View.GONE);
                }
            });
        } else {
            // 通过Glide将网络图片加载为Bitmap图片，然后可以通过SimpleTarget.onResourceReady回调方法获取该Bitmap
            if (!TextUtils.isEmpty(profile.getCardImage())) {
                // The employee card background comes from the profile's card image URL; the nested
                // icon request and all recoloring below run only after this bitmap arrives.
                Glide.with(McDonalds.getContext()).asBitmap().load(profile.getCardImage()).into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(final Object arg0, final Transition arg1) {
                        applyCardBackground((Bitmap) arg0, arg1);
                    }

                    public void applyCardBackground(final Bitmap resource, final Transition<? super Bitmap> glideAnimation) {
                        final Bitmap bitmap = resource;
                        // Unlike the default card, the height uses a fixed 202:316 ratio and
                        // ignores the downloaded bitmap's size. With realWidth 900 the height is
                        // 202*900/316 = 575.
                        int aggregatedPadding = AppCoreUtils.dPToPixels(60.0F);
                        int realWidth = AppCoreUtils.getScreenWidth() - aggregatedPadding;

                        // 图片应该呈现的大小
                        int realHeight = 202 * realWidth / 316;
                        ViewGroup.LayoutParams layoutParams = memberCardBackground.getLayoutParams();
                        layoutParams.height = realHeight;
                        layoutParams.width = AppCoreUtils.getScreenWidth();

                        memberCardBackground.setImageBitmap(bitmap);

                        // The icon is requested only after the background has loaded; with an
                        // empty icon URL the logo keeps whatever image and size it had before.
                        if (!TextUtils.isEmpty(profile.getCardIcon())) {
                            Glide.with(McDonalds.getContext()).asBitmap().load(profile.getCardIcon()).into(new SimpleTarget() {
                                @Override
                                public void onResourceReady(final Object arg0, final Transition arg1) {
                                    applyCardIcon((Bitmap) arg0, arg1);
                                }

                                public void applyCardIcon(final Bitmap resource, final Transition<? super Bitmap> glideAnimation) {
                                    final Bitmap bitmap = resource;
                                    setLogoIconLayoutParams(cardIcon);
                                    cardIcon.setImageBitmap(bitmap);
                                }
                            });
                        }

                        // Two employee source codes get white text and the qr_code_card_emp
                        // drawable; every other source gets the dark text colors and
                        // qrcode_card_light. The comparison uses the numbers exactly as written.
                        if (profile.getEmployeeSource() == 100000001 || profile.getEmployeeSource() == 100000002) {
                            usernameTv.setTextColor(resources.getColor(R.color.mcd_white));
                            mMemberPointText.setTextColor(resources.getColor(R.color.mcd_white));
                            mMemberPoint.setTextColor(resources.getColor(R.color.mcd_white));

                            mMemberPointAvailable.setTextColor(resources.getColor(R.color.mcd_white));
                            mMemberPointAvailableArrow.setTextColor(resources.getColor(R.color.mcd_white));
                            mCardDesc1.setTextColor(resources.getColor(R.color.mcd_white));
                            mCardDesc2.setTextColor(resources.getColor(R.color.mcd_white));
                            mOfferDes.setTextColor(resources.getColor(R.color.mcd_white));
                            mOfferCount.setTextColor(resources.getColor(R.color.mcd_white));

                            barCodeIv.setBackgroundResource(R.drawable.qr_code_card_emp);
                        } else {
                            usernameTv.setTextColor(resources.getColor(R.color.text_color_black_light));
                            mMemberPointText.setTextColor(resources.getColor(R.color.text_color_white_grey));
                            mMemberPoint.setTextColor(resources.getColor(R.color.text_color_white_grey));

                            mMemberPointAvailable.setTextColor(resources.getColor(R.color.text_color_black_light));
                            mMemberPointAvailableArrow.setTextColor(resources.getColor(R.color.text_color_black_light));
                            mCardDesc1.setTextColor(resources.getColor(R.color.text_color_black_light));
                            mCardDesc2.setTextColor(resources.getColor(R.color.text_color_black_light));
                            mOfferDes.setTextColor(resources.getColor(R.color.text_color_black_light));
                            mOfferCount.setTextColor(resources.getColor(R.color.text_color_black_light));

                            barCodeIv.setBackgroundResource(R.drawable.qrcode_card_light);
                        }
                        // Every employee card shows the second description and the others layout,
                        // the reverse of the default card.
                        mCardDesc2.setVisibility(View.VISIBLE);
                        mNormalLayout.setVisibility(View.GONE);
                        mOthersLayout.setVisibility(View.VISIBLE);

                        // cardCount stays 0 when the profile has no employee offers or no "Pickup"
                        // list; otherwise it is the remaining count of the first pickup offer.
                        // When the map is null, pickupOffer and deliveryOffer keep their old
                        // values.
                        int cardCount = 0;
                        Map<String, List<OfferInfo>> categories = profile.getEmployeeOffers();
                        if (categories != null) {
                            pickupOffer = null;
                            deliveryOffer = null;
                            List<OfferInfo> tmpList = categories.get("Pickup");
                            if (!ListUtils.isEmpty(tmpList)) {
                                pickupOffer = tmpList.get(0);
                                if (pickupOffer != null) {
                                    cardCount = pickupOffer.getTodayLeftAvaliableTimes();
                                }
                            }
                        }

                        // The offer_count resource receives the count as a string argument through
                        // String.format.
                        String tmp = String.format(mActivity.getString(R.string.offer_count), String.valueOf(cardCount));
                        offerCountString = new SpannableString(tmp);
                        // The span covers only the second-to-last character of the formatted text,
                        // so the resource is expected to place the count just before one trailing
                        // character. For a text ending in "3" plus one character, the 3 is drawn
                        // 1.2 times larger; with a two-digit count only its last digit is
                        // enlarged.
                        offerCountString.setSpan(new RelativeSizeSpan(1.2f), tmp.length() - 2, tmp.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mOfferCount.setText(offerCountString);
                    }
                });
            }
        }
    }

    /**
     * Sizes the logo as a fraction of the padded card width, using 316 as the base width. With
     * realWidth 900, the width is 900*30/316 = 85 and the height 900*27/316 = 76 pixels.
     */
    private void setLogoIconLayoutParams(ImageView logoIcon) {
        int aggregatedPadding = AppCoreUtils.dPToPixels(60.0F);
        int realWidth = AppCoreUtils.getScreenWidth() - aggregatedPadding;
        int imgWidth = realWidth * 30 / 316;
        int imgHeight = realWidth * 27 / 316;
        ViewGroup.LayoutParams layoutParams = logoIcon.getLayoutParams();
        layoutParams.height = imgHeight;
        layoutParams.width = imgWidth;
    }

    /**
     * Fills the card text from the profile snapshot and picks the click listeners for barCodeIv
     * and mCardDesc2. The name comes from AccountHelper rather than the profile; both point fields
     * start at "0" and are overwritten by matching PointInfo entries.
     */
    public void setCustomerProfile() {
        boolean isLogin = AccountHelper.isUserLoggedIn();
        if (isLogin) {
            String sso_user_name = AccountHelper.getUsername();
            usernameTv.setText(sso_user_name);
        } else {
            usernameTv.setText("");
        }
        mMemberPoint.setText(String.valueOf(0));
        mMemberPointAvailableArrow.setText(String.valueOf(0));

        Map<String, List<OfferInfo>> categories = new HashMap<>();
        View.OnClickListener showCodeListener = null;
        if (profile != null) {
            // Every PointInfo whose type contains the substring checked below overwrites both
            // fields, so if several match, the last one in the list wins.
            List<PointInfo> tmpPointInfos = profile.getPointInfos();
            if (tmpPointInfos != null) {
                for (PointInfo pointInfo : tmpPointInfos) {
                    if (pointInfo.getPoint_type().contains("McDonalds")) {
                        double accumulatePoints = pointInfo.getAccumulative_points();
                        double availablePoints = pointInfo.getAvailable_points();
                        if (accumulatePoints == 0) {
                            mMemberPoint.setText(String.valueOf(0));
                        } else {
                            mMemberPoint.setText(AppCoreUtils.formatPoints(accumulatePoints));
                        }
                        // A zero value is shown as a plain "0"; any other value goes through
                        // AppCoreUtils.formatPoints.
                        if (availablePoints == 0) {
                            mMemberPointAvailableArrow.setText(String.valueOf(0));
                        } else {
                            mMemberPointAvailableArrow.setText(AppCoreUtils.formatPoints((availablePoints)));
                        }
                    }
                }
            }

            // Employee profiles only: mCardDesc2 shows the profile's first card description, or
            // the show_code_hint string when that is empty. Non-employee profiles leave
            // showCodeListener null.
            String code = profile.getEmployeeId();
            if (!TextUtils.isEmpty(code)) {
                if (TextUtils.isEmpty(profile.getCardDesc1())) {
                    mCardDesc2.setText(getString(R.string.show_code_hint));
                } else {
                    mCardDesc2.setText(profile.getCardDesc1());
                }

                categories = profile.getEmployeeOffers();
                // An employee without stored offers gets a listener that only shows a two-button
                // dialog; getMemberDetail stores null offers when the employee offer request
                // returned no pickup and no delivery offers, which leads here.
                if (categories == null || categories.size() <= 0) {
                    showCodeListener = new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View arg0) {
                            View listDialog = mActivity.getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);
                            View.OnClickListener leftListener = new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View arg0) {
                                    AppDialogUtils.hideAlertDialog();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                                }
                            };
                            View.OnClickListener rightListener = new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    AppDialogUtils.hideAlertDialog();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            };
                            // Both buttons just close the dialog and record the click.
                            AppDialogUtils.showStandardTwoBtnDialog(mActivity, listDialog, true, mActivity.getString(R.string.employee_offer_no_more), mActivity.getString(R.string.location_iknow),mActivity.getString(R.string.cancel), rightListener, leftListener);
                            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                        }
                    };
                } else {
                    // With offers present, taps go to this fragment's onClick, whose iv_code
                    // branch opens BarCodeDetailActivity for a logged-in user.
                    showCodeListener = this;
                }
            }
        }

        // barCodeIv always has a listener, falling back to this fragment when none was chosen;
        // mCardDesc2 gets the chosen listener, which may be null and leaves it without one.
        barCodeIv.setOnClickListener((null != showCodeListener) ? showCodeListener : this);
        mCardDesc2.setOnClickListener(showCodeListener);
    }

    /**
     * Central refresh, reached from onResume, pull-to-refresh, the invalid-session message and web
     * page returns. Logged in and online, it starts the loading indicator and fires the member
     * detail and balance requests; the indicator is stopped in the member detail response. Logged
     * in but offline, it redraws the card from the cached profile. Logged out, it shows the login
     * header and resets all four counters and the balance text.
     */
    private void setData() {
        if (isActivityAlive()) {
            if (AccountHelper.isUserLoggedIn()) {
                collapsingLoginToolbarLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);

                if (AppCoreUtils.isNetworkAvailable()) {
                    AppDialogUtils.startActivityIndicator(getActivity(), R.string.loading);
                    getMemberDetail();
                    fetchBalance();
                } else {
                    refreshCardFront();
                }
            } else {
                collapsingLoginToolbarLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                mPoint = 0;

                // setCustomerProfile(null) zeroes the point count and redraws the card, and only
                // afterwards is the module's current profile cleared.
                setCustomerProfile(null);
                module.updateCurrentProfile(null);

                mProductNum.setText("0");
                mCashNum.setText("0");
                mEquityNum.setText("0");
                mPointNum.setText("0");
                mBalance.setText("0.00");
            }
        }
    }

    /**
     * Requests the point accounts for the given type and forwards a status "0" result to the
     * handler as message 4; a null response or any other status is ignored, so the counter keeps
     * its value.
     */
    private void getPointAccount(String type) {
        CustomerProfile customerProfile = module.getCurrentProfile();
        if (customerProfile != null) {
            OfferHelper.getInstance().getPointAccount(customerProfile.getCToken(), customerProfile.getMobileNumber(), "", customerProfile.getSocialUserID(), type, new AsyncListener() {
                @Override
                public void onResponse(Object response, AsyncToken token, AsyncException exception) {
                    PointAccountResponse pointAccountResponse = (PointAccountResponse) response;
                    if (pointAccountResponse != null && (pointAccountResponse.getStatus().equals("0"))) {
                        ArrayList<PointAccount> pointAccounts = pointAccountResponse.getData();
                        Message msg = mHandler.obtainMessage();
                        msg.what = 4;
                        msg.obj = pointAccounts;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Loads the member detail for the current profile and does nothing if there is none. The
     * response is reposted to the main looper because it stops the indicator and may send handler
     * messages. Status "0" leads to message 1, directly for plain members or after the employee
     * offers request for employees; status "2" leads to message 2; other statuses only stop the
     * indicator.
     */
    private void getMemberDetail() {
        final CustomerProfile customerProfile = module.getCurrentProfile();
        if (customerProfile != null) {
            CustomCenter.getInstance().getMemberDetail(customerProfile.getCToken(), customerProfile.getMobileNumber(), customerProfile.getSocialUserID(), new AsyncListener() {
                @Override
                public void onResponse(final Object response, AsyncToken token, AsyncException exception) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            AppDialogUtils.stopActivityIndicator();
                            MemberDetailResponse memberDetailResponse = (MemberDetailResponse) response;
                            if (memberDetailResponse != null) {
                                if (memberDetailResponse.getStatus().equals("0")) {
                                    final MemberDetail detail = memberDetailResponse.getData();
                                    // A detail without employee info needs no second request, so
                                    // it goes straight to message 1.
                                    if (detail.getEmployee_info() == null) {
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = 1;
                                        msg.obj = detail;
                                        mHandler.sendMessage(msg);
                                    } else {
                                        // Employee fields are copied into the profile first, so
                                        // the profile passed to getOfferInfoForEmployee already
                                        // carries them.
                                        updateEmployeeInfo(customerProfile, detail);
                                        OfferHelper.getInstance().getOfferInfoForEmployee(customerProfile, customerProfile.getMobileNumber(), customerProfile.getSocialUserID(), new AsyncListener() {
                                            @Override
                                            public void onResponse(Object response, AsyncToken token, AsyncException exception) {
                                                // Each pickup and delivery offer is flagged as an
                                                // employee offer before the map is stored on the
                                                // profile.
                                                LinkedTreeMap<String, List<OfferInfo>> data = (LinkedTreeMap<String, List<OfferInfo>>) response;
                                                int pickupCount = 0;
                                                int deliveryCount = 0;
                                                if (data != null) {
                                                    List<OfferInfo> pickupOffers = data.get("Pickup");
                                                    if (!ListUtils.isEmpty(pickupOffers)) {
                                                        pickupCount = pickupOffers.size();
                                                        for (OfferInfo pickupOffer : data.get("Pickup")) {
                                                            pickupOffer.setmIsEmployeeOffer(true);
                                                        }
                                                    }
                                                    List<OfferInfo> deliverOffers = data.get("Delivery");
                                                    if (!ListUtils.isEmpty(deliverOffers)) {
                                                        deliveryCount = deliverOffers.size();
                                                        for (OfferInfo deliveryOffer : data.get("Delivery")) {
                                                            deliveryOffer.setmIsEmployeeOffer(true);
                                                        }
                                                    }
                                                    // Stored only when at least one pickup or delivery
                                                    // offer exists: 2 pickup and 0 delivery offers are
                                                    // stored, while 0 and 0 set the field to null. A
                                                    // null response leaves the previously stored
                                                    // employee offers untouched.
                                                    if (pickupCount > 0 || deliveryCount > 0) {
                                                        customerProfile.setEmployeeOffers(data);
                                                    } else {
                                                        customerProfile.setEmployeeOffers(null);
                                                    }
                                                }
                                                // Message 1 is sent even when the offer response is
                                                // null, so the card is still refreshed.
                                                Message msg = mHandler.obtainMessage();
                                                msg.what = 1;
                                                msg.obj = detail;
                                                mHandler.sendMessage(msg);
                                            }
                                        });
                                    }
                                } else {
                                    if (memberDetailResponse.getStatus().equals("2")) {
                                        mHandler.sendEmptyMessage(2);
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Applies a member detail to the module's current profile: invite code, point info list, and
     * employee fields through updateEmployeeInfo. mPoint becomes the number of PointInfo entries,
     * 0 for a null or empty list. The card is redrawn at the end in every case, including a null
     * detail or a missing profile.
     */
    private void setCustomerProfile(MemberDetail detail) {
        if (detail == null) {
            mPoint = 0;
        } else {
            CustomerProfile customerProfile = module.getCurrentProfile();
            if (customerProfile != null) {
                customerProfile.setInviteCode(detail.getInvitecode());
                List<PointInfo> tmpPointInfos = detail.getPointInfos();
                mPoint = ListUtils.isEmpty(tmpPointInfos) ? 0 : tmpPointInfos.size();
                customerProfile.setPointInfos(tmpPointInfos);
                updateEmployeeInfo(customerProfile, detail);
            }
        }

        refreshCardFront();
    }

    /**
     * Copies the employee info fields into the profile only when the detail carries employee info;
     * the meedy id is copied in every case, and the profile is always pushed back to the module.
     * For employees it runs twice per load, once in getMemberDetail and again through message 1,
     * writing the same values.
     */
    private void updateEmployeeInfo(CustomerProfile customerProfile, MemberDetail detail) {
        EmployeeInfo employeeInfo = detail.getEmployee_info();
        if (employeeInfo != null) {
            customerProfile.setEmployeeId(employeeInfo.getCode());
            customerProfile.setEmployeeSource(employeeInfo.getSource());
            customerProfile.setEmployeeName(employeeInfo.getName());
            customerProfile.setEmployeeNickName(employeeInfo.getNick_name());
            customerProfile.setEmployeeExpired(employeeInfo.getExpired());
            customerProfile.setEnterpriseUnionId(employeeInfo.getEnterprise_unionid());
            customerProfile.setCardIcon(employeeInfo.getCard_icon());
            customerProfile.setCardImage(employeeInfo.getCard_bg_img());
            customerProfile.setCardImage2(employeeInfo.getCard_bg_img2());
            customerProfile.setCardDesc1(employeeInfo.getCard_desc1());
            customerProfile.setCardDesc2(employeeInfo.getCard_desc2());
            customerProfile.setCardDesc3(employeeInfo.getCard_desc3());
            customerProfile.setCardDesc4(employeeInfo.getCard_desc4());
            customerProfile.setCardDesc5(employeeInfo.getCard_desc5());
            customerProfile.setCardRuleUrl(employeeInfo.getCard_rule_url());
        }
        customerProfile.setMeedyId(detail.getMeddyId());
        module.updateCurrentProfile(customerProfile);
    }

    /**
     * Starts two independent chains for a logged-in user with a profile. The member-card request
     * runs first and nests the getOfferInfoForFreemud request, so key 1 is stored before key 2;
     * only then is the profile updated and message 0 sent. queryOfferCount runs alongside and
     * fills only the cash counter.
     */
    private void getOffers() {
        if (AccountHelper.isUserLoggedIn()) {
            final CustomerProfile customerProfile = module.getCurrentProfile();
            if (customerProfile != null) {
                OfferHelper.getInstance().getOfferInfoForMemberCard(customerProfile, customerProfile.getMobileNumber(), customerProfile.getSocialUserID(), new AsyncListener() {
                    @Override
                    public void onResponse(Object response, AsyncToken token, AsyncException exception) {
                        LinkedTreeMap<String, List<OfferInfo>> tmps = (LinkedTreeMap<String, List<OfferInfo>>) response;
                        // Clearing first drops both old entries, so results from a previous load
                        // never mix with this one.
                        mDisplayOffers.clear();
                        mDisplayOffers.put(1, tmps);
                        OfferHelper.getInstance().getOfferInfoForFreemud(customerProfile, customerProfile.getMobileNumber(), customerProfile.getSocialUserID(), new AsyncListener() {
                            @Override
                            public void onResponse(Object response, AsyncToken token, AsyncException exception) {
                                LinkedTreeMap<String, List<OfferInfo>> freemudTmps = (LinkedTreeMap<String, List<OfferInfo>>) response;
                                mDisplayOffers.put(2, freemudTmps);
                                customerProfile.setAllOffers(mDisplayOffers);
                                module.updateCurrentProfile(customerProfile);
                                // Message 0 is sent only after both results are in the map, so the
                                // totals include both sources.
                                mHandler.sendEmptyMessage(0);
                            }
                        });
                    }
                });
                OfferHelper.getInstance().queryOfferCount(customerProfile, new AsyncListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResponse(final Object response, AsyncToken token, AsyncException exception) {
                        final ArrayList<OfferCountData> arrayList = (ArrayList<OfferCountData>) response;
                        // An empty or null list, or a dead activity, leaves the cash counter as it
                        // was.
                        if (!ListUtils.isEmpty(arrayList)) {
                            if (isActivityAlive()) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (OfferCountData offerCountData : arrayList) {
                                            // Only offer type 3 feeds the cash counter, and the
                                            // loop stops at the first match.
                                            if (offerCountData.getOfferType() == 3) {
                                                mCashNum.setText(String.valueOf(offerCountData.getOfferCount()));
                                                break;
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WEB_REQ_CODE is the request code used by gotoH5Fragment; coming back from that page
        // reloads everything.
        if (requestCode == HomeActivity.WEB_REQ_CODE) {
            setData();
        } else if (resultCode == Activity.RESULT_OK) {
            refreshLayout.setVisibility(View.VISIBLE);
            collapsingLoginToolbarLayout.setVisibility(View.GONE);
            UserInfo userInfo = (UserInfo) data.getExtras().get("USER_INFO");
            if (userInfo != null) {
                List<GiftInfo> giftInfos = userInfo.getGiftInfos();
                // Only a new user sees the gift popup. showDetail is true and the gift text is the
                // first GiftInfo's description when the list has entries; otherwise the popup
                // shows without details.
                if (userInfo.is_new_user()) {
                    boolean showDetail = false;
                    String gift = "";
                    if (!ListUtils.isEmpty(giftInfos)) {
                        showDetail = true;
                        gift = giftInfos.get(0).getDesc();
                    }
                    View dialogView = mActivity.getLayoutInflater().inflate(R.layout.pop_gift_info, null, false);
                    trackClickOnShowRegistrationPopup(userInfo.getEcp_customer_id());
                    // The first listener closes the popup and records an event; the second closes
                    // it and opens H5NativeFragment with argument 3 in WebActivity, passed through
                    // DataPassUtils like the other web screens.
                    AppDialogUtils.showGiftDialog(mActivity, dialogView, showDetail, gift, new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("zccg_ckyhq");
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    }, new View.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                            H5NativeFragment h5NativeFragment = new H5NativeFragment();
                            h5NativeFragment.setArguments(H5NativeFragment.setArguments(3));
                            Intent intent = new Intent(mActivity, WebActivity.class);
                            intent.putExtra("FRAGMENT_KEY", DataPassUtils.getInstance().putData(h5NativeFragment));
                            mActivity.launchActivityWithAnimation(intent);
                            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tc_zccgckgz");
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    // This event is recorded as soon as the popup is shown, whichever button is
                    // tapped later.
                    AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tc_zccgcx");
                }

            }
        }
    }

    /**
     * Posts to the main looper and then starts the wallet account query. The balance text is
     * replaced only by a non-empty balance, so a failed or empty response keeps the previous text,
     * such as the "0.00" set on logout. setData and refreshCardFront both call it, and each call
     * issues its own query.
     */
    private void fetchBalance() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                McWalletModule.getInstance().toAccQuery(mActivity, new AsyncListener() {
                    @Override
                    public void onResponse(final Object response, AsyncToken token, AsyncException exception) {
                        AccQueryResp resp = (AccQueryResp) response;
                        if (resp != null && !TextUtils.isEmpty(resp.getBalance())) {
                            mBalance.setText(resp.getBalance());
                        }
                    }
                });

            }
        });
    }

    /**
     * Requests the customer identification code from the Offers module with index 0 for the
     * current profile, and hands the response and any exception to processOfferBarCodeData.
     */
    @SuppressWarnings("unused")
    private void getBarCodeData() {
        CustomerModule custCurProfile = (CustomerModule) ModuleManager.getModule("Customer");
        OffersModule offersModule = (OffersModule) ModuleManager.getModule("Offers");
        offersModule.getCustomerIdentificationCode(custCurProfile.getCurrentProfile(), 0, new AsyncListener() {
            @Override
            public void onResponse(final Object response, AsyncToken token, AsyncException exception) {
                processOfferBarCodeData((OfferBarCodeData) response, exception);
            }
        });
    }

    /**
     * An exception stops all indicators and shows its message, but a non-null barCodeData that
     * came with it is still used. Nothing happens once the activity is gone.
     */
    private void processOfferBarCodeData(OfferBarCodeData barCodeData, final AsyncException exception) {
        if (isActivityAlive()) {

            if (exception != null) {
                AppDialogUtils.stopAllActivityIndicators();
                ((BaseActivity) getActivity()).showErrorNotification(exception.getLocalizedMessage(), false, true);
            }
            if (null != barCodeData) {
                setBarCode(barCodeData);
            }
        }
    }

    /**
     * The barcode is generated only while the host activity is in the foreground.
     */
    private void setBarCode(OfferBarCodeData barCodeData) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && activity.isActivityForeground()) {
            generateBarCode(activity, barCodeData);
        }
    }

    /**
     * Generates a barcode from the content of barCodeData; nothing happens when that content is
     * null. The generator class name comes from localized config and is instantiated by name, and
     * the width and height come from server config in dp and are converted to pixels. Any
     * exception along the way, such as a missing class or a null random code, shows the
     * cannot-generate-barcode error while the activity is alive.
     */
    public void generateBarCode(BaseActivity activity, OfferBarCodeData barCodeData) {
        try {
            if (null != barCodeData.getBarCodeContent()) {
                // Each character of the random code is appended after a space: a code "A1B"
                // produces the redeem prefix followed by " A 1 B".
                char[] codeChars = barCodeData.getRandomCode().toCharArray();
                String layoutCode = getString(R.string.acs_barcore_redeem);
                for (char i : codeChars) {
                    layoutCode += " " + i;
                }

                final String INTERFACE_BARCODE_GENERATOR = BuildAppConfig.getSharedInstance().getLocalizedStringForKey("BarcodeGenerator." + "connector");
                int barWidthDp = ServerConfig.getSharedInstance().getIntForKey("user_interface.deals.deal_barcode_width");
                int barHeightDp = ServerConfig.getSharedInstance().getIntForKey("user_interface.deals.deal_barcode_height");
                int mBarCodeWidth = AppCoreUtils.dPToPixels(barWidthDp);
                int mBarCodeHeight = AppCoreUtils.dPToPixels(barHeightDp);
                IBarCode iBarCode = (IBarCode) AppCoreUtils.getClassInstance(INTERFACE_BARCODE_GENERATOR);
                iBarCode.generateBarcode(barCodeData.getBarCodeContent(), mBarCodeWidth, mBarCodeHeight);
            }
        } catch (Exception e) {
            if (isActivityAlive()) {
                activity.showErrorNotification(R.string.error_deals_cant_generate_barcode, false, true);
            }
        }
    }

    /**
     * Redraws the card from cached data in a fixed order: rules row, profile snapshot and card
     * styling, then the wallet balance. It does nothing once the activity is gone.
     */
    public void refreshCardFront() {
        if (isActivityAlive()) {
            setRules();
            update();
            fetchBalance();
        }
    }

    /**
     * Every path ends with exactly one tracking call: the offline branch records the click itself
     * before returning early, and all other branches fall through to the call at the end.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.member_check_all_orders) {
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("huiyuan_ckqb");
            startActivity(new Intent(getActivity(), AllOrdersActivity.class));
        } else if (v.getId() == R.id.rl_notlogin || v.getId() == R.id.mcd_login) {
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("wode_lkdlzc");
            // Login is launched with request code 101 through the BaseActivity host, and only when
            // no user is logged in.
            if (!AccountHelper.isUserLoggedIn()) {
                Intent intent = new Intent(getActivity(), MLoginActivity.class);
                ((BaseActivity) getActivity()).launchActivityWithTopBottomAnimation(intent, 101);
            }
        } else if (v.getId() == R.id.rl_member_name) {
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("huiyuan_yhmc");
            if (AccountHelper.isUserLoggedIn()) {
                mActivity.launchAccountDetail();
            }

        } else if (v.getId() == R.id.rl_member_points_available) {
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("huiyuan_kyjf");
            // The points page needs the network; offline, the standard dialog is shown instead of
            // opening it.
            if (!AppCoreUtils.isNetworkAvailable()) {
                AppDialogUtils.showStardardNetWorkDialog(getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            gotoH5Fragment();

        } else if (v.getId() == R.id.iv_code) {
            // The barcode detail screen opens only for a logged-in user; otherwise the tap does
            // nothing but record the click.
            if (AccountHelper.isUserLoggedIn()) {
                CustomerModule custCurProfile = (CustomerModule) ModuleManager.getModule("Customer");
                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("huiyuan_cskjf");
                Intent intent = new Intent(getActivity(), BarCodeDetailActivity.class);
                mActivity.launchActivityWithTopBottomAnimation(intent);
            }

        } else if (v.getId() == R.id.member_delivery_address) {
            // The address screen class is resolved through the activity factory, and the
            // FROM_MEMBER_TO_ADDRESS flag is set to true for that screen.
            final Intent unloginIntent = new Intent(mActivity, DataSourceHelperModel.getActivityFactory().getClass(AppCoreConstants.NavigationActivity.MANAGE_ADDRESS));
            unloginIntent.putExtra("FROM_MEMBER_TO_ADDRESS", true);
            mActivity.startActivity(unloginIntent);
        } else if (v.getId() == R.id.layout_coupon_product) {
            // The four coupon layouts differ only in the index passed to launchMyCardActivity.
            mCardType = 0;
            mActivity.launchMyCardActivity(mCardType);
        } else if (v.getId() == R.id.layout_coupon_cash) {
            mCardType = 1;
            mActivity.launchMyCardActivity(mCardType);

        } else if (v.getId() == R.id.layout_equity_card) {
            mCardType = 2;
            mActivity.launchMyCardActivity(mCardType);
        } else if (v.getId() == R.id.layout_point_card) {
            mCardType = 3;
            mActivity.launchMyCardActivity(mCardType);
        } else if (v.getId() == R.id.charge) {
            // Recharge, offline pay and wallet settings are handed to the wallet module together
            // with the host activity.
            McWalletModule.getInstance().openReCharge(mActivity);
        } else if (v.getId() == R.id.pay_rathskeller) {
            McWalletModule.getInstance().openOffLinePay(mActivity);
        } else if (v.getId() == R.id.tv_terms_and_rules) {
            startActivity(new Intent(mActivity, TermsAndRulesActivity.class));
        } else if (v.getId() == R.id.iv_complaints_and_suggestions) {
            Intent complaintsAndSuggestionsIntent = new Intent(mActivity, ScanWebViewActivity.class);
            complaintsAndSuggestionsIntent.putExtra("title", getString(R.string.complaints_and_suggestions));
            // The feedback URL is the configured base with the profile's meedy id and the fixed os
            // value as query parameters; a base "B" and id "M" give "B?member_no=M&os=Android".
            String url = String.format("%s?member_no=%s&os=%s", (String) ServerConfig.getSharedInstance().getValueForKey(CONFIG_FEEDBACK_URL), ((CustomerModule) ModuleManager.getModule("Customer")).getCurrentProfile().getMeedyId(), "Android");
            complaintsAndSuggestionsIntent.putExtra("url", url);
            startActivity(complaintsAndSuggestionsIntent);
        } else if (v.getId() == R.id.rl_account_manage) {
            McWalletModule.getInstance().openWalletSetting(mActivity);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Inner class so it can reach mActivity for the link color. Clicks on the span are delegated
     * to the wrapped listener, then recorded.
     */
    class RulesClickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener clickListener;

        public RulesClickable(View.OnClickListener listener) {
            clickListener = listener;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            clickListener.onClick(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) { // 重写此方法可以改变样式
            super.updateDrawState(ds);
            // The link is drawn in the dark text color and underlined, replacing the link color
            // set by the super call.
            ds.setColor(mActivity.getResources().getColor(R.color.text_color_black_light)); // 设置文本颜色
            ds.setUnderlineText(true);
        }
    }

    /**
     * Opens the points page: H5NativeFragment with argument 2, hosted in WebActivity and passed
     * through DataPassUtils. Reached from the available-points tap after the network check.
     */
    public void gotoH5Fragment() {
        H5NativeFragment h5NativeFragment = new H5NativeFragment();
        h5NativeFragment.setArguments(H5NativeFragment.setArguments(2));
        Intent intent = new Intent(mActivity, WebActivity.class);
        intent.putExtra("FRAGMENT_KEY", DataPassUtils.getInstance().putData(h5NativeFragment));
        // This is started with request code WEB_REQ_CODE so that onActivityResult reloads the page
        // when it closes.
        mActivity.launchActivityWithAnimation(intent, HomeActivity.WEB_REQ_CODE);
    }

    /**
     * Tracks the registration success popup being shown.
     */
    private void trackClickOnShowRegistrationPopup(String ecpCustomerId) {
        final HashMap jiceMap = new HashMap();
        jiceMap.put("EVENT_NAME", "zhucechenggong");
        // A null or empty customer id is sent as an empty string. The map goes into AnalyticsArgs
        // through setJice and is tracked as an Event.
        jiceMap.put("id", TextUtils.isEmpty(ecpCustomerId) ? "" : ecpCustomerId);
        jiceMap.put("type", "popup");
        AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder()
                .setJice(jiceMap)
                .build();

        Analytics.track(AnalyticType.Event, analyticsArgs);
    }
}
