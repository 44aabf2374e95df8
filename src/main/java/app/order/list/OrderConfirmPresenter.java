/*
 * Drives the order confirmation page: it turns each confirm response (OrderOutput) into the
 * ordered row models the view shows, and sends each user change (store, address, eat type, time,
 * cart quantity, coupon, points, tableware) to the order API, rebuilding the rows from the answer.
 * Nearly every request shares one SubmitInput, which prepareSubmitInput fills from page state
 * before each call sets its own source and lists. A successful answer goes through applyOutput and
 * buildModels, then addon and recommendation rows are re-inserted and view.refreshData and
 * view.onDataLoaded redraw. Several rows are inserted or removed by index relative to the title,
 * total or bill rows, so list order matters.
 */
package app.order.list;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.elrotia.appcatch.AppInfoOperateProvider;
import com.elrotia.library.model.TableService;
import com.elrotia.library.model.cart.CartConflictCoupon;
import com.elrotia.library.model.cart.CartCoupon;
import com.elrotia.library.model.detail.PmtProductInfo;
import com.elrotia.library.model.store.DayPartInfo;
import com.elrotia.library.model.store.DayPartTimeData;
import com.elrotia.library.model.store.StoreDistanceEvent;
import com.elrotia.library.model.store.StoreInfoOutput;
import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.rn.event.NotificationRequest;
import com.elrotia.library.rn.model.RNAddressInfo;
import com.elrotia.library.rn.model.RNChangeInfo;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.ui.CustomTypefaceSpan;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.FontUtil;
import com.elrotia.library.utils.GlideCacheUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.NumberUtil;
import com.elrotia.library.utils.SharedPreferenceUtil;
import com.elrotia.library.utils.StringUtil;
import com.elrotia.library.utils.ThreadUtils;
import com.elrotia.library.utils.TimeUtil;
import com.elrotia.order.R;
import com.elrotia.library.model.notice.RightAgreement;
import com.elrotia.order.activity.OrderActivity;
import com.elrotia.order.activity.OrderRemarkActivity;
import com.elrotia.order.model.list.CarData;
import com.elrotia.order.model.order.AddProductInfo;
import com.elrotia.order.model.order.AddProductOutput;
import com.elrotia.order.model.order.AddonModel;
import com.elrotia.order.model.order.AddonOutput;
import com.elrotia.order.model.order.AssociationModel;
import com.elrotia.order.model.order.BillModel;
import com.elrotia.order.model.order.CarModel;
import com.elrotia.order.model.order.CardModel;
import com.elrotia.order.model.order.CartItem;
import com.elrotia.order.model.order.DepositCoupon;
import com.elrotia.order.model.order.CartTip;
import com.elrotia.order.model.order.CashCoupon;
import com.elrotia.order.model.order.CashCouponModel;
import com.elrotia.order.model.order.CouponModel;
import com.elrotia.order.model.order.DayPartModel;
import com.elrotia.order.model.order.DayPartPayload;
import com.elrotia.order.model.order.DeliveryInfo;
import com.elrotia.order.model.order.DeliveryTime;
import com.elrotia.order.model.order.DividerModel;
import com.elrotia.order.model.order.EstimateProduct;
import com.elrotia.order.model.order.FooterModel;
import com.elrotia.order.model.order.GroupItemModel;
import com.elrotia.order.model.order.IBaseModel;
import com.elrotia.order.model.order.IBaseProduct;
import com.elrotia.order.model.order.InfoModel;
import com.elrotia.order.model.order.ItemModel;
import com.elrotia.order.model.order.LaterCouponInfo;
import com.elrotia.order.model.order.McCafeCard;
import com.elrotia.order.model.order.MealMethodModel;
import com.elrotia.order.model.order.MealTimeModel;
import com.elrotia.order.model.order.MoreModel;
import com.elrotia.order.model.order.NonProductCouponItem;
import com.elrotia.order.model.order.NonProductCouponOutput;
import com.elrotia.order.model.order.OrderAddonInput;
import com.elrotia.order.model.order.OrderAddonOutput;
import com.elrotia.order.model.order.OrderCashCouponInfo;
import com.elrotia.order.model.order.OrderInput;
import com.elrotia.order.model.order.OrderItem;
import com.elrotia.order.model.order.OrderOutput;
import com.elrotia.order.model.order.OrderTip;
import com.elrotia.order.model.order.PackingFeeModel;
import com.elrotia.order.model.order.PageConfigInfo;
import com.elrotia.order.model.order.PaymentModel;
import com.elrotia.order.model.order.PickupInfo;
import com.elrotia.order.model.order.PointsInput;
import com.elrotia.order.model.order.PointsModel;
import com.elrotia.order.model.order.PointsOutput;
import com.elrotia.order.model.order.ProductCashCouponInfo;
import com.elrotia.order.model.order.ProductItem;
import com.elrotia.order.model.order.ProductTitleModel;
import com.elrotia.order.model.order.PromotionItem;
import com.elrotia.order.model.order.RecommendItemModel;
import com.elrotia.order.model.order.RecommendMoreModel;
import com.elrotia.order.model.order.RecommendTitleModel;
import com.elrotia.order.model.order.RightCardAgreement;
import com.elrotia.order.model.order.RightCardInfo;
import com.elrotia.order.model.order.StaffCardInfo;
import com.elrotia.order.model.order.SubmitInput;
import com.elrotia.order.model.order.SwitchOutput;
import com.elrotia.order.model.order.TimeModel;
import com.elrotia.order.model.order.TitleModel;
import com.elrotia.order.model.order.ValidationInfo;
import com.elrotia.order.model.order.WarmServiceModel;
import com.elrotia.order.widget.CouponView;

