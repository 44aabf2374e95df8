/*
 * Dispatches order-card and order-detail button taps by their action code. Each code records an
 * analytics event and then calls an order API through HttpManager, opens a component or URL, or
 * shows a dialog. Two static fields carry state across taps: anotherOrderPending blocks a second
 * reorder request until AnotherOrderCallback clears it, and arriveHelper is created once and
 * reused for location lookups. The "arrived" flow goes from handleOrderAction to either a location
 * request or a direct confirmArrive. A refused confirmation leads to showConfirmArriveDialog, and
 * if that dialog fails to show, a forced confirmArrive is sent instead.
 */
package app.order.action;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.elrotia.appcatch.AppInfoOperateProvider;
import com.elrotia.library.common.McdLifecycleCallback;
import com.elrotia.library.event.order.PayEvent;
import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.rn.model.RNPageParameter;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.ui.CustomTypefaceSpan;
import com.elrotia.library.ui.base.BaseActivity;
import com.elrotia.library.utils.AppSystemUtil;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.FontUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.MapUtil;
import com.elrotia.library.utils.NumberUtil;
import com.elrotia.library.utils.StringUtil;
import com.elrotia.order.R;
import com.elrotia.order.activity.OrderDetailActivity;
import com.elrotia.order.model.detail.OrderDetailOutput;
import com.elrotia.order.model.list.ActionItem;
import com.elrotia.order.model.list.CardItem;
import com.elrotia.order.model.order.AccountVerifyInput;
import com.elrotia.order.model.order.ConfirmArriveInput;
import com.elrotia.order.model.order.ConfirmArriveOutput;
import com.elrotia.order.model.order.RemindEvent;

import app.api.AppConfig;
import app.geo.MapUtils;
import app.order.net.OrderApi;
import app.router.UrlRouter;
import app.order.dialog.PhoneDialog;
import order.arrive.confirm.ConfirmArriveDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import io.reactivex.Observable;

public class OrderActions {
    /**
     * Codes are matched against ActionItem.code in handleOrderAction; comment and refund are
     * matched but do nothing there.
     */
    private static final String CODE_COMMENT = "comment";
    private static final String CODE_REFUND = "refund";
    private static final String CODE_CANCEL = "cancel";
    private static final String CODE_PICK_UP_MEAL = "pickedUpMeal";
    private static final String CODE_RIDER_POSITION = "rider_position";
    private static final String CODE_ARRIVED = "arrived";
    private static final String CODE_CONTACT_RIDER = "contact_rider";
    private static final String CODE_PAY = "pay";
    private static final String CODE_AGAIN = "another_one";
    private static final String CODE_DRIVE_TO_STORE = "drive_to_store";
    private static final String CODE_INVOICE = "invoice";
    private static final String CODE_CUSTOMER = "customer_service";
    private static final String CODE_REMINDER = "reminder";
    private static final String CODE_HAS_REMINDER = "has_reminder";
    private static final String CODE_VIEW_BILL = "view_bill";
    private static final String CODE_HEART_CARD = "heart_card";
    private static final String CODE_GROUP_COLLECTION = "group_collection";

    /**
     * Set true when a reorder request is sent and reset by AnotherOrderCallback on success or
     * error; while true, further reorder taps return right after tracking.
     */
    public static boolean anotherOrderPending;

    /**
     * Created lazily on the first "arrived" tap and then reused by later taps.
     */
    public static ArriveConfirmHelper arriveHelper;

    /**
     * Returns its argument unchanged, so a caller can set the flag and test it in one expression.
     */
    public static boolean setAnotherOrderPending(boolean pending) {
        anotherOrderPending = pending;
        return pending;
    }

