/*
 * Turns an order-detail response into the ordered row list that the detail screen renders, and
 * runs the network calls and calendar work around it. loadOrderDetail fetches the order, records a
 * browse event through trackBrowse, then hands the result to buildDetailItems, whose list and raw
 * output go to the view together. buildDetailItems also starts a zipped banner and store request
 * whose result comes back later through DetailResultCallback. It keeps the status, red-packet,
 * shop-title and divider models plus the finished list in public fields for that callback and the
 * view to reach. runInBackground and buildCalendarReminder form a separate path that builds
 * pickup-reminder text off the main thread.
 */
package app.order.list;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.NumberUtil;
import com.elrotia.library.utils.TimeUtil;
import com.elrotia.order.R;
import com.elrotia.order.model.detail.BannerModel;
import com.elrotia.order.model.detail.IBaseDetail;
import com.elrotia.order.model.detail.InfoModel;
import com.elrotia.order.model.detail.InvoiceModel;
import com.elrotia.order.model.detail.LineDividerModel;
import com.elrotia.order.model.detail.LockerModel;
import com.elrotia.order.model.detail.LoyaltyRewardModel;
import com.elrotia.order.model.detail.MiniCode;
import com.elrotia.order.model.detail.MiniCodeInput;
import com.elrotia.order.model.detail.MoreItemModel;
import com.elrotia.order.model.detail.OrderDetailOutput;
import com.elrotia.order.model.detail.OrderStatusTipInfoModel;
import com.elrotia.order.model.detail.PinInfo;
import com.elrotia.order.model.detail.QrModel;
import com.elrotia.order.model.detail.RedEnvelopeInfo;
import com.elrotia.order.model.detail.RedEnvelopeModel;
import com.elrotia.order.model.detail.RefundModel;
import com.elrotia.order.model.detail.ShopTitleModel;
import com.elrotia.order.model.detail.StatusModel;
import com.elrotia.order.model.list.ActionItem;
import com.elrotia.order.model.order.BillModel;
import com.elrotia.order.model.order.CartItem;
import com.elrotia.order.model.order.CouponItem;
import com.elrotia.order.model.order.CouponModel;
import com.elrotia.order.model.order.DepositItemModel;
import com.elrotia.order.model.order.DividerModel;
import com.elrotia.order.model.order.FooterModel;
import com.elrotia.order.model.order.GroupItemModel;
import com.elrotia.order.model.order.ItemModel;
import com.elrotia.order.model.order.PackingFeeModel;
import com.elrotia.order.model.order.TitleModel;
import com.elrotia.order.model.order.WarmServiceModel;
import com.elrotia.order.widget.CouponView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import app.api.AppConfig;
import app.ui.loading.LoadingHost;
import app.order.action.ArriveConfirmHelper;
import app.order.net.ObjectSubjectHolder;
import app.order.net.OrderApi;
import order.view.OrderDetailView;
import app.util.MapBuilder;

/**
 * Presenter for the order detail page. It holds the view, token and store code for later
 * callbacks, and the row models that the asynchronous banner and store result refers back to.
 */
public class OrderDetailPresenter implements LoadingHost<OrderDetailView> {

    public FragmentActivity activity;

    public OrderDetailView view;

    /**
     * Sent with the detail request and copied onto the resendable invoice row so that row can act
     * on the order by itself.
     */
    public String token;

    public BannerModel bannerModel;

    public QrModel qrModel;

    public RedEnvelopeModel redEnvelopeModel;

    public ShopTitleModel shopTitleModel;

    /**
     * Null whenever the response has no process-node history, so callers must null-check it before
     * use.
     */
    public StatusModel statusModel;

    /**
     * Assigned only on the path with status shown, no arrival action, no red packet and no loyalty
     * reward; other paths leave the previous value in place.
     */
    public LineDividerModel lineDividerModel;

    public WarmServiceModel warmServiceModel;

    public List<CartItem> cartItems;

    /**
     * The last list returned by buildDetailItems, kept so later callbacks can reach the same row
     * objects the view shows.
     */
    public List<IBaseDetail> detailItems;

    public ObjectSubjectHolder repository = new ObjectSubjectHolder();

    public ArriveConfirmHelper actionHelper;

    /**
     * Copied from the response in buildDetailItems before the store community request reads it.
     */
    public String storeCode;

    /**
     * The value "1" hides the red-packet row and marks invoice rows as isSokOrder.
     */
    public String sourceFrom;

    public MoreItemModel moreItemModel = new MoreItemModel();

    /**
     * Only stores references; nothing is requested until loadOrderDetail is called.
     */
    public OrderDetailPresenter(FragmentActivity activity, OrderDetailView view, String sourceFrom, String token) {
        this.activity = activity;
        this.view = view;
        this.sourceFrom = sourceFrom;
        this.token = token;
    }

