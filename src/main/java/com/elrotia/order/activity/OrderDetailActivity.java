/*
 * Shows one order's details and keeps them current. loadData asks OrderDetailPresenter for the
 * order, and onDataLoaded then rebuilds the header text, background, action buttons and list, and
 * schedules the next timed reload through RefreshHandler. The list is drawn over a fixed header
 * and moved by its translationY. The touch listeners that onDataLoaded installs drag that list and
 * cross-fade the bar, background and mask between the offsets stored in mBgHeight and mMapHeight.
 * Delivery orders with orderType 2 and orderStatusCode "4" also show a map with rider or store
 * markers and a customer marker. Item callbacks and EventBus events start network requests or call
 * loadData again.
 */
package com.elrotia.order.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.elrotia.library.common.McdLifecycleCallback;
import com.elrotia.library.event.order.CancelEvent;
import com.elrotia.library.event.order.InvoiceEvent;
import com.elrotia.library.event.order.PayEvent;
import com.elrotia.library.model.order.OrderDTInfo;
import com.elrotia.library.model.sso.ShareModel;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.rn.event.NotificationRequest;
import com.elrotia.library.rn.model.RNPageParameter;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.ui.banner.util.BannerUtils;
import com.elrotia.library.ui.base.BaseActivity;
import com.elrotia.library.ui.header.HomeRefreshHeader;
import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.BitmapUtil;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.FileUtil;
import com.elrotia.library.utils.FontUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.NumberUtil;
import com.elrotia.library.utils.SharedPreferenceUtil;
import com.elrotia.order.R;
import com.elrotia.order.adapter.OrderDetailAdapter;
import com.elrotia.order.event.RefreshMealOrderDetailEvent;
import com.elrotia.order.model.detail.ActivityConfigInfo;
import com.elrotia.order.model.detail.BannerKeyItem;
import com.elrotia.order.model.detail.BannerModel;
import com.elrotia.order.model.detail.BindRedEnvelopeInput;
import com.elrotia.order.model.detail.CopyInput;
import com.elrotia.order.model.detail.DeliveryInfo;
import com.elrotia.order.model.detail.IBaseDetail;
import com.elrotia.order.model.detail.InfoModel;
import com.elrotia.order.model.detail.MoreItemModel;
import com.elrotia.order.model.detail.OrderDetailOutput;
import com.elrotia.order.model.detail.OrderStatusTipInfoModel;
import com.elrotia.order.model.detail.RedEnvelopeInfo;
import com.elrotia.order.model.detail.RedEnvelopeModel;
import com.elrotia.order.model.detail.RefundModel;
import com.elrotia.order.model.detail.ShopCollectInput;
import com.elrotia.order.model.detail.ShopTitleModel;
import com.elrotia.order.model.list.ActionItem;
import com.elrotia.order.model.list.LocationItem;
import com.elrotia.order.model.order.BillModel;
import com.elrotia.order.model.order.CartItem;
import com.elrotia.order.model.order.CouponItem;
import com.elrotia.order.model.order.ItemModel;
import com.elrotia.order.model.order.LaterCouponInfo;
import com.elrotia.order.model.order.NonProductCouponItem;
import com.elrotia.order.model.order.NonProductCouponOutput;
import com.elrotia.order.model.order.PasswordFreeContentModel;
import com.elrotia.order.model.order.RemindEvent;
import com.elrotia.order.model.order.WarmServiceModel;
import com.elrotia.order.widget.NetworkErrorView;
import com.elrotia.order.widget.PasswordFreeContentView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.api.AppConfig;
import app.db.entity.MarketingParams;
import app.download.OrderDTUploadManager;
import app.geo.MapController;
import app.geo.MapManager;
import app.geo.MapUtils;
import app.permission.CalendarPermission;
import app.router.UrlRouter;
import app.api.share.CopyShareItem;
import app.api.share.ImageShareItem;
import app.api.share.LinkShareItem;
import app.api.share.PosterShareDialog;
import app.ui.dialog.ConfirmDialog;
import order.component.OrderCodes;
import app.order.dialog.PasswordFreeDialog;
import app.order.dialog.PopupBannerDialog;
import app.order.dialog.ReminderCountDownTimer;
import app.order.dialog.ReminderPopup;
import app.order.dialog.SingleCouponDialog;
import app.order.action.OrderActions;
import app.order.action.OrderTrackHelper;
import app.order.net.ObjectCallbackWrapper;
import app.order.net.ObjectSubjectHolder;
import app.order.net.OrderApi;
import app.order.list.CollectCallback;
import app.order.list.CopyCallback;
import app.order.list.InvoiceCallback;
import app.order.list.InvoiceDownloadTask;
import app.order.list.RedEnvelopeCallback;
import app.order.list.WarmServiceCallback;
import app.order.list.OrderDetailPresenter;
import app.order.list.RedEnvelopeMapper;
import order.view.OrderDetailView;
import app.event.index.OrderEventIndex;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's OrderDetailView and as the listener for every item model in the list.
 * initData passes this same instance for each listener argument of OrderDetailAdapter.
 */
