/*
 * Runs the order-confirmation screen. It reads the order context from the launching Intent or from
 * saved state, hands it to an OrderTimePresenter, and renders the models the presenter returns in
 * a RecyclerView with a payment bar at the bottom. Almost every list callback (quantities,
 * coupons, cards, addon products, car plates, points) forwards to the presenter, which reports
 * back through OrderPaymentView methods such as onDataLoaded, notifyAdapter and onProductChange.
 * Address and store changes are handled by React Native pages whose replies come back as EventBus
 * NotificationRequest events, matched by notification name in onEvent. Submitting passes through
 * checkBeforeSubmit, an agreement prompt, and an address or store confirmation before the
 * presenter submits.
 */
package com.elrotia.order.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.penfeizhou.animation.FrameAnimationDrawable;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.elrotia.appcatch.AppInfoOperateProvider;
import com.elrotia.library.event.order.RefreshMenuEvent;
import com.elrotia.library.event.order.SubmitOrderEvent;
import com.elrotia.library.model.cart.CartConflictButton;
import com.elrotia.library.model.cart.CartConflictCoupon;
import com.elrotia.library.model.cart.CartCoupon;
import com.elrotia.library.model.cart.CartPmtLimit;
import com.elrotia.library.model.cart.DeliverForLove;
import com.elrotia.library.model.notice.RightAgreement;
import com.elrotia.library.model.store.DayPartInfo;
import com.elrotia.library.model.store.DayPartTimeData;
import com.elrotia.library.model.store.StoreInfoOutput;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.rn.RNDataUtil;
import com.elrotia.library.rn.event.NotificationRequest;
import com.elrotia.library.rn.model.RNAddressInfo;
import com.elrotia.library.rn.model.RNAddressMapInput;
import com.elrotia.library.rn.model.RNChangeInfo;
import com.elrotia.library.rn.model.RNPageParameter;
import com.elrotia.library.rn.model.RNSaveAddressInfo;
import com.elrotia.library.rn.model.RNStoreInput;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.ui.base.BaseActivity;
import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.NumberUtil;
import com.elrotia.library.utils.StringReplaceUtil;
import com.elrotia.library.utils.StringUtil;
import com.elrotia.library.utils.TimeUtil;
import com.elrotia.order.R;
import com.elrotia.order.adapter.OrderAdapter;
import com.elrotia.order.adapter.ProductAdapter;
import com.elrotia.order.model.list.CarData;
import com.elrotia.order.model.order.AddonModel;
import com.elrotia.order.model.order.AddonOutput;
import com.elrotia.order.model.order.AssociationModel;
import com.elrotia.order.model.order.BasePayload;
import com.elrotia.order.model.order.BillModel;
import com.elrotia.order.model.order.CardModel;
import com.elrotia.order.model.order.CartItem;
import com.elrotia.order.model.order.CashCouponModel;
import com.elrotia.order.model.order.CouponItem;
import com.elrotia.order.model.order.CouponModel;
import com.elrotia.order.model.order.DeliveryInfo;
import com.elrotia.order.model.order.DeliveryTime;
import com.elrotia.order.model.order.DepositCoupon;
import com.elrotia.order.model.order.GroupOrderDiscountModel;
import com.elrotia.order.model.order.IBaseModel;
import com.elrotia.order.model.order.IBaseProduct;
import com.elrotia.order.model.order.InfoModel;
import com.elrotia.order.model.order.ItemModel;
import com.elrotia.order.model.order.LaterCouponInfo;
import com.elrotia.order.model.order.LicensePlateModel;
import com.elrotia.order.model.order.MealMethodModel;
import com.elrotia.order.model.order.NearStoreOutput;
import com.elrotia.order.model.order.NonProductCouponItem;
import com.elrotia.order.model.order.NonProductCouponOutput;
import com.elrotia.order.model.order.OrderAddonOutput;
import com.elrotia.order.model.order.OrderItem;
import com.elrotia.order.model.order.OrderOutput;
import com.elrotia.order.model.order.PaymentModel;
import com.elrotia.order.model.order.PickupInfo;
import com.elrotia.order.model.order.PointsInput;
import com.elrotia.order.model.order.PointsModel;
import com.elrotia.order.model.order.ProductInfo;
import com.elrotia.order.model.order.ProductItem;
import com.elrotia.order.model.order.PromotionItem;
import com.elrotia.order.model.order.RecommendItemModel;
import com.elrotia.order.model.order.RecommendMoreModel;
import com.elrotia.order.model.order.RightCardAgreement;
import com.elrotia.order.model.order.RightCardInfo;
import com.elrotia.order.model.order.SubmitInput;
import com.elrotia.order.model.order.ValidationInfo;
import com.elrotia.order.widget.NetworkErrorView;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import app.api.AppConfig;
import app.db.entity.MarketingParams;
import app.router.UrlRouter;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.CouponErrorDialog;
import app.ui.dialog.ReservationDateDialog;
import app.ui.dialog.ScrollAlertDialog;
import app.order.dialog.AgreementCheckPopupWindow;
import app.order.dialog.AddonDialog;
import app.order.dialog.AddressConfirmDialog;
import app.order.dialog.ChangeProductConfirmListener;
import app.order.dialog.ChangeProductLaterListener;
import app.order.dialog.CouponDetailDialog;
import app.order.dialog.ProductsCancelListener;
import app.order.dialog.ProductsConfirmListener;
import app.order.dialog.ProductsDialog;
import app.order.dialog.QuantityDialog;
import app.order.dialog.RecommendPopupManager;
import app.order.dialog.SingleCouponDialog;
import app.order.dialog.SingleProductsDialog;
import app.order.dialog.TablewareDialog;
import app.order.dialog.TwoListDialog;
import order.arrive.confirm.MapLocationDialog;
import app.order.list.OrderConfirmPresenter;
import app.order.list.OrderTimePresenter;
import app.order.list.PointsTermCallback;
import app.order.list.PointsTermRequest;
import app.order.action.ArriveConfirmHelper;
import app.order.action.OrderTrackHelper;
import order.view.OrderPaymentView;
import app.event.index.OrderEventIndex;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;