    /**
     * Builds the browseOrders tracking event. A null output sends nothing, and any exception is
     * swallowed so a tracking failure never interrupts the page.
     */
    public final void trackBrowse(OrderDetailOutput output) {
        if (output == null) {
            return;
        }
        try {
            HashMap map = new HashMap<>();
            String belong = "订单详情页";
            // For orderMode "1" the page label gets the mode name from orderMode's beType and
            // orderType as a prefix; otherwise the plain label is sent.
            if ("1".equals(output.orderMode)) {
                belong = AppTrackUtil.getOrderModeName(NumberUtil.getInteger(output.beType), NumberUtil.getInteger(output.orderType)) + belong;
            }
            map.put("belong_page", belong);//当前页面
            map.put("order_id", output.orderId);//订单id
            map.put("order_status", output.orderStatus);//订单状态
            map.put("us_name", output.storeName);//商店名称
            map.put("us_code", output.storeCode);//门店ID
            map.put("waiting_time", output.leftPaySecond);
            AppTrackUtil.track("browseOrders", map);
        } catch (Exception ignored) {
        }
    }

    // 加载数据
    public void loadOrderDetail(String orderId) {
        // Request headers for the detail call; the same MapBuilder helper builds a new map for
        // each request further down.
        HashMap<String, String> domainMap = MapBuilder.of("biz_from", "1023", "biz_scenario", "202");
        Observable call = HttpManager.Companion.getInstance().getService(OrderApi.class).getOrderDetail(domainMap, orderId, token);
        // Both callbacks check view for null, so a response arriving after the view was dropped
        // does nothing.
        APISubscriber<OrderDetailOutput> subscriber = new APISubscriber<>(new APICallback<OrderDetailOutput>() {
            @Override
            public void onError(@NotNull APIException ex) {
                if (view != null) {
                    view.onDataError(ex.getMessage(), ex.getMErrorCode());
                }
            }

            @Override
            public void onNext(OrderDetailOutput output) {
                // The browse event is sent before the rows are built, so tracking runs even if the
                // view later fails to show them.
                if (view != null && output != null) {
                    trackBrowse(output);
                    List<IBaseDetail> items = buildDetailItems(output);
                    view.onDataLoaded(items, output);
                } else if (view != null) {
                    // A successful call carrying no body is reported as an error with an empty
                    // message and code 200, letting the view tell it apart from a real failure.
                    view.onDataError("", 200);
                }
            }
        });

        HttpManager.Companion.getInstance().toSubscribe(call, subscriber);
    }

    /**
     * Requests a mini code for the red-packet scene and page, writes it into the same info object
     * passed in, and re-emits that object. The request starts only when the caller subscribes.
     */
    public final Observable<RedEnvelopeInfo> fetchMiniCode(final RedEnvelopeInfo info) {
        MiniCodeInput miniCodeInput = new MiniCodeInput();
        miniCodeInput.scene = info.getScene();
        miniCodeInput.page = info.getPage();
        HashMap<String, String> domainMap = MapBuilder.of("biz_from", "1027", "biz_scenario", "202");
        // The flatMap arguments are delayErrors false and unbounded concurrency; with a single
        // response the inner Observable.just emits once and completes.
        return HttpManager.Companion.getInstance().getService(OrderApi.class).getMiniCode(domainMap, miniCodeInput).flatMap(new Function() {
            @Override
            public Object apply(@NonNull Object response) throws Exception {
                // The raw response is cast to MiniCode, so a body of another type fails with a
                // ClassCastException inside the stream.
                MiniCode miniCode = (MiniCode) response;
                info.setMiniCode(miniCode.getMiniCode());
                return Observable.just(info);
            }
        }, false, Integer.MAX_VALUE);
    }