public class OrderDetailActivity extends BaseActivity implements OrderDetailView, ShopTitleModel.onCollectClickListener,
        MoreItemModel.onMoreClickListener, InfoModel.OnInfoEventListener, RedEnvelopeModel.RedEnvelopeCallback,
        BannerModel.OnBannerClickListener, ScreenAutoTracker, BillModel.BillClickListener,
        RefundModel.RefundClickListener, WarmServiceModel.WarmServiceClickListener,
        OrderStatusTipInfoModel.OrderTipListener{

    /**
     * The header artwork is 1125 by 750 units, so its drawn height is two thirds of the screen
     * width (1080 px wide gives 720 px). RV_LIST_TO_TOP / TOP_BG_HEIGHT = 153 / 250 = 0.612 is the
     * fraction of that height where the list starts.
     */
    public static final int TOP_BG_HEIGHT = 250;
    public static final int TOP_BG_3X_HEIGHT = 750;
    public static final Float TOP_BG_3X_WIDTH = 1125f;
    public static final Float RV_LIST_TO_TOP = 153f;
    public static final int ORDER_DESC_BOTTOM_MARGIN = 20; // 订单描述底部间距
    public static final String ORDER_ASS_PRODUCT_TYPE = "107"; // 关联订阅 - 商品类型
    /**
     * Both heights are in dp. They are converted with dip2px wherever they are compared with
     * translationY, which is in pixels. mBgHeight is the resting list offset over the header, and
     * mMapHeight is the resting offset when the map is shown.
     */
    public int mBgHeight = 0;
    public int mMapHeight = 0;
    /**
     * These hold the ids returned by mapView.addMarker, with -1 meaning no marker. Slot 1 holds
     * either the rider marker or the store marker, and slot 2 holds the customer marker. setXY
     * removes both slots before adding new markers.
     */
    public int mMarkerId1 = - 1;
    public int mMarkerId2 = - 1;
    /**
     * This is true only while the map layout is active. It picks mMapHeight instead of mBgHeight
     * as the list's resting offset, and it selects the alpha values set at the end of
     * onDataLoaded.
     */
    public boolean mIsMds = false;
    /**
     * mIsFirst makes the first onDataLoaded play the list's slide-in. mIsRefresh is set by
     * RefreshHandler so that a timed reload replays the slide-in and scrolls back to the first
     * row. Both flags are cleared once they have been used.
     */
    public boolean mIsFirst = true;
    public boolean mIsRefresh = false;
    public String mOrderId; // 订单号
    public String mFrom;
    public String mToken = null;
    /**
     * When mSok is "1", loadData and onRestart go ahead without a login. The value is also copied
     * into the order's isSOKOrder flag before any action runs.
     */
    public String mSok = null;
    public String mPayChannel; // 支付方式
    /**
     * Set only by changeBtnAlpha(float) and reset on each onDataLoaded. The drag-driven
     * changeBtnAlpha() does nothing until this flag is true, so the button bar is not faded when
     * the order has no actions.
     */
    public boolean mIsShowBtn = false;
    /**
     * Makes the password-free dialog appear at most once per activity. The red envelope animation
     * also sets it when it ends, which then suppresses that dialog.
     */
    public boolean mIsDialogShown;
    public String mStoreCode; // 门店编码
    public ConfirmDialog mAssociationDialog = null;
    /**
     * Set when the subscription dialog is shown, so that later reloads after payment do not open
     * it again.
     */
    public Boolean mShowAssociationDialog = false; // 展示订阅弹窗

    public RelativeLayout mRlBar;
    public RelativeLayout mRlBg;
    public RelativeLayout mRlBtn;
    public TextView       mBtn1;
    public TextView       mBtn2;
    public TextView       mBtn3;

    public FrameLayout                     mapLayout;
    public MapController                   mapView;
    public View                            mMask;
    public View                            mMapMask;
    public ImageView                       mIvRefresh;
    public ImageView                       mIvBlur;
    public String                          statusCode;        // 订单状态code 用于震动记录
    public ImageView                       mRedEnvelopeBg;    // 红包图标背景
    public McdImage                        mRedEnvelopeImg;   // 红包图标
    public RecyclerView                    mRvList;
    public ImageView                       mIvBack;
    public ImageView                       mIvMore;
    public RelativeLayout                  mRlBtnBar;
    public SmartRefreshLayout              mRefreshList;
    public TextView                        mCode;
    public TextView                        mChannel;
    public NetworkErrorView                mRlError;
    public OrderDetailAdapter              mAdapter;
    public OrderDetailPresenter            mPresenter;
    public LinearLayoutManager             mManager;
    public RefreshHandler                  mHandler;
    public HomeRefreshHeader               mHeader;
    public McdImage                        mIvBg;
    public TextView                        mTvTitle;
    public TextView                        mTvStatus;
    public McdImage                        mIvStatus;
    public McdImage                        mIvHintSubIcon;
    public TextView                        mTvSubTitle;
    /**
     * The buttons are filled in reverse order: action 0 goes to mBtn3 and action 2 to mBtn1.
     * setBtnData indexes into this list.
     */
    public List<TextView>                  mBtnList;
    public OrderDetailOutput               mOutput;           // 订单详情
    public PopupBannerDialog               mShareDialog;      // 分享弹窗
    public ReminderPopup                   calendarReminderPopupWindow; //日历popup
    public SingleCouponDialog              singleCouponDialog;  // 后返券弹窗
    /**
     * Set before the reminder popup is created, so reloads every 15 seconds cannot queue a second
     * popup for the same activity.
     */
    public boolean                         reminderHasChecked = false; //日历提醒是否弹窗过
    /**
     * Runs the delayed red envelope flight. onDestroy clears it.
     */
    public Handler                         mRedEnvelopeHandler;

    public BannerKeyItem mKey;            //点击的bannerKeyItem
    /**
     * The tracking page name chosen in onDataLoaded and passed to the adapter with each data set.
     */
    public String        mPageName;

    /**
     * 静态内部类方法, 处理handle消息, 延迟刷新界面
     */
    public static class RefreshHandler extends Handler {
        /**
         * Holds the activity so that any delayed message can reload it. onDestroy removes all
         * pending messages and drops the handler, so no reload runs after destruction.
         */
        public OrderDetailActivity mActivity;
        public RefreshHandler(OrderDetailActivity activity) {
            mActivity = activity;
        }
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (mActivity != null) {
                // Flags the next onDataLoaded to replay the slide-in and reset the scroll position
                // before the reload starts.
                mActivity.mIsRefresh = true;
                mActivity.loadData();
            }
        }
    }

    /**
     * The single path for (re)loading the order. If the user is logged out and the order is not an
     * sok order, it opens the login component and loads nothing.
     */
    private void loadData() {
        if (!AppConfig.isLoggedIn() && !"1".equals(mSok)) {
            UrlRouter.startComponentDefault(this, "ComponentUser", "login");
        } else {
            // The progress dialog is closed again by onDataLoaded or onDataError.
            showLoadingDialog("");
            // Built lazily here as well as in initData, because loadData can be reached from a
            // click or an event.
            if (mPresenter == null) {
                mPresenter = new OrderDetailPresenter(this, this, mSok, mToken);
            }
            // 移除待执行的定时刷新，避免重复请求
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            // The result comes back asynchronously through the OrderDetailView callbacks, usually
            // onDataLoaded or onDataError.
            mPresenter.loadOrderDetail(mOrderId);
        }
    }

    /**
     * 动态设置列表底部按钮
     */
    private void setBtnData() {
        // All three buttons are hidden first, so that a shorter action list after a reload leaves
        // no stale buttons visible.
        for (TextView textView : mBtnList) {
            textView.setVisibility(View.GONE);
        }
        // Fills at most three buttons. The first action gets the orange style, and later ones get
        // the white style. Example: 5 actions fill three buttons and send the last 2 to the
        // overflow popup.
        for (int i = 0; i < mOutput.orderActionList.size() && i < 3; i++) {
            // Hidden while buttons are filled. It is shown again below only when there are more
            // than three actions.
            mIvMore.setVisibility(View.GONE);
            ActionItem item = mOutput.orderActionList.get(i);
            mBtnList.get(i).setText(item.name);
            if (i == 0) {
                // An action already marked isClicked is drawn with the grey background and grey
                // text, as after a reminder succeeds.
                mBtnList.get(i).setBackground(!item.isClicked ? getResources().getDrawable(R.drawable.order_bg_button_orange) : getResources().getDrawable(R.drawable.order_bg_button_grey));
                mBtnList.get(i).setTextColor(!item.isClicked ? getResources().getColor(R.color.lib_gray_222) : getResources().getColor(R.color.lib_black_B8B8B8));
            } else {
                mBtnList.get(i).setBackground(!item.isClicked ? getResources().getDrawable(R.drawable.order_bg_button_white) : getResources().getDrawable(R.drawable.order_bg_button_white_grey_stroke));
                mBtnList.get(i).setTextColor(!item.isClicked ? getResources().getColor(R.color.lib_gray_222) : getResources().getColor(R.color.lib_black_C5C5C5));
            }
            mBtnList.get(i).setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Fast repeated taps are dropped, but each tap is still reported to tracking.
                    if (!ExtendUtil.isFastDoubleClick()) {
                        doAction(item, mOutput);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mBtnList.get(i).setVisibility(View.VISIBLE);
        }
        if (mOutput.orderActionList.size() > 3) {
            mIvMore.setVisibility(View.VISIBLE);
            // subList is a live view of orderActionList holding actions 3 and beyond. For 5
            // actions it covers indexes 3 and 4.
            List<ActionItem> itemList = mOutput.orderActionList.subList(3, mOutput.orderActionList.size());
            mIvMore.setOnClickListener(new PopupClickListener(this, itemList));
        }
    }

    /**
     * 执行按钮对应的操作
     *
     * @param item   具体的按钮对象
     * @param result 订单详情数据源
     */
    final void doAction(ActionItem item, OrderDetailOutput result) {
        // The passed result becomes mOutput before the null checks, so a call with a null item
        // still replaces mOutput.
        mOutput = result;
        if (mPresenter == null || item == null) {
            return;
        }
        if (mOutput != null) {
            // Copies the sok flag onto the output, so the handler for the action can tell these
            // orders apart.
            mOutput.isSOKOrder = "1".equals(mSok);
        }
        OrderActions.handleOrderAction(item, mOutput, null, this);
    }

    /**
     * Returns the screen x and y for a popup with totalCount rows, each 45dp high plus a 5dp pad.
     * The popup opens above the anchor when the space below the anchor, less a 58dp margin, is
     * smaller than the popup. Example: screen height 2000, anchor at y 1800 and 100 px high, 58dp
     * = 174 px: the space below is -74, so y = 1800 minus the popup height.
     */
    public static int[] calculatePopWindowPos(final View anchorView, int totalCount) {
        final int[] windowPos = new int[2];
        final int[] anchorLoc = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final Context context = anchorView.getContext();
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕高度
        final int screenHeight = ExtendUtil.getScreenHeight(context);
        int popupHeight = (int) (context.getResources().getDimension(R.dimen.margin_45dp) * totalCount + context.getResources().getDimension(R.dimen.margin_5dp));
        // 下方空间不足时向上弹出
        boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight - ExtendUtil.dip2px(anchorView.getContext(), 58f)) < popupHeight;
        if (isNeedShowUp) {
            windowPos[1] = anchorLoc[1] - popupHeight;
        } else {
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        windowPos[0] = anchorLoc[0];
        return windowPos;
    }

    /**
     * Reuses mapView if initContentView already built it, otherwise creates it. The map's onCreate
     * receives the saved state, and zoom controls and traffic are turned off.
     */
    private void initMap(Bundle savedInstanceState) {
        if (mapView == null) {
            mapView = new MapManager(this);
        }
        mapView.onCreate(savedInstanceState);
        mapView.setZoomControlsEnabled(false);
        mapView.setTrafficEnabled(false);
    }

    /**
     * 计算缩放倍率
     *
     * @param distance 距离
     * @return int 缩放倍率
     */
    private int getV(double distance) {
        if (distance <= 70f) {
            return 19;
        } else if (distance <= 120f) {
            return 18;
        } else if (distance <= 250f) {
            return 17;
        } else if (distance <= 500f) {
            return 16;
        } else if (distance <= 1000f) {
            return 15;
        } else if (distance <= 2000f) {
            return 14;
        } else {
            return 12;
        }
    }

    /**
     * Above 1000 the value is cut to one decimal in thousands by integer division: 2345 / 100 =
     * 23, then 23 / 10f = 2.3. At 1000 or below it is returned unchanged, for example 800 becomes
     * 800.0f.
     */
    private float getDistance(int distance) {
        if (distance > 1000) {
            return distance / 100 / 10f;
        } else {
            return distance;
        }
    }

    /**
     * Hands the order's store coordinates to OrderDTUploadManager, but only when all checks pass.
     * The status code must be "30" or "20", the eat type must be DT or delivery, the screen must
     * have been opened from "ComponentPay", and the tags must include "DDTA". Each failed check
     * returns early.
     */
    private void checkDTNeedOrderUploadLocation(OrderDetailOutput result) {

        if (result == null) {
            return;
        }
        if (!"30".equals(result.mpOrderStatusCode) && !"20".equals(result.mpOrderStatusCode)) {
            return;
        }

        if (result.eatType != OrderCodes.EAT_TYPE_DT.intValue() && result.eatType != OrderCodes.EAT_TYPE_DELIVERY.intValue()) {
            return;
        }

        // 仅支付完成后进入时上传
        if ("ComponentPay".equals(mFrom)) {

            // 含DDTA标签的订单
            if (result.orderTagList != null && result.orderTagList.contains("DDTA")) {

                OrderDTInfo orderDTInfo = new OrderDTInfo();
                orderDTInfo.setOrderId(result.orderId);
                // The store coordinates arrive as strings and are parsed with
                // NumberUtil.stringToDouble before upload.
                orderDTInfo.setStoreLatitude(NumberUtil.stringToDouble(result.storeLatitude));
                orderDTInfo.setStoreLongitude(NumberUtil.stringToDouble(result.storeLongitude));

                OrderDTUploadManager.getInstance().addOrderInfo(this, orderDTInfo, "到店取餐订单详情页");
            }
        }
    }

    /**
     * 设置快递小哥头像 部件
     *
     * @param info     info
     * @param latLng   骑手位置
     * @param distance 距离
     */
    private void setRiderMarkerView(DeliveryInfo info, MapManager.GeoPoint latLng, double distance) {
        // Builds the rider marker view. When mcNuggetsText is set it shows that single line,
        // otherwise it shows the distance. The marker is added only after the avatar has loaded or
        // failed, so mMarkerId1 is assigned later, from the image callback.
        View markerView = View.inflate(this, R.layout.order_map_marker_rider, null);
        McdImage ivMdsRider = (McdImage) markerView.findViewById(R.id.iv_mds_rider);
        LinearLayout llRiderOneInfo = (LinearLayout) markerView.findViewById(R.id.ll_rider_one_info);
        TextView tvOneInfo = (TextView) markerView.findViewById(R.id.tv_rider_one_info);
        RelativeLayout riderInfoWindow = (RelativeLayout) markerView.findViewById(R.id.rider_info_window);
        TextView tvRiderInfo = (TextView) riderInfoWindow.findViewById(R.id.tv_rider_info);

        if (!TextUtils.isEmpty(info.mcNuggetsText)) {
            // 展示单行文案
            llRiderOneInfo.setVisibility(View.VISIBLE);
            riderInfoWindow.setVisibility(View.GONE);
            tvOneInfo.setText(info.mcNuggetsText);
        } else {
            // 展示距离
            llRiderOneInfo.setVisibility(View.GONE);
            riderInfoWindow.setVisibility(View.VISIBLE);
            tvOneInfo.setText("");
            // 设置距离
            float disPlay = getDistance((int) distance);
            // The format follows the raw distance: over 1000 uses the km string with getDistance's
            // value, otherwise the metre string. Example: 2345 shows "2.3", and 800 shows "800.0",
            // which setTextColor shortens to "800".
            tvRiderInfo.setText(setTextColor(OrderDetailActivity.this, distance > 1000 ? getString(R.string.order_distance_km, String.valueOf(disPlay)) :
                    getString(R.string.order_distance_m, String.valueOf(disPlay)), disPlay));
        }

        // 展示小哥头像
        if (!TextUtils.isEmpty(info.mcNuggetsIcon)) {
            // The marker is added in both callbacks, so a failed avatar download still places a
            // marker, using the default rider icon.
            ivMdsRider.loadImageWithCallback(info.mcNuggetsIcon, new McdImage.ImageLoadCallback() {
                @Override
                public void onFail() {
                    ivMdsRider.setImageResource(R.drawable.order_icon_rider);
                    mMarkerId1 = mapView.addMarker(latLng, markerView);
                }

                @Override
                public void onSuccess(Bitmap resource) {
                    ivMdsRider.setImageBitmap(resource);
                    mMarkerId1 = mapView.addMarker(latLng, markerView);
                }
            });
        } else {
            ivMdsRider.setImageResource(R.drawable.order_icon_rider);
            mMarkerId1 = mapView.addMarker(latLng, markerView);
        }
    }

    /**
     * 门店点标记
     *
     * @param latLng latLng
     */
    private void setStoreMarkerView(MapManager.GeoPoint latLng) {
        // Shown in place of the rider when the rider has no position. It uses mMarkerId1, the
        // rider's slot, so the next setXY removes it the same way.
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.order_user_store_icon);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMarkerId1 = mapView.addMarker(latLng, imageView);
    }

    /**
     * 设置文案
     *
     * @param context  上下文
     * @param msg      文案
     * @param distance 骑手距离
     * @return 文案
     */
    private SpannableString setTextColor(Context context, String msg, float distance) {
        // Strips ".0" so whole numbers read without decimals. It then colours from the first
        // occurrence of the distance number to the end of the text. Example: with distance 800.0f,
        // the search string becomes "800", so "800" and any unit after it are coloured.
        msg = msg.replace(".0", "");
        SpannableString spannableString = new SpannableString(msg.replace(".0", ""));
        int start = msg.indexOf(String.valueOf(distance).replace(".0", ""));
        int end = msg.length();
        //这里是改变字体颜色
        ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.lib_yellow_FCBB18));
        spannableString.setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 设置标记坐标
     *
     * @param info info
     */
    private void setXY(DeliveryInfo info) {

        // Returns without drawing anything when there is no delivery info or no map.
        if (info == null) {
            return;
        }

        LocationItem locationItem = info.riderLocation;

        if(mapView == null){
            return;
        }
        // The old markers are removed first, so the 15-second reloads replace the markers instead
        // of stacking new ones.
        if (mMarkerId1 != -1) {
            mapView.removeMarker(mMarkerId1);
        }
        if (mMarkerId2 != -1) {
            mapView.removeMarker(mMarkerId2);
        }
        double centerLat, centerLng;
        // A rider position of exactly 0,0 means there is no position. The camera is then centred
        // between the customer and the store. Example: receiver latitude 31.0 and store latitude
        // 31.2 give a centre of 31.1.
        if (locationItem.riderLat == 0 && locationItem.riderLng == 0) {
            centerLat = (locationItem.receiverLat + locationItem.storeLat) / 2;
            centerLng = (locationItem.receiverLng + locationItem.storeLng) / 2;
        } else {
            centerLat = (locationItem.receiverLat + locationItem.riderLat) / 2;
            centerLng = (locationItem.receiverLng + locationItem.riderLng) / 2;
        }

        double distance = 0;

        //骑手坐标
        MapManager.GeoPoint riderLatlng;
        //用户坐标
        MapManager.GeoPoint clientLatlng = new MapManager.GeoPoint(locationItem.receiverLat, locationItem.receiverLng);

        if (locationItem.riderLat == 0 && locationItem.riderLng == 0) {//骑手位置为0时，距离用餐位置传门店位置
            riderLatlng = new MapManager.GeoPoint(locationItem.storeLat, locationItem.storeLng);
        } else {
            riderLatlng = new MapManager.GeoPoint(locationItem.riderLat, locationItem.riderLng);
        }
        // This distance feeds both the zoom level (getV) and the distance label on the rider
        // marker.
        distance = MapUtils.INSTANCE.distanceBetween(riderLatlng.getLatitude(), riderLatlng.getLongitude(), clientLatlng.getLatitude(), clientLatlng.getLongitude());

        // The rider avatar is used only when both rider coordinates are non-zero. Otherwise a
        // store icon is drawn at riderLatlng.
        if (locationItem.riderLat != 0 && locationItem.riderLng != 0) {
            setRiderMarkerView(info, riderLatlng, distance);// 设置骑手头像的标记
        } else {
            setStoreMarkerView(riderLatlng);// 设置商店头像的标记
        }

        View userMarkerView = View.inflate(this, R.layout.order_info_window_user_avatar, null);

        McdImage ivAvatar = (McdImage) userMarkerView.findViewById(R.id.iv_avatar);
        ivAvatar.setImageResource(R.drawable.order_icon_default_avatar);

        // The customer marker always uses the default avatar image.
        mMarkerId2 = mapView.addMarker(clientLatlng, userMarkerView);

        MapManager.GeoPoint centerClientLatlng = new MapManager.GeoPoint(centerLat, centerLng);
        // Centres the camera on the midpoint found above, at the zoom level getV gives for the
        // distance.
        mapView.moveCamera(centerClientLatlng, getV(distance));
    }

    /**
     * Offers a calendar reminder once per activity. The order must have saleType 2, orderType 1
     * and status "30", and its id must not already be in the "addedOrders" preference.
     */
    private void addCalendarEvent() {
        if (reminderHasChecked) {
            return;
        }

        if (NumberUtil.getInteger(mOutput.saleType) != 2) {
            return;
        }

        if (NumberUtil.getInteger(mOutput.orderType) != 1) {
            return;
        }

        if (!mOutput.mpOrderStatusCode.equals("30")) {
            return;
        }

        // The preference holds added order ids joined with "|". This snapshot is also used as the
        // tail of the new value written after a successful add.
        String addedOrders =SharedPreferenceUtil.getSharedPreferences(this, "addedOrders", "");
        if (addedOrders.contains(mOrderId)) {
            reminderHasChecked = true;
            return;
        }
        //先置true，防止重复popup
        reminderHasChecked = true;
        calendarReminderPopupWindow = new ReminderPopup(this, "", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                calendarReminderPopupWindow.dismiss();
                new CalendarPermission(OrderDetailActivity.this, new CalendarPermission.CalendarPermissionCallback() {
                    @Override
                    public void onCalendarPermission(@Nullable Boolean granted) {
                        if (granted) {
                            showLoadingDialog("");
                            // The calendar write runs through the presenter. A result of 1 puts
                            // this order id in front of the stored list: with "B|" stored, the new
                            // value is "A|B|".
                            mPresenter.runInBackground(OrderDetailActivity.this, mOutput, new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    int result = (Integer) o;
                                    dismissProgressDialog();
                                    if (result == 1) {//已添加日历提醒
                                        DialogUtil.showShortPromptToast(OrderDetailActivity.this, getString(R.string.order_added_reminder));
                                        SharedPreferenceUtil.setSharedPreferences(OrderDetailActivity.this,
                                                "addedOrders",
                                                mOrderId + "|" + addedOrders);
                                    }
                                }
                            });
                        } else {
                            DialogUtil.showShortPromptToast(OrderDetailActivity.this, getString(R.string.calender_denied_tips));
                        }
                    }
                }).requestCalendarPermission();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The popup is shown one second later, anchored to the button bar and raised by twice the
        // bar's height. It is skipped if the activity is finishing or the popup is already
        // showing.
        mRlBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                ReminderPopup popup = calendarReminderPopupWindow;
                View anchor = mRlBtn;
                Context popupContext = popup.context;
                if (popupContext instanceof FragmentActivity && !((FragmentActivity) popupContext).isFinishing() && anchor != null
                        && !popup.isShowing()) {
                    popup.prepareShow();
                    int offsetY = anchor.getHeight() * 2;
                    popup.showAsDropDown(anchor, (int) BannerUtils.dp2px(15.0F), -offsetY, Gravity.TOP);
                    // Any earlier timer is cancelled before a new one is created. The new timer
                    // ticks every 1000 ms over the popup's countDownMillis, and onDestroy cancels
                    // it.
                    if (popup.countDownTimer != null) {
                        popup.countDownTimer.cancel();
                    }
                    popup.countDownTimer = new ReminderCountDownTimer(popup, popup.countDownMillis, 1000L);
                    if (popup.countDownTimer != null) {
                        popup.countDownTimer.start();
                    }
                }
            }
        }, 1000);
    }

    /**
     * 获取订单详情里的背景
     *
     * @param isEat      isEat
     * @param statusCode statusCode
     * @param orderType  orderType
     * @return 背景
     */
    private int getResourceId(boolean isEat, String statusCode, int orderType) {
        // Picks the fallback header image. DT eat-in always gets its own image, and a null status
        // gets the completed image. Codes "2" and "10" split on orderType 2. Example: status "10"
        // with orderType 1 gives the shop-prepare image, and unknown codes fall to the completed
        // image.
        int bg;
        if (isEat) {
            bg = R.drawable.order_detail_bg_new_dt;
        } else if (statusCode == null) {
            bg = R.drawable.order_detail_bg_complete;
        } else {
            switch (statusCode) {
                case "1":
                    bg = R.drawable.order_detail_bg_unpay;
                    break;
                case "2":
                case "10":
                    if (2 == orderType) {
                        bg = R.drawable.order_detail_bg_prepare;
                    } else {
                        bg = R.drawable.order_detail_bg_shop_prepare;
                    }
                    break;
                case "3":
                case "5":
                    bg = R.drawable.order_detail_bg_take;
                    break;
                case "4":
                    bg = R.drawable.order_detail_bg_delivery;
                    break;
                case "7":
                case "9":
                    bg = R.drawable.order_detail_bg_cancel;
                    break;
                case "6":
                default:
                    bg = R.drawable.order_detail_bg_complete;
                    break;
            }
        }
        return bg;
    }

    @Override
    public int getContentLayout() {
        return R.layout.order_detail_activity;
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        mOrderId = getIntent().getStringExtra("orderId");
        mFrom = getIntent().getStringExtra("from");
        mToken = getIntent().getStringExtra("token");
        mSok = getIntent().getStringExtra("sok");
        mPayChannel = getIntent().getStringExtra("payChannel");
    }

    @Override
    public void initContentView() {
        super.initContentView();
        mHeader = (HomeRefreshHeader) findViewById(R.id.header);
        mHeader.setListener(new HomeRefreshHeader.RefreshListener() {
            @Override
            public void onMove(float offset, int deltaY) {
                if (mRlBtnBar != null) {
                    float alpha = 1 - offset;
                    mRlBtnBar.setAlpha(alpha < 0 ? 0 : alpha);
                }
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onRelease() {

            }

            @Override
            public void onRefresh() {
            }
        });
        mRlError = (NetworkErrorView) findViewById(R.id.rl_error);
        mapLayout = (FrameLayout) findViewById(R.id.mapview_layout);
        // The map view is created and placed in its container here, before initMap runs the map's
        // onCreate.
        mapView = new MapManager(this);
        mapLayout.addView(mapView.getMapView());
        mCode = (TextView) findViewById(R.id.tv_code);
        mChannel = (TextView) findViewById(R.id.tv_channel);
        mMask = findViewById(R.id.v_mask);
        mMapMask = findViewById(R.id.v_map_mask);
        mIvRefresh = (ImageView) findViewById(R.id.iv_refresh);
        mIvBlur = (ImageView) findViewById(R.id.iv_blur);
        mIvRefresh.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                loadData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mRedEnvelopeBg = (ImageView) findViewById(R.id.iv_redenvelope_bg);
        mRedEnvelopeImg = (McdImage) findViewById(R.id.iv_redenvelope);
        mRefreshList = (SmartRefreshLayout) findViewById(R.id.refresh_list);
        // Load-more is off; pull-to-refresh only calls loadData again.
        mRefreshList.setEnableLoadMore(false);
        mRefreshList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A manual refresh cancels any pending timed reload, so no two requests run
                // together.
                if (mHandler != null) {
                    mHandler.removeMessages(0);
                }
                loadData();
            }
        });

        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRlBar = (RelativeLayout) findViewById(R.id.rl_bar);
        mIvBg = (McdImage) findViewById(R.id.iv_bg);
        // 设置背景固定尺寸
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvBg.getLayoutParams();
        params.width = ExtendUtil.getScreenWidth(this);
        params.height = (int) (params.width / TOP_BG_3X_WIDTH * TOP_BG_3X_HEIGHT);
        // 根据背景高度计算列表起始底部距离
        mBgHeight = ExtendUtil.px2dip(this, params.height * (RV_LIST_TO_TOP / TOP_BG_HEIGHT)) + ORDER_DESC_BOTTOM_MARGIN - ExtendUtil.px2dip(this, getResources().getDimension(R.dimen.actionbar_height) + AppConfig.getStatusHeight());
        // 获取地图框高度
        mMapHeight = (ExtendUtil.px2dip(this, ExtendUtil.getScreenHeight(this)) * 3) / 4 - ExtendUtil.px2dip(this, getResources().getDimension(R.dimen.actionbar_height) + AppConfig.getStatusHeight());
        // 设置地图框固定尺寸
        if (mapView != null && mapView.getMapView() != null) {
            // The map view is made seven eighths of the screen height, so it reaches below the
            // list's map-mode offset.
            mapView.getMapView().getLayoutParams().height = ExtendUtil.dip2px(this, 7 * ExtendUtil.px2dip(this, ExtendUtil.getScreenHeight(this)) / 8f);
        }
        // 设置刷新按钮位置
        RelativeLayout.LayoutParams paramsIvRe = (RelativeLayout.LayoutParams) mIvRefresh.getLayoutParams();
        // Places the refresh button 10dp above the map-mode list offset, measured from below the
        // status bar.
        paramsIvRe.topMargin = AppConfig.getStatusHeight() + ExtendUtil.dip2px(this, mMapHeight - 10);
        // 设置地图遮罩位置
        RelativeLayout.LayoutParams paramsV = (RelativeLayout.LayoutParams) mMapMask.getLayoutParams();
        // The map mask starts three quarters of the way down the screen and is one eighth of the
        // screen high.
        paramsV.topMargin = ExtendUtil.dip2px(this, ExtendUtil.px2dip(this, ExtendUtil.getScreenHeight(this)) * 3 / 4f);
        paramsV.height = ExtendUtil.dip2px(this, (ExtendUtil.px2dip(this, ExtendUtil.getScreenHeight(this))) / 8f);
        mIvMore = (ImageView) findViewById(R.id.iv_more);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Both top bars are moved below the status bar, since the layout draws behind it.
        RelativeLayout.LayoutParams paramBar = (RelativeLayout.LayoutParams) mRlBar.getLayoutParams();
        paramBar.topMargin = AppConfig.getStatusHeight();
        mRlBar.setLayoutParams(paramBar);
        mRlBtnBar = (RelativeLayout) findViewById(R.id.rl_bar_btn);
        RelativeLayout.LayoutParams paramBar2 = (RelativeLayout.LayoutParams) mRlBtnBar.getLayoutParams();
        paramBar2.topMargin = AppConfig.getStatusHeight();
        mRlBtnBar.setLayoutParams(paramBar2);
        mRlError.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (mHandler != null) {
                    mHandler.removeMessages(0);
                }
                loadData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mRlBg = (RelativeLayout) findViewById(R.id.rl_bg);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mIvStatus = (McdImage) findViewById(R.id.iv_status);
        mIvHintSubIcon = (McdImage) findViewById(R.id.iv_hint_sub_icon);
        mTvSubTitle = (TextView) findViewById(R.id.tv_hint);
        // The subtitle width is fixed to 0.5333 of the screen width: 1080 px gives 576 px.
        ExtendUtil.setViewLayoutParams(mTvSubTitle, (int) (ExtendUtil.getScreenWidth(this) * 0.53333336f), ViewGroup.LayoutParams.WRAP_CONTENT);
        mRlBtn = (RelativeLayout) findViewById(R.id.rl_btn);
        mBtn1 = (TextView) findViewById(R.id.tv_btn1);
        mBtn2 = (TextView) findViewById(R.id.tv_btn2);
        mBtn3 = (TextView) findViewById(R.id.tv_btn3);
        mBtnList = new ArrayList<>();
        mBtnList.add(mBtn3);
        mBtnList.add(mBtn2);
        mBtnList.add(mBtn1);
    }

    @Override
    public void initData() {
        super.initData();

        EventBusBuilder builder = EventBus.builder();
        builder.addIndex(new OrderEventIndex());
        builder.build();
        // The activity stays registered on the default bus until onDestroy. Every @Subscribe
        // method below runs on the main thread.
        EventBus.getDefault().register(this);

        // This activity is passed for every listener parameter of the adapter.
        mAdapter = new OrderDetailAdapter(this, this, this, this, this, this, this, this, this, this);
        mManager = new LinearLayoutManager(this);
        mRvList.setLayoutManager(mManager);
        mRvList.setAdapter(mAdapter);
        mPresenter = new OrderDetailPresenter(this, this, mSok, mToken);
        loadData();
        // Both handlers are created after the first loadData, so that call skips the step that
        // removes pending messages.
        mRedEnvelopeHandler = new Handler();
        mHandler = new RefreshHandler(this);
        // After a payment the rating broadcast may be sent, subject to showRate's 45-day gap.
        if ("ComponentPay".equals(mFrom)) {
            showRate();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // If initContentView has already created mapView, initMap reuses it and only passes on the
        // saved state.
        super.onCreate(savedInstanceState);
        initMap(savedInstanceState);
    }

    /**
     * The literal ends in L so the 45-day product, 3,888,000,000 ms, is computed as a long; as an
     * int it would overflow. The time is stored and the broadcast sent only when
     * AppConfig.locationDebug is true.
     */
    private void showRate() {
        long currentTime = System.currentTimeMillis();
        long rateDialogTime = SharedPreferenceUtil.getSharedPreferences(this, "RATE_DIALOG_TIME", 0L);
        long interval1 = 45 * 24 * 60 * 60 * 1000L;
        if (currentTime - rateDialogTime > interval1) {
            if (AppConfig.locationDebug) {
                SharedPreferenceUtil.setSharedPreferences(this, "RATE_DIALOG_TIME", currentTime);
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_RATE"));
            }
        }
    }

    /**
     * Sets alphas in the map layout from the list offset. At or beyond the map height the header
     * layers are hidden. Up to the header height the bar fades out as the background fades in.
     * Between the two, the background and mask fade together. Example with bg 400 px and map 1500
     * px: an offset of 950 gives (950 - 400) / 1100 = 0.5.
     */
    private void changeMapAlpha() {
        int bgHeight = ExtendUtil.dip2px(this, mBgHeight);
        int mapHeight = ExtendUtil.dip2px(this, mMapHeight);
        if (mRvList.getTranslationY() >= mapHeight) {
            mMask.setAlpha(0f);
            mRlBg.setAlpha(0f);
            mRlBar.setAlpha(0f);
        } else if (mRvList.getTranslationY() <= bgHeight && mRvList.getTranslationY() >= 0) {
            mMask.setAlpha(1f);
            mRlBar.setAlpha(1 - (mRvList.getTranslationY() / bgHeight));
            mRlBg.setAlpha(mRvList.getTranslationY() / bgHeight);
        } else if (mRvList.getTranslationY() < mapHeight && mRvList.getTranslationY() > bgHeight) {
            mRlBg.setAlpha(1 - (mRvList.getTranslationY() - bgHeight) / (mapHeight - bgHeight));
            mMask.setAlpha(1 - (mRvList.getTranslationY() - bgHeight) / (mapHeight - bgHeight));
            mRlBar.setAlpha(0f);
        }
    }

    /**
     * Fades the button bar as the list moves toward the map: alpha = (map - offset) / (map - bg).
     * Example: with map 1500 px, bg 400 px and offset 950, the alpha is 0.5. The bar becomes GONE
     * only when the alpha is exactly 0.
     */
    private void changeBtnAlpha() {
        if (!mIsShowBtn) {
            return;
        }
        if (mRvList.getTranslationY() <= ExtendUtil.dip2px(this, mBgHeight)) {
            mRlBtn.setAlpha(1f);
        }
        mRlBtn.setAlpha((ExtendUtil.dip2px(this, mMapHeight) - mRvList.getTranslationY()) / (ExtendUtil.dip2px(this, mMapHeight - mBgHeight)));
        if (mRlBtn.getAlpha() == 0f) {
            mRlBtn.setVisibility(View.GONE);
        } else {
            mRlBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used by the listener without the map. Above the header offset only the background shows.
     * Below it the bar and background cross-fade linearly: an offset of 200 against 400 gives 0.5
     * each.
     */
    private void changeAlpha() {
        int bgHeight = ExtendUtil.dip2px(this, mBgHeight);
        if (mRvList.getTranslationY() > bgHeight) {
            mRlBar.setAlpha(0f);
            mRlBg.setAlpha(1f);
        } else if (mRvList.getTranslationY() < bgHeight && mRvList.getTranslationY() >= 0) {
            mRlBar.setAlpha(1 - (mRvList.getTranslationY() / bgHeight));
            mRlBg.setAlpha(mRvList.getTranslationY() / bgHeight);
        }
    }

    /**
     * Runs the list's snap animator together with the header fade. isDown true fades the bar out
     * and the background in; false does the reverse. If the bar is already at the target alpha,
     * only the list animator runs.
     */
    private void changeAlphaWithAnimation(boolean isDown, ObjectAnimator animator) {
        if (isDown) {
            if (mRlBar.getAlpha() == 0) {
                if (animator != null) {
                    animator.start();
                }
            } else {
                ObjectAnimator animatorW1 = ObjectAnimator.ofFloat(mRlBar, "alpha", mRlBar.getAlpha(), 0f);
                ObjectAnimator animatorW = ObjectAnimator.ofFloat(mRlBg, "alpha", mRlBar.getAlpha(), 1f);
                AnimatorSet animSet = new AnimatorSet();
                if (animator == null) {
                    animSet.playTogether(animatorW1, animatorW);
                } else {
                    animSet.playTogether(animatorW1, animatorW, animator);
                }
                animSet.start();
            }
        } else {
            if (mRlBar.getAlpha() == 1) {
                if (animator != null) {
                    animator.start();
                }
            } else {
                ObjectAnimator animatorW1 = ObjectAnimator.ofFloat(mRlBar, "alpha", mRlBar.getAlpha(), 1f);
                ObjectAnimator animatorW = ObjectAnimator.ofFloat(mRlBg, "alpha", mRlBar.getAlpha(), 0f);
                AnimatorSet animSet = new AnimatorSet();
                if (animator == null) {
                    animSet.playTogether(animatorW1, animatorW);
                } else {
                    animSet.playTogether(animatorW1, animatorW, animator);
                }
                animSet.start();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(mFrom) && "invoice".equals(mFrom)) {
            finish();
        } else if (McdLifecycleCallback.getInstance().isHaveActivity(2, "OrderListActivity")) { // 订单列表已存在时直接返回
            finish();
        } else {
            startActivity(new Intent(this, OrderListActivity.class));
            finish();
            overridePendingTransition(R.anim.order_anim_left_in, R.anim.order_anim_right_out);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onDataLoaded(List<IBaseDetail> items, @NonNull OrderDetailOutput result) {
        if (ExtendUtil.isActivityDestroy(this)) {
            return;
        }
        // The first load only records the status. A later load with a different mpOrderStatusCode
        // triggers a vibration.
        if (statusCode == null) {
            statusCode = result.mpOrderStatusCode;
        }
        if (!statusCode.equals(result.mpOrderStatusCode)) {
            statusCode = result.mpOrderStatusCode;
            ExtendUtil.doVibration(this, 2);
        }

        mStoreCode = result.storeCode;
        // The password-free dialog takes priority when a pay channel was given and the presenter
        // has no red envelope model. Otherwise the subscription dialog is considered. That needs
        // the "config_subscribe_guide" preference, arrival from payment and no earlier showing.
        // The order must also not be DT or delivery, and it must contain a product of the
        // subscription product type.
        boolean isShowPasswordFree = (mPresenter.redEnvelopeModel != null);
        if (!TextUtils.isEmpty(mPayChannel) && !isShowPasswordFree) {
            showAliPasswordFreeDialog(); // 展示支付宝免密支付通知弹窗
        } else if (SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "config_subscribe_guide", false) && "ComponentPay".equals(mFrom) && !mShowAssociationDialog) {
            // 含订阅商品时展示订阅通知弹窗
            List<CartItem> orderProductList = result.orderProductList;
            boolean isSubProducts = false;
            if (orderProductList != null && orderProductList.size() > 0) {
                if (result.eatType != OrderCodes.EAT_TYPE_DT.intValue() && result.eatType != OrderCodes.EAT_TYPE_DELIVERY.intValue()) {
                    for (CartItem cartItem : orderProductList) {
                        if (ORDER_ASS_PRODUCT_TYPE.equals(cartItem.productType)) {
                            isSubProducts = true;
                            break;
                        }
                    }
                }
            }
            if (isSubProducts) {
                showAssociationDialog();
            }
        }

        dismissProgressDialog();
        if (mRlError != null) {
            mRlError.setVisibility(View.GONE);
        }
        mRlBar.setVisibility(View.VISIBLE);
        mRlBg.setVisibility(View.VISIBLE);
        mRvList.setVisibility(View.VISIBLE);
        mRlBtn.setVisibility(View.VISIBLE);
        mRefreshList.finishRefresh();
        // Reset on every load. It is set again by changeBtnAlpha(float) below only when the order
        // has actions.
        mIsShowBtn = false;
        mOutput = result;

        // 埋点页面名称
        Integer beType = NumberUtil.stringToInteger(mOutput.beType);
        String orderType = mOutput.orderType;
        if (beType != null && beType == 3) {
            if (NumberUtil.getInteger(orderType) == 1) {
                mPageName = "麦咖啡自提订单确认页";
            } else {
                mPageName = "麦咖啡外送订单确认页";
            }
        } else if (beType != null && beType == 4) {
            mPageName = "甜品站自提订单确认页";
        } else if (beType != null && beType == 6) {
            mPageName = "团餐外送订单确认页";
        } else if ("1".equals(orderType)) {
            mPageName = "到店取餐订单确认页";
        } else {
            mPageName = "麦乐送订单确认页";
        }

        // Runs after every load, but the checks inside only pass for paid DT or delivery orders
        // reached from payment.
        checkDTNeedOrderUploadLocation(mOutput);

        // The listed status codes reload every 15 seconds. Status "10" reloads one second after
        // the remaining pay time runs out: 59 s left gives a 60000 ms delay. Any other status
        // schedules nothing.
        if (("32".equals(mOutput.mpOrderStatusCode) || "20".equals(mOutput.mpOrderStatusCode)
                || "30".equals(mOutput.mpOrderStatusCode) || "31".equals(mOutput.mpOrderStatusCode)
                || "33".equals(mOutput.mpOrderStatusCode) || "35".equals(mOutput.mpOrderStatusCode)) && mHandler != null) {
            mHandler.sendEmptyMessageDelayed(0, 15 * 1000); // 进行中的订单定时刷新
        } else if ("10".equals(mOutput.mpOrderStatusCode)) {
            int time = mOutput.leftPaySecond; // 支付剩余时间结束后刷新
            if (time > 0 && mHandler != null) {
                mHandler.sendEmptyMessageDelayed(0, (time + 1) * 1000);
            }
        }

        // Every order except a delivery in status "4" uses the header-only layout. Pull-to-refresh
        // is on, the map is hidden, and mIsMds is false.
        if (NumberUtil.getInteger(mOutput.orderType) == 1 || (NumberUtil.getInteger(mOutput.orderType) == 2 && !"4".equals(mOutput.orderStatusCode))) {
            // 外送仅配送中状态展示地图
            mRefreshList.setEnableRefresh(true);
            mapLayout.setVisibility(View.INVISIBLE);
            if (mapView != null && mapView.getMapView() != null) {
                mapView.getMapView().setVisibility(View.GONE);
            }
            mIvRefresh.setVisibility(View.GONE);
            mIsMds = false;
            // Replaces any earlier listener on each load. A drag moves the list between offset 0
            // and the header offset, and on release it snaps to one of them.
            mRvList.setOnTouchListener(new View.OnTouchListener() {
                private float downY;
                private float lastY;
                private long downTime;
                private long upTime;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Context context = view.getContext();
                    boolean isDown;
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downY = motionEvent.getY();
                            downTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // A downY of 0 means no down event was recorded, or the last gesture
                            // was reset, so the current position is taken as the start.
                            if (downY == 0) {
                                downY = motionEvent.getY();
                            }
                            isDown = downY - motionEvent.getY() > 0;
                            lastY = motionEvent.getY();
                            changeAlpha();
                            // An upward drag with the list already at the top, or any drag while
                            // the list is scrolled past its first row, pins the offset at 0. The
                            // event then goes to the RecyclerView so it scrolls normally.
                            if ((isDown && mRvList.getTranslationY() <= 0) || mManager.findFirstCompletelyVisibleItemPosition() > 0) {
                                if (!isDown) {
                                    downY = motionEvent.getY();
                                }
                                mRvList.setTranslationY(0);
                                return false;
                            }
                            // Past the header offset the drag stops moving the list.
                            if (mRvList.getTranslationY() > ExtendUtil.dip2px(context, mBgHeight)) {
                                return false;
                            }
                            mRvList.setTranslationY(mRvList.getTranslationY() - downY + motionEvent.getY());
                            return true;
                        case MotionEvent.ACTION_UP:
                            upTime = System.currentTimeMillis();
                            View childView = mRvList.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                            // A release within 200 ms over a clickable row counts as a tap, so the
                            // row's click is fired directly. Tap handling would otherwise be lost
                            // because this listener consumes moves.
                            if (childView != null && childView.hasOnClickListeners() && upTime - downTime < 200) {
                                childView.callOnClick();
                                return false;
                            }
                            isDown = downY - lastY > 0;
                            ObjectAnimator animator;
                            // An upward release above the header offset snaps the list to 0 and
                            // shows the bar. A downward release with the first row fully visible
                            // snaps back to the header offset. Any other release is passed to the
                            // RecyclerView.
                            if (isDown && mRvList.getTranslationY() < ExtendUtil.dip2px(context, mBgHeight) && mRvList.getTranslationY() != 0) {
                                animator = ObjectAnimator.ofFloat(mRvList, "translationY", mRvList.getTranslationY(), ExtendUtil.dip2px(context, 0f));
                                changeAlphaWithAnimation(false, animator);
                            } else if (!isDown && mManager.findFirstCompletelyVisibleItemPosition() == 0 && mRvList.getTranslationY() > 0) {
                                animator = ObjectAnimator.ofFloat(mRvList, "translationY", mRvList.getTranslationY(), ExtendUtil.dip2px(context, mBgHeight));
                                changeAlphaWithAnimation(true, animator);
                            } else {
                                downY = 0;
                                return mRvList.onTouchEvent(motionEvent);
                            }
                            downY = 0;
                            return true;
                        default:
                            break;
                    }
                    return false;
                }
            });
        } else if (NumberUtil.getInteger(mOutput.orderType) == 2 && "4".equals(mOutput.orderStatusCode)) {
            // 外送配送中展示地图
            mRefreshList.setEnableRefresh(false);
            mapLayout.setVisibility(View.VISIBLE);

            if (mapView != null && mapView.getMapView() != null) {
                mapView.getMapView().setVisibility(View.VISIBLE);
            }
            mIvRefresh.setVisibility(View.VISIBLE);
            mIsMds = true;
            setXY(mOutput.deliveryInfo);
            // Release snaps to one of three offsets: 0, the header offset, or the map offset.
            // Example: an upward release between header and map snaps to the header and fades the
            // background, mask and buttons in. A downward release past the header snaps to the map
            // and fades them out.
            mRvList.setOnTouchListener(new View.OnTouchListener() {
                private float downY;
                private float lastY;
                private long downTime;
                private long upTime;


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Context context = view.getContext();
                    boolean isDown;
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downY = motionEvent.getY();
                            downTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            upTime = System.currentTimeMillis();
                            View childView = mRvList.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                            if (childView != null && childView.hasOnClickListeners() && upTime - downTime < 200) {
                                childView.callOnClick();
                                return false;
                            }
                            isDown = downY - lastY > 0;
                            ObjectAnimator animator;
                            AnimatorSet animSet = new AnimatorSet();
                            if (isDown && mRvList.getTranslationY() < ExtendUtil.dip2px(context, mBgHeight) && mRvList.getTranslationY() != 0) {
                                animator = ObjectAnimator.ofFloat(mRvList, "translationY", mRvList.getTranslationY(), ExtendUtil.dip2px(context, 0f));
                                animSet.playTogether(animator, ObjectAnimator.ofFloat(mRlBg, "alpha", mRlBg.getAlpha(), 0f), ObjectAnimator.ofFloat(mRlBar, "alpha", mRlBar.getAlpha(), 1f));
                                animSet.start();
                            } else if (isDown && mRvList.getTranslationY() < ExtendUtil.dip2px(context, mMapHeight) && mRvList.getTranslationY() != 0) {
                                animator = ObjectAnimator.ofFloat(mRvList, "translationY", mRvList.getTranslationY(), ExtendUtil.dip2px(context, mBgHeight));
                                animSet.playTogether(animator, ObjectAnimator.ofFloat(mRlBg, "alpha", mRlBg.getAlpha(), 1f), ObjectAnimator.ofFloat(mMask, "alpha", mMask.getAlpha(), 1f), ObjectAnimator.ofFloat(mRlBtn, "alpha", mRlBtn.getAlpha(), 1f));
                                animSet.start();
                            } else if (!isDown && (mRvList.getTranslationY() > 0 && mRvList.getTranslationY() < ExtendUtil.dip2px(context, mBgHeight))) {
                                animator = ObjectAnimator.ofFloat(mRvList, "translationY", mRvList.getTranslationY(), ExtendUtil.dip2px(context, mBgHeight));
                                animSet.playTogether(animator, ObjectAnimator.ofFloat(mRlBg, "alpha", mRlBg.getAlpha(), 1f), ObjectAnimator.ofFloat(mRlBar, "alpha", mRlBar.getAlpha(), 0f));
                                animSet.start();
                            } else if (!isDown && (mRvList.getTranslationY() > ExtendUtil.dip2px(context, mBgHeight))) {
                                animator = ObjectAnimator.ofFloat(mRvList, "translationY", mRvList.getTranslationY(), ExtendUtil.dip2px(context, mMapHeight));
                                animSet.playTogether(animator, ObjectAnimator.ofFloat(mRlBg, "alpha", mRlBg.getAlpha(), 0f), ObjectAnimator.ofFloat(mMask, "alpha", mMask.getAlpha(), 0f), ObjectAnimator.ofFloat(mRlBtn, "alpha", mRlBtn.getAlpha(), 0f));
                                animSet.start();
                            } else {
                                downY = 0;
                                return mRvList.onTouchEvent(motionEvent);
                            }
                            downY = 0;
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // Each move in the map layout also refreshes the map and button alphas
                            // from the current offset before the list is moved.
                            if (downY == 0)
                                downY = motionEvent.getY();
                            isDown = downY - motionEvent.getY() > 0;
                            lastY = motionEvent.getY();
                            changeMapAlpha();
                            changeBtnAlpha();
                            if ((isDown && mRvList.getTranslationY() <= 0) || mManager.findFirstCompletelyVisibleItemPosition() > 0) {
                                if (!isDown)
                                    downY = motionEvent.getY();
                                mRvList.setTranslationY(0);
                                return false;
                            }
                            mRvList.setTranslationY(mRvList.getTranslationY() - downY + motionEvent.getY());
                            return true;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }

        // Title type 2 pulls the list almost to the top with a 1dp offset, because that layout
        // hides the header image. Any other type recomputes the normal header offset.
        if (mOutput.orderStatusTitleType == 2) { // 取餐柜码
            mBgHeight = 1;
        } else {
            // 根据背景高度计算列表起始底部距离
            mBgHeight = ExtendUtil.px2dip(this, (int) (ExtendUtil.getScreenWidth(this) / TOP_BG_3X_WIDTH * TOP_BG_3X_HEIGHT) * (RV_LIST_TO_TOP / TOP_BG_HEIGHT)) + ORDER_DESC_BOTTOM_MARGIN - ExtendUtil.px2dip(this, getResources().getDimension(R.dimen.actionbar_height) + AppConfig.getStatusHeight());
        }

        // The slide-in plays on the first load and after a timed reload, ending at the map offset
        // or the header offset.
        if (mIsFirst || mIsRefresh) {
            ObjectAnimator.ofFloat(mRvList, "translationY", 0f, ExtendUtil.dip2px(this, mIsMds ? mMapHeight : mBgHeight)).start();
            mIsFirst = false;
        }
        if (mIsRefresh) {
            mRvList.scrollToPosition(0);
            mIsRefresh = false;
        }
        // The bar starts hidden. In the map layout the background and mask are hidden too, so the
        // map shows through.
        mRlBar.setAlpha(0f);
        if (mIsMds) {
            mRlBg.setAlpha(0);
            mMask.setAlpha(0f);
        } else {
            mRlBg.setAlpha(1f);
            mMask.setAlpha(1f);
        }
        // Sets the resting offset directly whenever the list is not already there, since the
        // slide-in is skipped on most reloads.
        if (mRvList.getTranslationY() != ExtendUtil.dip2px(this, mIsMds ? mMapHeight : mBgHeight)) {
            mRvList.setTranslationY(ExtendUtil.dip2px(this, mIsMds ? mMapHeight : mBgHeight));
        }

        mAdapter.setData(items, mPageName);

        // Title type 1 shows the code label, type 2 shows the locker title without the large
        // status text, and other types show the status title in bold.
        mCode.setVisibility(result.orderStatusTitleType == 1 ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(result.channelTag)) {
            mChannel.setVisibility(View.VISIBLE);
            mChannel.setText(result.channelTag);
        } else {
            mChannel.setVisibility(View.GONE);
        }
        if (result.orderStatusTitleType == 2) {
            mTvTitle.setText(getString(R.string.order_header_title_locker_code, result.orderStatusTitle));
            mTvStatus.setVisibility(View.GONE);
        } else if (result.orderStatusTitleType == 1) {
            mTvTitle.setText(getString(R.string.order_header_title_pickup_code, result.orderStatusTitle));
            mTvStatus.setText(result.orderStatusTitle);
            mTvStatus.setVisibility(View.VISIBLE);
            mTvStatus.setTextSize(34f);
            mTvStatus.setTypeface(FontUtil.getSpeedeeBold(this));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvStatus.getLayoutParams();
            // Places the large status text 80dp above the list's start line in the header.
            // Example: a 720 px header at 3x gives 440 - 240 = 200 px.
            params.topMargin = (int) (RV_LIST_TO_TOP / TOP_BG_HEIGHT * ((int) (ExtendUtil.getScreenWidth(this) / TOP_BG_3X_WIDTH * TOP_BG_3X_HEIGHT)) - ExtendUtil.dip2px(this, 80f));
        } else {
            mTvTitle.setText(result.orderStatusTitle);
            mTvStatus.setText(result.orderStatusTitle);
            mTvStatus.setVisibility(View.VISIBLE);
            mTvStatus.setTextSize(26f);
            mTvStatus.setTypeface(Typeface.DEFAULT_BOLD);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvStatus.getLayoutParams();
            params.topMargin = (int) (RV_LIST_TO_TOP / TOP_BG_HEIGHT * ((int) (ExtendUtil.getScreenWidth(this) / TOP_BG_3X_WIDTH * TOP_BG_3X_HEIGHT)) - ExtendUtil.dip2px(this, 70f));
        }
        // Only status "31" shows the preparing icon, loaded through Glide. The destroyed check
        // keeps Glide from running on a dead activity.
        if ("31".equals(mOutput.mpOrderStatusCode) && !ExtendUtil.isActivityDestroy(this)) {
            mIvStatus.setVisibility(View.VISIBLE);
            RequestManager requestManager = Glide.with(this);
            Integer prepareIcon = R.drawable.order_icon_prepare;
            requestManager.asDrawable().load((Object) prepareIcon).into(mIvStatus);
        } else {
            mIvStatus.setVisibility(View.GONE);
        }
        // Title type 2 hides the subtitle, its icon and the header image; other types fill them
        // from the result.
        if (mOutput.orderStatusTitleType == 2) {
            mTvSubTitle.setVisibility(View.GONE);
            mIvHintSubIcon.setVisibility(View.GONE);
            mIvBg.setVisibility(View.INVISIBLE);
        } else {
            if (!TextUtils.isEmpty(mOutput.orderStatusSubTitle)) {
                mTvSubTitle.setText(mOutput.orderStatusSubTitle.replaceAll("\n", ""));
                mTvSubTitle.setVisibility(View.VISIBLE);
            } else {
                mTvSubTitle.setVisibility(View.GONE);
            }
            // 展示补充文案左边的品牌图标
            if (!TextUtils.isEmpty(mOutput.orderStatusSubTitleIcon)) {
                mIvHintSubIcon.setVisibility(View.VISIBLE);
                mIvHintSubIcon.loadImageWithCallbackAndFailure(mOutput.orderStatusSubTitleIcon, R.drawable.order_detail_icon_brand, (McdImage.ImageLoadCallback) null);
            } else {
                mIvHintSubIcon.setVisibility(View.GONE);
            }
            // The local image from getResourceId is shown when topBgImg is empty, and used as the
            // fallback if the remote image fails.
            int resourceId = getResourceId(mOutput.eatType == OrderCodes.EAT_TYPE_DT.intValue(), mOutput.orderStatusCode, NumberUtil.getInteger(mOutput.orderType));
            if (!TextUtils.isEmpty(mOutput.topBgImg)) {
                mIvBg.loadImageWithCallbackAndFailure(mOutput.topBgImg, resourceId, (McdImage.ImageLoadCallback) null);
            } else {
                mIvBg.setImageResource(resourceId);
            }
            mIvBg.setVisibility(View.VISIBLE);
        }
        // With actions, the bar is shown at full alpha and the buttons are filled. In the map
        // layout it then starts hidden at alpha 0 and fades in as the list is dragged up.
        if (!ExtendUtil.isListNull(mOutput.orderActionList)) {
            changeBtnAlpha(1);
            setBtnData();
            if (NumberUtil.getInteger(mOutput.orderType) == 2 && "4".equals(mOutput.orderStatusCode)) {
                changeBtnAlpha(0f);
            }
        } else {
            mRlBtn.setVisibility(View.GONE);
        }
        // Runs last, once mOutput holds the new result that the reminder checks read.
        addCalendarEvent();
    }

    @Override
    public void onDataUpdated(List<IBaseDetail> items) {
        mAdapter.setData(items, mPageName);
    }

    /**
     * Marks the button bar as in use, so later drag updates may fade it. An alpha of 0 also sets
     * it GONE so it cannot take touches.
     */
    private void changeBtnAlpha(float alpha) {
        mIsShowBtn = true;
        if (alpha == 0) {
            mRlBtn.setVisibility(View.GONE);
        } else {
            mRlBtn.setVisibility(View.VISIBLE);
        }
        mRlBtn.setAlpha(alpha);
    }

    /**
     * 刷新指定位置的列表项
     */
    public void notifyAdapterIndex(int index) {
        if (mAdapter != null && mAdapter.getItemCount() > index && index >= 0) {
            mAdapter.notifyItemChanged(index);
        }
    }

    /**
     * 展开或收起超出三个的商品
     */
    @Override
    public void onClick(boolean isExpand) {
        if (mPresenter != null) {
            int index = mPresenter.detailItems.indexOf(mPresenter.moreItemModel);
            if (isExpand) {
                List<CartItem> productList = mPresenter.cartItems;
                for (CartItem item : productList.subList(3, productList.size())) {
                    ItemModel model = new ItemModel();
                    model.foods = item.comboItemList;
                    model.name = item.productName;
                    model.imgUrl = item.productImage;
                    model.amount = item.quantity;
                    model.price = item.price;
                    model.realPrice = item.realPrice;
                    model.subtotal = item.subtotal;
                    model.realSubtotal = item.realSubtotal;
                    model.pmtIcons = item.pmtIcons;
                    model.isDetail = true;
                    model.pmtPrdReplace = item.pmtPrdReplace;
                    model.mUserInfo = item.userInfo;
                    mPresenter.detailItems.add(index, model);
                }
            } else {
                int count = mPresenter.cartItems.size() - 3;
                for (int i = 0; i < count; i++) {
                    index--;
                    mPresenter.detailItems.remove(index);
                }
            }
            // The rebuilt list goes back through the view interface to onDataUpdated on this
            // activity.
            mPresenter.view.onDataUpdated(mPresenter.detailItems);
        }
    }

    @Override
    public void onDataError(String msg, int code) {
        dismissProgressDialog();
        mRefreshList.finishRefresh();
        mRlBar.setVisibility(View.GONE);
        mRlBg.setVisibility(View.GONE);
        mRvList.setVisibility(View.GONE);
        mRlBtn.setVisibility(View.GONE);
        mRlError.setVisibility(View.VISIBLE);
        mRlError.showButton();
        if (-400 == code) {
            mRlError.setImage(R.drawable.order_bg_network_error);
            mRlError.setTitleVisible(View.VISIBLE);
            mRlError.setTitle(getString(R.string.order_error_title));
            mRlError.setInfo(getString(R.string.network_exception));
        } else if (701010 == code) {
            mRlError.setImage(R.drawable.order_bg_account_error);
            mRlError.setTitleVisible(View.VISIBLE);
            mRlError.setTitle(getString(R.string.order_error_account_title));
            mRlError.setInfo(getString(R.string.order_error_account_info));
            mRlError.hideButton();
        } else {
            mRlError.setImage(R.drawable.order_bg_server_error);
            mRlError.setTitleVisible(View.GONE);
            mRlError.setInfo(getString(R.string.order_error_server_info));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mRedEnvelopeHandler != null) {
            mRedEnvelopeHandler.removeMessages(0);
            mRedEnvelopeHandler = null;
        }
        if (mPresenter != null && mPresenter.actionHelper != null) {
            mPresenter.actionHelper.release();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (calendarReminderPopupWindow != null && calendarReminderPopupWindow.countDownTimer != null) {
            calendarReminderPopupWindow.countDownTimer.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayEvent event) {
        loadData();
        showRate();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mOrderId = intent.getStringExtra("orderId");
        mToken = intent.getStringExtra("token");
        mSok = intent.getStringExtra("sok");
        mPayChannel = intent.getStringExtra("payChannel");
        loadData();
    }

    @Override
    public void onNoticeClick(ActionItem item) {
        doAction(item, mOutput);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onRedEnvelopeError(String msg) {
        DialogUtil.showShortPromptToast(this, msg);
    }

    @Override
    public void onRedEnvelopeLoaded(RedEnvelopeInfo redEnvelopeInfo) {
        ActivityConfigInfo activityConfigInfo = redEnvelopeInfo.getActivityConfigInfo();
        if (null != activityConfigInfo) {
            ShareModel content = new ShareModel();
            content.setTitle(activityConfigInfo.getPosterTitle());
            content.setContent(activityConfigInfo.getRepostMsg());
            content.setThumbUrl(activityConfigInfo.getShareImg());
            content.setUserName(redEnvelopeInfo.getAppUserName());
            content.setUrl(redEnvelopeInfo.getWebpageUrl());
            content.setPath(redEnvelopeInfo.getShareUrl());
            content.setPosterImg(activityConfigInfo.getPosterImg());
            content.setPosterTitle(activityConfigInfo.getPosterTitle());
            content.setPosterSubtitle(activityConfigInfo.getPosterSubtitle());
            content.setMiniCode(redEnvelopeInfo.getMiniCode());

            ArrayList shareFunList = new ArrayList<>();//数据源
            shareFunList.add(new ImageShareItem(this, 3));
            shareFunList.add(new LinkShareItem(this, 1));
            shareFunList.add(new CopyShareItem(this));

            PosterShareDialog posterShareDialog = new PosterShareDialog(this);
            posterShareDialog.bindShareContent(shareFunList, content);
            posterShareDialog.shareTitle = "订单详情页";
            posterShareDialog.shareContent = "红包海报弹窗";
            Bitmap bitmap = BitmapUtil.takeBlurScreenShot(this);
            posterShareDialog.show();
            mIvBlur.setVisibility(View.VISIBLE);
            if (null != bitmap) {
                mIvBlur.setBackground(new BitmapDrawable(getResources(), bitmap));
            }
            posterShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mIvBlur.setVisibility(View.GONE);
                }
            });
            AppTrackUtil.trackDialogShow("红包海报弹窗", "红包海报弹窗", "订单详情页");
        }
    }

    /**
     * 绑定红包
     */
    @Override
    public void onClick(@NotNull String activityCode, @NonNull String orderId) {
        OrderDetailPresenter presenter = mPresenter;
        presenter.view.showLoadingDialog("");
        BindRedEnvelopeInput input = new BindRedEnvelopeInput();
        input.activityCode = activityCode;
        input.orderId = orderId;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("biz_from", "1026");
        headers.put("biz_scenario", "202");
        Observable observable = HttpManager.Companion.getInstance().getService(OrderApi.class).bindRedEnvelope(headers, input).flatMap(new RedEnvelopeMapper(presenter));
        APISubscriber subscriber = new APISubscriber<>(new RedEnvelopeCallback(presenter));
        HttpManager.Companion.getInstance().toSubscribe(observable, subscriber);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mapView) {
            mapView.onResume();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (!AppConfig.isLoggedIn() && !"1".equals(mSok)) {
            finish();
        } else {
            loadData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != mapView) {
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != mapView) {
            mapView.onStop();
        }
    }

    @Override
    public void onToggle() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshCollectState(boolean collectFlg) {
        mOutput.storeCollectInfo.collectFlg = collectFlg;
        mAdapter.getShopTitleHolder().refreshCollectState(collectFlg);
    }

    @Override
    public void showLoadingDialog(String text) {
        DialogUtil.showProgressDialog(this, text);
    }

    @Override
    public void hideLoadingDialog() {
        DialogUtil.dismissProgressDialog(this);
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put("title", "查看订单详情页");
        return properties;
    }

    @Override
    public String getScreenUrl() {
        return getLocalClassName();
    }

    @Override
    public void showProgress() {
        showProgressDialog("");
    }

    @Override
    public void hideProgress() {
        hideLoadingDialog();
    }

    @Override
    public void requestCollect(boolean isCollect) {
        if (mPresenter == null) {
            return;
        }
        ShopCollectInput collectInput = new ShopCollectInput();
        collectInput.setBeCode(mOutput.beCode);
        collectInput.setBeType(mOutput.beType);
        collectInput.setStoreCode(mOutput.storeCode);
        collectInput.setOperationType(isCollect ? 2 : 1);

        OrderDetailPresenter presenter = mPresenter;
        OrderDetailView detailView = presenter.view;
        if (detailView != null) {
            detailView.showProgress();
        }
        int operationType = collectInput.getOperationType();
        Observable observable = HttpManager.Companion.getInstance().getService(OrderApi.class).collectShop(collectInput);
        APISubscriber subscriber = new APISubscriber<>(new CollectCallback(presenter, operationType));
        HttpManager.Companion.getInstance().toSubscribe(observable, subscriber);
    }

    @Override
    public void showRedEnvelopeImageWithAnim(String url, @NonNull View redenvelopeButtonView, @NonNull View shopTitleView) {
        AnimationBuilder animatorBuilder = ViewAnimator.animate(shopTitleView);
        animatorBuilder.property("rotation", new float[]{3.1415927f, -3.1415927f, 2.9762456f, -2.9762456f, 2.8274336f, -2.8274336f, 0.0f});
        ViewAnimator viewAnimator = animatorBuilder.viewAnimator;
        viewAnimator.duration(700L);
        viewAnimator.start();

        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(mFrom) && mFrom.equals("ComponentPay")) {
            mRedEnvelopeBg.setVisibility(View.VISIBLE);
            mRedEnvelopeImg.setImageUrl(url);
            mRedEnvelopeImg.setVisibility(View.VISIBLE);
            View imageView = mRedEnvelopeImg;
            // Waits two seconds, then flies the icon into the button over 600 ms while it fades
            // and shrinks to 0.
            mRedEnvelopeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (imageView == null || redenvelopeButtonView == null) {
                        return;
                    }

                    int[] start = new int[2];
                    imageView.getLocationInWindow(start);

                    int[] end = new int[2];
                    redenvelopeButtonView.getLocationInWindow(end);
                    // The target is the button's centre, less half the icon size. Example: a
                    // button at x 900 that is 100 wide and an icon 200 wide give 900 - 100 + 50 =
                    // 850.
                    end[0] = end[0] - (imageView.getWidth() / 2) + (redenvelopeButtonView.getWidth() / 2);
                    end[1] = end[1] - (imageView.getHeight() / 2) + (redenvelopeButtonView.getHeight() / 2);

                    // 红包图标沿贝塞尔曲线飞向按钮位置
                    Path path = new Path();
                    path.moveTo(start[0], start[1]);
                    // The control point is at the end x and the start y, so the icon curves
                    // sideways before dropping onto the button.
                    path.quadTo(end[0], start[1], end[0], end[1]);
                    AnimationBuilder fadeBuilder = ViewAnimator.animate(imageView);
                    fadeBuilder.property("alpha", new float[]{1.0f, 0.0f});
                    long duration = 600;
                    fadeBuilder.duration(duration);
                    View[] bgViews = {mRedEnvelopeBg};
                    AnimationBuilder bgBuilder = fadeBuilder.andAnimate(bgViews);
                    bgBuilder.property("alpha", new float[]{1.0f, 0.0f});
                    ViewAnimator bgAnimator = bgBuilder.viewAnimator;
                    bgAnimator.duration(duration);
                    AnimationBuilder scaleBuilder = bgAnimator.addAnimationBuilder(imageView);
                    float[] scale = {1.0f, 0.0f};
                    scaleBuilder.scaleX(scale);
                    scaleBuilder.property("scaleY", scale);
                    ViewAnimator scaleAnimator = scaleBuilder.viewAnimator;
                    scaleAnimator.duration(duration);
                    AnimationBuilder pathBuilder = scaleAnimator.addAnimationBuilder(imageView);
                    pathBuilder.path(path);
                    ViewAnimator pathAnimator = pathBuilder.viewAnimator;
                    pathAnimator.duration(duration);
                    pathAnimator.onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            mRedEnvelopeImg.setVisibility(View.GONE);
                            mRedEnvelopeBg.setVisibility(View.GONE);
                            // Clearing mFrom stops the flight from repeating on later loads.
                            // Setting mIsDialogShown also suppresses the password-free dialog.
                            mFrom = null;
                            mIsDialogShown = true;
                        }
                    });
                    pathAnimator.start();
                }
            }, 2000L);
        } else if (!TextUtils.isEmpty(mPayChannel)) { // 存在支付渠道，展示支付宝免密支付弹窗
            showAliPasswordFreeDialog();
        }
    }

    @Override
    public void showShareDialog() {
        if (mKey == null) {
            return;
        }
        ExtendUtil.copyToClipboard(this, mKey.getKey());
        if (mShareDialog == null) {
            mShareDialog = new PopupBannerDialog(this, mKey);
        } else {
            mShareDialog.setBannerItem(mKey);
        }

        mShareDialog.show();
    }

    @Override
    public void onCopyClick(@NonNull BannerKeyItem item) {
        mKey = item;
        OrderDetailPresenter presenter = mPresenter;
        String key = item.getKey();
        String orderId = mOrderId;
        if (presenter.view != null) {
            CopyInput input = new CopyInput(key, orderId);
            ObjectSubjectHolder holder = presenter.repository;
            CopyCallback callback = new CopyCallback(presenter);
            // 取消上一次未完成的请求
            if (holder.subject != null && !holder.subject.isDisposed()) {
                if (holder.subject != null) {
                    holder.subject.dispose();
                }
            }
            Map<String, String> headers = new HashMap<>();
            headers.put("biz_from", "1036");
            headers.put("biz_scenario", "202");
            Observable observable = HttpManager.Companion.getInstance().getService(OrderApi.class).copyOrderKey(headers, input);
            holder.subject = new APISubscriber<>(new ObjectCallbackWrapper(callback));
            HttpManager.Companion.getInstance().toSubscribe(observable, holder.subject);
        }
    }

    @Override
    public void warmServiceClick() {
        OrderDetailPresenter presenter = mPresenter;
        if (presenter != null) {
            String orderId = mOrderId;
            OrderDetailView detailView = presenter.view;
            if (detailView != null) {
                detailView.showProgress();
            }
            HashMap<String, String> headers = new HashMap<>();
            headers.put("biz_from", "1040");
            headers.put("biz_scenario", "202");
            Observable observable = HttpManager.Companion.getInstance().getService(OrderApi.class).getWarmShare(headers, orderId);
            APISubscriber subscriber = new APISubscriber<>(new WarmServiceCallback(presenter));
            HttpManager.Companion.getInstance().toSubscribe(observable, subscriber);
        }
    }

    @Override
    public void onRefundDetailClick(String orderId) {
        RNPageParameter mPageParameter = new RNPageParameter();
        mPageParameter.rctModule = "mcduser";
        mPageParameter.rctModuleName = "refundDetail";
        HashMap<String, Object> args = new HashMap<>();
        args.put("orderId",orderId);
        try {
            mPageParameter.rctModuleParams = JsonUtil.encode(args);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        UrlRouter.openRnPageWithParams(this, "com.elrotia.library.rn.McdReactNativeActivity", mPageParameter);
    }

     /**
     * 显示支付宝免密支付通知弹窗
     */
    private void showAliPasswordFreeDialog() {
        if (!mIsDialogShown && !TextUtils.isEmpty(mStoreCode)) {
            mIsDialogShown = true;
            PasswordFreeDialog dialog = new PasswordFreeDialog(this, new PasswordFreeDialog.PasswordFreeCallback() {
                @Override
                public void onClose() {
                    AppTrackUtil.trackDialogClick("提示弹窗", "开通免密支付", "订单详情页", "关闭");
                }

                @Override
                public void onConfirm() {
                    AppTrackUtil.trackDialogClick("提示弹窗", "开通免密支付", "订单详情页", "开通支付宝免密支付");
                    Map<String, Object> properties = new HashMap<>();
                    properties.put("storeId", mStoreCode);
                    properties.put("payChannel", mPayChannel);
                    properties.put("from", "订单详情页");
                    UrlRouter.startComponent(OrderDetailActivity.this, "ComponentUser", "password_free_result", properties);
                }
            });

            dialog.confirmView.setText(getString(R.string.order_password_free_ali_button));
            dialog.titleView.setImageResource(R.drawable.order_pw_free_ali);

            List<PasswordFreeContentModel> list = new ArrayList<>();
            list.add(new PasswordFreeContentModel(getString(R.string.order_password_free_ali_info_1), R.drawable.order_pw_free_icon_1));
            list.add(new PasswordFreeContentModel(getString(R.string.order_password_free_ali_info_2), R.drawable.order_pw_free_icon_2));
            list.add(new PasswordFreeContentModel(getString(R.string.order_password_free_ali_info_3), R.drawable.order_pw_free_icon_3));
            // Replaces the dialog's default content with three items of equal width.
            dialog.contentLayout.removeAllViews();
            for (PasswordFreeContentModel model : list) {
                PasswordFreeContentView contentView = new PasswordFreeContentView(dialog.getContext());
                contentView.setData(model);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1.0f;
                contentView.setLayoutParams(params);
                dialog.contentLayout.addView(contentView);
            }

            if (!isFinishing()) {
                AppTrackUtil.trackDialogShow("提示弹窗", "开通免密支付", "订单详情页");
                dialog.show();
            }
        }
    }

    /**
     * 显示订阅通知弹窗
     */
    private void showAssociationDialog() {
        if (mAssociationDialog == null) {
            mAssociationDialog = new ConfirmDialog(this);
        }
        if (mAssociationDialog.isShowing()) {
            return;
        }
        mAssociationDialog = new ConfirmDialog(this);
        mAssociationDialog.showMessage(null,
                getString(R.string.order_detail_ass_msg),
                getString(R.string.order_detail_ass_cancel),
                getString(R.string.order_detail_ass_confirm),
                new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(@NotNull View leftButton) {
                        AppTrackUtil.trackDialogClick("提示弹窗", "引导至小程序设置券使用订阅弹窗", "订单详情页", "暂不需要");
                        mAssociationDialog.dismiss();
                    }
                },
                new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(@NotNull View rightButton) {
                        mAssociationDialog.dismiss();
                        String miniProgramPath = "order/pages/detail/index?orderId=" + mOrderId + "&orderPayResult=success";
                        String uriString = "mcdapp://miniProgram?userName=" + AppConfig.channel + "&path=" + Uri.encode(miniProgramPath);
                        UrlRouter.openUrl(OrderDetailActivity.this, uriString);
                        AppTrackUtil.trackDialogClick("提示弹窗", "引导至小程序设置券使用订阅弹窗", "订单详情页", "去设置");
                    }
                });
        if (!isFinishing()) {
            AppTrackUtil.trackDialogShow("提示弹窗", "引导至小程序设置券使用订阅弹窗", "订单详情页");
            mShowAssociationDialog = true;
            mAssociationDialog.show();
        }
    }

    @Override
    public void backCouponClick(LaterCouponInfo data) {
        if (ExtendUtil.isListNull(data.getList())) {
            return;
        }
        List<NonProductCouponItem> coupons = new ArrayList<>();
        for (LaterCouponInfo.LaterCoupon laterCoupon : data.getList()) {
            if (laterCoupon == null) {
                continue;
            }
            NonProductCouponItem item = new NonProductCouponItem();
            item.id = laterCoupon.getCouponId();
            item.title = laterCoupon.getCouponName();
            item.quantity = laterCoupon.getQuantity();
            item.showPmtType = laterCoupon.getShowPmtType();
            item.discountType = NumberUtil.getInteger(laterCoupon.getDiscountType());
            item.discountUnit = laterCoupon.getDiscountUnit();
            item.discountValue = laterCoupon.getDiscountValue();
            item.isMoney = !TextUtils.isEmpty(data.getDiscountAmount());
            item.memo = !TextUtils.isEmpty(data.getDiscountAmount()) ? data.getDiscountAmount() : "" + data.getQuantity();
            coupons.add(item);
        }
        NonProductCouponOutput couponOutput = new NonProductCouponOutput();
        couponOutput.coupons = coupons;
        showCouponListDialog(couponOutput, 81);
    }

    /**
     * 显示券列表弹窗
     */
    private void showCouponListDialog(NonProductCouponOutput couponOutput, int gravity) {
        if (couponOutput == null || (singleCouponDialog != null && singleCouponDialog.isShowing())) {
            return;
        }

        if (singleCouponDialog == null) {
            singleCouponDialog = new SingleCouponDialog(this);
        }

        List<NonProductCouponItem> couponList = couponOutput.coupons;
        if (couponList != null) {
            singleCouponDialog.setData(couponList, gravity, -1, null);
            singleCouponDialog.show();
        }
    }

    @Override
    public void downloadInvoice(String pdfUrl) {
        OrderDetailPresenter presenter = mPresenter;
        if (presenter != null) {
            String orderId = mOrderId;
            if (presenter.activity != null) {
                presenter.view.showLoadingDialog("");
                String filePath = presenter.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + orderId + ".pdf";
                File file = new File(filePath);
                // 已下载过的发票直接打开
                if (file.canRead()) {
                    FileUtil.openFile(presenter.activity, file, "pdf");
                    presenter.view.hideLoadingDialog();
                } else {
                    Observable observable = Observable.create(new InvoiceDownloadTask(presenter, pdfUrl, filePath));
                    APISubscriber subscriber = new APISubscriber<>(new InvoiceCallback(presenter));
                    HttpManager.Companion.getInstance().toSubscribe(observable, subscriber);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CancelEvent event) {
        OrderTrackHelper trackHelper = OrderTrackHelper.instance;
        OrderDetailOutput output = mOutput;
        if (output != null) {
            if (!ExtendUtil.isListNull(ExtendUtil.removeNull(output.orderProductList))) {
                for (CartItem item : output.orderProductList) {
                    if (item != null) {
                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("order_id", output.orderId);
                        properties.put("actual_order_amount", output.realTotalAmount);
                        properties.put("us_code", output.storeCode);
                        properties.put("pickup_time", output.expectPickUpTime);
                        properties.put("dine_method", output.eatTypeName);
                        properties.put("order_type", trackHelper.getOrderTypeName(output.beType, output.orderType));
                        properties.put("is_reserve", trackHelper.getReserveFlag(Integer.valueOf(item.associationType)));
                        // Product type "1" is reported with commodity keys; every other type uses
                        // combo keys.
                        if ("1".equals(item.productType)) {
                            properties.put("commodity_id", item.productCode);
                            properties.put("commodity_name", item.productName);
                            properties.put("commodity_quantity", item.quantity);
                        } else {
                            properties.put("combo_id", item.productCode);
                            properties.put("combo_name", item.productName);
                            properties.put("combo_quantity", item.quantity);
                        }
                        AppTrackUtil.track("cancelOrderDetail", properties);
                    }
                }
            } else {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("order_id", output.orderId);
                properties.put("actual_order_amount", output.realTotalAmount);
                properties.put("us_code", output.storeCode);
                properties.put("pickup_time", output.expectPickUpTime);
                properties.put("dine_method", output.eatTypeName);
                properties.put("order_type", trackHelper.getOrderTypeName(output.beType, output.orderType));
                AppTrackUtil.track("cancelOrderDetail", properties);
            }
        }
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InvoiceEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshMealOrderDetailEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationRequest event) {
        if (event == null) {
            return;
        }
        if ("RefreshOrderDetail".equals(event.notifName)) {
            loadData();
        } else if ("RN_PaySuccessTracker".equals(event.notifName)) {
            MarketingParams data = JsonUtil.decode(event.params, MarketingParams.class);
            OrderTrackHelper.instance.trackOrderProducts(mOutput.orderId, mOutput.orderProductList, mOutput.beType,
                    mOutput.orderType, mOutput.daypartCode, mOutput.storeCode, mOutput.storeName, mOutput.orderMode);

            // couponUsageDetails
            ArrayList<CouponItem> couponList = new ArrayList<>();
            if (!ExtendUtil.isListNull(mOutput.couponList)) {
                couponList.addAll(mOutput.couponList);
            }
            if (!ExtendUtil.isListNull(mOutput.freightCouponList)) {
                couponList.addAll(mOutput.freightCouponList);
            }
            String orderMode = mOutput.orderMode;
            for (CouponItem couponItem : couponList) {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("card_id", couponItem != null ? couponItem.couponId : null);
                properties.put("coupon_name", couponItem != null ? couponItem.couponName : null);
                properties.put("coupon_amount", couponItem != null ? couponItem.discountAmount : null);
                properties.put("coupon_type", couponItem != null ? Integer.valueOf(couponItem.couponType) : null);
                properties.put("coupon_id", couponItem != null ? couponItem.couponId : null);
                properties.put("order_mode", orderMode);
                AppTrackUtil.track("couponUsageDetails", properties);
            }
            // A failure in payment tracking is swallowed, so it cannot break the screen.
            try {
                OrderTrackHelper.instance.trackOrderDetailPayment(mOutput, data.getMessage(), data.getServerId(), data.getCode());
            } catch (Exception ignored) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RemindEvent event) {
        if (event == null || !event.success || (mOutput == null || ExtendUtil.isListNull(mOutput.orderActionList)) || event.orderId == null) {
            if (OrderDetailActivity.class.getSimpleName().equals(event.activityName)) {
                DialogUtil.showShortCenterPromptToast(this, R.string.order_urge_fail);
            }
            return;
        }
        if (OrderDetailActivity.class.getSimpleName().equals(event.activityName)) {
            DialogUtil.showShortCenterPromptToast(this, R.string.order_urge_success);
        }
        // 催单成功后将催单按钮置为已催单
        for (ActionItem action : mOutput.orderActionList) {
            if ("reminder".equals(action.code)) {
                action.isClicked = true;
                action.code = "has_reminder";
                break;
            }
        }
        setBtnData();
    }
}