public class OrderActivity extends BaseActivity implements
        OrderPaymentView,
        InfoModel.OnStoreClickListener,
        ItemModel.OnQuantityChangeListener,
        RecommendItemModel.OnAddClickListener,
        RecommendMoreModel.OnMoreClickListener,
        CouponModel.OnCouponClickListener,
        CardModel.OnCardClickListener,
        ScreenAutoTracker,
        CashCouponModel.OnCashCouponClickListener,
        AddonDialog.AddonListener,
        AddonModel.OnAddonItemListener,
        GroupOrderDiscountModel.GroupDiscountClickListener,
        LicensePlateModel.LicensePlateClickListener,
        PointsModel.PointsClickListener,
        View.OnClickListener,
        AssociationModel.OnQuantityChangeListener {
    /**
     * Notification names handed to the React Native store and address pages; onEvent matches
     * request.notifName against them to tell which page replied.
     */
    public static final String STORE_EVENT_NAME = "ORDER_STORE_SELECT";
    public static final String ADDRESS_EVENT_NAME = "ORDER_ADDRESS_SELECT";

    /**
     * Checked in onActivityResult; the remark page returns its text under the extra "REMARK_KEY".
     */
    public static final int REQUEST_REMARK_CODE = 100;
    public static final String MEMBERSHIP_CODE = "106";
    /**
     * Passed to PointsTermCallback when the points-rule request in onPointsTermClick is
     * subscribed.
     */
    public static final int POINTS_TERM_TYPE = 100;

    public RecyclerView mList;
    /**
     * Created when the field is initialised, with this activity as its argument; its listeners are
     * attached in initContentView before any models are set.
     */
    public OrderAdapter mAdapter = new OrderAdapter(this);
    /**
     * Filled from the "confirmInfo" JSON in the Intent or saved state, then replaced by
     * refreshData; onSaveInstanceState writes state only while this is non-null, and
     * showCouponDetailDialog reads product prices from it.
     */
    public OrderOutput mOutput;
    // Intent参数
    public String mOrderType;
    public String mStoreCode;
    public String mStoreName;
    public String mDayPartCode;
    public String mExpectDeliveryTime;
    public String mAddressId;
    public String mCityCode;
    public String mPinId;
    public String mAddress;
    /**
     * Defaults to 1 when the Intent has no "changeAddress" extra, and is passed unchanged into the
     * presenter constructor.
     */
    public int mChangeAddress = 1;

    public String mBeCode;
    public ViewStub mAddonPager;
    public AddonDialog mAddonDialog;
    /**
     * The changeType switches in onProductChange use the same literal values 1 to 7 that these
     * constants hold.
     */
    public static final int TYPE_ADDRESS = 1;
    public static final int TYPE_STORE = 2;
    public static final int TYPE_MDS = 3;
    public static final int TYPE_PICKUP = 4;
    public static final int TYPE_PRODUCT = 5;
    public static final int TYPE_EAT_TYPE = 6;
    public static final int TYPE_OMM_UNSELECT = 7;


    public String mSelectCityCode;
    public String fixedOptDate;
    public String fromScene;
    public InfoModel infoModel;
    public int mChannelBeType;
    /**
     * Set by the "RN_DeleteAddress" event when the deleted address is the one in use. onResume
     * then reloads the order, and choosing an address clears the flag again.
     */
    public boolean isAddressDelete = false;

    /**
     * Three states: null until the first onCardChecked call, then the last checked value. The null
     * state lets the first callback record the value without opening the agreement popup.
     */
    public Boolean isCardChecked = null;
    public View anchorView;
    /**
     * Mirrored into mPresenter.agreementChecked by onAgreeSelected and copied into every
     * PromotionItem built in onCheckBtnClick.
     */
    public boolean isAgreementChecked;
    public AgreementCheckPopupWindow agreementCheckPopupWindow;
    /**
     * Makes the first addon interaction call setMealMethodShown(true) once; later interactions
     * skip that call.
     */
    public boolean isClickAddonDialog;
    public String mOrderMode;
    public MapLocationDialog mapLocationDialog;
    // 门店信息，切换地址时传给地址列表页
    public StoreInfoOutput storeInfo;
    public String mTableId;
    public ScrollAlertDialog scrollViewDialog;

    public String mindCardId;
    public AddressConfirmDialog addressConfirnDialog;
    public String mOrderId;
    /**
     * True only when the Intent's "scanScene" is "DT2", otherwise null. Every later assignment is
     * guarded by a non-null check, so a null value stays null and the true/false switching applies
     * only to sessions that started as DT2.
     */
    @Nullable
    public Boolean mIsDT2 = null;

    public OrderTimePresenter mPresenter;
    public NetworkErrorView mRlError;
    public RelativeLayout mRlPrice;
    public RelativeLayout mRlSubmit;
    public RelativeLayout mRlPayment;
    public RelativeLayout mRlTips;
    public TextView mTvPrice;
    public TextView mTvDiscount;
    public TextView mTvTips;
    public TextView mTvTitle;

    public TextView mTvFee;
    public TextView mTvOriginalDelivery;
    public TextView mDiscountDescTv;
    public ConstraintLayout mDiscountLayout;
    public McdImage mBackIv;

    public QuantityDialog mQuantityDialog;
    public SingleCouponDialog mSingleCouponDialog;
    public CouponDetailDialog couponDetailDialog;

    /**
     * Both flags are read in onDestroy. A menu refresh takes precedence, and the cart refresh
     * event is posted only when isNeedRefreshCart is still true.
     */
    public boolean isNeedRefreshCart = true;
    public boolean isNeedRefreshMenu = false;
    public Gson mGson = new Gson();

    @Override
    public int getContentLayout() {
        return R.layout.order_activity;
    }

    /**
     * Builds a tracking label when memberType is empty by mapping couponType 0, 1, 2 and 4 to
     * fixed card labels. Null or any other type, for example 3, gives an empty string. A non-empty
     * memberType is passed through unchanged.
     */
    @Override
    public void onTrackInfo(@Nullable Integer couponType, @Nullable String memberType, @Nullable String couponCode) {
        OrderTrackHelper instance = OrderTrackHelper.instance;
        String trackName = instance.getPageSourceName(mChannelBeType, mOrderType);
        if (TextUtils.isEmpty(memberType)) {
            if (couponType == null) {
                memberType = "";
            } else if (couponType == 0) {
                memberType = "OH麦卡";
            } else if (couponType == 1) {
                memberType = "麦乐送月卡";
            } else if (couponType == 2) {
                memberType = "早餐月卡";
            } else if (couponType == 4) {
                memberType = "麦咖啡月享卡";
            } else {
                memberType = "";
            }
        }
        instance.trackButtonClick(trackName, memberType, couponCode);
    }

    @Override
    public void onTrackClick(@Nullable String moduleName, @Nullable String buttonName) {
        OrderTrackHelper instance = OrderTrackHelper.instance;
        instance.trackButtonClick(instance.getPageSourceName(mChannelBeType, mOrderType), moduleName, buttonName);
    }

    /**
     * Locates the list and payment-bar views and registers this activity as the adapter's listener
     * for every row type, so each row interaction comes back through one of the interface methods
     * below.
     */
    @Override
    public void initContentView() {
        super.initContentView();
        setLightStatusBar();
        mList = (RecyclerView) findViewById(R.id.rv_list);
        mList.setLayoutManager(new LinearLayoutManager(OrderActivity.this));
        mList.setAdapter(mAdapter);

        mAdapter.setStoreClickListener(this);
        mAdapter.setQuantityChangeListener(this);
        mAdapter.setAssociationQuantityListener(this);
        mAdapter.setRecommendAddListener(this);
        mAdapter.setAddonItemListener(this);
        mAdapter.setRecommendMoreListener(this);
        mAdapter.setCouponClickListener(this);
        mAdapter.setCashCouponClickListener(this);
        mAdapter.setCardClickListener(this);
        mAdapter.setGroupDiscountClickListener(this);
        mAdapter.setLicensePlateClickListener(this);
        mAdapter.setPointsClickListener(this);
        mAdapter.setCarClickListener(this);
        mBackIv = (McdImage) findViewById(R.id.iv_back);
        mBackIv.setImageResourceId(R.drawable.lib_back_arrow);
        // Calls notifyDayPartTime before finishing, the same step onBackPressed and onProductEmpty
        // take, so every way out of the page reports the chosen time.
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPresenter != null){
                    mPresenter.notifyDayPartTime(mExpectDeliveryTime);
                }
                OrderActivity.this.finish();
            }
        });
        mRlPayment = (RelativeLayout) findViewById(R.id.rl_payment);
        mRlPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击，避免穿透
            }
        });
        // These views are looked up inside mRlPayment instead of the whole window, so an id such
        // as tv_title resolves to the payment bar's copy.
        mTvTitle = (TextView) mRlPayment.findViewById(R.id.tv_title);
        mTvPrice = (TextView) mRlPayment.findViewById(R.id.tv_price);
        mTvDiscount = (TextView) mRlPayment.findViewById(R.id.tv_discount);
        mDiscountDescTv = mRlPayment.findViewById(R.id.discount_desc);
        mDiscountLayout = mRlPayment.findViewById(R.id.discount_desc_layout);
        mTvTips = (TextView) mRlPayment.findViewById(R.id.tv_tips);
        mRlTips = (RelativeLayout) mRlPayment.findViewById(R.id.rl_tips);
        mRlSubmit = (RelativeLayout) mRlPayment.findViewById(R.id.rl_submit);
        mRlPrice = (RelativeLayout) mRlPayment.findViewById(R.id.rl_price);
        mTvFee = (TextView) mRlPayment.findViewById(R.id.tv_fee);
        mTvOriginalDelivery = (TextView) mRlPayment.findViewById(R.id.tv_original_delivery);
        mRlError = (NetworkErrorView) findViewById(R.id.rl_error);

        // The ViewStub can be inflated only once. After inflation it has no parent, and
        // onAddonDataGot and onShowAddon use that null parent as their guard.
        mAddonPager = findViewById(R.id.order_addon_pager);
    }

    /**
     * Reads every order parameter from Intent extras. "beType" is parsed to an int with a default
     * of 0. The mind card extra is JSON whose uniCode becomes mindCardId; a parse failure only
     * prints the stack trace and leaves the field null.
     */
    @Override
    public void getIntentData() {
        Intent intent = getIntent();
        mOrderMode = intent.getStringExtra("orderMode");
        mPinId = intent.getStringExtra("pinId");
        mOrderType = intent.getStringExtra("orderType");
        mStoreCode = intent.getStringExtra("storeId");
        mStoreName = intent.getStringExtra("storeName");
        mDayPartCode = intent.getStringExtra("daypartCode");
        mExpectDeliveryTime = intent.getStringExtra("time");
        mAddressId = intent.getStringExtra("id");
        mCityCode = intent.getStringExtra("cityCode");
        mAddress = intent.getStringExtra("address");
        mBeCode = intent.getStringExtra("storeBeCode");
        mChangeAddress = intent.getIntExtra("changeAddress", 1);
        fixedOptDate = intent.getStringExtra("fixedOptDate");
        mChannelBeType = NumberUtil.getInteger(intent.getStringExtra("beType"), 0);
        fromScene = intent.getStringExtra("fromScene");
        mIsDT2 = "DT2".equals(intent.getStringExtra("scanScene")) ? true : null;
        // 桌号
        mTableId = intent.getStringExtra("tableId");

        String mindCardIdRetrieved = intent.getStringExtra("mindCardId");

        //解析mindcard
        if(!TextUtils.isEmpty(mindCardIdRetrieved)){
            try {
                DeliverForLove deliverForLove = JsonUtil.decode(mindCardIdRetrieved, DeliverForLove.class);
                if(deliverForLove!=null){
                    mindCardId = deliverForLove.getUniCode();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The Serializable extra is tried first, and the "storeInfoJson" string is used only when
        // it is absent. A malformed string leaves storeInfo null.
        storeInfo = (StoreInfoOutput) getIntent().getSerializableExtra("storeInfo");
        if(storeInfo == null){
            String storeInfoStr = intent.getStringExtra("storeInfoJson");
            if(!TextUtils.isEmpty(storeInfoStr)){
                try {
                    storeInfo = mGson.fromJson(storeInfoStr, StoreInfoOutput.class);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // A pre-built confirmation payload. It is passed to applyOrderOutput in initData, and
        // stays null when it is absent or fails to parse.
        String confirmInfo = intent.getStringExtra("confirmInfo");
        if (!TextUtils.isEmpty(confirmInfo)) {
            try {
                mOutput = mGson.fromJson(confirmInfo, OrderOutput.class);
            } catch (Exception e) {
            }
        }
    }

    /**
     * When restoring after process death, the saved values overwrite the ones read from the
     * Intent. The keys are the same names getIntentData reads from the extras, so both sources
     * fill the same fields.
     */
    @Override
    public void getIntentData(Bundle savedInstanceState) {
        super.getIntentData(savedInstanceState);
        if (savedInstanceState != null) {
            mOrderMode = savedInstanceState.getString("orderMode");
            mPinId = savedInstanceState.getString("pinId");
            mStoreCode = savedInstanceState.getString("storeId");
            mStoreName = savedInstanceState.getString("storeName");
            mDayPartCode = savedInstanceState.getString("daypartCode");
            mExpectDeliveryTime = savedInstanceState.getString("time");
            mAddressId = savedInstanceState.getString("id");
            mTableId = savedInstanceState.getString("tableId");
            String confirmInfo = savedInstanceState.getString("confirmInfo");
            if (!TextUtils.isEmpty(confirmInfo)) {
                try {
                    mOutput = mGson.fromJson(confirmInfo, OrderOutput.class);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void initData() {
        // 使用自定义事件索引
        EventBus.builder().addIndex(new OrderEventIndex()).build();
        // Registration lets onEvent receive replies from the React Native pages; onDestroy
        // unregisters after posting its refresh events.
        EventBus.getDefault().register(this);

        // The presenter is built from the fields getIntentData filled, so this must run after the
        // Intent and saved state have been read. applyOrderOutput then starts rendering from
        // mOutput or the identifiers.
        mPresenter = new OrderTimePresenter(OrderActivity.this, this, mChannelBeType, fromScene, mindCardId, mChangeAddress, fixedOptDate,mOrderMode,mPinId);
        mPresenter.setInputAddress(mAddress);
        mPresenter.setDt2Mode(mIsDT2);
        // 设置桌号
        mPresenter.sceneTag = mTableId;
        mAdapter.setText(getTrackName());
        mPresenter.applyOrderOutput(mOutput, mOrderType, mStoreCode, mDayPartCode, mExpectDeliveryTime, mAddressId, mBeCode,mStoreName);
    }

    /**
     * Any negative position means the presenter does not know which row changed, so the whole list
     * is rebound; otherwise only that row is.
     */
    @Override
    public void notifyAdapter(int position) {
        if (mAdapter != null) {
            if (position > -1) {
                mAdapter.notifyItemChanged(position);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The payload overload lets the adapter run a partial bind of one row; a negative position
     * still falls back to a full refresh.
     */
    @Override
    public void notifyAdapter(int position, BasePayload payload) {
        if (mAdapter != null) {
            if (position > -1) {
                mAdapter.notifyItemChanged(position, payload);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Saves the anchor for needShowAgreement. The popup opens only when the checkbox changes from
     * unchecked to checked while the agreement is not yet accepted.
     */
    @Override
    public void onCardChecked(boolean isChecked, View anchor) {
        this.anchorView = anchor;
        // The first callback (isCardChecked null) and any callback after the agreement is accepted
        // only record the state.
        if (isCardChecked == null || isAgreementChecked) {
            isCardChecked = isChecked;
            return;
        }
        // Example: stored false, incoming true gives XOR true, so the popup opens. Stored true,
        // incoming true gives false, so nothing happens. A change from true to false updates the
        // state without a popup.
        if (isCardChecked ^ isChecked) {
            isCardChecked = isChecked;
            if (isCardChecked) {
                if (agreementCheckPopupWindow == null) {
                    agreementCheckPopupWindow = new AgreementCheckPopupWindow(this, getTrackName());
                }
                agreementCheckPopupWindow.showAtAnchor(anchor);
            }
        }
    }

    @Override
    public void onAgreeSelected(boolean checked) {
        if (checked && agreementCheckPopupWindow != null) {
            agreementCheckPopupWindow.dismiss();
        }
        isAgreementChecked = checked;
        mPresenter.agreementChecked = isAgreementChecked;
        String trackName = getTrackName();
        HashMap<String, Object> params = new HashMap<>();
        params.put("belong_page", trackName == null ? "" : trackName);
        params.put("module_name", "随单购");
        params.put("button_name", checked ? "勾选协议" : "反选协议");
        AppTrackUtil.track("buttonClick", params);
    }

    @Override
    public void refreshData(OrderOutput output, String storeCode, String dayPartCode, String time, String addressId, String storeName) {
        this.mOutput = output;
        this.mStoreCode = storeCode;
        this.mStoreName = storeName;
        this.mDayPartCode = dayPartCode;
        this.mExpectDeliveryTime = time;
        this.mAddressId = addressId;
    }

    @Override
    public void onDataError(String msg, int errCode) {
        DialogUtil.showShortPromptToast(this, msg);

        mRlError.setVisibility(View.VISIBLE);
        mList.setVisibility(View.GONE);
        mRlPayment.setVisibility(View.GONE);
        mRlError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.applyOrderOutput(null, mOrderType, mStoreCode, mDayPartCode, mExpectDeliveryTime, mAddressId, mBeCode, mStoreName);
                }
            }
        });
        // Error code -400 gets the network image and a title; every other code gets the
        // server-error image with the title hidden.
        if (-400 == errCode) {
            mRlError.setImage(R.drawable.order_bg_network_error);
            mRlError.setTitleVisible(View.VISIBLE);
            mRlError.setTitle(getString(R.string.order_error_title));
            mRlError.setInfo(getString(R.string.network_exception));
        } else {
            mRlError.setImage(R.drawable.order_bg_server_error);
            mRlError.setTitleVisible(View.GONE);
            mRlError.setInfo(getString(R.string.order_error_server_info));
        }
    }

    @Override
    public void onDataLoaded(List<IBaseModel> models, PaymentModel payment) {
        if (mRlError != null) {
            mRlError.setVisibility(View.GONE);
        }
        mList.setVisibility(View.VISIBLE);
        mRlPayment.setVisibility(View.VISIBLE);
        processOnSendToTable(models);
        mAdapter.setModels(models);
        bindData(payment);
    }

    // 有桌号时隐藏取餐方式
    private void processOnSendToTable(List<IBaseModel> models) {
        // Walks the list with an Iterator so it can remove rows in place. It captures the
        // InfoModel, which the submit handler and the address dialogs need, and tags it with the
        // table id. MealMethodModel rows are dropped when a table id is set.
        if (models == null || models.size() <= 0) {
            return;
        }

        Iterator<IBaseModel> it = models.iterator();
        while (it.hasNext()) {
            IBaseModel model = it.next();
            if (model instanceof InfoModel) {
                this.infoModel = (InfoModel) model;
                this.infoModel.tableId = this.mTableId;
            } else if (model instanceof MealMethodModel) {
                if (!TextUtils.isEmpty(this.mTableId)) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void onDownTimeStop() {
        if (mPresenter != null && TextUtils.isEmpty(mOrderId)) {
            mPresenter.loadOrderData();
        }
    }

    @Override
    public void onProductChange(List<IBaseProduct> products, SpannableString tips, int changeType, String orderType) {
        if (ExtendUtil.isListNull(products)) {
            ProductsDialog dialog = new ProductsDialog(this);
            // Without tips, the dialog's confirm ("not now") sets a non-null DT2 flag to true, and
            // its cancel ("switch") runs the action and then finishes the page.
            if (tips == null) {
                dialog.setListener(new ProductsDialog.ProductsDialogListener() {
                    @Override
                    public void onConfirm() {
                        if (mIsDT2 != null) {
                            mIsDT2 = true;
                        }
                        mPresenter.setDt2Mode(mIsDT2);
                        AppTrackUtil.trackDialogClick("餐品变动弹窗", "餐品变动弹窗", getTrackName(), "暂不切换");
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    // For changeType 1 and 2 this path clears isNeedRefreshCart, so onDestroy will
                    // not post SubmitOrderEvent after the finish below. Case 2 also sets a
                    // non-null DT2 flag to false before switching store.
                    @Override
                    public void onCancel() {
                        if (mPresenter != null) {
                            mPresenter.sendAddressChangeEvent();
                        }
                        if (mPresenter != null) {
                            switch (changeType) {
                                case 1:
                                    isNeedRefreshCart = false;
                                    mPresenter.switchAddress(true,true);
                                    break;
                                case 2:
                                    isNeedRefreshCart = false;
                                    if (mIsDT2 != null) {
                                        mIsDT2 = false;
                                    }
                                    mPresenter.setDt2Mode(mIsDT2);
                                    mPresenter.switchStore(true,true);
                                    break;
                                case 3:
                                    mPresenter.switchDeliveryTime(true, true);
                                    break;
                                case 4:
                                    mPresenter.switchPickupTime(true, true);
                                    break;
                                case 5:
                                    mPresenter.retryPendingItem();
                                    break;
                                case 6:
                                    mPresenter.submitEatType(orderType, true, true);
                                    break;
                                case 7:
                                    mPresenter.addMembershipCoupon();
                                    break;
                                default:
                                    break;
                            }
                        }
                        AppTrackUtil.trackDialogClick("餐品变动弹窗", "餐品变动弹窗", getTrackName(), "确认切换");
                        finish();
                    }
                });
                dialog.setConfirmOnClickListener(new ProductsConfirmListener(dialog));
                dialog.setCancelOnClickListener(new ProductsCancelListener(dialog));
            } else {
                // With tips, the dialog shows the text, and "not now" sets a non-null DT2 flag to
                // false. "Switch" runs the action with false as the second argument and then only
                // dismisses, so the page stays open.
                dialog.setTitleText(R.string.order_product_change_title);
                dialog.setInfoText(tips);
                dialog.setEventName(tips.toString());
                dialog.setListener(new ProductsDialog.ProductsDialogListener() {
                    @Override
                    public void onConfirm() {
                        if (mIsDT2 != null) {
                            mIsDT2 = false;
                        }
                        mPresenter.setDt2Mode(mIsDT2);
                        AppTrackUtil.trackDialogClick("餐品变动弹窗", "餐品变动弹窗", getTrackName(), "暂不切换");
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (mPresenter != null) {
                            switch (changeType) {
                                case 1:
                                    mPresenter.switchAddress(true,false);
                                    break;
                                // Here a store change runs checkDriveDuration(true) instead of
                                // switchStore.
                                case 2:
                                    if (mIsDT2 != null) {
                                        mIsDT2 = false;
                                    }
                                    mPresenter.setDt2Mode(mIsDT2);
                                    mPresenter.checkDriveDuration(true);
                                    break;
                                case 3:
                                    mPresenter.switchDeliveryTime(true, false);
                                    break;
                                case 4:
                                    mPresenter.switchPickupTime(true, false);
                                    break;
                                case 5:
                                    mPresenter.retryPendingItem();
                                    break;
                                case 6:
                                    mPresenter.submitEatType(orderType, true, false);
                                    break;
                                case 7:
                                    mPresenter.addMembershipCoupon();
                                    break;
                                default:
                                    break;
                            }
                        }
                        AppTrackUtil.trackDialogClick("餐品变动弹窗", "餐品变动弹窗", getTrackName(), "确认切换");
                        dialog.dismiss();
                    }
                });
                dialog.setConfirmOnClickListener(new ProductsConfirmListener(dialog));
                dialog.setCancelOnClickListener(new ProductsCancelListener(dialog));
            }
            dialog.getWindow().setBackgroundDrawableResource(R.color.lib_transparent);
            DialogUtil.setDialog(dialog, AppConfig.screenWidth - ExtendUtil.dip2px(this, 80));
            AppTrackUtil.trackDialogShow("餐品变动弹窗", "餐品变动弹窗", getTrackName());
            dialog.show();

        } else {
            // A non-empty product list is shown in a list; the tips line is hidden when tips is
            // null.
            SingleProductsDialog dialog = new SingleProductsDialog(this);
            if (tips != null) {
                dialog.setInfoText(tips);
                dialog.setInfoVisibility(View.VISIBLE);
            } else {
                dialog.setInfoVisibility(View.GONE);
            }

            // The product list is built only when at least one entry is non-null after removeNull.
            if (!ExtendUtil.isListNull(ExtendUtil.removeNull(products))) {
                ProductAdapter adapter = new ProductAdapter(dialog.getContext());
                dialog.setProductListAdapter(adapter);
                dialog.setProductListLayoutManager(new LinearLayoutManager(dialog.getContext()));
                adapter.setData(products);
            }

            // onChange runs the same changeType switch as the dialogs above with both flags false,
            // and uses checkDriveDuration(false) for a store change. It does not finish the
            // activity.
            SingleProductsDialog.SingleProductsCallback callback = new SingleProductsDialog.SingleProductsCallback() {
                @Override
                public void onCancel() {
                    AppTrackUtil.trackDialogClick("餐品变动弹窗", "餐品变动弹窗", getTrackName(), "暂不切换");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onChange() {
                    if (mPresenter != null) {
                        mPresenter.sendAddressChangeEvent();
                    }
                    if (mPresenter != null) {
                        switch (changeType) {
                            case 1:
                                mPresenter.switchAddress(false, false);
                                break;
                            case 2:
                                mPresenter.checkDriveDuration(false);
                                break;
                            case 3:
                                mPresenter.switchDeliveryTime(false, false);
                                break;
                            case 4:
                                mPresenter.switchPickupTime(false, false);
                                break;
                            case 5:
                                mPresenter.retryPendingItem();
                                break;
                            case 6:
                                mPresenter.submitEatType(orderType, false, false);
                                break;
                            case 7:
                                mPresenter.addMembershipCoupon();
                                break;
                            default:
                                break;
                        }
                    }
                    AppTrackUtil.trackDialogClick("餐品变动弹窗", "餐品变动弹窗", getTrackName(), "确认切换");
                    dialog.dismiss();
                }
            };
            // The confirm listener goes on cancelView and the later listener on confirmView. The
            // callback's onChange() performs the switch, so the view wiring and the callback names
            // are intentionally crossed.
            dialog.cancelView.setOnClickListener(new ChangeProductConfirmListener(dialog, callback));
            dialog.confirmView.setOnClickListener(new ChangeProductLaterListener(dialog, callback));

            dialog.getWindow().setBackgroundDrawableResource(R.color.lib_transparent);
            DialogUtil.setDialog(dialog, ExtendUtil.getRatioHeight(295f));
            AppTrackUtil.trackDialogShow("餐品变动弹窗", "餐品变动弹窗", getTrackName());
            dialog.show();
        }
    }

    @Override
    public void closeCouponDialog() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSingleCouponDialog != null) {
                    mSingleCouponDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onProductEmpty() {
        if (mPresenter != null) {
            mPresenter.notifyDayPartTime(mExpectDeliveryTime);
        }
        finish();
    }

    @Override
    public void onTablewareChange() {
        if (mPresenter == null) {
            return;
        }
        TablewareDialog dialog = new TablewareDialog(this, new TablewareDialog.TablewareSelectListener() {
            @Override
            public void onSelect(int position) {
                if (mPresenter == null) {
                    return;
                }
                List<OrderItem> options = mPresenter.tablewareOptions;
                if (ExtendUtil.isListNull(options)) {
                    return;
                }

                // A position beyond the current list is ignored, because the presenter may have
                // replaced the options after the dialog opened.
                if (options.size() <= position) {
                    return;
                }

                // Clears every option before marking the chosen one, so exactly one option is
                // selected when updateTableware runs and the list is rebound.
                Iterator<OrderItem> it = options.iterator();
                while (it.hasNext()) {
                    OrderItem item = it.next();
                    item.selected = false;
                }
                options.get(position).selected = true;
                mPresenter.updateTableware(options.get(position),false);
                mAdapter.notifyDataSetChanged();
            }
        }, mPresenter.optionsDialogTitle);
        dialog.setData(mPresenter.tablewareOptions);
        DialogUtil.setDialog(dialog);
        AppTrackUtil.trackDialogShow("更改餐具弹窗", "更改餐具弹窗", getTrackName());
        dialog.show();
    }

    @Override
    public void onSubmitSuccess(String orderId) {
        mOrderId = orderId;
        dismissProgressDialog();
        OrderConfirmPresenter.productCashCoupon = null;
        // 订单提交成功后将现金券情况清空
        mPresenter.clearCashCoupon();

        Map<String, Object> params = new HashMap<>();
        params.put("from", "ComponentPay");
        params.put("orderId", orderId);
        UrlRouter.startComponent(this, "ComponentOrder", "order_detail", params);
        finish();
    }

    @Override
    public void onSubmitSuccess(String orderId, String payId) {
        mOrderId = orderId;
        dismissProgressDialog();
        if (mPresenter != null) {
            // 订单提交成功后将现金券情况清空
            mPresenter.clearCashCoupon();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("parameters_pay_id", payId);
        params.put("orderId", orderId);
        params.put("parameters_success_url", "mcdapp://page?iosPageName=MCDOrderDetailViewController&androidPageName=ComponentOrder&androidPageAction=order_detail&parameters={\"orderId\":\"" + orderId + "\",\"from\": \"ComponentPay\"}");
        params.put("needPayResult", "true");
        params.put("is_gift", "0");
        String orderCategoryId = "0";
        if (mChannelBeType == 3) {
            orderCategoryId = "4";
        } else if (mChannelBeType == 4) {
            orderCategoryId = "5";
        } else if (mChannelBeType == 6) {
            orderCategoryId = "0";
        } else {
            if ("1".equals(mOrderType)) {
                orderCategoryId = "1";
            } else if ("2".equals(mOrderType)) {
                orderCategoryId = "2";
            }
        }
        params.put("parameters_failed_url", "mcdapp://page?iosPageName=MCDTabBarController&androidPageName=ComponentOrder&androidPageAction=order_list&parameters={\"selectedIndex\":\"3\",\"extParams\":{\"orderCategoryId\":\"" + orderCategoryId + "\"}}");

        // The callback always stores the raw result. It returns early if the call failed or
        // carried no data; otherwise it tracks the payment and then closes the page.
        UrlRouter.startComponentWithCallback(this, "ComponentPay", "pay", params, new IComponentCallback() {
            @Override
            public void onResult(CC request, CCResult result) {
                AppInfoOperateProvider.getInstance().saveEventInfo("payment_jump_from_order_detail", System.currentTimeMillis(),result.toString());
                if(!result.isSuccess()){
                    return;
                }
                Map data = result.getData();
                if(data == null){
                    return;
                }
                // payment_error_code is unboxed straight from the result map; payment_method and
                // payment_error_msg are read with toString.
                int payCode = (Integer) data.get("payment_error_code");
                if(mPresenter.orderOutput != null){
                    OrderTrackHelper.instance.trackOrderPayment(mPresenter.orderOutput,mPresenter.rightCardModel, orderId, mDayPartCode, getTrackLocStoreInfo(), data.get("payment_method").toString(),payCode,data.get("payment_error_msg").toString(),mChannelBeType,mOrderType, mOrderMode);
                }
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case REQUEST_REMARK_CODE:
                if (RESULT_OK == resultCode) {
                    if (mPresenter != null) {
                        String remark = data.getStringExtra("REMARK_KEY");
                        mPresenter.setRemarkValue(remark);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRemoveData(int positionStart, int itemCount) {
        if (mAdapter != null) {
            if (-1 == positionStart) {
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.notifyItemRangeRemoved(positionStart, itemCount);
                mAdapter.notifyItemRangeChanged(positionStart, mAdapter.getItemCount() - positionStart);
            }
        }
    }

    @Override
    public void onRecommendDataLoad(int positionStart) {
        if (mAdapter == null) {
            return;
        }
        if (-1 == positionStart) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyItemRangeChanged(positionStart, mAdapter.getItemCount() - positionStart);
        }
    }

    @Override
    public void onAddonDataGot(OrderAddonOutput output) {
         // Nothing is shown unless the output has products and asks for a popup.
         if(output == null||output.getProducts()==null ||output.getProducts().isEmpty()||!output.getPopUp()){
             return;
         }
        // A null parent means the stub is already inflated, and a non-null mAddonDialog means the
        // dialog form is in use, so the banner is inflated at most once per page.
        if(mAddonPager.getParent()==null){
            return;
        }
        if(mAddonDialog!=null){
            return;
        }
        // Inflating replaces the stub with the banner layout. RecommendPopupManager binds it and
        // sends add clicks back to onAdd(RecommendItemModel). The belong-page flag is true for
        // pickup (orderType 1).
        ViewGroup ll = (ViewGroup) mAddonPager.inflate();
        RecommendPopupManager recommendPopupManager = new RecommendPopupManager(this,ll);
        recommendPopupManager.bindOutput(output);
        recommendPopupManager.setBelongPage(NumberUtil.getInteger(mOrderType) == 1);
        recommendPopupManager.setAddClickListener(this);

    }

    @Override
    public void onShowAddon(AddonOutput addonOutput) {
        mAddonPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mAddonPager.getParent()==null){
                    return;
                }
                if (mAddonDialog == null) {
                    mAddonDialog = new AddonDialog(OrderActivity.this);
                    mAddonDialog.setAddonListener(OrderActivity.this);
                }
                mAddonDialog.setData(addonOutput, mOrderType);
            }
        }, 500);

    }

    @Override
    public void onMethodChange(String orderType, String title, int position) {
        if (mAdapter == null || mPresenter == null || TextUtils.isEmpty(orderType) ) {
            return;
        }
        SubmitInput submitInput = mPresenter.getSubmitInput();
        if (submitInput == null) {
            return;
        }
        if (orderType.equals(submitInput.eatTypeCode)) {
            return;
        }
        HashMap<String, Object> eventInfo = new HashMap<String, Object>();
        eventInfo.put("belong_page", getTrackName());
        eventInfo.put("button_name", title);
        AppTrackUtil.track("buttonClick", eventInfo);
        mPresenter.switchEatType(orderType, position);
        mPresenter.defaultEatType = orderType;
    }

    @Override
    public void onHideAddon(boolean shouldHide) {
        mPresenter.showAddonProduct(shouldHide);
        if(!isClickAddonDialog){
            isClickAddonDialog = true;
            mPresenter.setMealMethodShown(true);
        }

    }

    @Override
    public void onShowAddonProduct() {
        if(mAddonDialog!=null){
            mAddonDialog.animateProductIn();
        }
    }

    @Override
    public void onAddonImageView(View view,boolean animationType) {
        if(mAddonDialog!=null){
            mAddonDialog.animateThisImage(view,animationType);
        }
    }

    @Override
    public void onAddAddonProduct(ProductItem productItem) {
        if(!isClickAddonDialog){
            isClickAddonDialog = true;
            mPresenter.setMealMethodShown(true);
        }
        if(productItem == null){
            return;
        }
        RecommendItemModel model = new RecommendItemModel();
        model.setCode(productItem.productCode);
        mPresenter.addRecommendProduct(model,true);
        OrderTrackHelper.instance.trackAddToCart(productItem, mOrderType,mChannelBeType,mDayPartCode,"88福袋商品弹窗",mStoreCode,mStoreName);
    }

    @Override
    public void onAddItemAddonProduct(ProductItem productItem) {
        if(productItem == null){
            return;
        }
        RecommendItemModel model = new RecommendItemModel();
        model.setCode(productItem.productCode);
        mPresenter.addRecommendProduct(model,true);
        OrderTrackHelper.instance.trackAddToCart(productItem, mOrderType,mChannelBeType,mDayPartCode,"88福袋商品banner",mStoreCode,mStoreName);
    }

    @Override
    public void onClick(boolean isCheck) {
        if(mPresenter != null){
            mPresenter.toggleRecommend(isCheck);
        }
    }

    @Override
    public void onAdd(RecommendItemModel item) {
        if (mPresenter == null) {
            return;
        }
        if (item == null) {
            mPresenter.setMealMethodShown(true);
            return;
        }
        // isExposureTracked marks items from the popup recommendation. It marks the meal method
        // shown and selects the popup entrance label instead of the list one.
        if (item.isExposureTracked()) {
            mPresenter.setMealMethodShown(true);
        }

        //神策埋点
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page_source", getTrackName());
        params.put("shoppingcart_entrance", item.isExposureTracked() ? "走心推荐弹窗" : "订单确认页addon区");
        params.put("is_default", true);
        // productType 1 is tracked as a single item with a meal-period label from mDayPartCode
        // (codes 1, 2, 4, 5, 6, 8; any other gives an empty label). Other types are tracked as
        // combos.
        int productType = item.getProductType();
        if (productType == 1) {
            String meal = "";
            if (mDayPartCode != null) {
                switch (mDayPartCode) {
                    case "1":
                        meal = "早餐";
                        break;
                    case "2":
                        meal = "正餐";
                        break;
                    case "4":
                        meal = "下午茶";
                        break;
                    case "5":
                        meal = "夜市";
                        break;
                    case "6":
                        meal = "宵夜";
                        break;
                    case "8":
                        meal = "午餐";
                        break;
                    default:
                        break;
                }
            }
            params.put("order_time", meal);
            params.put("item_code", item.getCode());
            params.put("commodity_name", item.getTitle());
            params.put("product_type", "单品");
            params.put("commodity_quantity", 1);
        } else {
            params.put("Pitem_code", item.getCode());
            params.put("combo_name", item.getTitle());
            params.put("combo_quantity", 1);
            params.put("is_default_package", true);
            params.put("product_type", "套餐");
        }

        // A price that does not parse as a double, including null, is tracked as -1.
        try {
            params.put("original_price", Double.parseDouble(item.getPrice()));
        } catch (Exception ex) {
            params.put("original_price", -1);
        }
        try {
            params.put("present_price", Double.parseDouble(item.getRealPrice()));
        } catch (Exception ex) {
            params.put("present_price", -1);
        }
        params.put("us_code", mStoreCode);
        params.put("us_name", mStoreName);

        AppTrackUtil.track(productType == 1 ? "addCommodityToCart" : "addComboToCart", params);
        mPresenter.addRecommendProduct(item, false);
    }

    @Override
    public void onClick() {
        jumpToStoreSelect();
    }

    /**
     * Opens the React Native store picker. The last selected store is preferred over the last
     * located one; whichever is used is tagged with STORE_EVENT_NAME and stamped with the current
     * coordinates. The reply arrives in onEvent.
     */
    public final void jumpToStoreSelect() {
        StoreInfoOutput lastSelectStore = RNDataUtil.readLastSelectStoreInfo(mChannelBeType);
        StoreInfoOutput lastLocationStore = RNDataUtil.readLastLocationStoreInfo(mChannelBeType);
        RNStoreInput storeInput = new RNStoreInput();
        String params = "";
        storeInput.beType = mChannelBeType == 0 ? "" : String.valueOf(mChannelBeType);
        if (lastSelectStore != null) {
            lastSelectStore.setNotificationName(STORE_EVENT_NAME);
            storeInput.storeInfo = lastSelectStore;
        } else if (lastLocationStore != null) {
            lastLocationStore.setNotificationName(STORE_EVENT_NAME);
            storeInput.storeInfo = lastLocationStore;
        }
        if (storeInput.storeInfo != null) {
            storeInput.storeInfo.setMLat(AppConfig.getLocalLat());
            storeInput.storeInfo.setMLng(AppConfig.getLocalLng());
        }
        // Group ordering (orderMode "1") adds a source page and check type so the picker applies
        // its group rules.
        if (TextUtils.equals(mOrderMode, "1")) {
            storeInput.sourcePage = "collaborateBuying";
            storeInput.selectStoreCheckType = "1";
        }
        // The input is JSON-encoded and then URL-encoded because it is embedded as a query value.
        // If either step throws, params keeps whatever it held at that moment and the page still
        // opens.
        try {
            params = JsonUtil.encode(storeInput);
            params = URLEncoder.encode(params, "utf-8");
        } catch (Exception e) {
            LogUtil.e(OrderActivity.class.getSimpleName(), e.getMessage());
        }
        UrlRouter.openUrl(this, "mcdapp://page?iosPageName=MCDReactNativeViewController&androidPageName=com.elrotia.library.rn.McdReactNativeActivity&parameters={\"rctModule\":\"mcdaddress\",\"rctModuleParams\":" + params + ",\"rctModuleName\":\"storeSelect\"}");
    }

    @Override
    public void onCouponClick(int type, int count) {
        // Type 1 loads delivery-fee coupons and type 2 order coupons; both answer through
        // onDeliveryCouponLoad or onOrderCouponLoad. Type 3 opens the local product-coupon
        // breakdown. Other types do nothing.
        if (mPresenter == null) {
            return;
        }
        // 优惠券入口逻辑
        if (type == 1) {
            mPresenter.onDeliveryCouponClick();
        } else if (type == 2) {
            mPresenter.onOrderCouponClick();
        } else if (type == 3) {
            showCouponDetailDialog();
        }
    }

    @Override
    public void onInfoClick(String cardId) {
        RNPageParameter rNPageParameter = new RNPageParameter();
        rNPageParameter.rctModule = "mcduser";
        rNPageParameter.rctModuleName = "cardProductDetail";
        HashMap<String, String> param = new HashMap<>();
        param.put("cardId", cardId);
        try {
            rNPageParameter.rctModuleParams = JsonUtil.encode(param);
        } catch (Exception ex) {
        }
        UrlRouter.openRnPageWithParams(this, "com.elrotia.library.rn.McdReactNativeActivity", rNPageParameter);
    }

    @Override
    public void onAgreementClick(String cardId, int cardType, String membership, String membershipSpecId) {
        mPresenter.loadRightAgreement(cardId,cardType, membership,membershipSpecId);
    }

    @Override
    public void onRightAgreement(RightAgreement agreement) {
        if (scrollViewDialog == null) {
            scrollViewDialog = new ScrollAlertDialog(this);
        }
        scrollViewDialog.setTexts(agreement.getTitle(), agreement.getContent());
        scrollViewDialog.show();
    }

    @Override
    public void onRightCardTerm(RightCardAgreement agreement) {
        if (scrollViewDialog == null) {
            scrollViewDialog = new ScrollAlertDialog(this);
        }
        scrollViewDialog.setTexts(agreement.getTitle(), agreement.getContent());
        scrollViewDialog.show();
    }

    @Override
    public void onCheckBtnClick(boolean toRemove, String cardId, int cardType, String membership, String cardName, String memberType, boolean isSweetPrice) {
        PromotionItem item = new PromotionItem();
        item.cardId = cardId;
        item.quantity = toRemove ? -1 : 1;
        item.cardType = cardType;
        item.membershipCode = membership;
        item.isAgreementChecked = isAgreementChecked;

        if (!toRemove) {
            String pageSource = getPageSource();
            String trackName = getTrackName();
            HashMap<String, Object> params = new HashMap<>();
            params.put("belong_page", trackName != null ? trackName : "");
            params.put("page_source", pageSource != null ? pageSource : "");
            params.put("member_type", memberType != null ? memberType : "");
            String cardStockId;
            // The tracked card id is the membership code when present, otherwise the card id,
            // otherwise "". The name uses cardName, or a fixed label for card types 0, 1, 2 and 4,
            // or "".
            if (membership == null || membership.length() == 0) {
                cardStockId = cardId == null ? "" : cardId;
            } else {
                cardStockId = membership;
            }
            params.put("cardstock_id", cardStockId);
            String cardStockName;
            if (cardName == null || cardName.length() == 0) {
                if (cardType == 0) {
                    cardStockName = "OH麦卡";
                } else if (cardType == 1) {
                    cardStockName = "麦乐送月卡";
                } else if (cardType == 2) {
                    cardStockName = "早餐月卡";
                } else if (cardType == 4) {
                    cardStockName = "麦咖啡月享卡";
                } else {
                    cardStockName = "";
                }
            } else {
                cardStockName = cardName;
            }
            params.put("cardstock_name", cardStockName);
            AppTrackUtil.track("addCardStock", params);
        } else {
            String pageSource = getPageSource();
            String trackName = getTrackName();
            HashMap<String, Object> params = new HashMap<>();
            params.put("belong_page", trackName == null ? "" : trackName);
            params.put("page_source", pageSource == null ? "" : pageSource);
            params.put("member_type", memberType != null ? memberType : "");
            String cardStockId;
            if (membership == null || membership.length() == 0) {
                cardStockId = cardId == null ? "" : cardId;
            } else {
                cardStockId = membership;
            }
            params.put("cardstock_id", cardStockId);
            String cardStockName;
            if (cardName == null || cardName.length() == 0) {
                if (cardType == 0) {
                    cardStockName = "OH麦卡";
                } else if (cardType == 1) {
                    cardStockName = "麦乐送月卡";
                } else if (cardType == 2) {
                    cardStockName = "早餐月卡";
                } else if (cardType == 4) {
                    cardStockName = "麦咖啡月享卡";
                } else {
                    cardStockName = "";
                }
            } else {
                cardStockName = cardName;
            }
            params.put("cardstock_name", cardStockName);
            AppTrackUtil.track("cancelCardStock", params);
        }
        mPresenter.applyPromotion(item, (List) null, false);
    }

    @Override
    public void onAdd(ItemModel model) {
        if (mPresenter == null) {
            return;
        }
        mPresenter.changeItemQuantity(model, 1);
    }

    @Override
    public void onMinus(ItemModel model) {
        if (mPresenter == null) {
            return;
        }
        mPresenter.changeItemQuantity(model, -1);
    }

    @Override
    public void onMinus(AssociationModel model) {
        if (mPresenter == null) {
            return;
        }
        mPresenter.changeAssociationQuantity(model, -1);
    }

    @Override
    public void onInput(ItemModel model) {
        if (mPresenter == null) {
            return;
        }
        mPresenter.showInputQuantityDialog(model);
    }

    @Override
    public void showInputQuantityDialog(int number, ItemModel model) {
        if (mQuantityDialog == null) {
            mQuantityDialog = new QuantityDialog(this, number, 999);
            mQuantityDialog.getWindow().setBackgroundDrawableResource(R.color.lib_transparent);
            DialogUtil.setDialog(mQuantityDialog, AppConfig.screenWidth - ExtendUtil.dip2px(this, 80));
        } else {
            mQuantityDialog.setQuantity(number);
        }
        mQuantityDialog.setQuantityChangeListener(new QuantityDialog.QuantityChangeListener() {
            @Override
            public void onQuantityChanged(boolean isConfirm, int perviousNumber, int latestNumber) {
                if (!isConfirm){
                    return;
                }
                mPresenter.changeItemQuantity(model, latestNumber);
            }
        });
        mQuantityDialog.show();
    }

    @Override
    public void onRemark(String remark) {
        if (mPresenter == null) {
            return;
        }
        mPresenter.openRemarkPage(remark);
    }

    /**
     * orderMode "1" is group ordering and returns the group page name; any other value, including
     * null, returns the normal name.
     */
    private String getPageName(String normalPageName, String groupPageName){
        return TextUtils.equals(mOrderMode,"1") ? groupPageName : normalPageName;
    }

    private String getPageSource() {
        return NumberUtil.getInteger(mOrderType) == 1 ? "到店取餐菜单页" : "麦乐送菜单页";
    }

    /**
     * Tracking page name: beType 3 splits by pickup or delivery, 4 is a fixed name, and 6 and the
     * default split by group mode. Example: beType 0, orderType "1", orderMode "1" gives the
     * pickup group-order name.
     */
    public String getTrackName() {
        if (mChannelBeType == 3) {
            return NumberUtil.getInteger(mOrderType) == 1 ? "麦咖啡自提订单确认页" : "麦咖啡外送订单确认页";
        } else if (mChannelBeType == 4) {
            return "甜品站自提订单确认页";
        } else if (mChannelBeType == 6) {
            return getPageName("团餐外送订单确认页","团餐拼单订单确认页");
        } else {
            return NumberUtil.getInteger(mOrderType) == 1 ? getPageName("到店取餐订单确认页","到店拼单订单确认页") : getPageName("麦乐送订单确认页","麦乐送拼单订单确认页");
        }
    }

    @Override
    public String getScreenUrl() {
        return getLocalClassName();
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put("title", getTrackName());
        return properties;
    }

    @Override
    public NearStoreOutput getTrackLocStoreInfo() {
        if (mapLocationDialog == null) {
            return null;
        }
        return mapLocationDialog.getStoreOutput();
    }

    /**
     * Fills the payment bar from the model and rewires the submit button. It first copies the
     * server discount into the presenter's bill row so the list and the bar agree.
     */
    @SuppressLint("SetTextI18n")
    private void bindData(PaymentModel model) {
        if (model == null) {
            return;
        }
        if (mPresenter!=null && mPresenter.orderOutput!=null && mPresenter.orderOutput.productPriceInfo!=null) {
             BillModel bill = mPresenter.bill;
             if(bill!=null){
                 bill.discount = mPresenter.orderOutput.productPriceInfo.discountAmount;
                 mPresenter.notifyModelChanged(bill);
             }
        }
        mTvTitle.setText(getString(R.string.order_payment));
        // When the shared cash-coupon state is present, hasCashCouponTips shows the payable as
        // "0"; otherwise the price is formatted. Without a cash coupon the model's price is shown
        // as is.
        if (OrderConfirmPresenter.productCashCoupon != null) {
            if (OrderConfirmPresenter.hasCashCouponTips) {
                mTvPrice.setText("0");
            } else {
                mTvPrice.setText(StringUtil.getFormatTotalPrice(model.price));
            }
        } else {
            mTvPrice.setText(model.price);
        }
        mTvFee.setVisibility(View.VISIBLE);
        mTvOriginalDelivery.setVisibility(View.GONE);
        // Fee text is chosen in this order: a free-delivery label, the delivery price, or nothing.
        // An empty fee hides the view, which the layout rule below depends on.
        if (model.isFree) {
            mTvFee.setText(getString(R.string.order_free_send_price));
        } else if (!TextUtils.isEmpty(model.deliveryPrice)) {
            mTvFee.setText(model.deliveryPrice);
        } else {
            mTvFee.setVisibility(View.GONE);
        }

        // With no fee row, the discount block aligns to the price's baseline. With a fee it sits
        // above the fee and the baseline rule is removed, because RelativeLayout would otherwise
        // keep both rules.
        if(mTvFee.getVisibility() == View.GONE){
            ((RelativeLayout.LayoutParams)mDiscountLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_BASELINE, R.id.tv_price);
        }else{
            // The original delivery price is shown struck through only when the fee row is
            // visible.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mDiscountLayout.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, R.id.tv_fee);
            params.removeRule(RelativeLayout.ALIGN_BASELINE);
            if(!TextUtils.isEmpty(model.originalDeliveryPrice)){
                mTvOriginalDelivery.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                mTvOriginalDelivery.setText("¥" + model.originalDeliveryPrice);
                mTvOriginalDelivery.setVisibility(View.VISIBLE);
            }
        }
        // The pre-discount total is struck through in gray, with only the leading currency sign
        // (span 0 to 1) at 10sp.
        if (!TextUtils.isEmpty(model.totalSpPrice)) {
            mTvDiscount.setTextColor(ContextCompat.getColor(this, R.color.lib_gray_BCBCBC));
            mTvDiscount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            SpannableStringBuilder priceDiscount = new SpannableStringBuilder("¥" + model.totalSpPrice);
            priceDiscount.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvDiscount.setText(priceDiscount);
            mTvDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mTvDiscount.setVisibility(View.VISIBLE);
        } else {
            mTvDiscount.setVisibility(View.GONE);
        }
        // 根据文案长度判断文案是否占2行
        if (!TextUtils.isEmpty(model.deliveryTip)) {
            // The delivery tip reuses the discount text view, so the strike-through flag is
            // cleared before setting text.
            mDiscountDescTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            mDiscountDescTv.setTextColor(ContextCompat.getColor(this, R.color.lib_orange_FFBC0D));
            mDiscountDescTv.setPaintFlags(mDiscountDescTv.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
            mDiscountDescTv.setVisibility(View.VISIBLE);
            mDiscountDescTv.setText(model.deliveryTip);
            // Line count is known only after layout. This one-shot listener hides the tip if it
            // wraps to two or more lines, then removes itself so it does not run on every later
            // layout pass.
            mDiscountDescTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 如果优惠文案有两行则不显示
                    if(mDiscountDescTv.getLineCount() >= 2){
                        mDiscountDescTv.setVisibility(View.GONE);
                    }else{
                        mDiscountDescTv.setVisibility(View.VISIBLE);
                    }
                    mDiscountDescTv.invalidate();
                    mDiscountDescTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            mDiscountDescTv.setVisibility(View.GONE);
        }
        // 没有配送提示、不免配送费且没有配送费时，总价宽度自适应
        if(TextUtils.isEmpty(model.deliveryTip) && model.isFree == false &&TextUtils.isEmpty(model.deliveryPrice)){
            // Only when there is no tip and no fee does the price width wrap its content;
            // otherwise it is capped at 80dp to leave room for the other texts.
            mTvPrice.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            mTvPrice.setMaxWidth(ExtendUtil.dip2px(this, 80));
        }
        mRlTips.setVisibility(View.VISIBLE);
        // A spannable order message takes priority in dark text, then a plain tip in red. With
        // neither, the tips row is hidden.
        if (model.orderSpannable != null) {
            mTvTips.setTextColor(ContextCompat.getColor(this, R.color.lib_black_555));
            mTvTips.setText(model.orderSpannable);
        } else if (!TextUtils.isEmpty(model.tips)) {
            mTvTips.setText(model.tips);
            mTvTips.setTextColor(ContextCompat.getColor(this, R.color.lib_red_DB0007));
        } else {
            mRlTips.setVisibility(View.GONE);
        }

        mRlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter == null) {
                    return;
                }
                // Submission order: the presenter's checks, then the agreement prompt if needed.
                // Takeaway orders then show the address confirmation. Pickup orders submit
                // directly after a store switch and otherwise confirm the store on a map.
                boolean match = mPresenter.checkBeforeSubmit();
                if (match) {
                    if(!needShowAgreement()){
                        if(infoModel.isTakeaway){
                            showAddressConfirmDialog();
                        }else{
                            if(mPresenter.storeSwitched){
                                submit();
                            }else{
                                showConfirmDialog();
                            }
                        }
                    }
                }
            }
        });
        mRlPayment.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when submission must stop for the card agreement. No card model, or a card
     * without id and membership code, never blocks.
     */
    private boolean needShowAgreement() {

        RightCardInfo.RightCardModel model = mPresenter.rightCardModel;
        if (model == null) {
            return false;
        }
        if (TextUtils.isEmpty(model.getCardId()) && TextUtils.isEmpty(model.getMembershipCode())) {
            return false;
        }

        // If the card row has never been bound, there is no anchor for the popup, so the list
        // scrolls to the last row and blocks this attempt.
        if (anchorView == null) {
            mList.getLayoutManager().smoothScrollToPosition(mList, new RecyclerView.State(), mAdapter.getItemCount() - 1);
            return true;
        }

        // Nothing blocks when the card is unchecked, not yet reported, or the agreement is already
        // accepted.
        if (isCardChecked == null || !isCardChecked || isAgreementChecked) {
            return false;
        }

        if (agreementCheckPopupWindow == null) {
            agreementCheckPopupWindow = new AgreementCheckPopupWindow(this, getTrackName());
        }
        int[] loc = new int[2];
        anchorView.getLocationOnScreen(loc);
        // The list scrolls first when the anchor's y is 0 or in the bottom 20% of the screen.
        // Example: with screenHeight 2000, y = 1700 is above 1600, so it scrolls before the popup
        // shows.
        if (loc[1] == 0 || loc[1] > AppConfig.screenHeight * 0.8) {
            mList.getLayoutManager().smoothScrollToPosition(mList, new RecyclerView.State(), mAdapter.getItemCount() - 1);
        }
        agreementCheckPopupWindow.show(anchorView);
        return true;
    }

    @Override
    public void onTimeChange() {
        if (mPresenter == null) {
            return;
        }
        final PickupInfo info = mPresenter.getPickupInfo();

        if (mPresenter.hasPickupOptions(info)) {
            OrderTrackHelper trackHelper = OrderTrackHelper.instance;
            trackHelper.trackButtonClick(trackHelper.getPageSourceName(mChannelBeType, mOrderType), "预约", "");
            // The preselected time comes from pickupExpectTimeValue but is replaced by
            // expectDeliveryTimeValue when that is non-empty.
            DayPartTimeData dayPartTime = TimeUtil.createDayPartTime(info.pickupExpectTimeValue, mDayPartCode);
            if (!TextUtils.isEmpty(info.expectDeliveryTimeValue)) {
                dayPartTime = TimeUtil.createDayPartTime(info.expectDeliveryTimeValue, mDayPartCode);
            }
            if(dayPartTime != null){
                // Estimate mode needs both a DT expected pickup time and the DT-arrive time type.
                // "Right now" means no date and no time set and not DT-arrive.
                dayPartTime.setEstimateTime(!TextUtils.isEmpty(info.dtExpectPickupTime) && Objects.equals(info.pickupTimeType,SubmitInput.PICK_UP_TIME_DT_ARRIVE));
                dayPartTime.setRightNow(TextUtils.isEmpty(dayPartTime.getDate()) && TextUtils.isEmpty(dayPartTime.getTime()) && !Objects.equals(info.pickupTimeType,SubmitInput.PICK_UP_TIME_DT_ARRIVE));
            }
            DayPartInfo timeInfo = new DayPartInfo();
            timeInfo.setOrderType(NumberUtil.stringToInteger(mOrderType));
            timeInfo.setDataList(info.reservationOptions);
            timeInfo.setTimeInterval(info.timeInterval);
            timeInfo.setImmediateText(info.immediateText);
            timeInfo.setDaypartCode(info.immediateDayPart);
            timeInfo.setDtExpectPickupTime(info.dtExpectPickupTime);
            timeInfo.setDtExpectPickupTimeValue(info.dtExpectPickupTimeValue);
            showTimePickerDialog(timeInfo, dayPartTime, mDayPartCode, true);
        } else {
            // TablewareDialog is reused as a plain option list; out-of-range positions are ignored
            // as in onTablewareChange.
            TablewareDialog dialog = new TablewareDialog(this, new TablewareDialog.TablewareSelectListener() {
                @Override
                public void onSelect(int position) {
                    if (mPresenter == null) {
                        return;
                    }
                    List<OrderItem> options = mPresenter.pickUpTimeOptions;
                    if (ExtendUtil.isListNull(options)) {
                        return;
                    }

                    if (options.size() <= position) {
                        return;
                    }

                    mPresenter.selectPickupTime(options.get(position));
                }
            }, mPresenter.pickUpTimeTitle);
            dialog.setData(mPresenter.pickUpTimeOptions);
            DialogUtil.setDialog(dialog);
            AppTrackUtil.trackDialogShow("更改取餐时间弹窗", "更改取餐时间弹窗", getTrackName());
            dialog.show();
        }
    }

    @Override
    public void onTakeawayTimeChange() {
        if (mPresenter == null) {
            return;
        }
        final DeliveryInfo deliveryInfo = mPresenter.orderOutput != null ? mPresenter.orderOutput.deliveryInfo : null;
        if (mPresenter.hasDeliveryOptions(deliveryInfo)) {
            OrderTrackHelper trackHelper = OrderTrackHelper.instance;
            trackHelper.trackButtonClick(trackHelper.getPageSourceName(mChannelBeType, mOrderType), "预约", "");
            DayPartTimeData dayPartTime = TimeUtil.createDayPartTime(deliveryInfo.nowDeliveryExpectTimeValue, mDayPartCode);
            if (!TextUtils.isEmpty(deliveryInfo.expectDeliveryTimeValue)) {
                dayPartTime = TimeUtil.createDayPartTime(deliveryInfo.expectDeliveryTimeValue, mDayPartCode);
            }
            DayPartInfo dayPartTimeInfo = new DayPartInfo();
            dayPartTimeInfo.setOrderType(NumberUtil.stringToInteger(mOrderType));
            dayPartTimeInfo.setDataList(deliveryInfo.reservationOptions);
            dayPartTimeInfo.setTimeInterval(deliveryInfo.timeInterval);
            dayPartTimeInfo.setImmediateText(deliveryInfo.immediateText);
            dayPartTimeInfo.setDaypartCode(deliveryInfo.immediateDayPart);
            dayPartTimeInfo.setDtExpectPickupTime(deliveryInfo.dtExpectPickupTime);
            dayPartTimeInfo.setDtExpectPickupTimeValue(deliveryInfo.dtExpectPickupTimeValue);
            showTimePickerDialog(dayPartTimeInfo, dayPartTime,mDayPartCode,false);
        } else {
            // The callback filters nulls from the presenter's list again, so dateIndex refers to
            // the same positions as the null-filtered copy shown in the dialog.
            TwoListDialog dialog = new TwoListDialog(this, new TwoListDialog.TwoListCallback() {
                @Override
                public void confirm(int dateIndex, int timeIndex) {
                    if (mPresenter == null) {
                        return;
                    }
                    List<DeliveryTime> dates = ExtendUtil.removeNull(mPresenter.deliveryTimeOptions);
                    mPresenter.selectDeliveryTime(dates.get(dateIndex).deliveryTime, timeIndex);
                }
            },mPresenter.deliveryOptionsDialogTitle);
            List<DeliveryTime> list = ExtendUtil.removeNull(mPresenter.deliveryTimeOptions);

            // A JSON round trip gives the dialog its own copy, so changes inside it do not touch
            // the presenter's list. If decoding fails the dialog gets null.
            String json = JsonUtil.encode(list);
            List<DeliveryTime> result = null;
            try {
                result = JsonUtil.decode(json, new TypeToken<List<DeliveryTime>>() {
                }.getType());
            } catch (Exception ex) {
            }

            dialog.setData(result);
            DialogUtil.setDialog(dialog);
            if (!isFinishing()) {
                AppTrackUtil.trackDialogShow("更改外送时间弹窗", "更改外送时间弹窗", getTrackName());
                dialog.show();
            }
        }
    }

    @Override
    public void showLoadingDialog(String message) {
        showProgressDialog(message);
    }

    @Override
    public void hideLoadingDialog() {
        dismissProgressDialog();
    }

    @Override
    public void onSubmitFail(String message, int code) {
        dismissProgressDialog();
        if (-400 == code) {
            DialogUtil.showShortPromptToast(this, getString(R.string.network_exception));
        } else if (701114 == code) {
            // Asks the product component about cart state with the current order identifiers; the
            // result is handled asynchronously in the callback.
            HashMap<String, Object> params = new HashMap<>();
            params.put("sc", mStoreCode);
            params.put("bc", mBeCode);
            params.put("beType", mChannelBeType);
            params.put("orderType", mOrderType);
            params.put("daypartCode", mDayPartCode);
            params.put("time", mExpectDeliveryTime);
            UrlRouter.startComponentWithCallback(this, "ComponentProduct", "query_cart_state", params, new IComponentCallback() {
                @Override
                public void onResult(CC request, CCResult result) {
                    if (result.isSuccess()) {
                        Object cartEmpty = result.getDataItem("cartEmpty");
                        // A missing cartEmpty item counts as false. An empty cart opens the order
                        // list; otherwise an alert that closes the page is shown.
                        if ((Boolean) (cartEmpty != null ? cartEmpty : false)) {
                            jumpToOrderList();
                            return;
                        }
                    }
                    showAlertDialog(getString(R.string.order_error_submit), message, true);
                }
            });
        } else if (701128 == code) {
            mPresenter.clearCashCoupon();
            showAlertDialog(getString(R.string.order_error_submit), message);
            mPresenter.loadOrderData();
        } else {
            boolean isAc = showChangeAddressErrorDialog(message,code);
            if(!isAc){
                showAlertDialog(getString(R.string.order_error_submit), message);
            }else{
                LogUtil.i("OrderActivity","showChangeAddressErrorDialog");
            }
        }
    }

    /**
     * Handles codes 701167 to 701171 and returns true when it showed a dialog. A finishing
     * activity or any other code returns false so the caller can show a plain alert.
     */
    private boolean showChangeAddressErrorDialog(String message,final int code){
        if(isFinishing()){
            return false;
        }
        if (701167 == code || 701168 == code || 701169 == code || 701170 == code || 701171 == code) {
            Dialog changeAddressErrorDialog = DialogUtil.createCustomDialog(this, getString(R.string.order_change_address_title), message, getString(R.string.order_change_address_title_pos), getString(R.string.order_change_address_title_neg), new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(@NonNull View view) {
                    // For 701170 the positive button closes the page; for the other four codes it
                    // opens the address list.
                    if (701170 == code) {
                        OrderActivity.this.finish();
                    } else {
                        onChangeAddress(infoModel);
                    }
                }
            },null,false);
            changeAddressErrorDialog.show();
            return true;
        }
        return false;
    }

    @Override
    public void onTimeExpired() {
        showTimeExpiredAlertDialog();
    }

    /**
     * Shows coupons for a promotion type: 30 order, 50 delivery, 70 cash, 80 later coupons. A
     * dialog already showing blocks a second one; otherwise a new dialog is created. The regular
     * list takes precedence over cashCoupons.
     */
    private void showCouponListDialog(NonProductCouponOutput output, CouponItem couponItem, int type) {
        if (output == null) {
            return;
        }
        if (mSingleCouponDialog != null && mSingleCouponDialog.isShowing()) {
            return;
        }
        mSingleCouponDialog = new SingleCouponDialog(this);
        if (output.coupons != null) {
            List<NonProductCouponItem> coupons = output.coupons;
            for (NonProductCouponItem item : coupons) {
                if (item == null) {
                    continue;
                }
                item.promotionType = type;
                // Items with showPmtType 2, and all items when no current coupon is given, keep
                // the server's isSelect value.
                if(item.showPmtType == 2){
                    item.isSelected = item.isSelect;
                    continue;
                }
                if (couponItem == null) {
                    item.isSelected = item.isSelect;
                    continue;
                }

                // Otherwise an item matches on couponCode, or else cardId, or else membershipCode,
                // whichever the current coupon has first.
                if (!TextUtils.isEmpty(couponItem.couponCode)) {
                    item.isSelected = couponItem.couponCode.equals(item.code);
                } else if (!TextUtils.isEmpty(couponItem.cardId)) {
                    item.isSelected = couponItem.cardId.equals(item.cardId);
                } else if (!TextUtils.isEmpty(couponItem.membershipCode)) {
                    item.isSelected = couponItem.membershipCode.equals(item.membershipCode);
                } else {
                    item.isSelected = false;
                }

                // A code match is narrowed by couponId when one is set. Example: two items share
                // code "A" with ids 1 and 2 and the current couponId is 2, so only the second
                // stays selected.
                if (item.isSelected) {
                    if (!TextUtils.isEmpty(couponItem.couponId)) {
                        item.isSelected = couponItem.couponId.equals(item.id);
                    }
                }
            }
            // Regular coupons apply each tap immediately through changeNonProductCoupon; the
            // confirm callback does nothing here.
            mSingleCouponDialog.setData(output.coupons, type, output.usableNumber, new SingleCouponDialog.SingleCouponSelectListener() {
                @Override
                public void onCouponSelected(NonProductCouponItem selectedItem, boolean selected, int index) {
                    if (mPresenter != null) {
                        selectedItem.isSelected = selected;
                        mPresenter.changeNonProductCoupon(selectedItem, type, false);
                    }
                }

                @Override
                public void onCouponsConfirmed(ArrayList<NonProductCouponItem> coupons) {

                }
            });
        } else if (output.cashCoupons != null) {
            List<NonProductCouponItem> coupons = output.cashCoupons;
            for (NonProductCouponItem item : coupons) {
                if (item == null) {
                    continue;
                }
                item.isSelected = false;
            }
            // Every cash coupon is cleared and then only the static selectedCashCouponIndex is
            // marked, and only when it is within range and that entry is not null.
            if (OrderConfirmPresenter.selectedCashCouponIndex >= 0 && !ExtendUtil.isListNull(output.cashCoupons) && output.cashCoupons.size()>OrderConfirmPresenter.selectedCashCouponIndex){
                if(output.cashCoupons.get(OrderConfirmPresenter.selectedCashCouponIndex)!=null){
                    output.cashCoupons.get(OrderConfirmPresenter.selectedCashCouponIndex).isSelected = true;
                }
            }
            // Cash coupons are applied on tap and again as a whole list on confirm through
            // applyCashCoupons; the confirm is tracked.
            mSingleCouponDialog.setData(output.cashCoupons, type, -1, new SingleCouponDialog.SingleCouponSelectListener() {
                @Override
                public void onCouponSelected(NonProductCouponItem selectedItem, boolean selected, int index) {
                    if (mPresenter != null) {
                        selectedItem.isSelected = selected;
                        mPresenter.changeNonProductCoupon(selectedItem, type, false);
                    }
                }

                @Override
                public void onCouponsConfirmed(ArrayList<NonProductCouponItem> coupons) {
                    if (mPresenter != null) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("belong_page", "代金券列表");
                        params.put("module_name", "代金券");
                        params.put("button_name", "确定");
                        AppTrackUtil.track("buttonClick", params);
                        mPresenter.applyCashCoupons(coupons, type);
                    }
                }
            });
        }
        mSingleCouponDialog.show();
    }

    private void showCouponDetailDialog() {
        // The dialog is created even when there is nothing to show, but it opens only when mOutput
        // has product price info.
        if (couponDetailDialog == null) {
            couponDetailDialog = new CouponDetailDialog(this);
        }
        if (mOutput == null || mOutput.productPriceInfo == null) {
            return;
        }
        ProductInfo info = mOutput.productPriceInfo;
        couponDetailDialog.setCouponData(info.cartProductList, info.productCouponInfo);
        couponDetailDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("button_name", "商品优惠");
        params.put("belong_page", getTrackName());
        AppTrackUtil.track("buttonClick", params);
    }

    @Override
    public void onChangeAddress(InfoModel model) {
        final boolean isPinBuy = TextUtils.equals(model.orderMode,"1");

        RNPageParameter rNPageParameter = new RNPageParameter();
        rNPageParameter.rctModule = "mcdaddress";
        rNPageParameter.rctModuleName = "addressList";
        RNAddressMapInput rNAddressMapInput = new RNAddressMapInput();
        rNAddressMapInput.beType = String.valueOf(model.beType);
        rNAddressMapInput.needCheckCanDelivery = true;
        rNAddressMapInput.selectedAddressInfo = new RNSaveAddressInfo();
        rNAddressMapInput.selectedAddressInfo.id = model.addressId;
        rNAddressMapInput.selectAddressEventName = ADDRESS_EVENT_NAME;
        rNAddressMapInput.needCheckCanDelivery = true;
        rNAddressMapInput.orderMode = model.orderMode;
        rNAddressMapInput.pinDelivery = isPinBuy;

        // The current store is sent only when known, so the address page can compare against it.
        if(storeInfo != null){
            rNAddressMapInput.currentStoreInfo = storeInfo;
        }
        try {
            rNPageParameter.rctModuleParams = JsonUtil.encode(rNAddressMapInput);
        } catch (Exception e) {

        }
        UrlRouter.openRnPageWithParams(this, "com.elrotia.library.rn.McdReactNativeActivity", rNPageParameter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map view inside the pickup dialog needs the activity's lifecycle calls forwarded;
        // onStart, onStop, onResume and onDestroy do the same.
        if(mapLocationDialog != null){
            mapLocationDialog.getMapView().onPause();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing extra is saved until an order output exists. The keys match those
        // getIntentData(Bundle) reads.
        if (mOutput != null) {
            outState.putString("confirmInfo", JsonUtil.encode(mOutput));
            outState.putString("storeId", mStoreCode);
            outState.putString("storeName", mStoreName);
            outState.putString("daypartCode", mDayPartCode);
            outState.putString("time", mExpectDeliveryTime);
            outState.putString("id", mAddressId);
            outState.putString("orderMode",mOrderMode);
            outState.putString("pinId",mPinId);
        }
    }

    @Override
    public void onSelectorClick(boolean isSelected, CartItem item) {
        if (item == null) {
            return;
        }
        if (mPresenter != null) {
            mPresenter.updateCartStatus(item, isSelected);
        }
        OrderTrackHelper.instance.trackStoredValueCardButtonClick(mChannelBeType, isSelected ? "寄存" : "取消寄存");
        if (!ExtendUtil.isListNull(item.couponList) && item.couponList.get(0) != null) {
            String couponId = item.couponList.get(0).couponId;
            String operationType = (isSelected ? "" : "取消") + "选择优惠券";
            HashMap<String, Object> params = new HashMap<>();
            params.put("belong_page", getTrackName());
            params.put("commodity_id", couponId);
            params.put("commodity_name", "寄存券");
            params.put("operation_type", operationType);
            AppTrackUtil.track("couponClick", params);
        }
    }

    @Override
    public void showLaterCoupon(ArrayList<LaterCouponInfo.LaterCoupon> couponList, String addIcon, boolean vertical) {
        if (ExtendUtil.isListNull(couponList)) {
            return;
        }
        List<NonProductCouponItem> tempList = new ArrayList<>();
        // Conversion stops at the first null entry, so only the coupons before it are shown.
        for (LaterCouponInfo.LaterCoupon temp : couponList) {
            if(temp == null){
                break;
            }
            NonProductCouponItem item = temp.convert2CouponList(temp);
            item.memo = addIcon;
            item.isMoney = vertical;
            tempList.add(item);
        }
        NonProductCouponOutput output = new NonProductCouponOutput();
        output.coupons = tempList;
        showCouponListDialog(output, null, 80);
    }

    private void showTimeExpiredAlertDialog() {
        // A non-cancellable alert for an expired meal period.
        View view = View.inflate(this, R.layout.order_alert_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).setCancelable(true).create();
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.order_error_expire);
        TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
        tvInfo.setText(R.string.order_expire_info);
        TextView tvBtn = (TextView) view.findViewById(R.id.tv_btn);
        tvBtn.setText(R.string.order_error_reorder);
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppTrackUtil.trackDialogClick("餐段结束弹窗", "餐段结束弹窗", getTrackName(), "确认");
                dialog.dismiss();
                // Setting isNeedRefreshMenu before finishing makes onDestroy post RefreshMenuEvent
                // instead of SubmitOrderEvent.
                isNeedRefreshMenu = true;
                finish();
            }
        });
        // The transparent inset leaves 20dp on each side of the dialog; showAlertDialog uses the
        // same background.
        InsetDrawable insetDrawable = new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), ExtendUtil.dip2px(this, 20), 0, ExtendUtil.dip2px(this, 20), 0);
        dialog.getWindow().setBackgroundDrawable(insetDrawable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        if (!this.isFinishing()) {
            AppTrackUtil.trackDialogShow("餐段结束弹窗", "餐段结束弹窗", getTrackName());
            dialog.show();
        }

    }

    @Override
    public void showDepositInfoDialog(String title, String text) {
        // The content view is given a fixed 280dp height. A newline is appended to the text before
        // it is set.
        int dialogWidthHeight = ExtendUtil.dip2px(this, 280);
        View view = LayoutInflater.from(this).inflate(R.layout.order_dialog_deposit_tip, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialogWidthHeight);
        view.setLayoutParams(layoutParams);
        TextView textView = view.findViewById(R.id.deposit_tip);
        textView.setText(text + "\n");
        Dialog dialog = DialogUtil.createCustomViewDialog(this, title, view, "", getString(R.string.common_known), null, null,false);
        if (!this.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onDepositInfoClick(String productCode, int type) {
        // Type 1 opens the deposit page URL built from the product code, using the application
        // context. Other types ask the presenter for the rights-card disclaimer and track a
        // coupon-detail view.
        if (type == 1) {
            String path = StringReplaceUtil.INSTANCE.getDepositUrl(productCode);
            UrlRouter.openUrl(this.getApplicationContext(), path);
            OrderTrackHelper.instance.trackStoredValueCardButtonClick(mChannelBeType,null);
        } else {
            if (mPresenter != null) {
                mPresenter.rightCardDisclaimer(productCode);
            }
            final HashMap<String, Object> params = new HashMap<>();
            params.put("belong_page", getTrackName());
            params.put("commodity_id", productCode);
            params.put("commodity_name", "寄存券");
            params.put("operation_type", "查看优惠券详情");
            AppTrackUtil.track("couponClick", params);
        }
    }

    /**
     * Confirms the pickup store on a map before submitting. The dialog is created once; its
     * onSubmit path calls submit().
     */
    private void showConfirmDialog(){
        if(mPresenter == null || mPresenter.getPickupInfo() == null){
            return;
        }
        PickupInfo pickupInfo = mPresenter.getPickupInfo();
        try {
            if(mapLocationDialog == null){
                mapLocationDialog = new MapLocationDialog(this);
                mapLocationDialog.setActivity(this);
                mapLocationDialog.setListener(new MapLocationDialog.Listener() {
                    @Override
                    public void onSubmit(@Nullable NearStoreOutput storeOutput) {
                        submit();
                    }

                    @Override
                    public void onPop(@NotNull String popLabel, boolean isShow) {

                    }

                    @Override
                    public void completeClick(@NotNull String putName, boolean isShow) {

                    }
                });
            }

            // The icon is hidden only when mIsDT2 is exactly TRUE; null and false both show it.
            boolean showIcon = mIsDT2 != Boolean.TRUE;
            mapLocationDialog.setStyle(showIcon);
            if (!isFinishing()) {
                AppTrackUtil.trackDialogShow("选择取餐餐厅弹窗", "选择取餐餐厅弹窗", getTrackName());
                if(mPresenter != null){
                    // GPS coordinates are used only when the fix is OK and both are non-zero;
                    // otherwise the coordinates from AppConfig are used.
                    ArriveConfirmHelper.LocationCallback callback = new ArriveConfirmHelper.LocationCallback() {
                        @Override
                        public void onLocationResult(boolean isGpsOk, double latitude, double longitude, boolean isCached) {
                            double lat = AppConfig.getLocalLat();
                            double lng = AppConfig.getLocalLng();

                            if (isGpsOk && latitude != 0 && longitude != 0) {
                                lat = latitude;
                                lng = longitude;
                            }
                            mapLocationDialog.updateStore(pickupInfo.storeName, pickupInfo.storeAddress,
                                    mStoreCode, mBeCode, pickupInfo.storeCityCode, lat, lng);
                        }
                    };
                    // If no location request is started, the store is shown at once with 0.0
                    // coordinates instead of waiting for the callback.
                    if (!mPresenter.driveDurationChecker.requestLocation(callback, false)) {
                        mapLocationDialog.updateStore(pickupInfo.storeName, pickupInfo.storeAddress,
                                mStoreCode, mBeCode, pickupInfo.storeCityCode, 0.0, 0.0);
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception while preparing the map falls back to submitting directly, so a map
            // failure does not block the order.
            ex.printStackTrace();
            submit();
        }
    }

    @Override
    public void setLaterCoupon(@Nullable LaterCouponInfo info) {
        if (mPresenter == null || info == null)
            return;
        mPresenter.laterCouponInfo = info;
    }

    @Override
    public void switchClick(@Nullable LaterCouponInfo laterCoupon) {
        if (mPresenter == null || laterCoupon == null)
            return;
        mPresenter.laterCouponInfo = laterCoupon;

        PromotionItem item = new PromotionItem();
        item.promotionType = 80;
        mPresenter.applyPromotion(item, (List) null, false);

        String moduleName = laterCoupon.getSelect() == Boolean.TRUE ? "选择后返优惠" : "选择本单优惠";
        String trackName = getTrackName();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("belong_page", trackName == null ? "" : trackName);
        params.put("module_name", "");
        params.put("icon_name", moduleName);
        AppTrackUtil.track("iconClick", params);
    }

    @Override
    public void onPointsClick(@Nullable List<? extends NonProductCouponOutput.Points.ExchangeCoupon> products, PointsInput input) {
        if (ExtendUtil.isListNull(products)) {
            return;
        }
        List<NonProductCouponOutput.Points.ExchangeCoupon> couponList = new ArrayList<>();
        for (Object point : products) {
            if (point instanceof NonProductCouponOutput.Points.ExchangeCoupon) {
                couponList.add((NonProductCouponOutput.Points.ExchangeCoupon) point);
            }
        }

        String trackName = getTrackName();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("belong_page", trackName == null ? "" : trackName);
        params.put("module_name", "积分超值兑换");
        params.put("icon_name", "积分兑换");
        AppTrackUtil.track("iconClick", params);
        showPointsDialog(couponList, input);

    }

    private void showPointsDialog(List<NonProductCouponOutput.Points.ExchangeCoupon> products, PointsInput input) {
        if (ExtendUtil.isListNull(products)) {
            return;
        }
        // Reuses the coupon dialog instance, so a points list and a coupon list cannot both be
        // open.
        if (mSingleCouponDialog == null) {
            mSingleCouponDialog = new SingleCouponDialog(this);
        }
        String title = StringReplaceUtil.INSTANCE.pointReplace(this,getString(R.string.order_points_title));

        SingleCouponDialog.PointsExchangeListener listener = new SingleCouponDialog.PointsExchangeListener() {
            // 确定兑换
            @Override
            public void onExchange(NonProductCouponOutput.Points.ExchangeCoupon exchangeCoupon) {
                // Each exchange sends one goods entry with the chosen sku. preCommitNo is the
                // current time in milliseconds, as a string.
                PointsInput.Goods goods = new PointsInput.Goods();
                goods.setSkuId(exchangeCoupon.skuId);
                if (mOutput != null && mOutput.storeInfo != null) {
                    input.setCityCode(mOutput.storeInfo.storeCode);
                }
                List<PointsInput.Goods> goodsList = new ArrayList<>();
                goodsList.add(goods);
                input.setPreCommitNo("" + System.currentTimeMillis());
                input.setGoods(goodsList);

                mPresenter.exchangePoints(input, false,
                        exchangeCoupon.id,
                        exchangeCoupon.title,
                        exchangeCoupon.exchangePoints,
                        exchangeCoupon.promotionId, exchangeCoupon.couponPromotionType);
            }
        };
        mSingleCouponDialog.setPointsData(title, products, listener);
        mSingleCouponDialog.show();
    }

    @Override
    public void updateCityCode() {
        this.mCityCode = mSelectCityCode;
    }

    @Override
    public void updateTableId(String tableId) {
        this.mTableId = tableId;
    }

    @Override
    public void onUpdateStoreInfo(StoreInfoOutput storeInfo) {
        this.storeInfo = storeInfo;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mapLocationDialog != null){
            mapLocationDialog.getMapView().onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mapLocationDialog != null){
            mapLocationDialog.getMapView().onStop();
        }
    }

    @Override
    public void onCashCouponClick(@Nullable NonProductCouponOutput output) {
        showCouponListDialog(output, null, 70);
        String trackName = getTrackName();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("belong_page", trackName == null ? "" : trackName);
        params.put("module_name", "代金券");
        params.put("button_name", "选择代金券");
        AppTrackUtil.track("buttonClick", params);
    }

    @Override
    public void onDeliveryCouponLoad(NonProductCouponOutput output, CouponItem couponItem) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("button_name", "配送费");
        params.put("belong_page", getTrackName());
        AppTrackUtil.track("buttonClick", params);
        showCouponListDialog(output, couponItem, 50);
    }

    @Override
    public void onOrderCouponLoad(NonProductCouponOutput output, CouponItem couponItem) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("button_name", "订单优惠");
        params.put("belong_page", getTrackName());
        AppTrackUtil.track("buttonClick", params);
        showCouponListDialog(output, couponItem, 30);
    }

    public void onDeliveryCouponFail(String msg, int errCode) {
        DialogUtil.showShortPromptToast(this, msg);
    }

    public void onOrderCouponFail(String msg, int errCode) {
        DialogUtil.showShortPromptToast(this, msg);
    }

    /**
     * Opens the order list with category id "0" and closes this page.
     */
    private void jumpToOrderList() {
        Map<String, Object> params = new HashMap<>();
        params.put("extParams", "{'orderCategoryId': '0'}");
        UrlRouter.startComponent(this, "ComponentOrder", "order_list", params);
        finish();
    }

    @Override
    public void onCouponError(ValidationInfo validationInfo, PromotionItem item) {
        if(validationInfo==null || mPresenter==null){
            return;
        }
        CartConflictCoupon cartConflictCoupon = validationInfo.conflictInfo;
        CartPmtLimit cartPmtLimit = validationInfo.pmtLimit;
        if(cartConflictCoupon==null && cartPmtLimit==null){
            return;
        }
        CouponErrorDialog dialog = new CouponErrorDialog(this, true, R.style.NoAnimDialog);
        dialog.setData(cartConflictCoupon, cartPmtLimit, new CouponErrorDialog.Listener() {
            @Override
            public void onCouponClick(@NotNull CartCoupon coupon) {
                clickConflictCouponBtn(coupon, item, cartConflictCoupon);
            }

            @Override
            public void onCouponActionWithView(@NotNull CartCoupon coupon, @Nullable View view, @Nullable Boolean result) {
                clickConflictCouponBtn(coupon, item, cartConflictCoupon);
            }
        },null);
        // Uses the same page mapping as getTrackName except for group ordering; beType 6 and the
        // default here ignore orderMode.
        String pageName;
        if (mChannelBeType == 3) {
            pageName = NumberUtil.getInteger(mOrderType) == 1 ? "麦咖啡自提订单确认页" : "麦咖啡外送订单确认页";
        } else if (mChannelBeType == 4) {
            pageName = "甜品站自提订单确认页";
        } else if (mChannelBeType == 6) {
            pageName = "团餐外送订单确认页";
        } else {
            pageName = Objects.equals(mOrderType, "1") ? "到店取餐订单确认页" : "麦乐送订单确认页";
        }
        dialog.showAndTrackExpose(pageName, this);
    }


    /**
     * Copies the coupon's operation onto the pending promotion and reapplies it by button type.
     * Type 2 reapplies it directly, type 4 resolves against the cart, and type 5 resolves against
     * the conflicting coupon. Any other type, or no button, does nothing. The last argument is
     * true on every path.
     */
    private void clickConflictCouponBtn(CartCoupon cartCoupon, PromotionItem item, CartConflictCoupon cartConflictCoupon){
        CartConflictButton button = cartCoupon.getButton();
        if(button==null){
            return;
        }
        item.operation = cartCoupon.getOperation();
        if(2 == button.getType()){
            mPresenter.applyPromotion(item,(List)null,true);
        }else if(4 == button.getType()){
            mPresenter.applyConflictOrCart(item,cartCoupon,true);
        }else if(5 == button.getType()) {
            mPresenter.applyConflictCoupon(item, cartConflictCoupon, true);
        }
    }

    private void showAlertDialog(String title, String message) {
        showAlertDialog(title, message, false);
    }

    /**
     * A custom alert tracked as a system-error popup on show and on click. With close set, the
     * button also finishes the page; onSubmitFail uses that for the cart-state path.
     */
    private void showAlertDialog(String title, String message, final boolean close) {
        View view = View.inflate(this, R.layout.order_alert_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).setCancelable(true).create();
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
        tvInfo.setText(message);
        TextView tvBtn = (TextView) view.findViewById(R.id.tv_btn);

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("popup_name", "点餐报错，系统繁忙");
                params.put("popup_type", "系统报错");
                params.put("belong_page", getTrackName());
                params.put("button_name", "确定");

                AppTrackUtil.track("popupClick", params);
                dialog.dismiss();
                if (close) {
                    finish();
                }
            }
        });
        InsetDrawable insetDrawable = new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), ExtendUtil.dip2px(this, 20), 0, ExtendUtil.dip2px(this, 20), 0);
        dialog.getWindow().setBackgroundDrawable(insetDrawable);
        if (!isFinishing()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("popup_name", "点餐报错，系统繁忙");
            params.put("popup_type", "系统报错");
            params.put("belong_page", getTrackName());
            AppTrackUtil.track("popupExpose", params);

            dialog.show();
        }
    }

    @Override
    public void onPointsTermClick() {
        OrderPaymentView view = mPresenter.view;
        if (view != null) {
            view.showLoadingDialog("");
        }

        Observable call = Observable.create(new PointsTermRequest(mPresenter));
        APISubscriber subscriber = new APISubscriber<>(new PointsTermCallback(mPresenter, POINTS_TERM_TYPE));
        HttpManager.Companion.getInstance().toSubscribe(call, subscriber);
    }

    @Override
    public void onDataLoaded(PaymentModel bill) {
        bindData(bill);
    }

    @Override
    public void onBackPressed() {
        if (mPresenter != null) {
            mPresenter.notifyDayPartTime(mExpectDeliveryTime);
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mapLocationDialog != null){
            mapLocationDialog.resumeMap();
        }
        if (isAddressDelete && mPresenter != null) {
            mPresenter.loadOrderData();
            return;
        }
        // In mind-card mode, the presenter's sweetHeartId is copied into the submit input's
        // uniCode before the time is refreshed.
        if (!TextUtils.isEmpty(mindCardId)) {
            if (mPresenter != null && !TextUtils.isEmpty(mPresenter.sweetHeartId)) {
                //更新mindcardid
                mPresenter.getSubmitInput().uniCode = mPresenter.sweetHeartId;
                mPresenter.setRefreshTime();
            }
        }
    }

    /**
     * Teardown order: refresh events are posted while still registered on EventBus, then the page
     * unregisters and releases presenter timers, adapter timers, addon animations and the map
     * view. super.onDestroy runs last.
     */
    @Override
    public void onDestroy() {
        // 页面销毁的时候，检查是否需要通知购物车刷新数据
        if (isNeedRefreshMenu) {
            EventBus.getDefault().post(new RefreshMenuEvent(true));
        } else if (isNeedRefreshCart) {
            EventBus.getDefault().post(new SubmitOrderEvent(true));
        }
        EventBus.getDefault().unregister(this);
        if (mPresenter != null) {
            // destroy 时对现金券支付信息进行清空
            mPresenter.clearCashCoupon();
            //清空倒计时
            CountDownTimer timer = mPresenter.dayPartTimer;
            // The timer is nulled after cancelling, so other presenter code that checks the field
            // sees no timer.
            if (timer != null) {
                timer.cancel();
                mPresenter.dayPartTimer = null;
            }
            if (mPresenter.driveDurationChecker != null && mPresenter.driveDurationChecker.arriveConfirmHelper != null) {
                mPresenter.driveDurationChecker.arriveConfirmHelper.release();
            }
        }
        if (mAdapter != null) {
            mAdapter.cancelTimers();
        }
        if (mAddonDialog != null) {
            // Clears the dialog's context, stops each still-live frame animation, and empties the
            // weak-reference list as it goes.
            mAddonDialog.context = null;
            Iterator<WeakReference<FrameAnimationDrawable<?>>> iterator = mAddonDialog.getDrawableRefs().iterator();
            while (iterator.hasNext()) {
                FrameAnimationDrawable drawable = iterator.next().get();
                if (drawable instanceof FrameAnimationDrawable) {
                    ((FrameAnimationDrawable) drawable).stop();
                }
                iterator.remove();
            }
        }
        if (mapLocationDialog != null) {
            mapLocationDialog.dismiss();
            mapLocationDialog.getMapView().onDestroy();
        }
        if (agreementCheckPopupWindow != null && agreementCheckPopupWindow.mCountDownTimer != null) {
            agreementCheckPopupWindow.mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationRequest request) {
        if (request == null || mPresenter == null) {
            return;
        }

        // An address reply without selectAddressInfo is a plain address. It is decoded as
        // RNAddressInfo, and only the new address id is added to the current identifiers in the
        // submit input.
        if (ADDRESS_EVENT_NAME.equals(request.notifName)) {
            isAddressDelete = false;
            RNChangeInfo rNChangeInfo = JsonUtil.decode(request.params, RNChangeInfo.class);
            if(rNChangeInfo.selectAddressInfo == null){
                RNAddressInfo rNAddressInfo = JsonUtil.decode(request.params, RNAddressInfo.class);
                mPresenter.rnAddressInfo = rNAddressInfo;
                mPresenter.getSubmitInput().orderType = mPresenter.orderType;
                mPresenter.getSubmitInput().beType = mPresenter.beType;
                mPresenter.getSubmitInput().storeCode = mPresenter.storeCode;
                mPresenter.getSubmitInput().dayPartCode = mPresenter.dayPartCode;
                mPresenter.getSubmitInput().addressId = mPresenter.addressId;
                mPresenter.getSubmitInput().addressIdNew = rNAddressInfo.id;
                mPresenter.getSubmitInput().beCode = mPresenter.beCode;
                mPresenter.switchAddress(false,false);
            }else{
                // An address reply with store info also carries the new store code, be code and
                // name, so switchAddress can move the order to that store.
                mPresenter.rnChangeInfo = rNChangeInfo;
                mPresenter.getSubmitInput().orderType = mPresenter.orderType;
                mPresenter.getSubmitInput().beType = mPresenter.beType;
                mPresenter.getSubmitInput().storeCode = mPresenter.storeCode;
                mPresenter.getSubmitInput().storeCodeNew = rNChangeInfo.currentStoreInfo.getCode();
                mPresenter.getSubmitInput().beCodeNew = rNChangeInfo.currentStoreInfo.getBeCode();
                mPresenter.getSubmitInput().storeNameNew = rNChangeInfo.currentStoreInfo.getName();
                mPresenter.getSubmitInput().dayPartCode = mPresenter.dayPartCode;
                mPresenter.getSubmitInput().addressId = mPresenter.addressId;
                mPresenter.getSubmitInput().addressIdNew = rNChangeInfo.selectAddressInfo.id;
                mPresenter.getSubmitInput().beCode = mPresenter.beCode;
                mPresenter.switchAddress(false,false);
            }
            mPresenter.loadNonProductCoupons();
        } else if (STORE_EVENT_NAME.equals(request.notifName)) {
            // A store change always leaves DT2 mode when it was set. The city code is kept in
            // mSelectCityCode and copied over later by updateCityCode.
            StoreInfoOutput rNStoreInfo = JsonUtil.decode(request.params, StoreInfoOutput.class);
            if(mIsDT2 != null){
                mIsDT2 = false;
            }
            mPresenter.setDt2Mode(mIsDT2);
            mPresenter.setStoreInfo(rNStoreInfo, false);
            mSelectCityCode = rNStoreInfo.getCityCode();
            mPresenter.loadNonProductCoupons();
        } else if("RN_DeleteAddress".equals(request.notifName)){
            // Refreshes mAddressId from the presenter first, so the comparison uses the address in
            // use; a failed decode leaves the id null and no match.
            mAddressId = mPresenter.addressId;
            String mqttID = null;
            try {
                mqttID = JsonUtil.decode(request.params, String.class);
            }catch (Exception e){

            }
            if(mAddressId != null && mAddressId.equals(mqttID)){
                isAddressDelete = true;
            }
        } else if ("RN_PaySuccessTracker".equals(request.notifName)){

            // Payment tracking: the ordered products, then a rights-card line if a card id or
            // membership code exists, then one line per selected deposit coupon. Payment success
            // is tracked last.
            MarketingParams marketingParams = JsonUtil.decode(request.params, MarketingParams.class);
            //pay-order-detail 神策埋点
            if (mPresenter.orderOutput !=null && mPresenter.orderOutput.productPriceInfo != null) {
                OrderTrackHelper trackHelper = OrderTrackHelper.instance;
                String beType = mChannelBeType + "";
                trackHelper.trackOrderProducts(mOrderId, mPresenter.orderOutput.productPriceInfo.cartProductList, beType, mOrderType, mDayPartCode, mStoreCode, mStoreName, mOrderMode);
                RightCardInfo.RightCardModel rightCardModel = mPresenter.rightCardModel;
                String membershipCode = rightCardModel != null ? rightCardModel.getMembershipCode() : null;
                String cardId = rightCardModel != null ? rightCardModel.getCardId() : null;

                // 存在权益卡时上报
                if (!TextUtils.isEmpty(membershipCode) || !TextUtils.isEmpty(cardId)) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("order_id", mOrderId);
                    params.put("order_type", trackHelper.getOrderTypeName(beType, mOrderType));
                    params.put("order_time", trackHelper.getMealPeriodName(mDayPartCode));
                    params.put("page_source", trackHelper.getPageSourceName(NumberUtil.getInteger(beType), mOrderType));
                    // The combo id prefers the membership code over the card id, and the name
                    // prefers the membership name over the type name.
                    String comboId = rightCardModel.getMembershipCode();
                    if (comboId == null) {
                        comboId = rightCardModel.getCardId();
                    }
                    params.put("combo_id", comboId);
                    String comboName = rightCardModel.getMembershipName();
                    if (comboName == null) {
                        comboName = rightCardModel.getTypeName();
                    }
                    params.put("combo_name", comboName);
                    params.put("combo_quantity", 1);
                    params.put("original_price", rightCardModel.getPrice());
                    params.put("present_price", rightCardModel.getRealPrice());
                    params.put("us_code", mStoreCode == null ? "" : mStoreCode);
                    params.put("us_name", mStoreName == null ? "" : mStoreName);
                    AppTrackUtil.addParamsInCollageMode(mOrderMode, beType, mOrderType, params);
                    AppTrackUtil.track("payOrderDetail", params);
                }

                // 寄存券
                OrderOutput output = mOutput;
                if (output != null && output.productPriceInfo != null) {
                    for (CartItem item : output.productPriceInfo.cartProductList) {
                        if (item == null) {
                            continue;
                        }
                        DepositCoupon association = item.association;
                        if (association == null || association.getSelectStatus() == 0) {
                            continue;
                        }
                        // Deposit prices are held in cents. Example: priceVal 1250 becomes 12.5
                        // before formatting, and a null price passes null.
                        Integer priceVal = association.getPriceVal();
                        String price = NumberUtil.noZeroNumberFormat(priceVal != null ? priceVal.intValue() / 100.0 : null);
                        HashMap<String, Object> depositParams = new HashMap<>();
                        depositParams.put("order_time", trackHelper.getMealPeriodName(mDayPartCode));
                        depositParams.put("order_id", mOrderId);
                        depositParams.put("order_type", output.orderType);
                        depositParams.put("commodity_id", association.getProductCode());
                        depositParams.put("commodity_name", association.getProductName());
                        depositParams.put("card_id", association.getDiscountInfo());
                        depositParams.put("product_type", 107);
                        depositParams.put("commodity_quantity", 1);
                        depositParams.put("original_price", price);
                        depositParams.put("present_price", price);
                        depositParams.put("total_price", price);
                        depositParams.put("us_code", output.storeInfo.storeCode);
                        depositParams.put("us_name", output.storePickUpInfo.storeName);
                        depositParams.put("is_reserve", trackHelper.getReserveFlag(item.associationType));
                        depositParams.put("order_mode", mOrderMode);
                        AppTrackUtil.track("payOrderDetail", depositParams);
                    }
                }
            }
            //pay-order-success 神策埋点
            if (mPresenter.orderOutput != null) {
                try {
                   // Any exception from the marketing params (such as a missing server id) is
                   // swallowed so tracking cannot disturb the page.
                   OrderTrackHelper.instance.trackOrderPayment(mPresenter.orderOutput,mPresenter.rightCardModel,mOrderId, mDayPartCode,getTrackLocStoreInfo(),marketingParams.getMessage(),marketingParams.getServerId().intValue(),marketingParams.getCode(),mChannelBeType,mOrderType, mOrderMode);
                } catch (Exception ex) {
                }

            }
        } else if("RN_OrderConfirm_DTChange".equals(request.notifName)){
            try {
                // A parse error leaves the car data unchanged; on success the car row is rebound.
                CarData carData = JsonUtil.decode(request.params, CarData.class);
                mPresenter.carData = carData;
                mPresenter.carModel.setData(mPresenter.carData);
                mPresenter.notifyModelChanged(mPresenter.carModel);
            } catch (JsonParseException e) {
            }
        }
    }

    /**
     * Reuses one dialog and rebinds it to the current InfoModel each time. The pay button submits,
     * and the change button opens the address list.
     */
    private void showAddressConfirmDialog(){
        if(addressConfirnDialog != null){
            addressConfirnDialog.bindModel(infoModel);
            addressConfirnDialog.show();
        } else{
            addressConfirnDialog = new AddressConfirmDialog(this, infoModel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.order_address_confirm_pay) {
                        submit();
                    } else if (v.getId() == R.id.order_change_button) {
                        if(!infoModel.isTakeaway){
                            return;
                        }
                        // The change button is ignored for non-takeaway orders, when changeAddress
                        // is 0, or when formScene is "4".
                        if(infoModel.changeAddress == 0 || "4".equals(infoModel.formScene)){
                            return;
                        }
                        onChangeAddress(infoModel);
                    }
                }
            });
            addressConfirnDialog.show();
        }
    }

    public final void submit(){
        // Fast repeated taps are dropped before the loading dialog shows, so one tap starts at
        // most one presenter submit.
        if (mPresenter != null && !ExtendUtil.isFastDoubleClick()) {
            showLoadingDialog("");
            mPresenter.submit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_car_exchange || v.getId() == R.id.order_car_add || v.getId() == R.id.order_license_plate_num) {
            dealCarEdit(v);
        } else if (v.getId() == R.id.tv_rule) {
            onPointsTermClick();
        }
    }

    /**
     * Opens the translucent plate page. changeLicense is used to switch plates and editLicene to
     * add or edit one. The view's tag, when set, is the CarData sent as carItem, and its plate
     * number is tracked.
     */
    private void dealCarEdit(View v){
        int id = v.getId();
        RNPageParameter rNPageParameter = new RNPageParameter();
        rNPageParameter.rctModule = "mcduser";
        rNPageParameter.rctNeedAnimation = true;
        Map<String, Object> json = new HashMap<>();
        json.put("needReloadData", "1");
        String plate = "";
        Object object = v.getTag();
        if(object != null){
            json.put("carItem",object);
            plate = ((CarData)object).getDriverLicense();
        }
        rNPageParameter.rctModuleParams = JsonUtil.encode(json);
        String tracName = null;
        if(id == R.id.order_car_exchange){
            rNPageParameter.rctModuleName = "changeLicense";
            tracName = "切换车牌";
        }else if (id == R.id.order_car_add || id == R.id.order_license_plate_num){
            rNPageParameter.rctModuleName = "editLicene";
            tracName = id == R.id.order_car_add ? "添加车牌": "编辑车牌";
        }
        UrlRouter.openRnPageWithParams(this, "com.elrotia.library.rn.McdReactNativeTranslucentActivity", rNPageParameter);
        String trackName = getTrackName();
        HashMap<String,Object> params = new HashMap<>();
        params.put("belong_page",trackName == null ? "" : trackName);
        params.put("module_name",plate == null ? "" : plate);
        params.put("icon_name",tracName);
        AppTrackUtil.track("iconClick",params);
    }


    /**
     * Shows the reservation picker unless the activity is finishing or the presenter finds no
     * day-part options.
     */
    private void showTimePickerDialog(DayPartInfo dayPartInfo, DayPartTimeData dayPartTimeData, String dayPartCode, boolean isPickup) {
        if (isFinishing() || !mPresenter.hasDayPartOptions(dayPartInfo)) {
            return;
        }
        List<DayPartTimeData> dataList = ExtendUtil.removeNull(dayPartInfo.getDataList());
        boolean hasOptions = !ExtendUtil.isListNull(dataList);
        // An empty option list is rejected with a toast only when there is no DT expected pickup
        // time; with one, the picker still opens.
        boolean supportReverse = TextUtils.isEmpty(dayPartInfo.getDtExpectPickupTime());
        if(!hasOptions && supportReverse){
            DialogUtil.showShortPromptToast(this,R.string.lib_order_store_not_support_reverse);
            return;
        }
        ReservationDateDialog dialog = new ReservationDateDialog(OrderActivity.this);
        dialog.setData(dayPartInfo, dayPartTimeData, dayPartCode, new ReservationDateDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(@Nullable DayPartTimeData data) {
                if(data == null){
                    return;
                }
                // A null selection is ignored; otherwise isPickup decides whether the pickup or
                // the delivery time is switched.
                if(isPickup){
                    mPresenter.switchPickupTimeNew(data);
                }else{
                    mPresenter.switchDeliveryTimeNew(data);
                }
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void completeClick(@NotNull String name, boolean isShow) {
    }
}