    /**
     * Builds the rows top to bottom: locker code, arrival tip, status, red packet or loyalty
     * reward, shop title, products, price and discount rows, bill, delivery, refund, invoice,
     * order info, footer. It overwrites the presenter's model fields, removes the arrival action
     * from output.orderActionList, and starts the banner and store request as a side effect, so
     * calling it twice repeats that request.
     */
    public final List<IBaseDetail> buildDetailItems(OrderDetailOutput output) {
        final String carLicensePlate = output.carLicensePlate;
        this.storeCode = output.storeCode;
        String latitude = output.storeLatitude;
        String longitude = output.storeLongitude;

        List<IBaseDetail> items = new ArrayList<>();

        // Title type 2 puts a locker row, with code, hint and corner mark, at the very top ahead
        // of every other row.
        if (output.orderStatusTitleType == 2) {
            LockerModel lockerModel = new LockerModel();
            lockerModel.setCode(output.orderStatusTitle);
            lockerModel.setHint(output.orderStatusSubTitle);
            lockerModel.setOrderId(output.orderId);
            lockerModel.setLockerMarkText(output.lockerCodeAngleMark);
            items.add(lockerModel);
            items.add(new DividerModel());
        }
        // The status block is shown only when process-node history is present. The red packet is
        // hidden for sourceFrom "1" even when the response carries one.
        boolean isShowStatus = !ExtendUtil.isListNull(output.orderProcessNodeHistory);
        boolean isShowRedPack = (output.redpack != null && !"1".equals(sourceFrom));

        // Created before the status branch because the loyalty-reward branch below sets its isTop
        // flag before its other fields are filled.
        shopTitleModel = new ShopTitleModel();

        if (isShowStatus) {
            statusModel = new StatusModel();
            // 查找到达信息
            boolean needShowArriveInfo = false;
            if (!ExtendUtil.isListNull(output.orderActionList)) {
                // Only the first "arrived" action becomes a tip row above the status row. Removing
                // it inside the for-each is safe only because of the break that follows; it also
                // means the output later handed to the view no longer lists that action.
                for (ActionItem item : output.orderActionList) {
                    if (item == null) {
                        continue;
                    }
                    if ("arrived".equals(item.code)) {
                        needShowArriveInfo = true;
                        OrderStatusTipInfoModel orderStatusTip = new OrderStatusTipInfoModel();
                        orderStatusTip.setMActionItem(item);
                        items.add(orderStatusTip);
                        output.orderActionList.remove(item);
                        break;
                    }
                }
            }
            statusModel.status = output.orderProcessNodeHistory;
            statusModel.title = output.orderStatusDetail;
            statusModel.counts = String.valueOf(output.pickupWaitOrder);
            statusModel.minutes = String.valueOf(output.pickupWaitMinute);
            statusModel.time = output.expectDeliveryTimeShort;
            statusModel.queueInfo = output.queueInfo;
            statusModel.statusCode = output.mpOrderStatusCode;
            items.add(statusModel);
            // isTop and isBottom select the status row's edges from what follows. With an arrival
            // tip both are false; otherwise, for example with no red packet and no loyalty reward,
            // isBottom is false and a line divider follows; if either exists, isBottom is true and
            // a full divider follows.
            statusModel.isTop = true;
            if (needShowArriveInfo) {
                statusModel.isBottom = false;
                statusModel.isTop = false;
            } else {
                if (!isShowRedPack && output.loyaltyReward == null) {
                    statusModel.isBottom = false;
                    lineDividerModel = new LineDividerModel();
                    items.add(lineDividerModel);
                } else {
                    statusModel.isBottom = true;
                    items.add(new DividerModel());
                }
            }


        } else {
            statusModel = null;
        }


        // The red packet and the loyalty reward never appear together; loyalty shows only when the
        // red-packet row is not shown.
        if (isShowRedPack) {
            // 订单红包
            redEnvelopeModel = new RedEnvelopeModel(output.redpack, output.orderId);
            items.add(redEnvelopeModel);
            items.add(new DividerModel());
        } else {
            redEnvelopeModel = null;
            if (output.loyaltyReward != null) {
                // 会员礼遇
                shopTitleModel.isTop = true;
                items.add(new LoyaltyRewardModel(output.loyaltyReward));
                items.add(new DividerModel());
            }
        }

        // 合并banner与门店信息请求
        HashMap<String, String> domainMap = MapBuilder.of("biz_from", "1024", "biz_scenario", "202");
        // The banner and store requests start while the list is still being built. Their result
        // arrives asynchronously through DetailResultCallback, so the returned list never contains the
        // banner yet.
        Observable banner = HttpManager.Companion.getInstance().getService(OrderApi.class).getOrderBanners(domainMap, output.mpOrderStatusCode, output.orderId, ("QQS".equals(output.orderTags) ? 1 : 0), output.createTime).onErrorReturnItem(new BannerModel());
        domainMap.put("biz_from", "1025");
        domainMap.put("biz_scenario", "202");
        // The store community request uses the storeCode just copied from the response at the
        // start of this method.
        Observable storeCommunity = HttpManager.Companion.getInstance().getService(OrderApi.class).getStoreCommunity(storeCode);
        // zip waits for both responses. The banner side already falls back to an empty BannerModel
        // on error, so a banner failure alone does not stop the combined result.
        Observable call = Observable.zip(banner, storeCommunity, new BannerQrCombiner(this));
        APISubscriber subscriber = new APISubscriber<>(new DetailResultCallback(this, output));

        HttpManager.Companion.getInstance().toSubscribe(call, subscriber);

        shopTitleModel.shopName = output.storeName;
        shopTitleModel.storeCode = output.storeCode;
        shopTitleModel.beCode = output.beCode;
        shopTitleModel.beType = output.beType;
        shopTitleModel.storeCollectInfo = output.storeCollectInfo;
        // The shop title sits at the top of its block when the status block is absent or the red
        // packet comes right before it; the loyalty branch set the same flag earlier.
        if (isShowRedPack || !isShowStatus) {
            shopTitleModel.isTop = true;
        }
        items.add(shopTitleModel);
        PinInfo pinInfo = output.pinInfo;
        List<CartItem> orderProductList = output.getOrderProductList();
        boolean isGroupOrder = false;
        // Orders with orderMode "1" are regrouped by user from the pin info. If the grouping comes
        // back empty the flat list is kept, but rows are still built as GroupItemModel.
        if ("1".equals(output.orderMode)) {
            List<CartItem> groupCarts = GroupCartHelper.groupByUser(pinInfo, orderProductList);
            if (groupCarts != null && !groupCarts.isEmpty()) {
                orderProductList = groupCarts;
            }
            isGroupOrder = true;
        }
        if (!ExtendUtil.isListNull(orderProductList)) {
            boolean firstItem = true;
            for (CartItem cartItem : orderProductList) {
                if (cartItem == null) {
                    continue;
                }
                // Products with associationType 3 become a deposit row and skip the item mapping,
                // so they also do not use up the first-item slot below.
                if (cartItem.associationType == 3) {
                    // 判断是否是寄存订单
                    DepositItemModel depositItemModel = new DepositItemModel();
                    depositItemModel.convertData(cartItem);
                    items.add(depositItemModel);
                    continue;
                }
                ItemModel itemModel;
                if (!isGroupOrder) {
                    itemModel = new ItemModel();
                } else {
                    itemModel = new GroupItemModel();
                }
                itemModel.foods = cartItem.comboItemList;
                itemModel.name = cartItem.productName;
                itemModel.imgUrl = cartItem.productImage;
                itemModel.amount = cartItem.quantity;
                itemModel.price = cartItem.price;
                itemModel.realPrice = cartItem.realPrice;
                itemModel.subtotal = cartItem.subtotal;
                itemModel.realSubtotal = cartItem.realSubtotal;
                itemModel.pmtIcons = cartItem.pmtIcons;
                itemModel.isDetail = true;
                itemModel.pmtPrdReplace = cartItem.pmtPrdReplace;
                itemModel.mUserInfo = cartItem.userInfo;
                itemModel.mCartItem = cartItem;
                // Only the first regular product row carries the store collect info.
                if (firstItem) {
                    firstItem = false;
                    itemModel.storeCollectInfo = output.storeCollectInfo;
                }
                items.add(itemModel);
            }
        }

        boolean needShowStaff = false;   // 是否需要显示员工优惠
        // Any non-empty amount other than the exact string "0" shows the staff discount, so "0.00"
        // would still add a row.
        if (!TextUtils.isEmpty(output.staffCardDiscountAmount) && !"0".equals(output.staffCardDiscountAmount)) {
            needShowStaff = true;
        }
        boolean hasCoupon = !ExtendUtil.isListNull(ExtendUtil.removeNull(output.couponList));
        // 因为运费券字段为数组类型,取第一个为有效数据
        boolean hasFreightCoupon = NumberUtil.getInteger(output.orderType) == 2 && !ExtendUtil.isListNull(output.freightCouponList) && output.freightCouponList.get(0) != null && !TextUtils.isEmpty(output.freightCouponList.get(0).couponName);

        // 原价总计
        if (!TextUtils.isEmpty(output.productTotalPrice)) {
            // Original-total row; the title string is formatted with an empty argument and trimmed
            // so no stray spaces remain around it.
            CouponModel couponModel = new CouponModel();
            CouponView.CouponModel2 couponModel2 = new CouponView.CouponModel2();
            couponModel.couponViewModel = couponModel2;
            couponModel.isShowDivider = true;
            couponModel2.title = activity.getString(R.string.order_total, "").trim();
            couponModel2.realPrice = output.productTotalPrice;
            items.add(couponModel);
        }

        // 显示外卖配送费
        if (NumberUtil.getInteger(output.orderType) == 2) {
            CouponModel deliveryModel = new CouponModel();
            CouponView.CouponModel2 couponModel2 = new CouponView.CouponModel2();
            deliveryModel.couponViewModel = couponModel2;
            couponModel2.title = activity.getString(R.string.order_send_price);
            couponModel2.price = output.deliveryPrice;
            couponModel2.realPrice = output.deliveryPrice;
            items.add(deliveryModel);
        }

        // 包装费
        if (output.realPackingFeeTotalPrice != null) {
            PackingFeeModel packingFeeModel = new PackingFeeModel();
            packingFeeModel.setTitle(activity.getString(R.string.order_packing_fee));
            packingFeeModel.setPrice(output.realPackingFeeTotalPrice);
            packingFeeModel.setProductList(output.orderProductList);
            items.add(packingFeeModel);
        }

        // 餐具费
        if (!TextUtils.isEmpty(output.tablewarePrice)) {
            CouponModel tablewareModel = new CouponModel();
            CouponView.CouponModel2 couponModel2 = new CouponView.CouponModel2();
            tablewareModel.couponViewModel = couponModel2;
            couponModel2.title = activity.getString(R.string.order_tableware_title);
            couponModel2.realPrice = output.tablewarePrice;
            items.add(tablewareModel);
        }

        // 红券
        int validCouponCount = 0;
        // Counts non-null coupons; hasCoupon already used the null-stripped list, so the count is
        // at least one whenever this loop runs.
        if (hasCoupon) {
            for (CouponItem item : output.couponList) {
                if (item != null) {
                    validCouponCount++;
                }
            }
        }
        // couponSize drives the background positions below. Example: two coupons plus a freight
        // coupon give 3.
        int couponSize = validCouponCount + (hasFreightCoupon ? 1 : 0);

        // items is never empty here because the shop title row was added earlier, so reading the
        // last element is safe.
        if (hasCoupon) {
            // 商品优惠的最后一项
            if (items.get(items.size() - 1) instanceof CouponModel) {
                ((CouponModel) items.get(items.size() - 1)).couponViewModel.backgroundType = 1;
            }
            boolean isShowFirst = true;
            for (CouponItem couponItem : output.couponList) {
                if (couponItem == null) {
                    continue;
                }
                CouponModel couponModel = new CouponModel();
                CouponView.CouponModel2 couponViewModel2 = new CouponView.CouponModel2();
                couponModel.couponViewModel = couponViewModel2;
                couponModel.couponViewModel.hasTag = true;
                couponModel.couponViewModel.showExtraText = couponItem.pmtPrdReplace;

                // A coupon with a card type and card type name is shown as a card. Otherwise
                // showPmtType 3 shows the membership name with icon and link, 2 uses the promotion
                // icon, and any other value uses the red coupon icon.
                if (couponItem.cardType >= 0 && !TextUtils.isEmpty(couponItem.cardTypeName)) {
                    couponViewModel2.cardTitle = couponItem.cardTypeName;
                    couponViewModel2.cardSubtitle = couponItem.cardName;
                    couponViewModel2.subTitle = couponItem.couponName;
                    couponViewModel2.cardHighlight = true;
                } else {
                    int type = couponItem.showPmtType;
                    if (type == 3) { // showPmtType为3时取membershipName
                        couponViewModel2.cardPosition = 3;
                        couponViewModel2.cardImage = couponItem.icon;
                        couponViewModel2.cardLink = couponItem.iconText;
                        couponViewModel2.cardHighlight = true;
                        couponViewModel2.cardSubtitle = couponItem.membershipName;
                    } else {
                        couponViewModel2.subTitle = couponItem.couponName;
                        if (type == 2) { // 展示促销icon
                            couponViewModel2.iconRes = R.drawable.order_icon_coupon_promotion;
                        } else {
                            couponViewModel2.iconRes = R.drawable.order_icon_coupon_red;
                        }
                    }
                }

                couponViewModel2.couponPrice = couponItem.discountAmount;
                // Position codes: 2 for the first coupon, 3 for later ones, 5 when it is the only
                // one. The last one is changed to 4 afterwards. Example: two coupons, no freight:
                // 2 then 3, then the else branch below turns the second into 4.
                couponViewModel2.backgroundType = isShowFirst ? (couponSize == 1 ? 5 : 2) : 3;
                items.add(couponModel);
                isShowFirst = false;
            }

        }
        // The freight coupon always goes after the regular coupons. When it is not alone it takes
        // 4 and the previous coupon row is set to 3; for example two coupons plus freight end as
        // 2, 3, 4.
        if (hasFreightCoupon) {
            CouponModel couponModel = new CouponModel();
            CouponView.CouponModel2 couponViewModel2 = new CouponView.CouponModel2();
            couponModel.couponViewModel = couponViewModel2;
            couponModel.couponViewModel.hasTag = true;
            CouponItem freightCouponItem = output.freightCouponList.get(0);

            couponModel.couponViewModel.showExtraText = freightCouponItem.pmtPrdReplace;

            if (freightCouponItem.cardType >= 0 && !TextUtils.isEmpty(freightCouponItem.cardTypeName)) {
                couponViewModel2.cardTitle = freightCouponItem.cardTypeName;
                couponViewModel2.cardSubtitle = freightCouponItem.cardName;
                couponViewModel2.cardHighlight = true;
            } else {
                int type = freightCouponItem.showPmtType;
                if (type == 3) { // showPmtType为3时取membershipName
                    couponViewModel2.cardPosition = 3;
                    couponViewModel2.cardImage = freightCouponItem.icon;
                    couponViewModel2.cardLink = freightCouponItem.iconText;
                    couponViewModel2.cardHighlight = true;
                    couponViewModel2.cardSubtitle = freightCouponItem.membershipName;
                } else if (type == 2) { // 展示促销icon
                    couponViewModel2.iconRes = R.drawable.order_icon_coupon_promotion;
                } else {
                    couponViewModel2.iconRes = R.drawable.order_icon_coupon_red;
                }
            }

            couponViewModel2.couponPrice = freightCouponItem.discountAmount;
            couponViewModel2.subTitle = freightCouponItem.couponName;
            couponViewModel2.backgroundType = couponSize == 1 ? 5 : 4;
            if (couponSize != 1) {
                if (items.get(items.size() - 1) instanceof CouponModel) {
                    ((CouponModel) items.get(items.size() - 1)).couponViewModel.backgroundType = 3;
                }
            }
            items.add(couponModel);
        } else {
            // Without a freight coupon the last coupon row is marked as the end of the group, but
            // only if there are at least two coupons; a single one keeps 5.
            if (couponSize > 1) {
                if (items.get(items.size() - 1) instanceof CouponModel) {
                    ((CouponModel) items.get(items.size() - 1)).couponViewModel.backgroundType = 4;
                }
            }
        }

        // Staff and payment discount rows come after the coupon group and have no tag, so they do
        // not count toward the bill divider check below.
        if (needShowStaff) {
            CouponModel couponModel = new CouponModel();
            CouponView.CouponModel2 couponModel2 = new CouponView.CouponModel2();
            couponModel.couponViewModel = couponModel2;
            couponModel2.title = activity.getString(R.string.order_staff_coupon_title);
            couponModel2.couponPrice = output.staffCardDiscountAmount;
            items.add(couponModel);
        }

        // 支付优惠
        if (NumberUtil.stringToDouble(output.payDiscountAmount, -1) > 0) {
            CouponModel payModel = new CouponModel();
            payModel.couponViewModel = new CouponView.CouponModel2();
            payModel.couponViewModel.title = activity.getString(R.string.order_detail_pay_preference);
            payModel.couponViewModel.couponPrice = output.payDiscountAmount;
            items.add(payModel);
        }

        BillModel billModel = new BillModel();

        // The discount and later-coupon info are copied only when a total discount exists, so both
        // can stay unset.
        if (!TextUtils.isEmpty(output.totalDiscountAmount)) {
            billModel.laterCouponInfo = output.laterCouponInfo;
            billModel.discount = output.totalDiscountAmount;
        }
        // An amount below zero, including the -1 fallback passed in, marks the order unpaid and
        // switches the shown amount to realTotalAmount.
        billModel.isUnpaid = NumberUtil.stringToDouble(output.realPayAmount, -1) < 0;
        // 订单未支付实付金额为realTotalAmount，已支付实付金额为realPayAmount
        billModel.bill = billModel.isUnpaid ? output.realTotalAmount : output.realPayAmount;
        // The bill row gets a top divider only when it directly follows a tagged coupon row; a
        // staff or payment row in between turns it off.
        if (items.get(items.size() - 1) instanceof CouponModel && ((CouponModel) items.get(items.size() - 1)).couponViewModel != null && ((CouponModel) items.get(items.size() - 1)).couponViewModel.hasTag && couponSize > 0) {
            billModel.isShowTopDivider = true;
        } else {
            billModel.isShowTopDivider = false;
        }
        items.add(billModel);
        items.add(new DividerModel());

        // The section title is always added, but each detail row appears only when it has text, so
        // the title can end up alone.
        if (output.deliveryInfo != null) {
            TitleModel c7Model = new TitleModel();
            c7Model.title = activity.getString(R.string.order_send_info);
            items.add(c7Model);
            InfoModel infoModel1 = new InfoModel();
            infoModel1.title = activity.getString(R.string.order_send_time);
            infoModel1.info1 = output.deliveryInfo.expectDeliveryTime;
            if (!TextUtils.isEmpty(infoModel1.info1)) {
                items.add(infoModel1);
            }
            InfoModel infoModel1_1 = new InfoModel();
            infoModel1_1.title = activity.getString(R.string.order_send_rider);
            infoModel1_1.info1 = output.deliveryInfo.riderNickName;
            if (!TextUtils.isEmpty(infoModel1_1.info1)) {
                items.add(infoModel1_1);
            }
            InfoModel infoModel2 = new InfoModel();
            infoModel2.title = activity.getString(R.string.order_send_address);
            if (!TextUtils.isEmpty(output.deliveryInfo.deliveryAddress)
                    && !TextUtils.isEmpty(output.deliveryInfo.addressDetail)) {
                // Address and detail are joined with a newline when both exist; otherwise
                // whichever one exists is used, and with neither the address row is dropped.
                infoModel2.info1 = output.deliveryInfo.deliveryAddress + "\n" +
                        output.deliveryInfo.addressDetail;
            } else if (!TextUtils.isEmpty(output.deliveryInfo.deliveryAddress)) {
                infoModel2.info1 = output.deliveryInfo.deliveryAddress;
            } else if (!TextUtils.isEmpty(output.deliveryInfo.addressDetail)) {
                infoModel2.info1 = output.deliveryInfo.addressDetail;
            }
            // Gender "1" or "2" puts the localized title between name and phone; any other value
            // puts a single space there.
            infoModel2.info2 = output.deliveryInfo.customerNickname + (
                    "1".equals(output.deliveryInfo.gender) || "2".equals(output.deliveryInfo.gender) ? activity.getString(
                            "1".equals(output.deliveryInfo.gender) ? R.string.order_male : R.string.order_female)
                            : " ") + output.deliveryInfo.mobilePhone;
            if (!TextUtils.isEmpty(infoModel2.info1)) {
                items.add(infoModel2);
            }
            InfoModel infoModel4 = new InfoModel();
            infoModel4.title = activity.getString(R.string.order_send_method);
            infoModel4.info1 = output.deliveryInfo.deliveryTypeLabel;
            if (!TextUtils.isEmpty(infoModel4.info1)) {
                items.add(infoModel4);
            }
            // Marks the last delivery row as bottom; if no row was added the last item is the
            // title and nothing changes.
            if (items.get(items.size() - 1) instanceof InfoModel) {
                ((InfoModel) items.get(items.size() - 1)).isBottom = true;
            }
            items.add(new DividerModel());
        }
        if (output.orderRefundReviewVo != null) {
            RefundModel refundModel = new RefundModel();
            refundModel.convertData(output.orderRefundReviewVo);
            refundModel.setOrderId(output.orderId);
            items.add(refundModel);
            items.add(new DividerModel());
        }
        if (output.invoice != null) {
            InvoiceModel model = new InvoiceModel();
            model.orderId = output.orderId;
            model.isSokOrder = "1".equals(sourceFrom);
            model.isSokLogin = (output.orderFlag == 1);
            // Invoice codes 1 to 4 show a plain description row, 5 adds an arrow and link, 6
            // builds a titled block with type and a resendable content row. Other codes add no row
            // but still add the divider after the switch.
            switch (output.invoice.code) {
                case 1:
                case 2:
                case 3:
                case 4:
                    model.info = output.invoice.desc;
                    items.add(model);
                    break;
                case 5:
                    model.info = output.invoice.desc;
                    model.isShowArrow = true;
                    model.url = output.invoice.actionUrl;
                    items.add(model);
                    break;
                case 6: {
                    TitleModel invoiceInfoModel = new TitleModel();
                    invoiceInfoModel.title = activity.getString(R.string.order_invoice);
                    items.add(invoiceInfoModel);

                    InfoModel infoModel6 = new InfoModel();
                    infoModel6.title = activity.getString(R.string.order_invoice_type);
                    infoModel6.info1 = output.invoice.invoiceType;
                    items.add(infoModel6);

                    InfoModel infoModel7 = new InfoModel();
                    infoModel7.title = activity.getString(R.string.order_invoice_content);
                    infoModel7.info1 = activity.getString(R.string.order_invoice_content_info);
                    infoModel7.orderId = output.orderId;
                    infoModel7.token = token;
                    infoModel7.isResend = true;
                    infoModel7.downloadUrl = output.invoice.pdfUrl;
                    infoModel7.isBottom = true;
                    items.add(infoModel7);
                    break;
                }
                default:
                    break;
            }
            items.add(new DividerModel());
        }
        // The order-info title is always added, which keeps the final isBottom check below from
        // touching an earlier section.
        TitleModel titleModel = new TitleModel();
        titleModel.title = activity.getString(R.string.order_order_info);
        items.add(titleModel);
        InfoModel infoModel3 = new InfoModel();
        infoModel3.title = activity.getString(R.string.order_order_id);
        infoModel3.mIsCopyable = true;
        infoModel3.info1 = output.orderId;
        if (!TextUtils.isEmpty(infoModel3.info1)) {
            items.add(infoModel3);
        }
        InfoModel infoModelMcd = new InfoModel();
        infoModelMcd.title = activity.getString(R.string.order_payment_id);
        infoModelMcd.mIsOrderId = true;
        infoModelMcd.info1 = output.paymentTransactionId;
        if (!TextUtils.isEmpty(infoModelMcd.info1)) {
            items.add(infoModelMcd);
        }

        // 就餐类型
        InfoModel infoModel3_1 = new InfoModel();
        infoModel3_1.title = activity.getString(R.string.order_order_eat_type);
        infoModel3_1.info1 = output.eatTypeName;
        if (!TextUtils.isEmpty(infoModel3_1.info1)) {
            items.add(infoModel3_1);
        }
        if (output.tableService != null && !TextUtils.isEmpty(output.tableService.tableId)) {
            InfoModel infoModelTable = new InfoModel();
            infoModelTable.title = activity.getString(R.string.order_table_num);
            infoModelTable.info1 = output.tableService.tableId;
            items.add(infoModelTable);
        }

        InfoModel infoModel4 = new InfoModel();
        infoModel4.title = activity.getString(R.string.order_dt_license);
        infoModel4.info1 = output.carLicensePlate;
        if (!TextUtils.isEmpty(infoModel4.info1)) {
            items.add(infoModel4);
        }
        InfoModel infoModel5 = new InfoModel();
        infoModel5.title = activity.getString(R.string.order_take_time);
        infoModel5.info1 = output.expectPickUpTime;
        if (!TextUtils.isEmpty(infoModel5.info1)) {
            items.add(infoModel5);
        }
        // The pickup code and the display order id both use the order_code label, so they show
        // with the same title when both are present.
        InfoModel infoModel6 = new InfoModel();
        infoModel6.title = activity.getString(R.string.order_code);
        infoModel6.info1 = output.pickupCode;
        if (!TextUtils.isEmpty(infoModel6.info1)) {
            items.add(infoModel6);
        }
        InfoModel orderCodeInfoModel = new InfoModel();
        orderCodeInfoModel.title = activity.getString(R.string.order_code);
        orderCodeInfoModel.mIsCopyable = true;
        orderCodeInfoModel.info1 = output.displayOrderId;
        if (!TextUtils.isEmpty(orderCodeInfoModel.info1)) {
            items.add(orderCodeInfoModel);
        }

        // 餐具信息
        InfoModel tablewareModel = new InfoModel();
        tablewareModel.title = activity.getString(R.string.order_order_tableware);
        tablewareModel.info1 = output.tablewareInfo;
        if (!TextUtils.isEmpty(tablewareModel.info1)) {
            items.add(tablewareModel);
        }
        InfoModel infoModel8 = new InfoModel();
        infoModel8.title = activity.getString(R.string.order_order_payment_method);
        infoModel8.info1 = output.paymentChannelLabel;
        if (!TextUtils.isEmpty(infoModel8.info1)) {
            items.add(infoModel8);
        }

        if (!TextUtils.isEmpty(output.createTime)) {
            InfoModel timeInfoModel = new InfoModel();
            timeInfoModel.title = activity.getString(R.string.order_order_time);
            timeInfoModel.info1 = output.createTime;
            items.add(timeInfoModel);
        }
        // The payment time is hidden when orderStatusCode is "7", even if saleTime is present.
        if (!TextUtils.isEmpty(output.saleTime) && !"7".equals(output.orderStatusCode)) {
            InfoModel timeInfoModel = new InfoModel();
            timeInfoModel.title = activity.getString(R.string.order_order_pay_time);
            timeInfoModel.info1 = output.saleTime;
            items.add(timeInfoModel);
        }
        InfoModel remarkInfoModel = new InfoModel();
        remarkInfoModel.title = activity.getString(R.string.order_remark);
        remarkInfoModel.info1 = output.remark;
        if (!TextUtils.isEmpty(remarkInfoModel.info1)) {
            items.add(remarkInfoModel);
        }
        // Marks whichever info row came last as the bottom of the block; if only the title was
        // added, no row is marked.
        if (items.get(items.size() - 1) instanceof InfoModel) {
            ((InfoModel) items.get(items.size() - 1)).isBottom = true;
        }
        items.add(new FooterModel());
        // Stored before returning so the asynchronous banner result and later calls work on the
        // same list the view receives.
        detailItems = items;
        return items;
    }