    /**
     * Builds the biz_from and biz_scenario header map sent with order requests; each call returns
     * a new map.
     */
    private static HashMap<String, String> bizHeaders(String bizFrom, String bizScenario) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("biz_from", bizFrom);
        headers.put("biz_scenario", bizScenario);
        return headers;
    }

    /**
     * The message is written into the inflated toast layout, and it is also passed to DialogUtil
     * together with that view.
     */
    public static void showToast(Context context, String message) {
        @SuppressLint("InflateParams")
        View viewToast = View.inflate(context, R.layout.order_v_toast, null);
        TextView tvToast = viewToast.findViewById(R.id.tv_toast);
        tvToast.setText(message);
        DialogUtil.showShortCenterPromptToast(context, message, viewToast);
    }

    public static void dialPhone(Context context, String phone) {
        AppSystemUtil.jumpToTelPage(context, phone);
    }

    /**
     * 设置SpeedeeSpannable
     * @param context 上下文
     * @param number 文本
     */
    public static SpannableString createSpeedeeSpannable(Context context, String number) {
        // Only the first character (range 0 to 1) gets the custom typeface and a 12dp size, and
        // the rest keeps the view's style; number therefore needs at least one character, or
        // setSpan rejects the range.
        SpannableString price_speedee = new SpannableString(number);
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", FontUtil.getSpeedee(context));
        price_speedee.setSpan(typefaceSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
        price_speedee.setSpan(sizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return price_speedee;
    }

    /**
     * 根据文字自适应文字大小
     * @param context 上下文
     * @param textSize 宽度阈值（文字宽度达到其两倍时缩小字号）
     * @param colleagueNo 文字
     * @return 设置大小
     */

    public static int calcTextSize(Context context, int textSize, String colleagueNo) {
        // Measures the text at 14sp and returns 12 when its pixel width reaches twice textSize;
        // e.g. textSize 100 with a width of 230 gives 12, and a width of 150 gives 14. A null text
        // gives 14.
        if(colleagueNo == null) {
            return 14;
        }else {
            Paint paint = new Paint();
            paint.setTextSize(ExtendUtil.sp2px(context, 14f));
            float textWidth = paint.measureText(colleagueNo);
            if(textWidth>= textSize * 2){
                return 12;
            }
        }
        return 14;
    }

    /**
     * 联系配送员/客服
     */
    public static void contactRider(Context context, String name, String phone, String content) {
        HashMap<String, Object> objectHashMap = new HashMap<>();
        // The source is "订单详情页" only when the context's own class is OrderDetailActivity by simple
        // name; any other context counts as the list page.
        objectHashMap.put("page_source", OrderDetailActivity.class.getSimpleName().equals(context.getClass().getSimpleName()) ? "订单详情页" : "订单列表页");
        objectHashMap.put("rider_name", name);
        objectHashMap.put("rider_number", phone);
        AppTrackUtil.track("contactRider", objectHashMap);
        // Both callbacks are empty, so the dialog only shows the title and the "name phone" text.
        PhoneDialog phoneDialog = new PhoneDialog(context, new PhoneDialog.PhoneDialogCallback() {
            @Override
            public void onConfirm() {
                // do nothing now
            }

            @Override
            public void onCancel() {
            }
        });
        phoneDialog.titleView.setText(content);
        phoneDialog.confirmView.setText(name + " " + phone);
        phoneDialog.cancelView.setText(context.getString(R.string.order_cancel));
        // The dialog is registered with DialogUtil first and shown only if the activity is not
        // destroyed.
        DialogUtil.setDialog(phoneDialog);
        if (!DialogUtil.checkActivityIsDestroy(context)) {
            phoneDialog.show();
        }
    }

    /**
     * 处理点击催单
     * @param orderId 订单id
     * @param showSource 展示来源
     */
    public static void clickReminder(String orderId, String showSource, boolean isReservations, String orderDoneTime, String deliveryTime) {
        HashMap<String, Object> objectHashMap = new HashMap<>();
        // showSource is compared by simple class name, matching the value handleOrderAction passes
        // for the detail page.
        objectHashMap.put("page_source", OrderDetailActivity.class.getSimpleName().equals(showSource) ? "订单详情页" : "订单列表页");
        objectHashMap.put("is_reservations", isReservations);
        objectHashMap.put("orderdone_time", orderDoneTime);
        objectHashMap.put("delivery _time", deliveryTime);
        objectHashMap.put("order_id", orderId);
        AppTrackUtil.track("clickReminder", objectHashMap);
        // The outcome is broadcast as a RemindEvent: true on success and false on error, carrying
        // orderId and showSource so that subscribers can tell which order and page it belongs to.
        Observable apiCall = HttpManager.Companion.getInstance()
                                               .getService(OrderApi.class)
                                               .sendOrderReminder(bizHeaders("1005", "202"), orderId);
        APISubscriber apiSubscriber = new APISubscriber<Object>(new APICallback() {
            @Override
            public void onNext(Object o) {
                EventBus.getDefault().post(new RemindEvent(true, orderId, showSource));
            }

            @Override
            public void onError(@NotNull APIException apiException) {
                EventBus.getDefault().post(new RemindEvent(false, orderId, showSource));
            }
        });
        HttpManager.Companion.getInstance().toSubscribe(apiCall, apiSubscriber);
    }

    public static void handleOrderAction(ActionItem item, OrderDetailOutput detail, CardItem card, Context context) {
        // 判断参数有效性
        if (item == null || (detail == null && card == null)) {
            return;
        }
        // 是否是详情页触发
        boolean isDetail = card == null;
        String payId = isDetail ? detail.payId : card.payId;
        final String orderId = isDetail ? detail.orderId : card.orderId;
        HashMap<String, Object> objectHashMap = new HashMap<>();
        objectHashMap.put("belong_page", isDetail ? "订单详情页" : "订单列表页");
        objectHashMap.put("module_name", isDetail ? "订单详情页按钮点击" : "订单列表页按钮点击");

        // An empty code skips the switch and falls back to opening item.url, if one is present.
        if (!TextUtils.isEmpty(item.code)) {
            switch (item.code) {
                case CODE_PAY:
                    objectHashMap.put("button_name", "支付");
                    AppTrackUtil.track("buttonClick", objectHashMap);
                    Map<String, Object> parametersMap = new HashMap<>();
                    parametersMap.put("parameters_pay_id", payId);
                    parametersMap.put("orderId", orderId);
                    if (isDetail) {
                        // Category example: beType "3" gives "4" and beType "4" gives "5", checked
                        // before orderType; otherwise orderType "1" gives "1", "2" gives "2", and
                        // anything else gives "0". The value goes into the failure URL.
                        String keyOrderCategoryId = "0";
                        int tableType = NumberUtil.stringToInteger(detail.beType, 0);
                        if(3 == tableType){
                            keyOrderCategoryId = "4";
                        } else if(4 == tableType){
                            keyOrderCategoryId = "5";
                        } else if("1".equals(detail.orderType)){
                            keyOrderCategoryId = "1";
                        } else if("2".equals(detail.orderType)){
                            keyOrderCategoryId = "2";
                        }
                        parametersMap.put("from_channel", "OrderDetail");
                        // The detail page passes only a failure URL back to the order list; the
                        // list page passes only a success URL pointing at the detail of
                        // card.orderId.
                        parametersMap.put("parameters_failed_url", "mcdapp://page?iosPageName=MCDTabBarController&androidPageName=ComponentOrder&androidPageAction=order_list&parameters={\"selectedIndex\":\"2\",\"extParams\":{\"orderCategoryId\":\"" + keyOrderCategoryId + "\"}}");
                    } else {
                        parametersMap.put("parameters_success_url", "mcdapp://page?iosPageName=MCDOrderDetailViewController&androidPageName=ComponentOrder&androidPageAction=order_detail&parameters={\"orderId\":\"" + card.orderId + "\",\"from\": \"ComponentPay\"}");
                    }
                    parametersMap.put("needPayResult", "true");
                    parametersMap.put("is_gift", "0");
                    // Every result, successful or not, posts a PayEvent and is saved with the
                    // current time before the checks below.
                    UrlRouter.startComponentWithCallback(context, "ComponentPay", "pay", parametersMap, new IComponentCallback() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onResult(CC request, CCResult result) {
                            EventBus.getDefault().post(new PayEvent());
                            AppInfoOperateProvider.getInstance().saveEventInfo("payment_jump_from_util", System.currentTimeMillis(), result.toString());
                            // Tracking runs only when result.isSuccess() is true and a result map is
                            // present.
                            if (!result.isSuccess()) {
                                return;
                            }
                            Map<String, Object> resultMap = result.getData();
                            if (resultMap == null) {
                                return;
                            }
                            // Requires the result map to hold an Integer under payment_error_code
                            // and non-null payment_method and payment_error_msg values, since they
                            // are cast or converted with toString directly.
                            int paymentErrorCode = (int) resultMap.get("payment_error_code");
                            if (isDetail) {
                                OrderTrackHelper.instance.trackOrderDetailPayment(detail, resultMap.get("payment_method").toString(), paymentErrorCode, resultMap.get("payment_error_msg").toString());
                            } else {
                                OrderTrackHelper.instance.trackCardOrderPayment(card, resultMap.get("payment_method").toString(), paymentErrorCode, resultMap.get("payment_error_msg").toString());
                            }
                        }
                    });

                    break;
                case CODE_COMMENT:
                case CODE_REFUND:
                    break;
                case CODE_CANCEL:
                    objectHashMap.put("button_name", "取消订单");
                    AppTrackUtil.track("buttonClick", objectHashMap);
                    // The headers are built inline with the same keys bizHeaders uses;
                    // CancelOrderCallback handles the reply using the orderId and the source.
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("biz_from", "1003");
                    headers.put("biz_scenario", "202");
                    Observable apiCall = HttpManager.Companion.getInstance()
                                                           .getService(OrderApi.class)
                                                           .getOrderCancellation(headers, orderId, null);
                    APISubscriber apiSubscriber = new APISubscriber<>(new CancelOrderCallback(context, orderId, isDetail));
                    HttpManager.Companion.getInstance().toSubscribe(apiCall, apiSubscriber);
                    break;
                case CODE_CONTACT_RIDER:
                    // Requires detail.deliveryInfo on the detail page, or card.rider on the list,
                    // to be non-null.
                    contactRider(context, isDetail ? detail.deliveryInfo.riderNickName : card.rider.nickName,
                            isDetail ? detail.deliveryInfo.riderMobilePhone : card.rider.mobileNo,
                            context.getString(R.string.order_rider_dialog_title));
                    break;
                case CODE_ARRIVED:
                    // A list tap arrives here with no detail and is only logged, but the tracking
                    // below still runs.
                    if (detail == null) {
                        LogUtil.e("ConfirmArrive", "order detail can't be null");
                    } else {
                        if (arriveHelper == null) {
                            arriveHelper = new ArriveConfirmHelper();
                        }
                        // With location available, a progress dialog is shown on the top
                        // BaseActivity and ArriveLocationCallback receives the location; without
                        // it, a forced confirmation is sent with coordinates 0 and 0.
                        if (arriveHelper.canLocate(context)) {
                            if(McdLifecycleCallback.getInstance().getTopActivity() instanceof BaseActivity){
                                ((BaseActivity)McdLifecycleCallback.getInstance().getTopActivity()).showProgressDialog("");
                            }
                            arriveHelper.requestLocation(new ArriveLocationCallback(context, detail), context, -1);
                        } else {
                            confirmArrive(context, detail, true, 0, 0);
                        }
                    }
                    // module_name is overwritten with an empty string for this icon event.
                    objectHashMap.put("module_name", "");
                    objectHashMap.put("icon_name", "我已到店");
                    AppTrackUtil.track("iconClick", objectHashMap);
                    break;
                case CODE_PICK_UP_MEAL:
                    // 提示用户确认取餐
                    Dialog dialog = DialogUtil.createCustomDialog(context,
                            context.getString(R.string.order_pick_up_confirm),
                            context.getString(R.string.order_confirm_already_pick_up),
                            context.getString(R.string.order_cancel),
                            context.getString(R.string.order_confirm),
                            null,
                            new OrderActionClickListener(context, isDetail, orderId));
                    if (!ExtendUtil.isContextDestroy(context)) {
                        dialog.show();
                    }
                    objectHashMap.put("icon_name", "我已取餐");
                    AppTrackUtil.track("iconClick", objectHashMap);
                    break;
                case CODE_RIDER_POSITION:
                    // 查看配送员位置
                    if (!isDetail) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("order_id", card.orderId);
                        AppTrackUtil.track("viewRider", map);
                        final Intent intent = new Intent(context, OrderDetailActivity.class);
                        intent.putExtra("orderId", orderId);
                        context.startActivity(intent);
                    }
                    break;
                case CODE_DRIVE_TO_STORE:
                    if (isDetail) {
                        // A coordinate that fails to parse becomes 0, and if either coordinate is
                        // 0 the navigation dialog is skipped without notice.
                        double latitude = NumberUtil.stringToDouble(detail.storeLatitude, 0);
                        double longitude = NumberUtil.stringToDouble(detail.storeLongitude, 0);
                        if (latitude != 0 && longitude != 0) {
                            // 导航到店
                            MapUtil.showMapNavigationDialog(context, NumberUtil.stringToDouble(detail.storeLatitude),
                                    NumberUtil.stringToDouble(detail.storeLongitude), detail.storeAddress);
                        }
                    }
                    break;
                case CODE_AGAIN:
                    objectHashMap.put("button_name", "再来一单");
                    AppTrackUtil.track("buttonClick", objectHashMap);
                    // Tracking comes before this guard, so a tap that is ignored while a request
                    // is pending is still recorded.
                    if (anotherOrderPending) {
                        return;
                    }
                    // The flag is set before subscribing; AnotherOrderCallback resets it on either
                    // outcome.
                    anotherOrderPending = true;
                    Observable anotherApiCall = HttpManager.Companion.getInstance()
                                                                  .getService(OrderApi.class)
                                                                  .getAnotherOrder(bizHeaders("1004", "202"), orderId);
                    APISubscriber anotherApiSubscriber = new APISubscriber<>(new AnotherOrderCallback(context, isDetail ? 1 : 0));
                    HttpManager.Companion.getInstance().toSubscribe(anotherApiCall, anotherApiSubscriber);
                    break;
                case CODE_REMINDER:
                    if (isDetail) {
                        // On the detail page, reservation is true only when deliveryType is 2;
                        // list taps always send false and use the context's class name as the
                        // source.
                        clickReminder(orderId, OrderDetailActivity.class.getSimpleName(), detail.deliveryInfo != null && detail.deliveryInfo.deliveryType == 2, detail.createTime, detail.expectDeliveryTimeShort);
                    } else {
                        clickReminder(card.orderId, context.getClass().getSimpleName(), false, card.createTime, card.estimateDeliveryTime);
                    }
                    break;
                case CODE_CUSTOMER: //联系客服
                    // Only the detail page handles this code: an online service URL is opened when
                    // set, otherwise the phone dialog is used.
                    if (isDetail) {
                        objectHashMap.put("module_name", "联系客服");
                        if (!TextUtils.isEmpty(detail.customerServiceUrl)) {
                            objectHashMap.put("button_name", "在线客服");
                            AppTrackUtil.track("buttonClick", objectHashMap);
                            UrlRouter.openUrl(context, detail.customerServiceUrl);
                        } else {
                            objectHashMap.put("button_name", "拨打400电话");
                            AppTrackUtil.track("buttonClick", objectHashMap);
                            String customPhone = detail.customerServicePhone;
                            // The phone dialog is reused with an empty name, so its confirm text
                            // is a space followed by the phone number.
                            contactRider(context, "", customPhone, context.getString(R.string.order_customer_service_dialog_title));
                        }
                    }
                    break;
                case CODE_HAS_REMINDER://已催单
                    DialogUtil.showShortCenterPromptToast(context, R.string.order_has_urged);
                    break;
                case CODE_INVOICE:
                    objectHashMap.put("button_name", item.name);
                    AppTrackUtil.track("buttonClick", objectHashMap);
                    // With a detail, verifyAccountAndOpen may require login or an account check
                    // first; list taps open the URL directly.
                    if (detail != null) {
                        verifyAccountAndOpen(context, detail.isSOKOrder, detail.orderFlag == 1, detail.orderId, item.url);
                    } else {
                        UrlRouter.openUrl(context, item.url);
                    }
                    break;
                case CODE_VIEW_BILL:
                    // If encoding the parameters fails, rctModuleParams stays unset and the page
                    // still opens.
                    RNPageParameter rnPageParameter = new RNPageParameter();
                    rnPageParameter.rctModule = "mcdproduct";
                    rnPageParameter.rctModuleName = "collaboratedBill";
                    try {
                        Map<String, String> rnParametersMap = new HashMap<>();
                        rnParametersMap.put("orderId", orderId);
                        rnPageParameter.rctModuleParams = JsonUtil.encode(rnParametersMap);
                    } catch (Exception e) {
                        LogUtil.e(OrderActions.class.getSimpleName(), e.getMessage());
                    }
                    UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", rnPageParameter);
                    objectHashMap.put("icon_name", "查看账单");
                    objectHashMap.put("team_buying_role", "发起人");
                    if(detail != null){
                        String beType = detail.beType;
                        String orderType = detail.orderType;
                        int tableType = NumberUtil.getInteger(beType);
                        String teamBuyingType;
                        // Type example: beType "6" gives "团餐外送" whatever the orderType; beType "3"
                        // with orderType "1" gives "咖啡自提". An unlisted beType falls back to the
                        // orderType check.
                        switch (tableType){
                            case 3:
                                teamBuyingType = NumberUtil.getInteger(orderType) == 1 ? "咖啡自提" : "咖啡外送";
                                break;
                            case 4:
                                teamBuyingType = "甜品站自提";
                                break;
                            case 6:
                                teamBuyingType = "团餐外送";
                                break;
                            default:
                                teamBuyingType = NumberUtil.getInteger(orderType) == 1 ? "到店取餐" : "麦乐送";
                                break;
                        }
                        objectHashMap.put("team_buying_type", teamBuyingType);
                    }
                    AppTrackUtil.track("buttonClick", objectHashMap);
                    break;
                case CODE_HEART_CARD:
                    objectHashMap.put("button_name", "分享心意卡");
                    AppTrackUtil.track("buttonClick", objectHashMap);
                    // Tracking happens even without an orderId, but the request is sent only when
                    // there is one; WarmShareCallback handles the reply.
                    if (!TextUtils.isEmpty(orderId)) {
                        HashMap<String, String> warmShareHeader = bizHeaders("1040", "202");
                        Observable warmShareApiCall = HttpManager.Companion.getInstance()
                                                                       .getService(OrderApi.class)
                                                                       .getWarmShare(warmShareHeader, orderId);
                        APISubscriber warmShareApiSubscriber = new APISubscriber<>(new WarmShareCallback(context));
                        HttpManager.Companion.getInstance().toSubscribe(warmShareApiCall, warmShareApiSubscriber);
                    }
                    break;
                case CODE_GROUP_COLLECTION:
                    // The path is encoded with Uri.encode, so its own ?, & and = do not break the
                    // outer query; the URL is opened with AppConfig.context, not the caller's
                    // context.
                    String miniProgramPath = "order/pages/collaboratedBill/index?isLegder=1&orderId=" + orderId;
                    String miniProgramUrl = "mcdapp://miniProgram?userName=" + AppConfig.miniProgramUserName + "&path=" + Uri.encode(miniProgramPath);
                    UrlRouter.openUrl(AppConfig.context, miniProgramUrl);
                    break;
                default:
                    // Unknown codes open item.url when present, and otherwise do nothing.
                    if (!TextUtils.isEmpty(item.url)) {
                        objectHashMap.put("button_name", item.name);
                        AppTrackUtil.track("buttonClick", objectHashMap);
                        UrlRouter.openUrl(context, item.url);
                    }
                    break;
            }
        } else if (!TextUtils.isEmpty(item.url)) {
            objectHashMap.put("button_name", item.name);
            AppTrackUtil.track("buttonClick", objectHashMap);
            UrlRouter.openUrl(context, item.url);
        }
    }

    /**
     * 校验登录状态并开发票
     */
    public static void verifyAccountAndOpen(Context context, boolean isSOKOrder, boolean orderFlag, String orderId, String url) {
        if (context == null) {
            return;
        }
        // An account check is needed only when both flags are true. When logged in,
        // AccountVerifyCallback receives the result and the url; when not, the login component
        // opens and the url is not opened.
        if (isSOKOrder && orderFlag) {
            if (AppConfig.isLoggedIn()) {        //已登录
                AccountVerifyInput verifyInput = new AccountVerifyInput();
                verifyInput.setOrderId(orderId);
                Observable accountApiCall = HttpManager.Companion.getInstance()
                                                              .getService(OrderApi.class)
                                                              .verifyInvoiceAccount(verifyInput);
                APISubscriber accountApiSubscriber = new APISubscriber<>(new AccountVerifyCallback(context, url));
                HttpManager.Companion.getInstance().toSubscribe(accountApiCall, accountApiSubscriber);
            } else {
                UrlRouter.startComponent(context, "ComponentUser", "login", null);
            }
        } else {    //其他开发票

            UrlRouter.openUrl(context, url);
        }
    }


    /**
     * 确认到店
     */

    public static void confirmArrive(Context context, OrderDetailOutput detail, boolean forceConfirm, double currentLatitude, double currentLongitude) {
        ConfirmArriveInput confirmArriveInput = new ConfirmArriveInput();
        // Distance is sent only for a non-forced confirmation, rounded to an int and clamped at 0;
        // a forced call leaves it unset.
        if (!forceConfirm) {
            confirmArriveInput.setDistance(Math.max(NumberUtil.double2Int(MapUtils.INSTANCE.distanceBetween(currentLatitude, currentLongitude, NumberUtil.stringToDouble(detail.storeLatitude), NumberUtil.stringToDouble(detail.storeLongitude))), 0));
        }
        confirmArriveInput.setEatType(detail.eatType);
        confirmArriveInput.setForceConfirm(forceConfirm);
        // The coordinates are sent exactly as given, which is 0 and 0 when handleOrderAction
        // forces confirmation without a location.
        confirmArriveInput.setLatitude(StringUtil.doubleToString(currentLatitude));
        confirmArriveInput.setLongitude(StringUtil.doubleToString(currentLongitude));
        confirmArriveInput.setStoreCode(detail.storeCode);
        confirmArriveInput.setStoreLatitude(detail.storeLatitude);
        confirmArriveInput.setStoreLongitude(detail.storeLongitude);
        Observable arrivedApiCall = HttpManager.Companion.getInstance()
                                            .getService(OrderApi.class)
                                            .confirmArrive(bizHeaders("1005", "202"), detail.orderId, confirmArriveInput);
        APISubscriber arrivedApiSubscriber = new APISubscriber<>(new APICallback<ConfirmArriveOutput>() {
            @Override
            public void onNext(ConfirmArriveOutput confirmArriveOutput) {
                // A null reply is ignored. A true confirmSuccess shows the toast text in a dialog
                // whose button is handled by RefreshDetailClickListener. A null or false
                // confirmSuccess opens the arrival dialog for the user to decide.
                if (confirmArriveOutput != null) {
                    if (confirmArriveOutput.getConfirmSuccess() != null && confirmArriveOutput.getConfirmSuccess()) {
                        if (!ExtendUtil.isContextDestroy(context)) {
                            DialogUtil.createCustomDialog(context,
                                                          "",
                                                          confirmArriveOutput.getConfirmToast(),
                                                          "",
                                                          context.getResources().getString(R.string.order_confirm),
                                                          null,
                                                          new RefreshDetailClickListener(this)).show();
                        }
                    } else {
                        showConfirmArriveDialog(context, detail, confirmArriveOutput, currentLatitude, currentLongitude);
                    }
                }
            }

            @Override
            public void onError(@NotNull APIException apiException) {
                DialogUtil.showShortPromptToast(context, apiException.getMessage());
            }
        });
        HttpManager.Companion.getInstance().toSubscribe(arrivedApiCall, arrivedApiSubscriber);
    }

    /**
     * 确认到店提示框
     */

    public static void showConfirmArriveDialog(Context context, OrderDetailOutput detail, ConfirmArriveOutput arriveOutput, double currentLatitude, double currentLongitude) {

        // Any exception while building or showing the dialog falls back to a forced confirmArrive
        // with the same coordinates; the listener is attached before bindDetail and show.
        try {
            AppTrackUtil.trackDialogShow("提示弹窗", "我已到店", "订单详情页");
            ConfirmArriveDialog confirmArriveDialog = new ConfirmArriveDialog(context);
            confirmArriveDialog.setListener(new ArriveActionCallback(confirmArriveDialog, context, detail, currentLatitude, currentLongitude));
            confirmArriveDialog.bindDetail(detail, arriveOutput, currentLatitude, currentLongitude);
            confirmArriveDialog.show();
        } catch (Exception ex) {
            confirmArrive(context, detail, true, currentLatitude, currentLongitude);
        }
    }
}