import app.api.AppConfig;
import app.geo.MapUtils;
import app.download.TidManager;
import app.ui.dialog.ConfirmDialog;
import app.ui.loading.LoadingHost;
import order.coupon.FreightCouponModel;
import order.coupon.OrderCouponModel;
import app.order.net.ListCallbackWrapper;
import app.order.net.OrderApi;
import app.order.net.OrderRequestManager;
import app.order.net.PointsCallbackWrapper;
import app.order.net.SwitchCallbackWrapper;
import app.order.action.OrderTrackHelper;
import order.view.OrderPaymentView;
import io.reactivex.Observable;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OrderConfirmPresenter implements LoadingHost<OrderPaymentView> {

    /**
     * Static, so every presenter in the process sees the same chosen cash-coupon bundle;
     * updateCashCouponInfo rebuilds it from each confirm answer, clearCashCoupon nulls it, and
     * checkSubmitPrice and loadNonProductCoupons copy its cash list into their requests.
     */
    public static ProductCashCouponInfo productCashCoupon;  // 现金券包(所有券包合集)
    /**
     * -1 stands for no chosen entry and is the value clearCashCoupon restores.
     */
    public static int selectedCashCouponIndex = -1;
    /**
     * Set when the last cash-coupon info carried page tips; refreshCashCouponModel then shows the
     * tip text without the coupon icon.
     */
    public static boolean hasCashCouponTips;

    public CarModel carModel;
    public LaterCouponInfo laterCouponInfo;
    /**
     * When non-empty, switchStore and checkPickupTime send this eat type instead of the one
     * currently selected.
     */
    public String defaultEatType;
    /**
     * Eat type saved by switchStore just before it replaces submitInput.eatTypeCode;
     * checkSubmitPrice sends it when submitInput has no eat type left.
     */
    public String lastEatType;
    /**
     * Only one countdown runs at a time: buildModels and setRefreshTime cancel the old timer
     * before starting a new one.
     */
    public DayPartTimer dayPartTimer;
    public String pickUpTimeTitle;
    public WarmServiceModel warmServiceModel;
    public String optionsDialogTitle;
    public String deliveryOptionsDialogTitle;
    public OrderOutput orderOutput;
    public String orderType;
    public String storeCode;
    public String dayPartCode;
    public String expectDeliveryTime;
    public boolean agreementChecked;
    public String addressId;
    public boolean skipPriceChange;
    public String pickupTimeType;
    public String beCode;
    public String beType;
    /**
     * cardId, menuCardId and menuCardType are copied from the chosen right card by bindRightCard,
     * and prepareSubmitInput sends them with every request.
     */
    public String cardId;
    public String menuCardId;
    public String storeName;
    public List<CartItem> cartItems;
    public List<PromotionItem> promotionList;
    public OrderAddonOutput addonOutput;
    /**
     * Set to true after a store switch succeeds; nothing in this class sets it back.
     */
    public boolean storeSwitched;
    /**
     * True when the last quantity change takes a non-recommended line from 1 to 0; the next
     * successful cart update then fetches addon data again instead of re-inserting the cached
     * recommendations.
     */
    public boolean lastItemRemoved;
    public List<IBaseModel> modelList;
    /**
     * Position of recommendTitle in modelList when showRecommendProducts last ran; it is the index
     * passed to view.onRecommendDataLoad.
     */
    public int recommendTitleIndex;
    /**
     * Index where toggleRecommend inserts the hidden recommendations when expanding; computed by
     * showRecommendProducts.
     */
    public int recommendMoreIndex;
    public RecommendTitleModel recommendTitle;
    public BillModel bill;
    public CouponModel productTotalCoupon;
    public CardModel cardModel;
    public RNChangeInfo rnChangeInfo;
    public CashCouponModel cashCouponModel;
    public RNAddressInfo rnAddressInfo;
    /**
     * Counts buildModels runs; a value above 1 means the page is being rebuilt, the only time the
     * tableware price toast can show.
     */
    public int tipsShowCount;
    public StoreInfoOutput storeInfoOutput;
    /**
     * The cart line whose change changeCartItem last sent, kept so retryPendingItem can send it
     * again with customer confirmation.
     */
    public CartItem pendingCartItem;
    public MoreModel remarkModel;
    public MoreModel tablewareModel;
    /**
     * Taken from the size of the last non-product cash coupon list and shown by
     * refreshCashCouponModel when no cash coupon is in use.
     */
    public int cashCouponCount;  // 现金券个数
    public MoreModel invoiceModel;
    public PaymentModel paymentModel;
    public AddonModel addonModel;
    public String latitude;
    public String longitude;
    public DayPartTimeData dayPartTimeData;
    public MealTimeModel mealTimeModel;
    public boolean requireLicensePlate;
    public boolean isSubmitPending;
    public TimeModel timeModel;
    public PointsModel pointsModel;
    public DayPartModel dayPartModel;
    /**
     * Used only by loadOrderData for the first confirm call; every later call sends submitInput
     * instead.
     */
    public final OrderInput orderInput = new OrderInput();
    /**
     * Holds the current car list, points and eat-type subscribers, so a new request of the same
     * kind disposes the earlier one first.
     */
    public final OrderRequestManager subscriptions = new OrderRequestManager();
    /**
     * Grows with every product shown as a recommendation and is never cleared here, so cart lines
     * with those codes keep isRecommend across rebuilds and are moved to the end of the list when
     * their associationType is 1.
     */
    public final Set<String> recommendedCodes = new HashSet<>();
    /**
     * Cleared and refilled by buildModels from the answer's cart lines; showRecommendProducts
     * skips any product already in it.
     */
    public final Set<String> groupProductCodes = new HashSet<>(); // 购物车中的商品code
    /**
     * The recommendation rows past the first two; when collapsed they live only here, when
     * expanded they are also in modelList, so toggleRecommend can remove them again by equality.
     */
    public final List<IBaseModel> recommendMoreList = new ArrayList<>();
    /**
     * One request body shared by nearly every call: prepareSubmitInput refreshes the page fields,
     * then each call sets its own source, lists and customerConfirm, so a field the next call does
     * not reset keeps its earlier value.
     */
    public final SubmitInput submitInput = new SubmitInput();
    public final MealMethodModel mealMethodModel = new MealMethodModel();
    public TitleModel titleModel = null;
    public final InfoModel infoModel = new InfoModel();
    public List<DeliveryTime> deliveryTimeOptions = new ArrayList<>();
    public List<OrderItem> pickUpTimeOptions = new ArrayList<>();
    public List<OrderItem> tablewareOptions = new ArrayList<>();
    /**
     * -1 until bindRightCard copies a menu card type from the chosen right card.
     */
    public int menuCardType = -1;
    /**
     * Guard for updateCartItem: while true, further cart changes are dropped; both of its
     * callbacks clear it.
     */
    public boolean isProductUpdating = false;
    public boolean recommendExpanded = false;
    /**
     * Guard for addRecommendProduct, cleared by both of its callbacks.
     */
    public boolean isAddingRecommend = false;
    /**
     * addonPending and addonShowProduct remember that the addon row belongs on the page and in
     * which state, so every rebuild re-inserts it through showAddonProduct; removeAddonModel
     * clears both.
     */
    public boolean addonPending = false;
    public boolean addonShowProduct = false;
    /**
     * Starts true and turns false for good the first time an addon answer does not ask for a
     * popup, so later answers never pop up again on this page.
     */
    public boolean addonPopupEnabled = true;
    /**
     * Tableware price from the previous build; buildModels compares the new price against it
     * before overwriting it, and updateTableware and checkSubmitPrice add it to the totals.
     */
    public String tablewarePrice = null;
    public OrderCouponModel orderCouponModel = new OrderCouponModel();
    public FreightCouponModel freightCouponModel = new FreightCouponModel();
    public CarData carData = null;
    public RightCardInfo.RightCardModel rightCardModel = null;
    @Nullable
    public Boolean isDt2Mode = null;
    /**
     * A non-empty tag makes prepareSubmitInput send enterScene "3", unless dt2 mode already gave
     * "2".
     */
    public String sceneTag = "";
    public boolean hasFamilyProduct = false;
    /**
     * Marks the first of the remark, tableware and invoice rows as the top one; buildModels sets
     * it back to true each time it lays out products.
     */
    public boolean isTopMore = true;
    public final FragmentActivity activity;
    public final OrderPaymentView view;
    public String orderMode;
    public final int orderScene;
    public final String formScene;
    public String sweetHeartId;
    /**
     * Given two callbacks on every check, one taking no value and one taking an Integer duration;
     * it reads the store coordinates that buildModels and setStoreInfo write on it.
     */
    public DriveDurationChecker driveDurationChecker;
    /**
     * Copied into InfoModel.changeAddress on every build.
     */
    public int changeAddressFlag;
    public String fixedOptDate;
    public String inputAddress;

    public OrderConfirmPresenter(FragmentActivity activity, OrderPaymentView view, int orderScene, String formScene,
            String sweetHeartId, int changeAddressFlag, String fixedOptDate, String orderMode, String pinId) {
        new ArrayList<>();
        this.activity = activity;
        this.view = view;
        this.orderMode = orderMode;
        this.orderScene = orderScene;
        this.formScene = formScene;
        this.sweetHeartId = sweetHeartId;
        // The checker is handed this presenter's submitInput, so both work on the same request
        // object.
        driveDurationChecker = new DriveDurationChecker(activity, submitInput);
        this.changeAddressFlag = changeAddressFlag;
        this.fixedOptDate = fixedOptDate;
        // fixedOptDate, orderMode and pinId are written into submitInput once here;
        // prepareSubmitInput never touches them, so every later request carries them.
        submitInput.fixedOptDate = fixedOptDate;
        submitInput.orderMode = orderMode;
        submitInput.pinId = pinId;
    }

    /**
     * These static helpers read or write presenter fields and call instance methods from outside
     * the instance; each setter returns the value it stored.
     */
    public static boolean setAddingRecommend(OrderConfirmPresenter presenter, boolean adding) {
        presenter.isAddingRecommend = adding;
        return adding;
    }

    public static int getOrderScene(OrderConfirmPresenter presenter) {
        return presenter.orderScene;
    }

    public static List<IBaseModel> buildModelsOf(OrderConfirmPresenter presenter, OrderOutput output) {
        return presenter.buildModels(output);
    }

    public static void prepareSubmitInputOf(OrderConfirmPresenter presenter) {
        presenter.prepareSubmitInput();
    }

    public static MealMethodModel getMealMethodModel(OrderConfirmPresenter presenter) {
        return presenter.mealMethodModel;
    }

    public static PointsModel getPointsModel(OrderConfirmPresenter presenter) {
        return presenter.pointsModel;
    }

    public static WarmServiceModel getWarmServiceModel(OrderConfirmPresenter presenter) {
        return presenter.warmServiceModel;
    }

    public static void updateCashCouponInfoOf(OrderConfirmPresenter presenter) {
        presenter.updateCashCouponInfo();
    }

    public static List<IBaseModel> setModelList(OrderConfirmPresenter presenter, List<IBaseModel> modelList) {
        presenter.modelList = modelList;
        return modelList;
    }

    public static PointsModel setPointsModel(OrderConfirmPresenter presenter, PointsModel pointsModel) {
        presenter.pointsModel = pointsModel;
        return pointsModel;
    }

    public static String setStoreName(OrderConfirmPresenter presenter, String storeName) {
        presenter.storeName = storeName;
        return storeName;
    }

    public static RightCardAgreement findAgreementOf(OrderConfirmPresenter presenter, PageConfigInfo info,
            int rightCardType) {
        return presenter.findAgreement(info, rightCardType);
    }

    /**
     * Resets the shared cash-coupon state and overwrites the saved "cash_coupon_code" preference;
     * loadNonProductCoupons calls it when its request fails or returns nothing.
     */
    public void clearCashCoupon() {
        SharedPreferenceUtil.setSharedPreferences(AppConfig.context, "cash_coupon_code", "");
        productCashCoupon = null;
        selectedCashCouponIndex = -1;
        hasCashCouponTips = false;
    }

    /**
     * Rebuilds the static productCashCoupon from orderOutput's cash coupon info and pushes the
     * result to the cash coupon row through refreshCashCouponModel.
     */
    public final void updateCashCouponInfo() {
        // No used cash coupon, or no info at all, nulls the bundle and blanks the row via
        // refreshCashCouponModel(null).
        if (orderOutput == null || orderOutput.productPriceInfo == null || orderOutput.productPriceInfo.cashCouponInfo == null || ExtendUtil.isListNull(orderOutput.productPriceInfo.cashCouponInfo.getUsedCouponList())) {
            productCashCoupon = null;
            refreshCashCouponModel(null);
            return;
        }
        OrderCashCouponInfo cashCouponInfo = orderOutput.productPriceInfo.cashCouponInfo;
        productCashCoupon = new ProductCashCouponInfo();
        productCashCoupon.setDiscountValue(cashCouponInfo.getUsedDiscountAmount() == null ? "" : cashCouponInfo.getUsedDiscountAmount());
        productCashCoupon.setShowCouponIcon(false);
        hasCashCouponTips = false;
        // Title priority: page tips first, then the single coupon's own title, then a count text.
        // For example, empty tips with usedCount 3 gives the order_cash_coupon_use_count string
        // formatted with 3.
        if (!TextUtils.isEmpty(cashCouponInfo.getPageTips())) {
            hasCashCouponTips = true;
            productCashCoupon.setTitle(cashCouponInfo.getPageTips());
        } else {
            // A null used count is taken as 0, which gives an empty title.
            int usedCount = cashCouponInfo.getUsedCount() == null ? 0 : cashCouponInfo.getUsedCount();
            if (usedCount == 0) {
                productCashCoupon.setTitle("");
            } else if (usedCount == 1 && !ExtendUtil.isListNull(cashCouponInfo.getUsedCouponList()) && cashCouponInfo.getUsedCouponList().get(0) != null && !TextUtils.isEmpty(cashCouponInfo.getUsedCouponList().get(0).title)) {
                // Exactly one used coupon with a non-empty title shows that title with the coupon
                // icon; one without a title falls through to the count text.
                productCashCoupon.setShowCouponIcon(true);
                productCashCoupon.setTitle(cashCouponInfo.getUsedCouponList().get(0).title);
            } else {
                productCashCoupon.setTitle(activity.getString(R.string.order_cash_coupon_use_count, usedCount));
            }
        }
        // The used list is also kept as the cash list that checkSubmitPrice and
        // loadNonProductCoupons send.
        productCashCoupon.setCashList(cashCouponInfo.getUsedCouponList() == null ? null : cashCouponInfo.getUsedCouponList());
        refreshCashCouponModel(cashCouponInfo.getUsedCouponList());
    }

    /**
     * Posts the address change as one "RN_SelectSaveAddressInfo" event, preferring rnChangeInfo
     * over rnAddressInfo, and clears both afterwards so the same change is posted only once.
     */
    public void sendAddressChangeEvent() {
        if (rnChangeInfo == null && rnAddressInfo == null) return;
        NotificationRequest request = new NotificationRequest();
        request.notifName = "RN_SelectSaveAddressInfo";
        if (rnChangeInfo != null) {
            request.params = JsonUtil.encode(rnChangeInfo);
        } else if (rnAddressInfo != null) {
            request.params = JsonUtil.encode(rnAddressInfo);
        }
        // Only a change carrying store info updates the shown store, and it does so before the
        // event is posted.
        if (rnChangeInfo != null && view != null) {
            view.onUpdateStoreInfo(rnChangeInfo.currentStoreInfo);
        }
        EventBus.getDefault().post(request);
        rnChangeInfo = null;
        rnAddressInfo = null;
    }

    /**
     * Posts the picked store as "RN_StoreSelect" and then drops it, so a second call does nothing
     * until setStoreInfo sets a new one.
     */
    public void sendStoreSelectEvent() {
        if (storeInfoOutput == null) return;
        NotificationRequest request = new NotificationRequest();
        request.notifName = "RN_StoreSelect";
        request.params = JsonUtil.encode(storeInfoOutput);
        EventBus.getDefault().post(request);
        storeInfoOutput = null;
    }

    /**
     * Sends a promotion item with quantity -1 and membership code "106" through applyPromotion; on
     * a refused answer applyPromotion recognizes this pair and shows validation type 7 instead of
     * the coupon error.
     */
    public void addMembershipCoupon() {
        PromotionItem item = new PromotionItem();
        item.quantity = -1;
        item.membershipCode = "106";
        item.isAgreementChecked = agreementChecked;
        applyPromotion(item, null, true);
    }

    /**
     * Copies page state into submitInput before a request; callers set their request-specific
     * fields afterwards, because this method overwrites menuCardList, laterCouponInfo and
     * enterScene each time.
     */
    public final void prepareSubmitInput() {
        submitInput.orderType = orderType;
        submitInput.beType = beType;
        submitInput.storeCode = storeCode;
        submitInput.dayPartCode = dayPartCode;
        // The licence plate and remark are overwritten only when a car or remark row exists, so an
        // earlier value otherwise stays in the request.
        if (carData != null) {
            submitInput.licensePlate = carData.getDriverLicense();
        }
        if (remarkModel != null) {
            submitInput.remark = remarkModel.label;
        }
        submitInput.beCode = beCode;
        submitInput.cardId = cardId;
        submitInput.pickUpTimeOptions = pickUpTimeOptions;
        submitInput.pickupTimeType = pickupTimeType;
        if (submitInput.menuCardList == null) {
            submitInput.menuCardList = new ArrayList<>();
        }
        // Without any pickup reservation data the drive duration goes out as -1.
        if (!hasPickupReservation(orderOutput)) {
            submitInput.driveDuration = -1;
        }
        // The menu card list always ends with exactly one entry: the right card's menu membership
        // code and spec when it has such a code, otherwise menuCardId with menuCardType.
        submitInput.menuCardList.clear();
        if (rightCardModel != null && rightCardModel.getMenuMembershipCode() != null) {
            submitInput.menuCardList.add(new SubmitInput.CardListModel(rightCardModel.getMenuMembershipCode(),
                    rightCardModel.getMenuMembershipSpecId()));
        } else {
            submitInput.menuCardList.add(new SubmitInput.CardListModel(menuCardId, menuCardType));
        }
        // Cleared on every call; checkSubmitPrice puts it back for beType 6 and applyPromotion for
        // promotion type 80.
        submitInput.laterCouponInfo = null;
        // enterScene is "2" in dt2 mode, otherwise "3" when a scene tag is set, otherwise null.
        if (isDt2Mode == Boolean.TRUE) {
            submitInput.enterScene = "2";
        } else if (!TextUtils.isEmpty(sceneTag)) {
            submitInput.enterScene = "3";
        } else {
            submitInput.enterScene = null;
        }
    }

    /**
     * 上报到店自取时用户与门店的距离
     */
    public final void trackStoreDistance() {
        // Any exception, for example from a null orderOutput, is caught and only logged, so a
        // tracking failure does not reach the page.
        try {
            PickupInfo storePickUpInfo = orderOutput.storePickUpInfo;
            // Reported only for non-delivery orders (orderType other than "2") at beType 1 that
            // have pickup info.
            if (storePickUpInfo == null || "2".equals(orderType) || NumberUtil.getInteger(beType) != 1) {
                return;
            }
            // Unparseable store coordinates become 0.0, and the haversine distance is then
            // measured from that point.
            double storeLatitude = NumberUtil.stringToDouble(storePickUpInfo.latitude, 0.0);
            double storeLongitude = NumberUtil.stringToDouble(storePickUpInfo.longitude, 0.0);
            double userLatitude = AppConfig.getLocalLat();
            double userLongitude = AppConfig.getLocalLng();
            long distance = MapUtils.INSTANCE.haversineDistance(storeLatitude, storeLongitude, userLatitude, userLongitude);
            StoreDistanceEvent event = new StoreDistanceEvent();
            // A distance of 0 or less is reported as -1.
            event.setDistance(distance <= 0L ? -1L : distance);
            StoreDistanceEvent.StoreValue value = new StoreDistanceEvent.StoreValue();
            value.setStoreCode(storeCode);
            value.setLatitude(userLatitude);
            value.setLongitude(userLongitude);
            value.setTid(TidManager.Companion.getTid());
            boolean hasMembershipCard = false;
            boolean hasCardId = false;
            // Flags whether the order carries a card of type 0 with a membership code and one of
            // type 2 with a card id.
            if (orderOutput.productPriceInfo != null && orderOutput.productPriceInfo.rightCardInfo != null
                    && !ExtendUtil.isListNull(orderOutput.productPriceInfo.rightCardInfo.getCardList())) {
                for (RightCardInfo.RightCardModel model : orderOutput.productPriceInfo.rightCardInfo.getCardList()) {
                    if (model != null && model.getCardType() == 0 && !TextUtils.isEmpty(model.getMembershipCode())) {
                        hasMembershipCard = true;
                    }
                    if (model != null && model.getCardType() == 2 && !TextUtils.isEmpty(model.getCardId())) {
                        hasCardId = true;
                    }
                }
            }
            value.setOmmWithorder(hasMembershipCard);
            value.setBfcWithorder(hasCardId);
            // The value is sent as its JSON text prefixed with "value__", and the whole event is
            // saved as JSON under "FCOrderDistance" with the current time.
            event.setValue("value__" + JsonUtil.encode(value));
            AppInfoOperateProvider.getInstance()
                    .saveEventInfo("FCOrderDistance", System.currentTimeMillis(), JsonUtil.encode(event));
        } catch (Exception e) {
            LogUtil.e(OrderConfirmPresenter.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * Fetches addon recommendations for the current store and time, then feeds them to the addon
     * popup and the recommendation rows.
     */
    public void loadAddonData(OrderOutput output) {
        // Skipped in orderMode "1", for an empty cart, and for orderScene 3 or 4.
        if ("1".equals(orderMode)) return;
        if (output == null || output.productPriceInfo == null || ExtendUtil.isListNull(output.productPriceInfo.cartProductList))
            return;
        if (3 == orderScene || 4 == orderScene) {
            return;
        }
        OrderAddonInput input = new OrderAddonInput();
        input.setOrderType(output.orderType);
        input.setStoreCode(storeCode);
        input.setBeCode(beCode);
        input.setBeType(beType);

        // With an expected delivery time, its value goes as the time code and TimeUtil also splits
        // it into date and time; without one, all three go as empty strings.
        String date = "", time = "", timeCode = "";
        if (!TextUtils.isEmpty(expectDeliveryTime)) {
            timeCode = expectDeliveryTime;
            DayPartTimeData dayPartTimeData = TimeUtil.createDayPartTime(expectDeliveryTime, dayPartCode);
            if (null != dayPartTimeData) {
                date = dayPartTimeData.getDate();
                time = dayPartTimeData.getTime();
            }
        }
        Observable addonCall = HttpManager.Companion.getInstance().getService(OrderApi.class).getAddonConfirmation(input.getBeCode(),
                input.getBeType(), input.getOrderType(), input.getStoreCode(),
                timeCode,
                date,
                time,
                dayPartCode
        );
        APISubscriber addonSubscriber = new APISubscriber<>(new APICallback() {
            @Override
            public void onNext(Object o) {
                OrderAddonOutput output = (OrderAddonOutput) o;
                addonOutput = output;
                // The popup opens only while addonPopupEnabled holds; one answer without popUp
                // turns it off for the rest of the page's life. The products are shown as
                // recommendations either way.
                if (addonOutput.getPopUp() && addonPopupEnabled) {
                    view.onAddonDataGot(addonOutput);
                } else {
                    addonPopupEnabled = false;
                }
                showRecommendProducts(addonOutput);
            }

            // Failures are ignored, so the page keeps its current recommendation rows.
            @Override
            public void onError(@NotNull APIException ex) {

            }
        });

        HttpManager.Companion.getInstance().toSubscribe(addonCall, addonSubscriber);
    }

    /**
     * Changes the meal method row's visibility and redraws only that row.
     */
    public void setMealMethodShown(boolean isShown) {
        mealMethodModel.isShow = isShown;
        notifyModelChanged(mealMethodModel);
    }

    /**
     * Needs both dt2 mode and the take-dt2 eat type; a null isDt2Mode counts as false.
     */
    public final boolean isDt2Eat() {
        return isDt2Mode == Boolean.TRUE && "take-dt2".equals(submitInput.eatTypeCode);
    }

    public final boolean isDtQuick() {
        return "take-dt-quick".equals(submitInput.eatTypeCode);
    }

    /**
     * First load of the page: copies the current order fields into orderInput, calls the confirm
     * endpoint, and lays out the rows from the answer.
     */
    public void loadOrderData() {
        orderInput.orderType = orderType;
        orderInput.addressId = addressId;
        orderInput.beCode = beCode;
        orderInput.dayPartCode = dayPartCode;
        orderInput.storeCode = storeCode;
        orderInput.expectDeliveryTime = expectDeliveryTime;
        orderInput.cartItems = cartItems;
        orderInput.promotionList = promotionList;

        // Every request here carries its own biz_from value with the shared biz_scenario "202".
        HashMap<String, String> header = new HashMap<>();
        header.put("biz_from", "1011");
        header.put("biz_scenario", "202");
        OrderApi orderService = HttpManager.Companion.getInstance().getService(OrderApi.class);

        // The last argument is "2" only in dt2 mode and null otherwise.
        Observable lOrderConfirmCall = orderService.getOrderConfirmInfo(header, orderInput.orderType,
                orderInput.storeCode,
                orderInput.dayPartCode,
                orderInput.expectDeliveryTime,
                orderInput.addressId,
                orderInput.beCode,
                beType,
                fixedOptDate,
                isDt2Mode == Boolean.TRUE ? "2" : null
        );

        APISubscriber subscriber = new APISubscriber<>(new APICallback() {

            @Override
            public void onNext(Object o) {
                OrderOutput output = (OrderOutput) o;
                orderOutput = output;
                // modelList is replaced before the addon request starts, so its later answer
                // inserts into the new list, and a pending addon row is re-inserted right away.
                modelList = buildModels(output);
                loadAddonData(output);
                if (addonPending) {
                    showAddonProduct(addonShowProduct);
                }
                if (view != null) {
                    view.refreshData(orderOutput, storeCode, dayPartCode, expectDeliveryTime, addressId, storeName);
                    view.onDataLoaded(modelList, paymentModel);
                }
            }

            @Override
            public void onError(@NotNull APIException ex) {
                String errorMsg = ex.getMessage();
                // Every failure is tracked as a page view with the error text; code 701114 then
                // calls view.onProductEmpty and any other code view.onDataError.
                HashMap<String, String> params = new HashMap<>();
                params.put("belong_page", "订单确认页");
                params.put("fail_reason", errorMsg == null ? "" : errorMsg);
                AppTrackUtil.track("pageView", params);
                if (view == null) return;
                if (701114 == ex.getMErrorCode()) {
                    view.onProductEmpty();
                } else {
                    view.onDataError(ex.getMessage(), ex.getMErrorCode());
                }
            }
        });

        HttpManager.Companion.getInstance().toSubscribe(lOrderConfirmCall, subscriber);
    }

    /**
     * Takes the addon row off the page and clears the pending flags, so rebuilds stop re-adding
     * it.
     */
    public void removeAddonModel() {
        addonPending = false;
        addonShowProduct = false;

        if (modelList != null && addonModel != null && modelList.contains(addonModel)) {
            // showAddonProduct puts the addon row directly before its divider, so two removals at
            // the same index drop the addon and then the divider, and the view is told that two
            // rows went.
            int index = modelList.indexOf(addonModel);
            modelList.remove(index);
            modelList.remove(index);
            view.onRemoveData(index, 2);
        }
    }

    /**
     * True when the store pickup info has a non-null reservation option, an immediate text or a DT
     * expected pickup time.
     */
    public boolean hasPickupReservation(OrderOutput orderOutput) {
        if (orderOutput != null && orderOutput.storePickUpInfo != null) {
            boolean listNull = !ExtendUtil.isListNull(ExtendUtil.removeNull(orderOutput.storePickUpInfo.reservationOptions));
            boolean imText = !TextUtils.isEmpty(orderOutput.storePickUpInfo.immediateText);
            boolean dtTimeText = !TextUtils.isEmpty(orderOutput.storePickUpInfo.dtExpectPickupTime);
            return listNull || imText || dtTimeText;
        } else {
            return false;
        }
    }

    /**
     * Final step of a submit: adds the tableware price, attaches cash coupons, restores fields
     * that prepareSubmitInput cleared, then posts the order, with OrderSubmitCallback handling the
     * answer.
     */
    public static void checkSubmitPrice(OrderConfirmPresenter presenter) {
        SubmitInput submitInput = presenter.submitInput;
        // With tableware chosen ("yes") and a known price, the price is added to the total: "30"
        // plus "2" gives "32".
        if (!TextUtils.isEmpty(presenter.tablewarePrice) && "yes".equals(submitInput.tablewareCode)) {
            BigDecimal decimal = new BigDecimal(submitInput.realTotalAmount);
            BigDecimal tablewareDecimal = new BigDecimal(presenter.tablewarePrice);
            submitInput.realTotalAmount = decimal.add(tablewareDecimal).toString();
        }
        // The request carries the cash list of the shared bundle, or null when no bundle exists.
        if (productCashCoupon != null && productCashCoupon.getCashList() != null) {
            submitInput.cashCouponList = productCashCoupon.getCashList();
        } else {
            submitInput.cashCouponList = null;
        }

        // Later-coupon info is sent only for beType 6.
        if (NumberUtil.getInteger(presenter.beType) == 6) {
            submitInput.laterCouponInfo = presenter.laterCouponInfo;
        }
        if (TextUtils.isEmpty(submitInput.eatTypeCode)) submitInput.eatTypeCode = presenter.lastEatType;

        // skipPriceChange is used once: the request carries it and the presenter flag goes back to
        // false.
        if (presenter.skipPriceChange) {
            submitInput.skipPriceChange = true;
            presenter.skipPriceChange = false;
        }

        HashMap<String, String> header = new HashMap<>();
        header.put("biz_from", "1012");
        header.put("biz_scenario", "202");
        OrderApi orderService = HttpManager.Companion.getInstance().getService(OrderApi.class);
        Observable lOrderConfirmCall = orderService.submitOrder(header, submitInput);
        APISubscriber subscriber = new APISubscriber<>(new OrderSubmitCallback(presenter));
        HttpManager.Companion.getInstance().toSubscribe(lOrderConfirmCall, subscriber);
    }

    public static RightCardAgreement findAgreement(OrderConfirmPresenter presenter) {
        return null;
    }

    /**
     * Posts the day part to select. In DT-arrive pickup with reservation data the posted value and
     * expectDeliveryTime are blanked; otherwise a pending expectDeliveryTimeNew replaces the
     * argument.
     */
    public void notifyDayPartTime(String dayPartCode) {
        if (orderOutput != null && orderOutput.storePickUpInfo != null
                && Objects.equals(orderOutput.storePickUpInfo.pickupTimeType, SubmitInput.PICK_UP_TIME_DT_ARRIVE)
                && hasPickupReservation(orderOutput)) {
            // This assigns the parameter, not the field dayPartCode; only expectDeliveryTime
            // changes on the presenter.
            dayPartCode = "";
            expectDeliveryTime = "";
        } else if (!TextUtils.isEmpty(submitInput.expectDeliveryTimeNew)) {
            dayPartCode = submitInput.expectDeliveryTimeNew;
        }
        NotificationRequest request = new NotificationRequest();
        request.notifName = "event_select_day_part_time";
        request.params = dayPartCode;
        EventBus.getDefault().post(request);
    }

    /**
     * Preloads the addon exposure and open images into the Glide cache; the view is cast to
     * Activity for that call.
     */
    public final void downloadAddonImages(AddonOutput addonOutput) {
        if (addonOutput != null) {
            // 预下载图片到缓存
            GlideCacheUtil.INSTANCE.downloadImage((Activity) view, addonOutput.getExposureImg());
            GlideCacheUtil.INSTANCE.downloadImage((Activity) view, addonOutput.getOpenImg());
        }
    }

    /**
     * Updates submitInput.enterScene at once; prepareSubmitInput recomputes it on each later call.
     */
    public void setDt2Mode(@Nullable Boolean dt2Mode) {
        isDt2Mode = dt2Mode;
        submitInput.enterScene = isDt2Mode == Boolean.TRUE ? "2" : null;
    }

    /**
     * Records that the addon row should show, then inserts it when the list, the addon model and
     * the title row all exist; otherwise the pending flags let a later rebuild insert it.
     */
    public void showAddonProduct(boolean isShow) {
        addonPending = true;
        addonShowProduct = isShow;
        if (modelList != null && addonModel != null && modelList.contains(titleModel)) {
            int index = modelList.indexOf(titleModel);

            // Both rows are inserted at the title's index, addon last, giving addon, divider,
            // title; when the addon row is already there, the view is pointed at its existing
            // index instead.
            if (!modelList.contains(addonModel)) {
                modelList.add(index, new DividerModel());
                modelList.add(index, addonModel);
            } else {
                index = modelList.indexOf(addonModel);
            }
            addonModel.showAddonProduct = isShow;
            addonModel.setOrderType(orderType);
            addonModel.setBeType(orderScene);

            view.onRecommendDataLoad(index);
        }
    }

    /**
     * Runs the drive duration check for the current eat type, then switches store in either case;
     * a duration passed back is stored in submitInput first.
     */
    public void checkDriveDuration(final boolean isDirectSend) {
        driveDurationChecker.check(driveDurationChecker.needCheck(submitInput.eatTypeCode),
                new Function0() {
                    @Override
                    public Object invoke() {
                        switchStore(isDirectSend, false);
                        return null;
                    }
                }, new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        Integer integer = (Integer) o;
                        submitInput.driveDuration = integer;
                        switchStore(isDirectSend, false);
                        return null;
                    }
                });
    }

    /**
     * Asks to move the order to submitInput.expectDeliveryTimeNew. With silent set the answer is
     * dropped entirely: neither errors nor a success reach the page.
     */
    public void switchDeliveryTime(boolean customerConfirm, final boolean silent) {
        submitInput.customerConfirm = customerConfirm;
        HashMap<String, String> header = new HashMap<>();
        header.put("biz_from", "1014");
        header.put("biz_scenario", "202");
        Observable switchCall = HttpManager.Companion.getInstance().getService(OrderApi.class).switchDeliveryTime(header, submitInput);
        APISubscriber subscriber = new APISubscriber<>(new APICallback() {
            @Override
            public void onError(@NotNull APIException ex) {
                if (view != null && !silent) {
                    view.onSubmitFail(ex.getMessage(), ex.getMErrorCode());
                }
            }

            @Override
            public void onNext(Object o) {
                SwitchOutput output = (SwitchOutput) o;
                if (output == null || silent) return;
                if (output.switchResult) {
                    // Only a successful switch commits the new time to both the presenter and
                    // submitInput; the rows are then rebuilt from the returned confirm info.
                    expectDeliveryTime = submitInput.expectDeliveryTime = submitInput.expectDeliveryTimeNew;
                    onDataReset();
                    orderOutput = output.confirmInfo;
                    applyOutput(OrderConfirmPresenter.this, orderOutput);
                    loadAddonData(output.confirmInfo);
                    if (addonPending) {
                        showAddonProduct(addonShowProduct);
                    }
                    if (view != null) {
                        view.refreshData(orderOutput, storeCode, dayPartCode, expectDeliveryTime, addressId, storeName);
                        view.onDataLoaded(modelList, paymentModel);
                    }
                } else if (view != null) {
                    // A refused switch shows the validation dialog with caller type 3.
                    showValidationResult(output.validationInfo, "", 3);
                }
            }
        });
        HttpManager.Companion.getInstance().toSubscribe(switchCall, subscriber);
    }

    /**
     * Works like switchDeliveryTime but for submitInput.pickupTimeCodeNew; it runs
     * prepareSubmitInput first and on success also updates the table id.
     */
    public void switchPickupTime(boolean customerConfirm, final boolean silent) {
        prepareSubmitInput();
        submitInput.customerConfirm = customerConfirm;
        HashMap<String, String> header = new HashMap<>();
        header.put("biz_from", "1028");
        header.put("biz_scenario", "202");
        Observable switchCall = HttpManager.Companion.getInstance().getService(OrderApi.class).switchPickupTime(header, submitInput);
        APISubscriber subscriber = new APISubscriber<>(new APICallback() {
            @Override
            public void onError(@NotNull APIException ex) {
                if (view != null && !silent) {
                    view.onSubmitFail(ex.getMessage(), ex.getMErrorCode());
                }
            }

            @Override
            public void onNext(Object o) {
                SwitchOutput output = (SwitchOutput) o;
                if (output == null || silent) return;
                if (output.switchResult) {
                    // The new pickup code becomes current only after the switch succeeds.
                    submitInput.pickupTimeCode = submitInput.pickupTimeCodeNew;
                    onDataReset();
                    orderOutput = output.confirmInfo;
                    applyOutput(OrderConfirmPresenter.this, orderOutput);
                    loadAddonData(output.confirmInfo);
                    if (addonPending) {
                        showAddonProduct(addonShowProduct);
                    }
                    updateTableId(OrderConfirmPresenter.this, output.confirmInfo);
                    if (view != null) {
                        view.refreshData(orderOutput, storeCode, dayPartCode, expectDeliveryTime, addressId, storeName);
                        view.onDataLoaded(modelList, paymentModel);
                    }
                } else if (view != null) {
                    showValidationResult(output.validationInfo, "", 4);
                }
            }
        });
        HttpManager.Companion.getInstance().toSubscribe(switchCall, subscriber);
    }

    /**
     * 刷新现金券包model
     */
    public void refreshCashCouponModel(List<CashCoupon> cashCoupons) {
        // Nothing happens before both the view and the cash coupon row exist.
        if (view == null) return;
        if (cashCouponModel == null) return;
        // A non-null list shows the bundle's discount and title; with page tips and a payment bar
        // the coupon icon is dropped, otherwise it follows the bundle's showCouponIcon flag.
        if (cashCoupons != null) {
            cashCouponModel.setCouponPrice(productCashCoupon.getDiscountValue());
            cashCouponModel.setCouponNum(0);
            if (paymentModel != null && hasCashCouponTips) {
                cashCouponModel.setSubTitle(productCashCoupon.getTitle());
                cashCouponModel.setSubtitleDrawable(-1);
            } else {
                cashCouponModel.setSubTitle(productCashCoupon.getTitle());
                if (productCashCoupon.getShowCouponIcon()) {
                    cashCouponModel.setSubtitleDrawable(R.drawable.order_icon_coupon_red);
                } else {
                    cashCouponModel.setSubtitleDrawable(-1);
                }
            }
        } else {
            // With no used coupons the row falls back to the number of available cash coupons.
            cashCouponModel.setCouponPrice(null);
            cashCouponModel.setSubTitle(null);
            cashCouponModel.setCouponNum(cashCouponCount);
        }
        notifyModelChanged(cashCouponModel);
        // The payment bar is refreshed too once it exists, since the total may have changed.
        if (paymentModel != null) {
            view.onDataLoaded(modelList, paymentModel);
        }
    }

    /**
     * 在推荐标题下插入推荐商品，超过两个的收进“更多”
     */
    public final void showRecommendProducts(OrderAddonOutput output) {
        // Needs recommendTitle already in modelList; returns quietly when the answer has no
        // products.
        if (output == null || ExtendUtil.isListNull(output.getProducts())) return;
        recommendTitleIndex = modelList.indexOf(recommendTitle);
        int insertIndex = recommendTitleIndex + 1;
        int count = 0;
        recommendTitle.setHide(false);
        recommendMoreList.clear();
        // Products already in the cart are skipped and not counted. The first two go under the
        // title; later ones go to recommendMoreList and into the list only while expanded. With
        // the title at 5 and four products collapsed, rows 6 and 7 are added, two wait in
        // recommendMoreList and the more row lands at 8.
        for (ProductItem item : output.getProducts()) {
            if (groupProductCodes.contains(item.productCode)) continue;
            RecommendItemModel model = new RecommendItemModel();
            model.setImage(item.productImage);
            model.setTitle(item.productName);
            model.setCode(item.productCode);
            model.setProductType(item.productType);
            model.setPrice(item.separatePrice);
            recommendedCodes.add(item.productCode);
            model.setRealPrice(item.price);
            if (count > 1 && !recommendExpanded) {
                recommendMoreList.add(model);
            } else {
                if (count > 1) {
                    recommendMoreList.add(model);
                }
                modelList.add(insertIndex, model);
                insertIndex++;
            }
            count++;
        }
        // One or two products mark the last as the bottom row. More than two add the more row; its
        // expand index is insertIndex when collapsed, or insertIndex + 2 - count, the third item's
        // index, when expanded: title at 5 with four expanded products filling 6 to 9 gives 10 + 2
        // - 4 = 8.
        if (count <= 2 && count > 0 && !recommendExpanded) {
            if (modelList.get(insertIndex - 1) instanceof RecommendItemModel) {
                ((RecommendItemModel) modelList.get(insertIndex - 1)).setBottom(true);
            }
        } else if (count > 2) {
            recommendMoreIndex = !recommendExpanded ? insertIndex : insertIndex + 2 - count;
            modelList.add(insertIndex, new RecommendMoreModel(count, recommendExpanded));
        } else if (count == 0) {
            // With nothing left to show, insertIndex steps back to the title's own index and the
            // title row itself is removed.
            insertIndex--;
            modelList.remove(insertIndex);
        }
        // The view is told only when at least one product was placed.
        if (view != null && count > 0) {
            view.onRecommendDataLoad(recommendTitleIndex);
        }
    }

    /**
     * Expanding tracks the click and inserts the hidden rows at recommendMoreIndex; collapsing
     * removes them from modelList by equality. The view then reloads without a target position
     * (-1).
     */
    public void toggleRecommend(boolean isExpand) {
        if (isExpand) {
            HashMap<String, String> map = new HashMap<>();
            map.put("belong_page", "订单确认页");
            map.put("module_name", "订单确认页按钮点击");
            map.put("button_name", "展开");
            AppTrackUtil.track("buttonClick", map);
            recommendExpanded = true;
            modelList.addAll(recommendMoreIndex, recommendMoreList);
        } else {
            recommendExpanded = false;
            modelList.removeAll(recommendMoreList);
        }
        if (view != null) {
            view.onRecommendDataLoad(-1);
        }
    }

    /**
     * Switches the order to submitInput.storeCodeNew. A direct send posts the store select event
     * before the request; otherwise it is posted only after success.
     */
    public void switchStore(final boolean isDirectSend, final boolean silent) {
        if (isDirectSend && storeInfoOutput != null)
            sendStoreSelectEvent();
        submitInput.customerConfirm = isDirectSend;

        // The current eat type is saved in lastEatType and replaced with defaultEatType, or null,
        // before the request; checkSubmitPrice later falls back to lastEatType.
        lastEatType = submitInput.eatTypeCode;
        if (!TextUtils.isEmpty(defaultEatType)) {
            submitInput.eatTypeCode = defaultEatType;
        } else {
            submitInput.eatTypeCode = null;
        }
        HashMap<String, String> header = new HashMap<>();
        header.put("biz_from", "1013");
        header.put("biz_scenario", "202");
        Observable switchCall = HttpManager.Companion.getInstance().getService(OrderApi.class).switchStore(header, submitInput);
        APISubscriber subscriber = new APISubscriber<>(new APICallback() {
            @Override
            public void onError(@NotNull APIException ex) {
                if (view != null && !silent) {
                    view.onSubmitFail(ex.getMessage(), ex.getMErrorCode());
                }
            }

            @Override
            public void onNext(Object o) {
                SwitchOutput output = (SwitchOutput) o;
                if (output == null || silent) return;

                // A refused switch opens the validation dialog (type 2) only when products or
                // coupons changed; otherwise it ends without any message.
                if (!output.switchResult) {
                    if (view != null && output.validationInfo != null && (!ExtendUtil.isListNull(output.validationInfo.productList) || !ExtendUtil.isListNull(output.validationInfo.changeCouponList))) {
                        showValidationResult(output.validationInfo, "", 2);
                    }
                    return;
                }

                if (!isDirectSend) {
                    sendStoreSelectEvent();
                }

                // On success the new store becomes current in the presenter and in submitInput
                // before the rows are rebuilt.
                storeSwitched = true;
                storeCode = submitInput.storeCodeNew;
                storeName = submitInput.storeNameNew;
                submitInput.storeCode = submitInput.storeCodeNew;
                orderOutput = output.confirmInfo;
                applyOutput(OrderConfirmPresenter.this, orderOutput);
                loadAddonData(output.confirmInfo);
                if (addonPending) {
                    showAddonProduct(addonShowProduct);
                }
                if (view != null) {
                    // The meal method row is shown again and marked not clicked for the new store.
                    mealMethodModel.isShow = true;
                    mealMethodModel.isClick = false;
                    view.refreshData(orderOutput, storeCode, dayPartCode, expectDeliveryTime, addressId, storeName);
                    view.onDataLoaded(modelList, paymentModel);
                    view.updateCityCode();
                }
            }
        });
        HttpManager.Companion.getInstance().toSubscribe(switchCall, subscriber);
    }

    /**
     * Loads cash coupons and points for the order and refreshes their rows; buildModels calls it
     * on every rebuild that has products.
     */
    public void loadNonProductCoupons() {
        prepareSubmitInput();

        // Cash coupons in use travel as usedCashCouponList, or null when none.
        if (productCashCoupon != null && productCashCoupon.getCashList() != null) {
            submitInput.usedCashCouponList = productCashCoupon.getCashList();
        } else {
            submitInput.usedCashCouponList = null;
        }

        HashMap<String, String> header = new HashMap<>();
        header.put("biz_from", "1020");
        header.put("biz_scenario", "202");
        OrderApi orderService = HttpManager.Companion.getInstance().getService(OrderApi.class);
        Observable lOrderConfirmCall = orderService.getNonProductCoupon(header, submitInput);
        APISubscriber subscriber = new APISubscriber<>(new APICallback() {
            @Override
            public void onNext(Object o) {
                NonProductCouponOutput output = (NonProductCouponOutput) o;
                // A null answer or no rows yet resets cash coupons and points to empty, the same
                // as a failure.
                if (output == null || modelList == null) {
                    clearCashCoupon();
                    cashCouponModel.setTitle(null);
                    pointsModel = new PointsModel();
                    refreshCashCouponModel(null);
                    refreshPoints(OrderConfirmPresenter.this);
                    return;
                }

                if (view == null) return;

                // With cash coupons the row gets its title, turns clickable, keeps the answer as
                // data and its count, then redraws with the current bundle; without them only the
                // title is cleared.
                if (output.cashCoupons != null) {
                    cashCouponModel.setTitle(activity.getString(R.string.order_cash_coupon));
                    cashCouponModel.setClickable(true);
                    cashCouponModel.setData(output);
                    cashCouponCount = output.cashCoupons.size();
                    refreshCashCouponModel(productCashCoupon == null ? null : productCashCoupon.getCashList());
                } else {
                    cashCouponModel.setTitle(null);
                }

                // Points are converted into pointsModel, and the page is redrawn only when points
                // came back.
                if (output.points != null) {
                    pointsModel.convertModel(output.points);
                    refreshPoints(OrderConfirmPresenter.this);
                } else {
                    pointsModel.convertModel(null);
                }
            }

            @Override
            public void onError(@NotNull APIException ex) {
                clearCashCoupon();
                cashCouponModel.setTitle(null);
                pointsModel = new PointsModel();
                refreshCashCouponModel(null);
                refreshPoints(OrderConfirmPresenter.this);
            }
        });
        HttpManager.Companion.getInstance().toSubscribe(lOrderConfirmCall, subscriber);
    }

    /**
     * Used by the DT dialogs in handleSwitchError. needConfirm decides whether a returned drive
     * duration is kept or sent as -1, saveTime picks leaving now over a later time, and the eat
     * type is then resubmitted.
     */
    public void checkPickupTime(final boolean needConfirm, final boolean saveTime) {
        if (view != null) view.showLoadingDialog("");

        // defaultEatType wins over the current eat type.
        final String eatType = !TextUtils.isEmpty(defaultEatType) ? defaultEatType : submitInput.eatTypeCode;
        driveDurationChecker.check(driveDurationChecker.needCheck(eatType),
                new Function0() {
                    @Override
                    public Object invoke() {
                        prepareSubmitInput();
                        submitEatType(eatType, false, false);
                        return null;
                    }
                }, new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        Integer integer = (Integer) o;
                        submitInput.customerConfirm = true;
                        submitInput.skipDtTimeCheck = false;
                        submitInput.driveDuration = needConfirm ? integer : -1;
                        // Not saving a time with reservation data: DT arrive with no code,
                        // customerConfirm false and skipDtTimeCheck true. Saving: PICK_UP_TIME_NOW
                        // as select-time. Otherwise arrive-time with no code.
                        if (!saveTime && hasPickupReservation(orderOutput)) {
                            submitInput.pickupTimeCode = "";
                            submitInput.pickupTimeType = SubmitInput.PICK_UP_TIME_DT_ARRIVE;
                            submitInput.customerConfirm = false;
                            submitInput.skipDtTimeCheck = true;
                        } else if (saveTime) {
                            // 立即前往
                            submitInput.pickupTimeCode = SubmitInput.PICK_UP_TIME_NOW;
                            submitInput.pickupTimeType = SubmitInput.PICK_UP_TIME_SELECT_TIME;
                        } else {
                            submitInput.pickupTimeCode = "";
                            submitInput.pickupTimeType = SubmitInput.PICK_UP_TIME_ARRIVE_TIME;
                        }

                        // The new pickup fields are cleared, so no pending pickup switch goes
                        // along with the eat type.
                        pickupTimeType = submitInput.pickupTimeType;
                        submitInput.pickupTimeCodeNew = "";
                        submitInput.pickupTimeTypeNew = "";
                        submitEatType(eatType, false, false);
                        return null;
                    }
                });
    }

    /**
     * Lays out the page rows from one confirm answer and syncs presenter and submitInput state
     * from it. It has side effects: toasts, restarting the day-part timer, and starting the car
     * list, right card and non-product coupon requests. Returns null only for a null answer.
     */
    public final List<IBaseModel> buildModels(OrderOutput orderOutput) {
        // cardModel is cleared first so a build without products leaves no card row behind.
        this.cardModel = null;
        if (orderOutput == null)
            return null;

        // Tips of type 1 in the list become short toasts.
        if (!ExtendUtil.isListNull(orderOutput.tipsList)) {
            for (CartTip tip : orderOutput.tipsList) {
                if (tip == null) continue;
                if (tip.getType() == 1) {
                    if (!TextUtils.isEmpty(tip.getText())) {
                        DialogUtil.showShortPromptToast(activity, tip.getText());
                    }
                }
            }
        }
        // Counted on every non-null build, before any row is made.
        tipsShowCount++;

        // An invalid delivery address tip takes priority over the single type-1 tip.
        if (orderOutput.deliveryInfo != null && !TextUtils.isEmpty(orderOutput.deliveryInfo.deliveryAddressInvalidTips)) {
            DialogUtil.showShortCenterPromptToast(activity, orderOutput.deliveryInfo.deliveryAddressInvalidTips);
        } else if (orderOutput.tips != null && orderOutput.tips.type == 1) {
            OrderTip tip = orderOutput.tips;
            if (!TextUtils.isEmpty(tip.text))
                DialogUtil.showShortPromptToast(activity, tip.text);
        }

        List<IBaseModel> models = new ArrayList<>();

        // The store info in the answer overrides the store code, beCode and beType; a changed
        // store code blanks storeName.
        if (orderOutput.storeInfo != null) {
            submitInput.storeCode = orderOutput.storeInfo.storeCode;
            submitInput.beCode = beCode = orderOutput.storeInfo.beCode;
            beType = orderOutput.storeInfo.beType;
            if (!TextUtils.equals(storeCode, submitInput.storeCode)) {
                storeName = "";
            }
            storeCode = orderOutput.storeInfo.storeCode;
        }

        if (orderOutput.productPriceInfo != null) {
            cartItems = orderOutput.productPriceInfo.cartProductList;
            promotionList = orderOutput.productPriceInfo.promotionList;
        }

        if (orderOutput.storePickUpInfo != null) {
            latitude = orderOutput.storePickUpInfo.latitude;
            longitude = orderOutput.storePickUpInfo.longitude;
            // Missing coordinates are handed to the drive duration checker as "0.0".
            driveDurationChecker.latitude = latitude != null ? latitude : "0.0";
            driveDurationChecker.longitude = longitude != null ? longitude : "0.0";
        }

        requireLicensePlate = orderOutput.requireLicensePlate;
        // The day part row comes first and its timer restarts from the seconds left; DayPartTimer
        // later updates adapter position 0 on that basis.
        if (orderOutput.dayPart != null) {
            dayPartModel = orderOutput.dayPart;
            if (dayPartTimer != null) dayPartTimer.cancel();
            dayPartTimer = new DayPartTimer(orderOutput.dayPart.dayPartLeftSeconds * 1000, 1000);
            dayPartTimer.start();
            models.add(orderOutput.dayPart);
        }

        // 订单基本信息
        InfoModel info = infoModel;
        info.orderMode = orderMode;
        // The info row is on top unless the day part has 10 minutes (600 s) or less left;
        // DayPartTimer flips it once the countdown crosses that mark.
        info.isTop = (orderOutput.dayPart == null || orderOutput.dayPart.dayPartLeftSeconds > 10 * 60);// 倒计时
        info.isTakeaway = "2".equals(orderType);
        info.subTitle = orderOutput.orderTypeLabel;
        info.method = orderOutput.orderTypeName;
        info.formScene = formScene;
        info.changeAddress = changeAddressFlag;
        info.sweetHeartImageUrl = orderOutput.sweetHeartImageUrl;
        info.isSweetHeart = !TextUtils.isEmpty(sweetHeartId);
        info.isDT2 = isDt2Mode == Boolean.TRUE;
        if (orderOutput.storeInfo != null) info.beType = NumberUtil.getInteger(orderOutput.storeInfo.beType);

        // Delivery orders fill contact and address from deliveryInfo and take its address id;
        // other orders show the store name and address.
        if (info.isTakeaway && orderOutput.deliveryInfo != null) {
            // 外卖
            info.name = orderOutput.deliveryInfo.deliveryContactName;
            info.isMale = orderOutput.deliveryInfo.deliveryContactsSex;
            info.phone = orderOutput.deliveryInfo.deliveryContactPhone;
            info.address = orderOutput.deliveryInfo.deliveryAddress;
            addressId = orderOutput.deliveryInfo.deliveryAddressId;

            info.addressId = addressId;
            submitInput.addressId = orderOutput.deliveryInfo.deliveryAddressId;
        } else if (!info.isTakeaway && orderOutput.storePickUpInfo != null) {
            // 到店
            info.shop = orderOutput.storePickUpInfo.storeName;
            info.address = orderOutput.storePickUpInfo.storeAddress;
            info.storeCode = storeCode;
        }
        models.add(info);

        int eatTypeIndex = -1;

        // Delivery gets a time row built from the options, or from reservation data via
        // showDeliveryDetail, always followed by the warm service row.
        if (info.isTakeaway && orderOutput.deliveryInfo != null) {
            // 配送信息
            timeModel = new TimeModel();
            timeModel.title =
                    orderOutput.deliveryInfo.nowDeliveryTitle == null ? orderOutput.deliveryInfo.expectDeliveryTitle : orderOutput.deliveryInfo.nowDeliveryTitle;// 配送时间标题
            if (!ExtendUtil.isListNull(ExtendUtil.removeNull(orderOutput.deliveryInfo.expectDeliveryTimeOptions))) {
                String value = null;
                // The first selected option wins: date code "A" with time code "B" sets
                // expectDeliveryTime to "A B", and the shown text is its selectText or the date
                // text plus the option text.
                for (DeliveryTime time : orderOutput.deliveryInfo.expectDeliveryTimeOptions) {
                    for (OrderItem item : time.deliveryTime) {
                        if (item.selected) {
                            String deliveryDateCode = time.deliveryDateCode;
                            String code = item.code;
                            submitInput.expectDeliveryDateCode = deliveryDateCode;
                            submitInput.expectDeliveryTimeCode = code;
                            expectDeliveryTime = deliveryDateCode + " " + code;
                            submitInput.expectDeliveryTime = deliveryDateCode + " " + code;
                            value = TextUtils.isEmpty(item.selectText) ? time.deliveryDateText + " " + item.text : item.selectText;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(value)) {
                        break;
                    }
                }

                timeModel.hint = orderOutput.deliveryInfo.nowDeliveryExpectTime;
                timeModel.subTitle = value;
                timeModel.notice = orderOutput.deliveryInfo.nowDeliveryExpectTimeOutTip;

                timeModel.mView = view;
                deliveryTimeOptions = orderOutput.deliveryInfo.expectDeliveryTimeOptions;
                timeModel.isDT2 = isDt2Mode;
                deliveryOptionsDialogTitle = orderOutput.deliveryInfo.expectDeliveryTimeOptionsDialogTitle;
                models.add(timeModel);

                // warmServiceModel is created once and reused across builds.
                if (warmServiceModel == null) {
                    warmServiceModel = new WarmServiceModel();
                }

                models.add(warmServiceModel);
            } else if (hasDeliveryReservation(orderOutput)) {
                showDeliveryDetail(orderOutput);
                models.add(timeModel);
                if (warmServiceModel == null) {
                    warmServiceModel = new WarmServiceModel();
                }

                models.add(warmServiceModel);
            }
        } else {
            // For pickup, the last selected eat type option sets submitInput.eatTypeCode and
            // eatTypeIndex, which a server-requested switch uses at the end.
            if (orderOutput.storePickUpInfo != null && !ExtendUtil.isListNull(ExtendUtil.removeNull(orderOutput.storePickUpInfo.eatTypeOptions))) {
                mealMethodModel.list = orderOutput.storePickUpInfo.eatTypeOptions;
                mealMethodModel.mView = view;

                for (OrderItem item : mealMethodModel.list) {
                    if (item.selected) {
                        eatTypeIndex = orderOutput.storePickUpInfo.eatTypeOptions.indexOf(item);
                        submitInput.eatTypeCode = item.code;
                    }
                }
            }

            // mealMethodModel keeps its previous list when the answer has no options, so the row
            // stays on the page.
            if (!ExtendUtil.isListNull(mealMethodModel.list)) {
                models.add(mealMethodModel);
            }

            PickupInfo info1 = getPickupInfo();
            // A pickup time row comes from plain time options, or from reservation data through
            // showPickupDetail.
            if (info1 != null && !ExtendUtil.isListNull(ExtendUtil.removeNull(info1.pickUpTimeOptions))) {
                // 取餐时间
                mealTimeModel = new MealTimeModel();
                mealTimeModel.title = orderOutput.storePickUpInfo.pickUpTimeTitle;
                pickUpTimeOptions = orderOutput.storePickUpInfo.pickUpTimeOptions;
                mealTimeModel.subTitle = applyPickupTime(pickUpTimeOptions);
                mealTimeModel.hint = orderOutput.storePickUpInfo.pickUpTimeLabel;
                mealTimeModel.isDT2 = isDt2Mode;
                mealTimeModel.mView = view;
                pickUpTimeTitle = orderOutput.storePickUpInfo.pickUpTimeTitle;
            } else if (hasPickupOptions(info1)) {
                mealTimeModel = new MealTimeModel();
                showPickupDetail(orderOutput);
            }

            if (mealTimeModel != null) {
                models.add(new DividerModel());
                models.add(mealTimeModel);
            }
        }

        // Quick drive-through and dt2 eat types add the car row; its car list is loaded only on
        // the first such build, disposing any earlier car list request.
        if ("take-dt-quick".equals(submitInput.eatTypeCode) || isDt2Eat()) {
            models.add(new DividerModel());

            if (carModel == null) {
                carModel = new CarModel();
                if (null != view) {
                    view.showLoadingDialog("");
                }
                OrderRequestManager manager = subscriptions;
                CarDataListener listener = new CarDataListener(this);
                if (manager.carListSubject != null && !manager.carListSubject.isDisposed()) {
                    manager.carListSubject.dispose();
                }
                Observable carCall = HttpManager.Companion.getInstance().getService(OrderApi.class).getCarDriverList();
                manager.carListSubject = new APISubscriber<>(new ListCallbackWrapper(listener));
                HttpManager.Companion.getInstance().toSubscribe(carCall, manager.carListSubject);
            }
            models.add(carModel);
        }

        models.add(new DividerModel());
        // groupProductCodes is rebuilt from this answer's cart.
        groupProductCodes.clear();
        if (orderOutput.productPriceInfo != null && !ExtendUtil.isListNull(ExtendUtil.removeNull(orderOutput.productPriceInfo.getCartProductList()))) {
            hasFamilyProduct = false;
            isTopMore = true;
            // Cart, delivery price, total and promotions from the answer go straight into
            // submitInput.
            submitInput.cartItems = orderOutput.productPriceInfo.cartProductList;
            submitInput.realDeliveryPrice = orderOutput.productPriceInfo.realDeliveryPrice;
            submitInput.realTotalAmount = orderOutput.productPriceInfo.realTotalAmount;
            submitInput.promotionList = orderOutput.productPriceInfo.promotionList;

            titleModel = new TitleModel();
            titleModel.title = orderOutput.productPriceInfo.title;
            models.add(titleModel);

            // In orderMode "1" the cart lines are grouped by user from pinInfo and the first line
            // with user info is marked first; without pinInfo users no product rows appear.
            if ("1".equals(orderMode)) {
                List<IBaseModel> groupModels = new ArrayList<>();
                if (orderOutput.pinInfo != null && orderOutput.pinInfo.users != null) {
                    List<CartItem> originCartItems = orderOutput.productPriceInfo.cartProductList;
                    if (!ExtendUtil.isListNull(originCartItems)) {
                        List<CartItem> cartItems = GroupCartHelper.INSTANCE.groupByUser(orderOutput.pinInfo, originCartItems);
                        if (!ExtendUtil.isListNull(cartItems)) {
                            boolean isFirst = true;
                            for (CartItem item : cartItems) {
                                GroupItemModel itemModel = new GroupItemModel();
                                groupProductCodes.add(item.productCode);
                                if (item.userInfo != null && isFirst) {
                                    itemModel.isFirst = true;
                                    isFirst = false;
                                }
                                itemModel.mUserInfo = item.userInfo;
                                itemModel.convertData(item);
                                itemModel.totalSpPrice = orderOutput.productPriceInfo.totalSpPrice;
                                itemModel.isRecommend = recommendedCodes.contains(item.productCode);
                                itemModel.isShowDiscountPrice = true;
                                if (!TextUtils.isEmpty(item.invalidTime)) {
                                    itemModel.invalidTime = TimeUtil.getSecondBetweenCurrentMillTime(orderOutput.localDateTime, item.invalidTime, TimeUtil.TIME_ALL_ENGLISH);
                                }
                                groupModels.add(itemModel);
                            }
                            models.addAll(groupModels);
                        }
                    }
                }
            } else {
                List<ItemModel> favoriteItems = new ArrayList<>();
                boolean isFirst = true;
                hasFamilyProduct = false;
                for (CartItem item : orderOutput.productPriceInfo.cartProductList) {
                    // A line with product code 509304 sets hasFamilyProduct, which later fills an
                    // empty remark.
                    if ("509304".equals(item.productCode)) {
                        hasFamilyProduct = true;
                    }
                    groupProductCodes.add(item.productCode);

                    // Lines that were recommendations with associationType 1 move to the end;
                    // associationType 3 lines get an AssociationModel; the first plain line is
                    // marked first, or the first moved line when no plain one exists.
                    if (recommendedCodes.contains(item.productCode) && item.associationType == 1) {
                        favoriteItems.add(buildItemModel(orderOutput, item));
                        continue;
                    }

                    if (item.associationType == 3) {
                        AssociationModel associationModel = new AssociationModel();
                        associationModel.isShowDiscountPrice = true;
                        associationModel.convertData(item);
                        associationModel.totalSpPrice = orderOutput.productPriceInfo.totalSpPrice;
                        models.add(associationModel);
                    } else {
                        ItemModel itemModel = buildItemModel(orderOutput, item);
                        itemModel.isFirst = isFirst;
                        models.add(itemModel);
                        isFirst = false;
                    }
                }

                if (!ExtendUtil.isListNull(favoriteItems) && isFirst) {
                    favoriteItems.get(0).isFirst = true;
                }

                models.addAll(favoriteItems);
            }

            //推荐商品部分
            if (recommendTitle == null) recommendTitle = new RecommendTitleModel();
            // The recommendation title is added hidden; showRecommendProducts shows it once
            // products arrive.
            recommendTitle.setHide(true);
            models.add(recommendTitle);

            cardModel = new CardModel();

            // For the total row, model2.price is the special total when given, else the plain
            // total only when it differs from the real total.
            if (!TextUtils.isEmpty(orderOutput.productPriceInfo.productTotalPrice)) {
                CouponModel totalCoupon = new CouponModel();
                CouponView.CouponModel2 model2 = new CouponView.CouponModel2();
                totalCoupon.couponViewModel = model2;
                model2.type = 0;
                model2.title = activity.getString(R.string.order_total, "").trim();
                if (!TextUtils.isEmpty(orderOutput.productPriceInfo.productTotalSpPrice)) {
                    model2.price = orderOutput.productPriceInfo.productTotalSpPrice;
                } else {
                    if (!TextUtils.equals(orderOutput.productPriceInfo.productTotalPrice, orderOutput.productPriceInfo.realProductTotalPrice)) {
                        model2.price = orderOutput.productPriceInfo.productTotalPrice;
                    }
                }

                model2.realPrice = (orderOutput.productPriceInfo.realProductTotalPrice);
                totalCoupon.isShowDivider = true;
                models.add(totalCoupon);
                productTotalCoupon = totalCoupon;
                cardModel.setUpdateMargin(true);
            }

            // 权益卡
            RightCardInfo rightCardInfo = orderOutput.productPriceInfo.rightCardInfo;
            // bindRightCard fills the card row, then the right card is looked up again for the
            // request. With requestInfo set and a menu card id or membership code, an
            // updateRightCard request starts at once, answered by RightCardCallback.
            bindRightCard(rightCardInfo, cardModel);
            findRightCardModel(rightCardInfo); // 找到submitInput提交要用的卡信息
            if (rightCardInfo != null && rightCardInfo.getRequestInfo() && rightCardModel != null && (rightCardModel.getMenuCardId() != null || rightCardModel.getMenuMembershipCode() != null) && cardModel != null) {
                prepareSubmitInput();
                HashMap<String, String> header = new HashMap<>();
                header.put("biz_from", "1019");
                header.put("biz_scenario", "202");
                Observable rightCardCall = HttpManager.Companion.getInstance().getService(OrderApi.class).updateRightCard(header, submitInput);
                APISubscriber rightCardSubscriber = new APISubscriber<>(new RightCardCallback(this));
                HttpManager.Companion.getInstance().toSubscribe(rightCardCall, rightCardSubscriber);
            }

            models.add(cardModel);

            // pointsModel persists across builds; loadNonProductCoupons fills it.
            if (pointsModel == null) {
                pointsModel = new PointsModel();
            }
            models.add(pointsModel);

            // The freight and order coupon helpers build their rows and each is added only when
            // non-null.
            IBaseModel freightModel = freightCouponModel.createFreightModel(activity, orderOutput.productPriceInfo);
            if (freightModel != null) {
                models.add(freightModel);
            }

            // 打包费
            if (!"1".equals(orderMode) && orderOutput.productPriceInfo != null && orderOutput.productPriceInfo.realPackingFeeTotalPrice != null) {
                // The packing fee row appears only outside orderMode "1" and when a packing total
                // is given.
                PackingFeeModel packingFeeModel = new PackingFeeModel();
                packingFeeModel.setTitle(activity.getString(R.string.order_packing_fee));
                packingFeeModel.setPrice(orderOutput.productPriceInfo.realPackingFeeTotalPrice);
                packingFeeModel.setProductList(orderOutput.productPriceInfo.cartProductList);
                models.add(packingFeeModel);
            }

            // 员工优惠卡
            StaffCardInfo staffCardInfo = orderOutput.productPriceInfo.staffCardInfo;
            // The staff card row appears only for a non-empty discount other than "0".
            boolean staffTip = (staffCardInfo != null && !TextUtils.isEmpty(staffCardInfo.discountAmount) && !"0".equals(staffCardInfo.discountAmount));
            if (staffTip) {
                CouponModel staffModel = new CouponModel();
                CouponView.CouponModel2 model2 = new CouponView.CouponModel2();
                staffModel.couponViewModel = model2;
                model2.type = 4;
                model2.title = activity.getString(R.string.order_staff_coupon);
                model2.subTitle = activity.getString(R.string.order_staff_coupon_times, staffCardInfo.todayLeftCount);
                model2.couponPrice = staffCardInfo.discountAmount;
                models.add(staffModel);
            }
            IBaseModel couponItemModel = orderCouponModel.createOrderCouponModel(activity, orderOutput.productPriceInfo);
            if (couponItemModel != null) {
                models.add(couponItemModel);
            }

            // A fixed, non-clickable discount row of type 5 is added when the answer carries this
            // card.
            McCafeCard mcCafeCard = orderOutput.productPriceInfo.mcCafeCard;
            if (mcCafeCard != null) {
                CouponModel cafeModel = new CouponModel();
                CouponView.CouponModel2 model2 = new CouponView.CouponModel2();
                cafeModel.couponViewModel = model2;
                model2.type = 5;
                model2.clickable = false;
                model2.title = activity.getString(R.string.order_coupon_cafe_month);
                model2.couponPrice = mcCafeCard.getDiscountAmount();
                models.add(cafeModel);
            }

            // The cash coupon row is reused; its bundle is refreshed now and its coupon list
            // reloaded by the asynchronous loadNonProductCoupons.
            if (cashCouponModel == null) {
                cashCouponModel = new CashCouponModel();
            }
            updateCashCouponInfo();
            loadNonProductCoupons();
            models.add(cashCouponModel);

            // 总计
            bill = new BillModel();
            // The bill shows realTotalAmount; updateTableware later adds or subtracts the
            // tableware price on it.
            bill.description = orderOutput.productPriceInfo.serviceDescription;
            bill.descriptionUrl = orderOutput.productPriceInfo.serviceDescriptionUrl;
            bill.bill = (orderOutput.productPriceInfo.realTotalAmount);
            bill.discount = (orderOutput.productPriceInfo.discountAmount);
            bill.realProductTotalPrice = (orderOutput.productPriceInfo.realProductTotalPrice);
            bill.isUnpaid = true;
            models.add(bill);

            models.add(new DividerModel());

            // A new remark row keeps the label already typed; without remark info the previous row
            // is reused.
            if (orderOutput.remarkInfo != null) {
                MoreModel remark = new MoreModel(view);
                remark.isTop = isTopMore;
                isTopMore = false;
                remark.title = orderOutput.remarkInfo.title;
                remark.tips = orderOutput.remarkInfo.label;
                remark.hint = orderOutput.remarkInfo.tips;
                if (remarkModel != null) {
                    remark.label = remarkModel.label;
                }
                remarkModel = remark;
                models.add(remark);
            } else if (remarkModel != null) {
                models.add(remarkModel);
            }

            // An empty remark gets the order_family_product text when hasFamilyProduct is set.
            if (hasFamilyProduct && remarkModel != null && TextUtils.isEmpty(remarkModel.label)) {
                String label = activity.getString(R.string.order_family_product);
                if (null != remarkModel) {
                    remarkModel.label = label;
                }
            }

            // 餐具
            if (orderOutput.tablewareInfo != null && !ExtendUtil.isListNull(ExtendUtil.removeNull(orderOutput.tablewareInfo.options))) {
                // A new tableware row takes tablewareCode from the selected option and tags every
                // option without needIcon with the tableware price (tableType 1) when a price
                // exists.
                MoreModel more = new MoreModel(view);
                more.isTop = isTopMore;
                isTopMore = false;
                more.title = orderOutput.tablewareInfo.title;
                more.hint = orderOutput.tablewareInfo.label;
                more.needIcon = !TextUtils.isEmpty(more.hint);
                more.options = orderOutput.tablewareInfo.options;
                optionsDialogTitle = orderOutput.tablewareInfo.optionsDialogTitle;
                tablewareModel = more;

                for (OrderItem item : tablewareModel.options) {
                    if (item == null) continue;
                    if (item.selected) submitInput.tablewareCode = item.code;
                    if (!item.needIcon && !TextUtils.isEmpty(orderOutput.productPriceInfo.tablewarePrice)) {
                        item.tableType = 1;
                        item.info = orderOutput.productPriceInfo.tablewarePrice;
                    } else {
                        item.tableType = 0;
                        item.info = null;
                    }
                }
                tablewareOptions = tablewareModel.options;
                models.add(more);
            } else if (tablewareModel != null) {
                // Reusing the old row, options are re-tagged for the new price; when the previous
                // build had no price and this one has, a rebuild toasts a store or address change
                // note for the selected option.
                for (OrderItem item : tablewareModel.options) {
                    if (item == null) continue;
                    if (item.needIcon || TextUtils.isEmpty(orderOutput.productPriceInfo.tablewarePrice)) {
                        item.tableType = 0;
                        item.info = null;
                    } else if (!TextUtils.isEmpty(orderOutput.productPriceInfo.tablewarePrice)) {
                        if (TextUtils.isEmpty(tablewarePrice) && !TextUtils.isEmpty(orderOutput.productPriceInfo.tablewarePrice) && tipsShowCount > 1 && item.selected) {
                            DialogUtil.showShortPromptToast(activity, info.isTakeaway ? R.string.order_change_address_tableware : R.string.order_change_store_tableware);
                        }
                        item.tableType = 1;
                        item.info = orderOutput.productPriceInfo.tablewarePrice;
                    }
                }
                models.add(tablewareModel);
            }

            // Saved only now, so the checks above compared against the previous build's price.
            tablewarePrice = orderOutput.productPriceInfo.tablewarePrice;
            // The invoice row is always marked bottom and does not clear isTopMore.
            if (orderOutput.invoiceInfo != null) {
                MoreModel more = new MoreModel(view);
                more.isTop = isTopMore;
                more.isBottom = true;
                more.title = orderOutput.invoiceInfo.title;
                more.hint = orderOutput.invoiceInfo.label;
                invoiceModel = more;
                models.add(more);
            } else if (invoiceModel != null) {
                models.add(invoiceModel);
            }

            // 占位
            models.add(new FooterModel());

            // The payment bar mirrors the bill; for delivery, isFree is true when
            // realDeliveryPrice is 0 or unparseable, and originalDeliveryPrice is blank when it
            // equals the real price.
            paymentModel = new PaymentModel();
            paymentModel.price = (bill.bill);
            paymentModel.realProductTotalPrice = bill.realProductTotalPrice;
            paymentModel.tips = orderOutput.pointsText;
            paymentModel.totalSpPrice = orderOutput.productPriceInfo.totalSpPrice;

            if (info.isTakeaway) {
                double currentRealDeliveryPrice = NumberUtil.stringToDouble(orderOutput.productPriceInfo.realDeliveryPrice, 0.0);
                paymentModel.isFree = (currentRealDeliveryPrice == 0.0);
                if (!TextUtils.isEmpty(orderOutput.productPriceInfo.realDeliveryPrice)) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append(activity.getString(R.string.order_delivery_fee, orderOutput.productPriceInfo.realDeliveryPrice));
                    paymentModel.deliveryPrice = spannableStringBuilder.toString();
                    paymentModel.originalDeliveryPrice = orderOutput.productPriceInfo.realDeliveryPrice.equals(orderOutput.productPriceInfo.deliveryPrice) ? "" : orderOutput.productPriceInfo.deliveryPrice;
                }
            }

            // 配送优惠券文案
            List<CartTip> tips = orderOutput.tipsList;
            if (!ExtendUtil.isListNull(tips)) {
                String deliveryText = "";
                String deliveryBalance = "";
                String orderText = "";
                String orderBalance = "";
                // Only the first type-3 tip supplies the delivery and order coupon texts.
                for (CartTip tip : tips) {
                    if (tip == null) continue;
                    if (tip.getType() == null) continue;
                    if (tip.getType() == 3) {
                        deliveryText = tip.getDeliveryCouponText();
                        deliveryBalance = tip.getDeliveryCouponBalance();
                        orderText = tip.getOrderCouponText();
                        orderBalance = tip.getOrderCouponBalance();
                        break;
                    }
                }

                // "{$balance}" is replaced by the balance, and in the order text the balance is
                // colored red: "Add {$balance} more" with balance "5" becomes "Add 5 more" with
                // the span over index 4 to 5.
                if (deliveryText != null) {
                    if (deliveryText.contains("{$balance}")) {
                        paymentModel.deliveryTip = deliveryText.replace("{$balance}", deliveryBalance);
                    } else {
                        paymentModel.deliveryTip = deliveryText;
                    }
                }

                if (orderText != null) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(orderText);
                    if (orderText.contains("{$balance}") && orderBalance != null) {
                        int index = orderText.indexOf("{$balance}");
                        String text = orderText.replace("{$balance}", orderBalance);
                        builder = new SpannableStringBuilder(text);
                        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.lib_red_DB0007)), index, index + orderBalance.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    paymentModel.orderSpannable = builder;
                }
            }

            // Three trailing divider rows are added when points text is present.
            if (!TextUtils.isEmpty(orderOutput.pointsText)) {
                models.add(new DividerModel());
                models.add(new DividerModel());
                models.add(new DividerModel());
            }
        }

        // The answer can ask for an eat type switch, made with the eat type and index found above.
        if (orderOutput.callSwitchEatType) {
            switchEatType(submitInput.eatTypeCode, eatTypeIndex);
        }

        return models;
    }

    /**
     * Delivery counts as having reservation data with a non-null reservation option or an
     * immediate text.
     */
    public boolean hasDeliveryReservation(OrderOutput orderOutput) {
        if (orderOutput != null && orderOutput.deliveryInfo != null) {
            boolean listNull = !ExtendUtil.isListNull(ExtendUtil.removeNull(orderOutput.deliveryInfo.reservationOptions));
            boolean imText = !TextUtils.isEmpty(orderOutput.deliveryInfo.immediateText);
            return listNull || imText;
        } else {
            return false;
        }
    }

    /**
     * 是否为预估时间，或到店取餐方式为DT到店
     */
    public static boolean isEstimatePickupTime(OrderConfirmPresenter presenter, OrderOutput orderOutput) {
        // A chosen reservation time decides first and needs isEstimateTime to be TRUE; without
        // one, a DT-arrive pickup type counts.
        DayPartTimeData timeData = presenter.dayPartTimeData;
        if (timeData != null) {
            return Boolean.TRUE.equals(timeData.isEstimateTime());
        }
        return orderOutput != null && orderOutput.storePickUpInfo != null
                && Objects.equals(orderOutput.storePickUpInfo.pickupTimeType, SubmitInput.PICK_UP_TIME_DT_ARRIVE);
    }

    /**
     * Redraws the points row and then the whole list with the payment bar; the view must exist.
     */
    public static void refreshPoints(OrderConfirmPresenter presenter) {
        presenter.notifyModelChanged(presenter.pointsModel);
        presenter.view.onDataLoaded(presenter.modelList, presenter.paymentModel);
    }

    /**
     * Drops the chosen delivery or reservation time from both submitInput and the presenter.
     */
    public static void clearDeliveryTime(OrderConfirmPresenter presenter) {
        SubmitInput submitInput = presenter.submitInput;
        submitInput.expectDeliveryTime = "";
        submitInput.expectDeliveryTimeCode = "";
        submitInput.date = null;
        submitInput.time = null;
        presenter.expectDeliveryTime = "";
        presenter.dayPartTimeData = null;
    }

    /**
     * Sends one cart line change, carried in its changeQuantity, with source 4. Calls made while
     * another update runs are dropped.
     */
    public final void updateCartItem(CartItem item, boolean direct) {
        if (isProductUpdating) return;

        isProductUpdating = true;
        prepareSubmitInput();
        submitInput.changeProductList = new ArrayList<>();
        submitInput.changeProductList.add(item);
        submitInput.customerConfirm = direct;
        submitInput.source = 4; // 修改商品

        HashMap<String, String> header = new HashMap<>();
        header.put("biz_from", "1018");
        header.put("biz_scenario", "202");
        OrderApi orderService = HttpManager.Companion.getInstance().getService(OrderApi.class);
        Observable lOrderConfirmCall = orderService.updateCarts(header, submitInput);
        APISubscriber subscriber = new APISubscriber<>(new APICallback() {

            @Override
            public void onNext(Object o) {
                AddProductOutput output = (AddProductOutput) o;
                isProductUpdating = false;
                if (view != null) {
                    view.hideLoadingDialog();
                    if (output == null) return;

                    if (output.result) {
                        orderOutput = output.confirmInfo;
                        applyOutput(OrderConfirmPresenter.this, orderOutput);
                        // Removing the last item reloads addon data; otherwise the cached addon
                        // answer is re-inserted.
                        if (lastItemRemoved) {
                            loadAddonData(output.confirmInfo);
                        } else {
                            showRecommendProducts(addonOutput);
                        }
                        if (addonPending) {
                            showAddonProduct(addonShowProduct);
                        }
                        view.refreshData(orderOutput, storeCode, dayPartCode, expectDeliveryTime, addressId, storeName);
                        view.onDataLoaded(modelList, paymentModel);
                    } else {
                        if (output.validationInfo != null) {
                            showValidationResult(output.validationInfo, "", 5);
                        }
                    }
                }
            }

            @Override
            public void onError(@NotNull APIException ex) {
                isProductUpdating = false;
                if (view != null && activity != null) {

                    view.hideLoadingDialog();
                    // A failure zeroes changeQuantity on every cart line so no stale change rides
                    // on the next request.
                    for (CartItem item : submitInput.cartItems) {
                        item.changeQuantity = 0;
                    }

                    if (701114 == ex.getMErrorCode()) {
                        view.onProductEmpty();
                    } else {
                        DialogUtil.showShortCenterPromptToast(activity, ex.getMessage());
                    }
                }
            }
        });

        HttpManager.Companion.getInstance().toSubscribe(lOrderConfirmCall, subscriber);
    }

    public PickupInfo getPickupInfo() {
        if (orderOutput != null && orderOutput.storePickUpInfo != null) {
            return orderOutput.storePickUpInfo;
        }
        return null;
    }

    /**
     * Rebuilds the rows, reapplies the selected pickup time, then re-adds the tableware price rows
     * for the first selected option, since buildModels does not create them and updateTableware
     * with isPriceAdd acts only for "yes".
     */
    public static void applyOutput(OrderConfirmPresenter presenter, OrderOutput output) {
        presenter.modelList = presenter.buildModels(output);
        if (output != null && output.storePickUpInfo != null) {
            presenter.applyPickupTime(output.storePickUpInfo.pickUpTimeOptions);
        }

        if (presenter.tablewareModel != null && !ExtendUtil.isListNull(presenter.tablewareModel.options)) {
            for (OrderItem item : presenter.tablewareModel.options) {
                if (item == null || !item.selected) continue;
                presenter.updateTableware(item, true);
                return;
            }
        }
    }

    /**
     * Adds one unit of the product, with source 6 when isRecommend and 12 otherwise.
     */
    public void addRecommendProduct(RecommendItemModel model, final Boolean isRecommend) {
        if (isAddingRecommend) return;
        if (view == null) return;
        view.showLoadingDialog("");
        isAddingRecommend = true;

        prepareSubmitInput();
        submitInput.addProductList = new ArrayList<>();
        AddProductInfo info = new AddProductInfo();
        info.code = model.getCode();
        info.quantity = 1;
        submitInput.addProductList.add(info);
        submitInput.source = isRecommend ? 6 : 12;

        HashMap<String, String> header = new HashMap<>();
        header.put("biz_from", "1018");
        header.put("biz_scenario", "202");
        OrderApi orderService = HttpManager.Companion.getInstance().getService(OrderApi.class);
        Observable lOrderConfirmCall = orderService.updateCarts(header, submitInput);
        APISubscriber subscriber = new APISubscriber<>(new APICallback() {
            @Override
            public void onNext(Object o) {
                AddProductOutput output = (AddProductOutput) o;
                isAddingRecommend = false;
                if (view != null) {
                    view.hideLoadingDialog();

                    if (output == null) return;

                    // An added recommendation settles the pending addon row.
                    if (isRecommend && addonPending) addonPending = false;

                    if (output.result) {
                        orderOutput = output.confirmInfo;
                        updateTableId(OrderConfirmPresenter.this, orderOutput);
                        updateCashCouponInfo();
                        applyOutput(OrderConfirmPresenter.this, output.confirmInfo);
                        // A recommendation reloads addon data; otherwise the cached answer is
                        // re-shown. A refused result or an error removes the addon row.
                        if (isRecommend) {
                            loadAddonData(output.confirmInfo);
                        } else {
                            showRecommendProducts(addonOutput);
                        }

                        if (addonPending) {
                            showAddonProduct(addonShowProduct);
                        }
                        view.refreshData(orderOutput, storeCode, dayPartCode, expectDeliveryTime, addressId, storeName);
                        view.onDataLoaded(modelList, paymentModel);
                    } else {
                        removeAddonModel();
                    }
                }
            }

            @Override
            public void onError(@NotNull APIException ex) {
                isAddingRecommend = false;
                if (view != null && activity != null) {
                    view.hideLoadingDialog();
                    removeAddonModel();
                    DialogUtil.showShortCenterPromptToast(activity, ex.getMessage());
                }
            }
        });
        HttpManager.Companion.getInstance().toSubscribe(lOrderConfirmCall, subscriber);
    }

    public boolean hasPickupOptions(PickupInfo pickupInfo) {
        if (pickupInfo != null) {
            boolean listNull = !ExtendUtil.isListNull(ExtendUtil.removeNull(pickupInfo.reservationOptions));
            boolean imText = !TextUtils.isEmpty(pickupInfo.immediateText);
            boolean stText = !TextUtils.isEmpty(pickupInfo.dtExpectPickupTime);
            return listNull || imText || stText;
        } else {
            return false;
        }
    }

    /**
     * Wraps a coupon from the coupon list into a promotion item with the given quantity and
     * applies it.
     */
    public void changeNonProductCoupon(NonProductCouponItem item, int quantity, boolean isAuto) {
        if (item == null) {
            return;
        }
        PromotionItem promotionItem = new PromotionItem();
        promotionItem.convertData(item, quantity);
        applyPromotion(promotionItem, null, isAuto);
    }

    /**
     * Exchanges points for a coupon, then applies that coupon to the order; a points request still
     * running is disposed first.
     */
    public void exchangePoints(PointsInput input, final boolean isAutomatic, final String couponId, final String couponName,
            final String points, final String promotionId, final int couponType) {
        if (input == null || view == null) return;
        view.showLoadingDialog("");
        OrderRequestManager manager = subscriptions;
        APICallback callback = new APICallback() {
            @Override
            public void onError(@NonNull APIException ex) {
                if (view == null || activity == null) return;
                view.hideLoadingDialog();
                DialogUtil.showShortPromptToast(activity, activity.getString(R.string.order_points_exchange_failed));
                String errorMsg = TextUtils.isEmpty(ex.getMessage()) ? "积分兑换失败" : ex.getMessage();
                String orderModeName = AppTrackUtil.getOrderModeName(orderMode, orderScene, NumberUtil.getInteger(orderType));
                HashMap<String, Object> params = new HashMap<>();
                params.put("order_type", "积分兑换");
                params.put("is_success", false);
                params.put("fail_reason", errorMsg);
                params.put("orderMode", orderModeName);
                AppTrackUtil.track("payOrder", params);
            }

            @Override
            public void onNext(@Nullable Object o) {
                PointsOutput output = (PointsOutput) o;
                if (view == null) return;
                // No coupon code in the answer ends the flow without applying anything.
                if (output == null || ExtendUtil.isListNull(output.getCouponCodeList()) || output.getCouponCodeList().get(0) == null || ExtendUtil.isListNull(output.getCouponCodeList().get(0).getOrderCouponCodeList())) {
                    view.hideLoadingDialog();
                    return;
                }

                PromotionItem item = new PromotionItem();
                item.quantity = 1;
                item.couponId = couponId;
                item.promotionId = promotionId;
                item.couponCode = output.getCouponCodeList().get(0).getOrderCouponCodeList().get(0);
                // couponType 3 applies as promotion type 50 and 2 as 30; any other type stops
                // without applying.
                if (couponType == 3) {
                    item.promotionType = 50;
                } else if (couponType == 2) {
                    item.promotionType = 30;
                } else {
                    view.hideLoadingDialog();
                    return;
                }
                DialogUtil.showShortPromptToast(activity, activity.getString(R.string.order_points_exchange_success));
                view.closeCouponDialog();
                refreshPoints(OrderConfirmPresenter.this);
                applyPromotion(item, null, isAutomatic);
                String orderModeName = AppTrackUtil.getOrderModeName(orderMode, orderScene, NumberUtil.getInteger(orderType));
                HashMap<String, Object> params = new HashMap<>();
                params.put("order_id", output.getOrderId());
                params.put("order_type", "积分兑换");
                params.put("commodity_id", couponId);
                params.put("commodity_name", couponName);
                params.put("total_price", points);
                params.put("us_code", storeCode);
                params.put("us_name", storeName);
                params.put("order_mode", orderModeName);
                AppTrackUtil.track("payOrderDetail", params);
            }
        };
        if (manager.pointsSubject != null && !manager.pointsSubject.isDisposed()) {
            manager.pointsSubject.dispose();
        }
        HashMap<String, String> header = new HashMap<>();
        header.put("biz_from", "1035");
        header.put("biz_scenario", "202");
        Observable pointsCall = HttpManager.Companion.getInstance().getService(OrderApi.class).createPointsOrder(input, header);
        manager.pointsSubject = new APISubscriber<>(new PointsCallbackWrapper(callback));
        HttpManager.Companion.getInstance().toSubscribe(pointsCall, manager.pointsSubject);
    }

    /**
     * Applies one promotion item plus any coupons to drop (remoteItems) through the cart update
     * call, then rebuilds from the answer.
     */
    public void applyPromotion(final PromotionItem addItem, List<PromotionItem> remoteItems, boolean isAuto) {
        if (addItem == null || view == null) return;

        // An item carrying an agreement choice updates agreementChecked, which bindRightCard later
        // sets on the right card.
        if (addItem.isAgreementChecked != null) {
            agreementChecked = addItem.isAgreementChecked;
        }

        view.showLoadingDialog("");
        prepareSubmitInput();
        submitInput.useCouponList = new ArrayList<>();
        submitInput.useCouponList.add(addItem);
        if (remoteItems != null) submitInput.useCouponList.addAll(remoteItems);
        submitInput.operation = addItem.operation;
        // Source by promotion type: 50 gives 2, 30 gives 3, 80 gives 7 with laterCouponInfo,
        // anything else 5.
        if (addItem.promotionType == 50) {
            submitInput.source = 2;
        } else if (addItem.promotionType == 30) {
            submitInput.source = 3;
        } else if (addItem.promotionType == 80) {
            submitInput.source = 7;
            submitInput.laterCouponInfo = laterCouponInfo;
        } else {
            submitInput.source = 5;
        }

        submitInput.customerConfirm = isAuto;

        HashMap<String, String> header = new HashMap<>();
        header.put("biz_from", "1018");
        header.put("biz_scenario", "202");
        OrderApi orderService = HttpManager.Companion.getInstance().getService(OrderApi.class);
        Observable lOrderConfirmCall = orderService.updateCarts(header, submitInput);
        APISubscriber subscriber = new APISubscriber<>(new APICallback() {
            @Override
            public void onNext(Object o) {
                AddProductOutput output = (AddProductOutput) o;

                if (view != null) {
                    view.hideLoadingDialog();

                    if (output == null) return;
                    // A refused coupon with source 3 or 5 shows validation type 7 for the
                    // membership removal item and the coupon error otherwise; other refusals toast
                    // a failure.
                    if ((submitInput.source == 3 || submitInput.source == 5) && !output.result) {
                        if (output.validationInfo != null) {
                            if ("106".equals(addItem.membershipCode) && addItem.quantity < 0) {
                                showValidationResult(output.validationInfo, "", 7);
                            } else {
                                view.onCouponError(output.validationInfo, addItem);
                            }
                        }
                        return;
                    } else if (!output.result) {
                        DialogUtil.showShortPromptToast(activity, activity.getString(R.string.order_dt_notice_failed));
                        return;
                    }

                    orderOutput = output.confirmInfo;
                    applyOutput(OrderConfirmPresenter.this, orderOutput);
                    showRecommendProducts(addonOutput);
                    if (addonPending) {
                        showAddonProduct(addonShowProduct);
                    }
                    view.refreshData(orderOutput, storeCode, dayPartCode, expectDeliveryTime, addressId, storeName);
                    view.onDataLoaded(modelList, paymentModel);
                }
            }

            @Override
            public void onError(@NotNull APIException ex) {
                if (view != null && activity != null) {
                    view.hideLoadingDialog();
                    DialogUtil.showShortCenterPromptToast(activity, ex.getMessage());
                    if (ex.getMErrorCode() == 701114) {
                        view.onProductEmpty();
                    }
                }
            }
        });
        HttpManager.Companion.getInstance().toSubscribe(lOrderConfirmCall, subscriber);
    }

    /**
     * Applies the chosen cash coupons with source 11 and customerConfirm set; usedCashCouponList
     * is cleared because the new list travels in useCouponList.
     */
    public void applyCashCoupons(ArrayList<NonProductCouponItem> list, int type) {
        if (list == null || view == null) return;
        view.showLoadingDialog("");

        prepareSubmitInput();
        submitInput.useCouponList = new ArrayList<>();
        for (NonProductCouponItem couponItem : list) {
            PromotionItem item = new PromotionItem();
            item.quantity = couponItem.selectType;
            item.convertData(couponItem, type);
            submitInput.useCouponList.add(item);
        }
        submitInput.usedCashCouponList = null;
        submitInput.source = 11;
        submitInput.customerConfirm = true;

        HashMap<String, String> header = new HashMap<>();
        header.put("biz_from", "1018");
        header.put("biz_scenario", "202");
        OrderApi orderService = HttpManager.Companion.getInstance().getService(OrderApi.class);
        Observable lOrderConfirmCall = orderService.updateCarts(header, submitInput);
        APISubscriber subscriber = new APISubscriber<>(new PopupDelegate() {
            @Override
            public void onNext(Object o) {
                AddProductOutput output = (AddProductOutput) o;
                view.hideLoadingDialog();

                if (output == null || !output.result) {
                    DialogUtil.showShortPromptToast(activity, activity.getString(R.string.order_dt_notice_failed));
                    return;
                }

                orderOutput = output.confirmInfo;
                updateCashCouponInfo();

                // 显示超出张数的提示
                if (orderOutput != null &&
                        orderOutput.productPriceInfo != null
                        && orderOutput.productPriceInfo.cashCouponInfo != null
                        && !TextUtils.isEmpty(orderOutput.productPriceInfo.cashCouponInfo.getBoxTips())) {
                    // When the answer has box tips, a one-button dialog shows them before the rows
                    // rebuild, tracked as a popup exposure on OrderActivity pages.
                    String tipMsg = orderOutput.productPriceInfo.cashCouponInfo.getBoxTips();
                    Dialog dialog = DialogUtil.createCustomDialog(activity, "", tipMsg, "", activity.getString(R.string.order_cash_overflow_confirm), null, new PopupClickListener(this, tipMsg), false);
                    if (!activity.isFinishing()) {
                        dialog.show();
                        if (activity instanceof OrderActivity) {
                            String trackName = ((OrderActivity) activity).getTrackName();
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("popup_type", "提示弹窗");
                            params.put("popup_name", tipMsg);
                            params.put("belong_page", trackName);
                            params.put("promotion_id", null);
                            AppTrackUtil.track("popupExpose", params);
                        }
                    }
                }

                applyOutput(OrderConfirmPresenter.this, output.confirmInfo);
                showRecommendProducts(addonOutput);
                if (addonPending) {
                    showAddonProduct(addonShowProduct);
                }
                view.refreshData(orderOutput, storeCode, dayPartCode, expectDeliveryTime, addressId, storeName);
                view.onDataLoaded(modelList, paymentModel);
            }

            @Override
            public void onError(@NotNull APIException ex) {
                if (view != null && activity != null) {
                    view.hideLoadingDialog();
                    DialogUtil.showShortCenterPromptToast(activity, ex.getMessage());
                    if (ex.getMErrorCode() == 701114) {
                        view.onProductEmpty();
                    }
                }
            }
        });
        HttpManager.Companion.getInstance().toSubscribe(lOrderConfirmCall, subscriber);
    }

    public void applyConflictOrCart(PromotionItem addItem, CartCoupon conflictCoupon, boolean isAuto) {
        // The conflicting coupon goes with quantity -1 next to the new item, so one request swaps
        // them.
        List<PromotionItem> transferItems = new ArrayList<>();
        PromotionItem transferCoupon = new PromotionItem();
        transferCoupon.cardId = conflictCoupon.getCardId();
        transferCoupon.cardType = conflictCoupon.getCardType();
        transferCoupon.couponCode = conflictCoupon.getCouponCode();
        transferCoupon.couponId = conflictCoupon.getCouponId();
        transferCoupon.promotionId = conflictCoupon.getPromotionId();
        transferCoupon.membershipCode = conflictCoupon.getMembershipCode();
        transferCoupon.quantity = -1;
        transferItems.add(transferCoupon);

        applyPromotion(addItem, transferItems, isAuto);
    }

    public void applyConflictCoupon(PromotionItem addItem, CartConflictCoupon conflictCoupon, boolean isAuto) {
        List<PromotionItem> transferItems = new ArrayList<>();
        // Every conflicting coupon goes with quantity -1; card type 3 entries send only card and
        // membership data, without coupon or promotion ids.
        if (!ExtendUtil.isListNull(conflictCoupon.getCoupons())) {
            for (CartCoupon coupon : conflictCoupon.getCoupons()) {
                if (coupon == null) continue;
                PromotionItem transferItem = new PromotionItem();
                transferItem.cardId = coupon.getCardId();
                transferItem.cardType = coupon.getCardType();
                transferItem.membershipCode = coupon.getMembershipCode();

                if (coupon.getCardType() != 3) {
                    transferItem.couponId = coupon.getCouponId();
                    transferItem.couponCode = coupon.getCouponCode();
                    transferItem.promotionId = coupon.getPromotionId();
                }
                transferItem.quantity = -1;
                transferItems.add(transferItem);
            }
        }

        applyPromotion(addItem, transferItems, isAuto);
    }

    /**
     * 切换就餐方式
     */
    public void switchEatType(final String eatType, final int index) {
        // When neither the current nor the new eat type needs a drive check and neither is
        // take-dt2, the change stays local: no request, only the meal method row redraws.
        if (!driveDurationChecker.needCheck(submitInput.eatTypeCode)
                && !driveDurationChecker.needCheck(eatType)
                && !"take-dt2".equals(eatType)
                && !"take-dt2".equals(submitInput.eatTypeCode)) {
            submitInput.eatTypeCode = eatType;
            mealMethodModel.updateIndex(index);
            notifyModelChanged(mealMethodModel);
            return;
        }
        if (view != null) view.showLoadingDialog("");
        driveDurationChecker.check(driveDurationChecker.needCheck(eatType),
                new Function0() {
                    @Override
                    public Object invoke() {
                        // Without a drive duration and with reservation data, an estimated time
                        // with an immediate text clears the time, otherwise the first reservation
                        // slot is used; the pickup type is arrive-time when the chosen data has no
                        // date and time, else select-time.
                        if (hasPickupReservation(orderOutput)) {
                            if (isEstimatePickupTime(OrderConfirmPresenter.this, orderOutput)) {
                                if (!TextUtils.isEmpty(orderOutput.storePickUpInfo.immediateText)) {
                                    clearDeliveryTime(OrderConfirmPresenter.this);
                                } else {
                                    DayPartTimeData timeData = getFirstReservationTime(orderOutput.storePickUpInfo);
                                    if (null != timeData) {
                                        submitInput.time = timeData.getTime();
                                        submitInput.date = timeData.getDate();
                                    }
                                }
                            }

                            if (dayPartTimeData != null && TextUtils.isEmpty(dayPartTimeData.getDate()) && TextUtils.isEmpty(dayPartTimeData.getTime())) {
                                submitInput.pickupTimeType = SubmitInput.PICK_UP_TIME_ARRIVE_TIME;
                            } else {
                                submitInput.pickupTimeType = SubmitInput.PICK_UP_TIME_SELECT_TIME;
                            }
                            pickupTimeType = submitInput.pickupTimeType;
                        }
                        prepareSubmitInput();
                        submitEatType(eatType, false, false);
                        return null;
                    }
                }, new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        // With a drive duration, customerConfirm is false and the pickup code
                        // empty. Reservation data with no expected value gives select-time after
                        // clearing an estimated time, or DT arrive; otherwise arrive-time.
                        Integer integer = (Integer) o;
                        submitInput.customerConfirm = false;
                        submitInput.driveDuration = integer;
                        submitInput.pickupTimeCode = "";
                        if (hasPickupReservation(orderOutput) && TextUtils.isEmpty(orderOutput.storePickUpInfo.pickupExpectTimeValue)) {
                            if (isEstimatePickupTime(OrderConfirmPresenter.this, orderOutput)) {
                                clearDeliveryTime(OrderConfirmPresenter.this);
                                submitInput.pickupTimeType = SubmitInput.PICK_UP_TIME_SELECT_TIME;
                            } else {
                                submitInput.pickupTimeType = SubmitInput.PICK_UP_TIME_DT_ARRIVE;
                            }
                            pickupTimeType = submitInput.pickupTimeType;
                        } else {
                            submitInput.pickupTimeType = SubmitInput.PICK_UP_TIME_ARRIVE_TIME;
                        }
                        submitEatType(eatType, false, false);
                        return null;
                    }
                });
    }

    /**
     * Sends the eat type switch; only a success commits it to submitInput.eatTypeCode. A running
     * eat type request is disposed first, so only the latest answer applies.
     */
    public void submitEatType(final String eatType, boolean isDirectSend, final boolean silent) {
        submitInput.eatTypeCodeNew = eatType;

        if (isDirectSend) submitInput.customerConfirm = true;
        OrderRequestManager manager = subscriptions;
        SubmitInput input = submitInput;
        APICallback callback = new APICallback() {
            @Override
            public void onError(@NonNull APIException ex) {
                if (view != null) {
                    view.hideLoadingDialog();
                    view.onSubmitFail(ex.getMessage(), ex.getMErrorCode());
                }
            }

            @Override
            public void onNext(@Nullable Object o) {
                SwitchOutput output = (SwitchOutput) o;
                if (view != null || silent) {
                    view.hideLoadingDialog();
                }

                if (output == null) return;

                if (!output.switchResult && output.validationInfo != null) {
                    handleSwitchError(output, eatType);
                    return;
                }

                submitInput.eatTypeCode = eatType;
                orderOutput = output.confirmInfo;
                applyOutput(OrderConfirmPresenter.this, orderOutput);
                loadAddonData(output.confirmInfo);
                if (addonPending) {
                    showAddonProduct(addonShowProduct);
                }
                if (view != null) {
                    view.refreshData(orderOutput, storeCode, dayPartCode, expectDeliveryTime, addressId, storeName);
                    view.onDataLoaded(modelList, paymentModel);
                }
            }
        };
        if (manager.switchSubject != null && !manager.switchSubject.isDisposed()) {
            manager.switchSubject.dispose();
        }
        HashMap<String, String> header = new HashMap<>();
        header.put("biz_from", "1029");
        header.put("biz_scenario", "202");
        Observable switchCall = HttpManager.Companion.getInstance().getService(OrderApi.class).switchEatType(header, input);
        manager.switchSubject = new APISubscriber<>(new SwitchCallbackWrapper(callback));
        HttpManager.Companion.getInstance().toSubscribe(switchCall, manager.switchSubject);
    }

    /**
     * Error 701162 offers one confirm button that retries with leaving now; 701163 offers leaving
     * now or reserving, with the expected pickup time in the message; any other error shows
     * validation type 6. Clicks are tracked with the OrderActivity page name.
     */
    public final void handleSwitchError(SwitchOutput output, final String type) {
        if (output == null) return;
        int errorCode = output.validationInfo.errorCode;
        String text = output.validationInfo.dtExpectPickupTime;
        if (701162 == errorCode) {
            showErrorDialog(activity.getString(R.string.order_error_store_meal_section_change),
                    "",
                    activity.getString(R.string.order_confirm),
                    null,
                    new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(@NonNull View v) {
                            String belongPage = ((OrderActivity) activity).getTrackName();
                            String buttonName = activity.getString(R.string.order_confirm);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("popup_type", "提示弹窗");
                            params.put("popup_name", "DT确认提醒");
                            params.put("belong_page", belongPage);
                            params.put("button_name", buttonName);
                            AppTrackUtil.track("popupClick", params);
                            checkPickupTime(false, true);
                        }
                    });
        } else if (701163 == errorCode) {
            showErrorDialog(activity.getString(R.string.order_error_store_is_far_away, text),
                    activity.getString(R.string.order_immediate_meal_pickup),
                    activity.getString(R.string.order_reservation_meal),
                    new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(@NonNull View v) {
                            String belongPage = ((OrderActivity) activity).getTrackName();
                            String buttonName = activity.getString(R.string.order_immediate_meal_pickup);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("popup_type", "提示弹窗");
                            params.put("popup_name", "DT确认提醒");
                            params.put("belong_page", belongPage);
                            params.put("button_name", buttonName);
                            AppTrackUtil.track("popupClick", params);
                            checkPickupTime(true, true);
                        }
                    },
                    new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(@NonNull View v) {
                            String belongPage = ((OrderActivity) activity).getTrackName();
                            String buttonName = activity.getString(R.string.order_reservation_meal);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("popup_type", "提示弹窗");
                            params.put("popup_name", "DT确认提醒");
                            params.put("belong_page", belongPage);
                            params.put("button_name", buttonName);
                            AppTrackUtil.track("popupClick", params);
                            checkPickupTime(true, false);
                        }
                    });
        } else {
            showValidationResult(output.validationInfo, type, 6);
        }
    }

    /**
     * The dialog cannot be cancelled, so one of its buttons must be used, and it shows only while
     * the activity is neither finishing nor destroyed.
     */
    public final void showErrorDialog(String reminder, String hint, String rightText,
                                      ConfirmDialog.DialogButtonListener leftListener,
                                      ConfirmDialog.DialogButtonListener rightOrTopListener) {
        Dialog dialog = DialogUtil.createCustomDialog(activity,
                activity.getString(R.string.order_error_store_confirm_reminder),
                reminder,
                hint,
                rightText,
                leftListener,
                rightOrTopListener);
        dialog.setCancelable(false);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            dialog.show();
        }
    }

    /**
     * Switches the tableware choice and adds or removes the tableware price rows and amounts.
     * Returns unchanged for a repeated choice, or, with isPriceAdd (the rebuild path), when the
     * choice is not "yes".
     */
    public void updateTableware(OrderItem item, boolean isPriceAdd) {
        if ((submitInput.tablewareCode.equals(item.code) && !isPriceAdd)
                || isPriceAdd && !"yes".equalsIgnoreCase(submitInput.tablewareCode))
            return;

        if (ExtendUtil.isListNull(modelList)) return;

        submitInput.tablewareCode = item.code;
        tablewareModel.label = TextUtils.isEmpty(item.selectText) ? item.text : item.selectText;
        tablewareModel.needIcon = item.needIcon;

        int position = -1;
        if (modelList != null) {
            // Rows go after the product total row, or, without one, before the bill row.
            position = productTotalCoupon == null ? modelList.indexOf(bill) : modelList.indexOf(productTotalCoupon);
        }
        if (position != -1 && !TextUtils.isEmpty(tablewarePrice)) {
            if ("yes".equalsIgnoreCase(submitInput.tablewareCode)) {
                CouponModel tablewareModel = new CouponModel();
                CouponView.CouponModel2 model2 = new CouponView.CouponModel2();
                tablewareModel.couponViewModel = model2;
                model2.title = activity.getString(R.string.order_tableware_title);
                model2.realPrice = (tablewarePrice);

                // Without a total row, a total row and a tableware row are both inserted before
                // the bill, total first; with one, the tableware row follows it.
                if (productTotalCoupon == null) {
                    modelList.add(position, tablewareModel);
                    CouponModel couponModel = new CouponModel();
                    CouponView.CouponModel2 totalModel2 = new CouponView.CouponModel2();
                    couponModel.couponViewModel = totalModel2;
                    totalModel2.type = 0;
                    totalModel2.title = activity.getString(R.string.order_total, "").trim();
                    String realTotalAmount = submitInput.realTotalAmount;
                    totalModel2.realPrice = realTotalAmount;
                    couponModel.isShowDivider = true;
                    modelList.add(position, couponModel);
                } else {
                    modelList.add(position + 1, tablewareModel);
                }

                // The bill and the special total are adjusted with BigDecimal: "25.5" plus "1.5"
                // gives "27.0".
                BigDecimal decimal = new BigDecimal(bill.bill);
                BigDecimal tablewareDecimal = new BigDecimal(tablewarePrice);
                bill.bill = decimal.add(tablewareDecimal).toString();

                if (!TextUtils.isEmpty(paymentModel.totalSpPrice)) {
                    decimal = new BigDecimal(paymentModel.totalSpPrice);
                    paymentModel.totalSpPrice = decimal.add(tablewareDecimal).toString();
                }
            } else {
                // Removal mirrors the insert: position is then the bill's index, so the tableware
                // and total rows sit at position - 1 and position - 2.
                if (productTotalCoupon == null) {
                    modelList.remove(position - 1);
                    modelList.remove(position - 2);
                } else {
                    modelList.remove(position + 1);
                }

                BigDecimal decimal = new BigDecimal(bill.bill);
                BigDecimal tablewareDecimal = new BigDecimal(tablewarePrice);
                bill.bill = decimal.subtract(tablewareDecimal).toString();

                if (!TextUtils.isEmpty(paymentModel.totalSpPrice)) {
                    decimal = new BigDecimal(paymentModel.totalSpPrice);
                    paymentModel.totalSpPrice = decimal.subtract(tablewareDecimal).toString();
                }
            }

            // A trailing ".0" is dropped, so "27.0" shows as "27".
            if (bill.bill.endsWith(".0")) {
                bill.bill = bill.bill.replace(".0", "");
            }
            paymentModel.price = bill.bill;
            view.onDataLoaded(paymentModel);
        }
    }

    /**
     * The remark screen opens with the current text and the hint; its result comes back under
     * request code 100.
     */
    public void openRemarkPage(String hint) {
        Intent intent = new Intent(activity, OrderRemarkActivity.class);
        if (remarkModel != null) {
            intent.putExtra("REMARK_KEY", remarkModel.label);
        }
        intent.putExtra("REMARK_KEY_HINT", hint);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * The car row must already exist; buildModels creates it for quick drive-through and dt2 eat
     * types.
     */
    public void setCarData(CarData data) {
        carData = data;
        carModel.setData(carData);
        notifyModelChanged(carModel);
    }

    /**
     * Switches the delivery address; on success the new address, store, beCode and store name all
     * become current.
     */
    public void switchAddress(final boolean isDirectSend, final boolean silent) {
        // A direct send posts the address event before the request, otherwise only after success.
        if (isDirectSend && (rnChangeInfo != null || rnAddressInfo != null))
            sendAddressChangeEvent();
        submitInput.customerConfirm = isDirectSend;

        HashMap<String, String> header = new HashMap<>();
        header.put("biz_from", "1015");
        header.put("biz_scenario", "202");
        Observable switchCall = HttpManager.Companion.getInstance().getService(OrderApi.class).switchAddress(header, submitInput);
        APISubscriber subscriber = new APISubscriber<>(new APICallback() {
            @Override
            public void onError(@NotNull APIException ex) {
                if (view != null && !silent) {
                    view.onSubmitFail(ex.getMessage(), ex.getMErrorCode());
                }
            }

            @Override
            public void onNext(Object o) {
                SwitchOutput output = (SwitchOutput) o;
                if (output == null || silent) return;

                if (!output.switchResult) {
                    if (view != null) {
                        showValidationResult(output.validationInfo, "", 1);
                    }
                    return;
                }

                if (!isDirectSend) {
                    sendAddressChangeEvent();
                }

                submitInput.addressId = addressId = submitInput.addressIdNew;
                storeCode = submitInput.storeCodeNew;
                beCode = submitInput.beCodeNew;
                storeName = submitInput.storeNameNew;
                orderOutput = output.confirmInfo;
                applyOutput(OrderConfirmPresenter.this, orderOutput);
                loadAddonData(output.confirmInfo);
                if (addonPending) {
                    showAddonProduct(addonShowProduct);
                }
                if (view != null) {
                    view.refreshData(orderOutput, storeCode, dayPartCode, expectDeliveryTime, addressId, storeName);
                    view.onDataLoaded(modelList, paymentModel);
                }
            }
        });
        HttpManager.Companion.getInstance().toSubscribe(switchCall, subscriber);
    }

    /*
     * 回调更改门店
     */
    public void setStoreInfo(StoreInfoOutput storeInfo, boolean isFirstCall) {
        // Records the picked store as the pending switch target and its coordinates for the drive
        // check, then runs the check, which switches store with isFirstCall as the direct-send
        // flag.
        if (storeInfo == null) return;
        storeInfoOutput = storeInfo;

        submitInput.orderType = orderType;
        submitInput.beType = beType;
        submitInput.storeCode = storeCode;
        submitInput.dayPartCode = dayPartCode;

        submitInput.storeCodeNew = storeInfo.getCode();
        submitInput.storeNameNew = storeInfo.getName();
        submitInput.beCodeNew = storeInfo.getBeCode();
        submitInput.beCode = beCode;
        latitude = StringUtil.doubleToString(storeInfo.getLatitude());
        longitude = StringUtil.doubleToString(storeInfo.getLongitude());

        driveDurationChecker.latitude = latitude != null ? latitude : "0.0";
        driveDurationChecker.longitude = longitude != null ? longitude : "0.0";

        checkDriveDuration(isFirstCall);
    }

    /**
     * Passes the answer's table id to the view, or null when there is none.
     */
    public static void updateTableId(OrderConfirmPresenter presenter, OrderOutput orderOutput) {
        if (presenter.view != null) {
            String tableId = null;
            TableService tableService;
            if (orderOutput != null && (tableService = orderOutput.tableService) != null && tableService.tableId != null) {
                tableId = tableService.tableId;
            }
            presenter.view.updateTableId(tableId);
        }
    }

    /**
     * 修改商品数量
     */
    public void changeItemQuantity(ItemModel item, int quantity) {
        // Bogo lines send their change directly. Others count every unit in the cart, plus the
        // gift quantity of lines whose bogo tips use display type 3, to catch removal of the last
        // item.
        if (item.isPmtBogo) {
            item.mCartItem.changeQuantity = quantity;
            updateCartItem(item.mCartItem, false);
            return;
        }

        int totalCount = 0;
        if (!ExtendUtil.isListNull(submitInput.cartItems)) {
            for (CartItem cartItem : submitInput.cartItems) {
                totalCount += cartItem.quantity; // 购物车总数量
                // 加上bogo赠品的数量
                List<PmtProductInfo> giftProducts = cartItem.pmtPrdList;
                if (ExtendUtil.isListNull(giftProducts))
                    continue;
                if (cartItem.bogoTips == null || cartItem.bogoTips.displayType != 3)
                    continue;
                PmtProductInfo giftProductInfo = giftProducts.get(0);
                if (giftProductInfo != null && giftProductInfo.getQuantity() != null)
                    totalCount += giftProductInfo.getQuantity();
            }
        }

        // Going to zero asks first: one unit with -1, or three units with -3, opens the confirm
        // dialog; otherwise the change is sent. RemoveItemConfirm and RemoveItemCancel handle its
        // buttons.
        if ((totalCount == 1 && quantity < 0) || (totalCount + quantity <= 0)) {
            // 删除最后一件商品前先确认
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.showMessage(null, activity.getString(R.string.order_last_one),
                    activity.getString(R.string.order_continue_delete),
                    activity.getString(R.string.order_do_not_delete),
                    new RemoveItemConfirm(this, item, quantity),
                    new RemoveItemCancel(this, dialog));

            if (!activity.isFinishing()) dialog.show();
        } else {
            changeCartItem(item, quantity, false);
        }
    }

    /**
     * Association rows send their change straight to updateCartItem, without the last-item check.
     */
    public void changeAssociationQuantity(AssociationModel item, int quantity) {
        item.mCartItem.changeQuantity = quantity;
        updateCartItem(item.mCartItem, false);
    }

    /**
     * Resends the last change with customerConfirm set.
     */
    public void retryPendingItem() {
        if (pendingCartItem != null) {
            updateCartItem(pendingCartItem, true);
        }
    }

    /**
     * The quantity dialog starts from the row's current amount.
     */
    public void showInputQuantityDialog(ItemModel model) {
        int amount = model.amount;
        view.showInputQuantityDialog(amount, model);
    }

    /**
     * Redraws one row by its current index; rows not in the list are ignored.
     */
    public final void notifyModelChanged(IBaseModel model) {
        if (view != null && modelList != null && model != null) {
            int index = modelList.indexOf(model);
            if (index >= 0 && index < modelList.size()) {
                view.notifyAdapter(index);
            }
        }
    }

    /**
     * The last selected option sets pickupTimeCode and pickupTimeType (its itemType as text) and
     * gives the shown text; no selection returns an empty string and leaves submitInput unchanged.
     */
    public final String applyPickupTime(List<OrderItem> storePickUpInfo) {
        if (ExtendUtil.isListNull(storePickUpInfo)) return "";
        String text = "";
        for (OrderItem item : storePickUpInfo) {
            if (item == null) continue;
            if (item.selected) {
                submitInput.pickupTimeCode = item.code;
                pickupTimeType = item.itemType + "";
                text = TextUtils.isEmpty(item.selectText) ? item.text : item.selectText;
            }
        }
        return text;
    }

    /**
     * Loads the page config and opens the agreement matching rightCardType, then hands
     * RightCardTermNotify to ThreadUtils.execute; no match only hides the loading dialog.
     */
    public void fetchRightCardTerm(final int rightCardType) {
        HashMap<String, String> header = new HashMap<>();
        header.put("biz_from", "1030");
        header.put("biz_scenario", "202");
        Observable pageCall = HttpManager.Companion.getInstance().getService(OrderApi.class).getPageConfig(header);
        APISubscriber termSubscriber = new APISubscriber<>(new APICallback() {
            @Override
            public void onNext(Object o) {
                PageConfigInfo data = (PageConfigInfo) o;
                if (view == null || activity == null) {
                    return;
                }
                view.hideLoadingDialog();
                RightCardAgreement agreement = findAgreement(data, rightCardType);
                if (agreement != null) {
                    view.onRightCardTerm(agreement);
                    ThreadUtils.execute(new RightCardTermNotify(this, data));
                }
            }

            @Override
            public void onError(@NotNull APIException ex) {
                if (view == null) {
                    return;
                }
                view.hideLoadingDialog();
            }
        });
        HttpManager.Companion.getInstance().toSubscribe(pageCall, termSubscriber);
    }

    /**
     * 找到要显示的权益卡协议
     *
     * @param data          页面配置信息
     * @param rightCardType 卡类型
     * @return 符合类型的卡协议
     */
    public final RightCardAgreement findAgreement(PageConfigInfo data, int rightCardType) {
        // The config must carry the same pageConfigV as the current answer; the first agreement
        // whose card type or type equals rightCardType is returned.
        if (data == null || data.getPageConfigV() == null || !data.getPageConfigV().equals(orderOutput.pageConfigV))
            return null;
        List<RightCardAgreement> lst = data.getRightCardAgreements();
        if (null != lst) {
            for (int index = 0; index < lst.size(); index++) {
                RightCardAgreement agreement = lst.get(index);
                if (null != agreement && (agreement.getCardType() == rightCardType || agreement.getType() == rightCardType)) {
                    return agreement;
                }
            }
        }
        return null;
    }

    /**
     * Finds the cart line by sequence, tracks the change, marks it pending and sends it; when no
     * line matches, the previous pending item is sent again.
     */
    public final void changeCartItem(ItemModel item, int quantity, boolean isChangeQuantity) {
        if (!ExtendUtil.isListNull(submitInput.cartItems)) {
            CartItem cartItem = null;
            for (CartItem candidate : submitInput.cartItems) {
                if (candidate.sequence == item.sequence) {
                    cartItem = candidate;
                    break;
                }
            }
            if (cartItem == null) {
                updateCartItem(pendingCartItem, isChangeQuantity);
                return;
            }

            OrderTrackHelper trackHelper = OrderTrackHelper.INSTANCE;
            // Adding one unit is also tracked as an add-to-cart event; present_price is price
            // times the current quantity, "12.5" with quantity 2 giving 25.0.
            if (quantity == 1) {
                HashMap<String, Object> addMap = new HashMap<>();
                addMap.put("page_source", trackHelper.getPageSourceName(orderScene, orderType));
                addMap.put("shoppingcart_entrance", "订单确认页addon区");
                if (Objects.equals(cartItem.productType, "1")) {
                    addMap.put("order_time", trackHelper.getMealPeriodName(dayPartCode));
                    addMap.put("item_code", cartItem.productCode);
                    addMap.put("commodity_name", cartItem.productName);
                    addMap.put("commodity_quantity", quantity);
                } else {
                    addMap.put("Pitem_code", cartItem.productCode);
                    addMap.put("combo_name", cartItem.productName);
                    addMap.put("combo_quantity", quantity);
                    addMap.put("is_default_package", true);
                }
                addMap.put("original_price", NumberUtil.stringToDouble(cartItem.price));
                addMap.put("present_price", NumberUtil.stringToDouble(cartItem.price) * cartItem.quantity);
                addMap.put("is_reserve", trackHelper.getReserveFlag(cartItem.associationType));
                addMap.put("us_name", storeName == null ? "" : storeName);
                addMap.put("us_code", storeCode == null ? "" : storeCode);
                AppTrackUtil.track(Objects.equals(cartItem.productType, "1") ? "addCommodityToCart" : "addComboToCart", addMap);
            }

            HashMap<String, Object> modifyMap = new HashMap<>();
            modifyMap.put("page_source", trackHelper.getPageSourceName(NumberUtil.getInteger(beType),
                    String.valueOf(NumberUtil.getInteger(orderType))));
            modifyMap.put("button_name", quantity == 1 ? "新增商品" : "移除商品");
            if (Objects.equals(cartItem.productType, "1")) {
                modifyMap.put("order_time", trackHelper.getMealPeriodName(dayPartCode));
                modifyMap.put("item_code", cartItem.productCode);
                modifyMap.put("commodity_name", cartItem.productName);
                modifyMap.put("Shopping_cart_quantity", String.valueOf(cartItem.quantity + quantity));
            } else {
                modifyMap.put("Pitem_code", cartItem.productCode);
                modifyMap.put("combo_name", cartItem.productName);
                modifyMap.put("Shopping_cart_quantity", String.valueOf(cartItem.quantity));
            }
            AppTrackUtil.track("modifyShoppingCart", modifyMap);

            // Set for a non-recommended line going from 1 to 0; updateCartStatus and
            // updateCartItem then reload addon data.
            lastItemRemoved = cartItem.quantity == 1 && quantity == -1 && !item.isRecommend;  // 删除最后一个商品后重新加载addon
            cartItem.changeQuantity = quantity;
            pendingCartItem = cartItem;
        }
        updateCartItem(pendingCartItem, isChangeQuantity);
    }

    /**
     * Checks or unchecks a cart line: quantity 1 and status 1 when checked, -1 and 0 when not,
     * sent with source 10.
     */
    public void updateCartStatus(CartItem item, boolean isChecked) {
        if (item == null) return;

        prepareSubmitInput();
        submitInput.changeProductList = new ArrayList<>();
        item.quantity = isChecked ? 1 : -1;
        item.status = isChecked ? 1 : 0;

        submitInput.changeProductList.add(item);
        submitInput.source = 10;

        HashMap<String, String> header = new HashMap<>();
        header.put("biz_from", "1018");
        header.put("biz_scenario", "202");
        OrderApi orderService = HttpManager.Companion.getInstance().getService(OrderApi.class);
        Observable lOrderConfirmCall = orderService.updateCarts(header, submitInput);
        APISubscriber subscriber = new APISubscriber<>(new APICallback() {
            @Override
            public void onNext(Object o) {
                AddProductOutput output = (AddProductOutput) o;

                isProductUpdating = false;
                if (view != null) {
                    view.hideLoadingDialog();
                    if (output == null) return;

                    if (output.result) {
                        orderOutput = output.confirmInfo;
                        applyOutput(OrderConfirmPresenter.this, orderOutput);
                        if (lastItemRemoved) {
                            loadAddonData(output.confirmInfo);
                        } else {
                            showRecommendProducts(addonOutput);
                        }
                        if (addonPending) {
                            showAddonProduct(addonShowProduct);
                        }
                        view.refreshData(orderOutput, storeCode, dayPartCode, expectDeliveryTime, addressId, storeName);
                        view.onDataLoaded(modelList, paymentModel);
                    } else {
                        if (output.validationInfo != null) {
                            showValidationResult(output.validationInfo, "", 5);
                        }
                    }
                }
            }

            @Override
            public void onError(@NotNull APIException ex) {
                isProductUpdating = false;
                if (view != null && activity != null) {
                    view.hideLoadingDialog();
                    for (CartItem cartItem : submitInput.cartItems) {
                        cartItem.changeQuantity = 0;
                    }
                    // 701114 calls onProductEmpty; 701165 redraws the current rows before the
                    // toast.
                    if (701114 == ex.getMErrorCode()) {
                        view.onProductEmpty();
                    } else if (701165 == ex.getMErrorCode()) {
                        view.onDataLoaded(modelList, paymentModel);
                        DialogUtil.showShortCenterPromptToast(activity, ex.getMessage());
                    } else {
                        DialogUtil.showShortCenterPromptToast(activity, ex.getMessage());
                    }
                }
            }
        });
        HttpManager.Companion.getInstance().toSubscribe(lOrderConfirmCall, subscriber);
    }

    /**
     * Builds the change dialog from a refused switch or update; type tells the view where it came
     * from (1 address, 2 store, 3 delivery time, 4 pickup time, 5 cart, 6 eat type, 7 membership).
     */
    public final void showValidationResult(ValidationInfo info, String eatType, int type) {
        List<IBaseProduct> items = new ArrayList<>();
        List<ItemModel> unavailableItems = new ArrayList<>(),
                belongChangedItems = new ArrayList<>();
        List changeCouponList = new ArrayList<>();
        if (!ExtendUtil.isListNull(info.productList)) {
            for (EstimateProduct product : info.productList) {
                if (product == null) continue;
                // 商品已下架或者无法购买的商品
                if (!product.saleStatus.equals(product.saleStatusNew)) {
                    // A changed sale status lists the product as unavailable; otherwise a changed
                    // real subtotal lists it with its new price.
                    ItemModel item = new ItemModel();
                    item.name = product.productName;
                    item.dialogFoods = product.comboItemList;
                    item.imgUrl = product.productImage;
                    item.amount = product.quantity;
                    unavailableItems.add(item);
                } else if (!product.realSubtotal.equals(product.realSubtotalNew)) {
                    ItemModel item = new ItemModel();
                    item.name = product.productName;
                    item.dialogFoods = product.comboItemList;
                    item.imgUrl = product.productImage;
                    item.realPrice = item.realSubtotal = item.subtotal = product.realSubtotalNew;
                    item.amount = product.quantity;
                    belongChangedItems.add(item);
                }
            }
        }

        if (!ExtendUtil.isListNull(ExtendUtil.removeNull(info.changeCouponList))) {
            changeCouponList.addAll(info.changeCouponList);
        }

        if (view == null) return;
        ProductTitleModel item;
        // Only an eat type change gives no product list, just the eat type message; no valid
        // product at all gives an empty dialog.
        if (unavailableItems.isEmpty()
                && belongChangedItems.isEmpty() && changeCouponList.isEmpty() && info.hasChangeEatType) {
            SpannableString eat = new SpannableString(activity.getString(R.string.order_product_invalid_method, info.eatType));
            view.onProductChange(null, eat, type, eatType);
        } else if (!info.hasValidProduct) {
            // 没有任何可以购买的商品
            view.onProductChange(null, null, type, eatType);
        } else {
            if (!unavailableItems.isEmpty() || !belongChangedItems.isEmpty() || !changeCouponList.isEmpty()) {
                item = new ProductTitleModel();
                if (!unavailableItems.isEmpty()) {
                    item.rId = R.string.order_product_invalid_title;
                    items.add(item);
                    items.addAll(unavailableItems);
                }

                if (!belongChangedItems.isEmpty()) {
                    item = new ProductTitleModel();
                    item.rId = R.string.order_product_price_title;

                    // Missing totals count as "0". The notice highlights the difference and the
                    // one character before it: "30" against "28" gives diff "2", and if "2" sits
                    // at index 11 of the text, the red bold span runs from 10 to 12.
                    BigDecimal current = new BigDecimal(info.realTotalPrice != null ? info.realTotalPrice : "0");
                    BigDecimal changed = new BigDecimal(info.realTotalPriceNew != null ? info.realTotalPriceNew : "0");
                    if (current.compareTo(changed) > 0) {
                        String diff = current.subtract(changed).stripTrailingZeros().toPlainString();
                        String text = activity.getString(R.string.order_product_price_down_title, current.subtract(changed).toString());
                        int left = text.indexOf(diff) - 1;
                        int right = left + diff.length() + 1;
                        SpannableString info2 = new SpannableString(text);
                        info2.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.lib_red_DB0007)), left, right, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        info2.setSpan(new CustomTypefaceSpan("", FontUtil.getSpeedeeBold(activity)), left, right, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        item.info = (info2);
                    } else if (current.compareTo(changed) < 0) {
                        String diff = changed.subtract(current).stripTrailingZeros().toPlainString();
                        String text = activity.getString(R.string.order_product_price_up_title, diff);
                        int left = text.indexOf(diff) - 1;
                        int right = left + diff.length() + 1;
                        SpannableString info2 = new SpannableString(text);
                        info2.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.lib_red_DB0007)), left, right, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        info2.setSpan(new CustomTypefaceSpan("", FontUtil.getSpeedeeBold(activity)), left, right, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        item.info = (info2);
                    }
                    items.add(item);
                    items.addAll(belongChangedItems);
                }

                if (!changeCouponList.isEmpty()) {
                    item = new ProductTitleModel();
                    item.rId = (R.string.order_product_coupon_title);
                    item.info = (new SpannableString(activity.getString(R.string.order_product_coupon_info)));
                    items.add(item);
                    items.addAll(changeCouponList);
                }

                // The closing message names the new eat type when it changed too.
                if (info.hasChangeEatType) {
                    SpannableString eat = new SpannableString(activity.getString(R.string.order_product_invalid_both, info.eatType));
                    view.onProductChange(items, eat, type, eatType);
                } else {
                    SpannableString eat = new SpannableString(activity.getString(R.string.order_product_invalid));
                    view.onProductChange(items, eat, type, eatType);
                }
            }
        }
    }

    /**
     * Item row from a cart line; invalidTime is the seconds between the answer's local time and
     * the line's invalid time.
     */
    @NonNull
    public final ItemModel buildItemModel(OrderOutput orderOutput, CartItem item) {
        ItemModel itemModel = new ItemModel();
        itemModel.convertData(item);
        itemModel.totalSpPrice = orderOutput.productPriceInfo.totalSpPrice;
        itemModel.isLimitLength = false;
        itemModel.isRecommend = recommendedCodes.contains(item.productCode);
        itemModel.isShowDiscountPrice = true;

        if (!TextUtils.isEmpty(item.invalidTime)) {
            itemModel.invalidTime = TimeUtil.getSecondBetweenCurrentMillTime(orderOutput.localDateTime, item.invalidTime, TimeUtil.TIME_ALL_ENGLISH);
        }
        return itemModel;
    }

    /**
     * 绑定权益卡信息
     *
     * @param rightCardInfo 权益卡信息
     * @param cardModel     权益卡model
     */
    public final void bindRightCard(RightCardInfo rightCardInfo, CardModel cardModel) {
        // The card row starts hidden and shows only when the card needs no extra request and has
        // subtitle text; missing card info clears the row.
        cardModel.setVisibility(false);
        if (rightCardInfo != null) {
            findRightCardModel(rightCardInfo);
            if (rightCardModel != null) {
                String cardId = rightCardModel.getCardId();
                this.cardId = cardId;
                menuCardId = rightCardModel.getMenuCardId();
                menuCardType = rightCardModel.getMenuCardType();
                rightCardModel.setAgreementChecked(agreementChecked);
                if (!rightCardInfo.getRequestInfo() && null != rightCardModel.getSubtitleFieldStyle() && !TextUtils.isEmpty(rightCardModel.getSubtitleFieldStyle().getText())) {
                    cardModel.convertModel(rightCardModel);
                    cardModel.setVisibility(true);
                }
            }
        } else {
            cardModel.clearModel();
        }

        // isMDSOrder is true for orderType "2", and the ids and membership codes are set on the
        // row whether or not it is visible.
        cardModel.setIsMDSOrder("2".equals(orderType));
        cardModel.setId(cardId, menuCardId);
        if (null != rightCardModel && null != rightCardModel.getMembershipCode()) {
            cardModel.setMembershipCode(rightCardModel.getMembershipCode(), rightCardModel.getMenuMembershipCode(),
                    rightCardModel.getMembershipSpecId(), rightCardModel.getMenuMembershipSpecId(), rightCardModel.getSubtitleUrl());
        }
    }

    /**
     * 查找rightCardModel，作为提交信息参考
     *
     * @param rightCardInfo 权益卡信息
     */
    public final void findRightCardModel(RightCardInfo rightCardInfo) {
        // Picks the first non-null card whose card type or menu card type is 0, 1, 2, 3 or 6, or
        // that has a membership or menu membership code. A null or empty list, or no match, keeps
        // the previous rightCardModel.
        if (rightCardInfo == null || ExtendUtil.isListNull(rightCardInfo.getCardList()))
            return;
        if (ExtendUtil.isListNull(rightCardInfo.getCardList())) return;
        for (RightCardInfo.RightCardModel cardModel : rightCardInfo.getCardList()) {
            if (cardModel == null || (cardModel.getCardType() != 0 && cardModel.getCardType() != 1 && cardModel.getCardType() != 2 && cardModel.getCardType() != 3 && cardModel.getCardType() != 6 && cardModel.getMenuCardType() != 0 && cardModel.getMenuCardType() != 1 && cardModel.getMenuCardType() != 2 && cardModel.getMenuCardType() != 3 && cardModel.getMenuCardType() != 6 && TextUtils.isEmpty(cardModel.getMembershipCode()) && TextUtils.isEmpty(cardModel.getMenuMembershipCode())))
                continue;
            rightCardModel = cardModel;
            break;
        }
    }

    /**
     * Same rule as hasPickupOptions for a day part: any non-null entry, an immediate text or a DT
     * expected time.
     */
    public boolean hasDayPartOptions(DayPartInfo partInfo) {
        if (partInfo != null) {
            boolean listNull = !ExtendUtil.isListNull(ExtendUtil.removeNull(partInfo.getDataList()));
            boolean imText = !TextUtils.isEmpty(partInfo.getImmediateText());
            boolean stText = !TextUtils.isEmpty(partInfo.getDtExpectPickupTime());
            return listNull || imText || stText;
        } else {
            return false;
        }
    }

    /**
     * Delivery options count as present with a non-null reservation option or an immediate text.
     */
    public boolean hasDeliveryOptions(DeliveryInfo deliveryInfo) {
        if (deliveryInfo != null) {
            boolean listNull = !ExtendUtil.isListNull(ExtendUtil.removeNull(deliveryInfo.reservationOptions));
            boolean imText = !TextUtils.isEmpty(deliveryInfo.immediateText);
            return listNull || imText;
        } else {
            return false;
        }
    }

    /**
     * 获取第一个可预约的时间
     *
     * @param storePickUpInfo 预约数据
     * @return 第一个预约日期及其第一个时间段的开始时间
     */
    public final DayPartTimeData getFirstReservationTime(PickupInfo storePickUpInfo) {
        // Returns the first reservation's date with its first slot's start, or null when that
        // reservation, its slots or its first slot are missing.
        if (storePickUpInfo == null || ExtendUtil.isListNull(ExtendUtil.removeNull(storePickUpInfo.reservationOptions)))
            return null;
        DayPartTimeData timeData = storePickUpInfo.reservationOptions.get(0);
        if (timeData == null) return null;
        DayPartTimeData dayPartTimeData = new DayPartTimeData();
        dayPartTimeData.setDate(timeData.getDate());
        if (!ExtendUtil.isListNull(ExtendUtil.removeNull(timeData.getTimeOptions()))
                && (timeData.getTimeOptions().get(0)) != null) {
            dayPartTimeData.setTime(timeData.getTimeOptions().get(0).getTimeStart());
            return dayPartTimeData;
        }
        return null;
    }

    public SubmitInput getSubmitInput() {
        return submitInput;
    }

    /** The location text the page was opened with. */
    public void setInputAddress(String address) {
        inputAddress = address;
    }

    /** The remark written on the remark page goes into its row and the order. */
    public void setRemarkValue(String remark) {
        if (remarkModel != null) {
            remarkModel.label = remark;
        }
        submitInput.remark = remark;
    }

    /**
     * Whether the order may go to submit: a licence plate the store asks for is filled in, and a
     * pickup time is chosen where the store offers times.
     */
    public boolean checkBeforeSubmit() {
        // The plate check comes first; the pickup time check applies only when a time row exists
        // and options were given.
        if (requireLicensePlate && (carData == null || TextUtils.isEmpty(carData.getDriverLicense()))) {
            DialogUtil.showShortPromptToast(activity, activity.getString(R.string.order_license_verification));
            return false;
        }
        if (mealTimeModel != null && !ExtendUtil.isListNull(ExtendUtil.removeNull(pickUpTimeOptions))
                && TextUtils.isEmpty(submitInput.pickupTimeCode)) {
            DialogUtil.showShortPromptToast(activity, activity.getString(R.string.order_submit_hint_pickup_time));
            return false;
        }
        return true;
    }

    /**
     * Submits the order with the page's choices; a drive-through order first gets the user's drive
     * time. The price check and the order call follow (checkSubmitPrice).
     */
    public void submit() {
        // submitInput is filled before the drive check, so the follow-up actions see current
        // values.
        prepareSubmitInput();
        driveDurationChecker.check(driveDurationChecker.needCheck(submitInput.eatTypeCode),
                new RefreshAction(this), new DriveDurationHandler(this));
    }

    /** The coupons the order may use, for the order coupon list. */
    public void onOrderCouponClick() {
        loadCouponList(false);
    }

    /** The coupons the order may use, for the delivery fee coupon list. */
    public void onDeliveryCouponClick() {
        loadCouponList(true);
    }

    /**
     * Uses the same non-product coupon call as loadNonProductCoupons but only hands the answer to
     * the view with the currently chosen order or delivery coupon.
     */
    public final void loadCouponList(final boolean delivery) {
        prepareSubmitInput();
        if (view != null) view.showLoadingDialog("");
        HashMap<String, String> header = new HashMap<>();
        header.put("biz_from", "1020");
        header.put("biz_scenario", "202");
        Observable couponCall = HttpManager.Companion.getInstance().getService(OrderApi.class).getNonProductCoupon(header, submitInput);
        APISubscriber subscriber = new APISubscriber<>(new APICallback() {
            @Override
            public void onNext(Object o) {
                if (view == null) return;
                view.hideLoadingDialog();
                NonProductCouponOutput output = (NonProductCouponOutput) o;
                if (delivery) {
                    view.onDeliveryCouponLoad(output, freightCouponModel.getSelectedCoupon());
                } else {
                    view.onOrderCouponLoad(output, orderCouponModel.getSelectedCoupon());
                }
            }

            @Override
            public void onError(@NotNull APIException ex) {
                if (view == null) return;
                view.hideLoadingDialog();
                // Failures reach OrderActivity's own handlers; any other host only loses the
                // loading dialog.
                if (activity instanceof OrderActivity) {
                    if (delivery) {
                        ((OrderActivity) activity).onDeliveryCouponFail(ex.getMessage(), ex.getMErrorCode());
                    } else {
                        ((OrderActivity) activity).onOrderCouponFail(ex.getMessage(), ex.getMErrorCode());
                    }
                }
            }
        });
        HttpManager.Companion.getInstance().toSubscribe(couponCall, subscriber);
    }

    /** The agreement of a right card or membership the user opens from its row. */
    public void loadRightAgreement(String cardId, int cardType, String membershipCode, String membershipSpecId) {
        // Null ids and codes are sent as empty strings.
        HashMap<String, String> params = new HashMap<>();
        params.put("cardId", cardId == null ? "" : cardId);
        params.put("cardType", String.valueOf(cardType));
        params.put("membershipCode", membershipCode == null ? "" : membershipCode);
        params.put("membershipSpecId", membershipSpecId == null ? "" : membershipSpecId);
        subscriptions.loadRightAgreement(params, new APICallback<RightAgreement>() {
            @Override
            public void onNext(RightAgreement data) {
                if (view != null && data != null) {
                    view.onRightAgreement(data);
                }
            }

            @Override
            public void onError(@NotNull APIException ex) {
                if (activity != null) {
                    DialogUtil.showShortPromptToast(activity, ex.getMessage());
                }
            }
        });
    }

    /** The terms of the stored-value coupon that goes with a product. */
    public void rightCardDisclaimer(String productCode) {
        // Shows the stored-value info of the first cart line whose association has this product
        // code.
        if (view == null || cartItems == null) return;
        for (CartItem item : cartItems) {
            DepositCoupon coupon = item == null ? null : item.association;
            if (coupon != null && TextUtils.equals(coupon.getProductCode(), productCode)) {
                view.showDepositInfoDialog(coupon.getTitle(), coupon.getUrText());
                return;
            }
        }
    }

    /** Restarts the day-part countdown from the seconds it has left. */
    public void setRefreshTime() {
        if (dayPartModel == null) return;
        if (dayPartTimer != null) dayPartTimer.cancel();
        // The milliseconds are computed in long: 7200 seconds left gives 7200000.
        dayPartTimer = new DayPartTimer(dayPartModel.dayPartLeftSeconds * 1000L, 1000);
        dayPartTimer.start();
    }

    /** A pickup time chosen in the list: the store is asked to switch to it. */
    public void selectPickupTime(OrderItem item) {
        if (item == null) return;
        // The pickup type is the option's itemType as text.
        submitInput.pickupTimeCodeNew = item.code;
        submitInput.pickupTimeTypeNew = item.itemType + "";
        switchPickupTime(false, false);
    }

    /** A delivery time chosen in the list: the order is asked to switch to it. */
    public void selectDeliveryTime(List<OrderItem> times, int index) {
        // An out-of-range index or a null entry is ignored.
        if (times == null || index < 0 || index >= times.size() || times.get(index) == null) return;
        submitInput.expectDeliveryTimeNew = times.get(index).code;
        switchDeliveryTime(false, false);
    }

    /** A reservation time chosen in the time picker, for pickup. */
    public void switchPickupTimeNew(DayPartTimeData data) {
        applyReservationTime(data);
        // The current pickup code is resent as the new one, while the new date and time travel in
        // dateNew and timeNew.
        submitInput.pickupTimeCodeNew = submitInput.pickupTimeCode;
        switchPickupTime(false, false);
    }

    /** A reservation time chosen in the time picker, for delivery. */
    public void switchDeliveryTimeNew(DayPartTimeData data) {
        applyReservationTime(data);
        // The new delivery time is the date and the time joined by a space.
        submitInput.expectDeliveryTimeNew = data.getDate() + " " + data.getTime();
        switchDeliveryTime(false, false);
    }

    /**
     * Keeps the chosen data for isEstimatePickupTime and writes the new date, time and day part;
     * no date and no time mean arrive-time, else select-time.
     */
    public final void applyReservationTime(DayPartTimeData data) {
        dayPartTimeData = data;
        submitInput.dateNew = data.getDate();
        submitInput.timeNew = data.getTime();
        if (!TextUtils.isEmpty(data.getDayPartCode())) {
            submitInput.dayPartCode = data.getDayPartCode();
        }
        submitInput.pickupTimeType = TextUtils.isEmpty(data.getDate()) && TextUtils.isEmpty(data.getTime())
                ? SubmitInput.PICK_UP_TIME_ARRIVE_TIME : SubmitInput.PICK_UP_TIME_SELECT_TIME;
        pickupTimeType = submitInput.pickupTimeType;
    }

    /** A request callback whose answer may raise a prompt; the prompt's button tracks the page of its presenter. */
    public abstract class PopupDelegate implements APICallback {
        /**
         * Handlers in the anonymous subclass reach the enclosing presenter through this field.
         */
        public final OrderConfirmPresenter presenter = OrderConfirmPresenter.this;
    }

    /**
     * Hook that buildModels calls when only reservation data describes pickup; empty in this
     * class.
     */
    public void showPickupDetail(OrderOutput orderOutput) {
    }

    /**
     * Hook that buildModels calls when only reservation data describes delivery; empty in this
     * class.
     */
    public void showDeliveryDetail(OrderOutput orderOutput) {
    }

    /**
     * Hook run before a switched answer is applied; empty in this class.
     */
    public void onDataReset() {
    }

    /**
     * Inner class, so the countdown reaches this presenter's view, dayPartModel and infoModel.
     */
    public class DayPartTimer extends CountDownTimer {
        public DayPartTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Running out of time is handed to the view.
            if (view != null) view.onTimeExpired();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick takes one second off the shared dayPartModel.
            dayPartModel.dayPartLeftSeconds--;
            if (view == null) return;
            // From 600 seconds left, position 0, the day part row, gets the remaining time each
            // tick; position 1, the info row, is told only once, when isTop first turns false.
            if (dayPartModel.dayPartLeftSeconds <= 10 * 60) {
                DayPartPayload payload = new DayPartPayload(dayPartModel.dayPartLeftSeconds);
                if (infoModel.isTop) {
                    infoModel.isTop = false;
                    view.notifyAdapter(1, payload);
                }
                view.notifyAdapter(0, payload);
            }
        }
    }
}