    /**
     * 子线程执行添加订单日历提醒
     */
    public void runInBackground(final Context context, final OrderDetailOutput output, final Consumer consumer) {
        // The calendar task runs on the IO scheduler and the consumer receives its result on the
        // main thread.
        try {
            final Observable call = Observable.create(new CalendarReminderTask(this, context, output));
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer);
        } catch (Exception e) {
            // A failure while setting up the stream hides the loading dialog and passes -1 to the
            // consumer, so the caller gets a result either way.
            if (view != null) {
                view.hideLoadingDialog();
            }
            try {
                consumer.accept(-1);
            } catch (Exception ignore) {
            }
            LogUtil.e(OrderDetailPresenter.class.getSimpleName(), e.getClass().getSimpleName() + e.getMessage());
        }
    }

    /**
     * Builds the reminder text from the store name and the pickup time. The time is shortened
     * differently depending on whether the app language is English.
     */
    public final String buildCalendarReminder(final Context context, final OrderDetailOutput output) throws ParseException {
        String expectPickUpTime;
        if ("en".equals(AppConfig.getAppLanguage())) {
            // 英文取月日时分
            int index = output.expectPickUpTime.lastIndexOf(":");
            expectPickUpTime = output.expectPickUpTime.substring(5, index);
        } else {
            // Other languages reformat the time to month, day, hour and minute through TimeUtil
            // using this pattern.
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", new Locale("UTF-8"));
            expectPickUpTime = TimeUtil.changeTimeType(output.expectPickUpTime, TimeUtil.TIME_ALL_ENGLISH, sdf);
        }
        // The localized template takes the store name first and the shortened time second.
        return String.format(context.getString(R.string.order_calendar_reminder_desc), output.storeName, expectPickUpTime);
    }

}
