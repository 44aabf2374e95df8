/*
 * Entry point for the CC component bus, registered as "ComponentOrder"; onCall maps an action name
 * to a screen launch or a returned object. The order, order_detail, order_remark and order_list
 * actions copy request parameters into Intent extras and start an Activity. order_fragment returns
 * a new OrderFragment, and phone_call opens the dialer through AppSystemUtil. When the caller's
 * context is not an Activity, launches add FLAG_ACTIVITY_NEW_TASK, which Android needs to start an
 * Activity from such a context. Every handled action sends a success or error result before onCall
 * returns.
 */
package order.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elrotia.library.utils.AppSystemUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.order.activity.OrderActivity;
import com.elrotia.order.activity.OrderDetailActivity;
import com.elrotia.order.activity.OrderListActivity;
import com.elrotia.order.activity.OrderRemarkActivity;
import com.elrotia.order.fragment.OrderFragment;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单模块外部调用实现类
 */
public class OrderComponent implements IComponent {

    @Override
    public String getName() {
        // Callers address this component by this exact name.
        return "ComponentOrder";
    }

    /**
     * Dispatches on the action name; unknown names do nothing. Every branch returns false, and
     * results go back through request.getCallId().
     */
    @Override
    public boolean onCall(CC request) {
        Context context = request.getContext();
        String actionName = request.getActionName();

        if ("order".equals(actionName)) {
            //订单商品选择页
            Intent intent = new Intent(context, OrderActivity.class);
            // Each cast requires the parameter to be a String or absent; a parameter of another
            // type throws ClassCastException. An absent one is stored as a null extra.
            intent.putExtra("orderType", (String) request.getParamItem("orderType"));
            intent.putExtra("storeId", (String) request.getParamItem("storeId"));
            intent.putExtra("storeName", (String) request.getParamItem("storeName"));
            intent.putExtra("daypartCode", (String) request.getParamItem("daypartCode"));
            intent.putExtra("address", (String) request.getParamItem("address"));
            intent.putExtra("fromScene", (String) request.getParamItem("fromScene"));
            intent.putExtra("mindCardId", (String) request.getParamItem("mindCardId"));
            intent.putExtra("time", (String) request.getParamItem("time"));
            intent.putExtra("id", (String) request.getParamItem("id"));
            intent.putExtra("cityCode", (String) request.getParamItem("cityCode"));
            intent.putExtra("storeBeCode", (String) request.getParamItem("storeBeCode"));
            intent.putExtra("beType", (String) request.getParamItem("beType"));
            // The Integer cast picks the Serializable overload of putExtra, so a missing
            // changeAddress is stored as null rather than unboxed.
            intent.putExtra("changeAddress", (Integer) request.getParamItem("changeAddress"));
            intent.putExtra("fixedOptDate", (String) request.getParamItem("fixedOptDate"));
            intent.putExtra("scanScene", (String) request.getParamItem("scanScene"));
            intent.putExtra("tableId", (String) request.getParamItem("tableId"));
            intent.putExtra("orderMode", (String) request.getParamItem("orderMode"));
            intent.putExtra("pinId", (String) request.getParamItem("pinId"));
            // lat and lng are copied only when both are present; the double cast unboxes, so each
            // value must be a Double.
            if (request.getParamItem("lat") != null && request.getParamItem("lng") != null) {
                intent.putExtra("lat", (double) request.getParamItem("lat"));
                intent.putExtra("lng", (double) request.getParamItem("lng"));
            }
            // storeInfo goes in as a Serializable object and storeInfoJson as a string; each is
            // added only when present.
            if (request.getParamItem("storeInfo") != null) {
                intent.putExtra("storeInfo", (Serializable) request.getParamItem("storeInfo"));
            }
            if (request.getParamItem("storeInfoJson") != null) {
                intent.putExtra("storeInfoJson", (String) request.getParamItem("storeInfoJson"));
            }
            // confirmInfo is always put, even when it is null.
            intent.putExtra("confirmInfo", (String) request.getParamItem("confirmInfo"));

            // Without NEW_TASK, starting an Activity from an application or service context
            // throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // Success is reported once startActivity has returned, not when the page finishes.
            CC.sendCCResult(request.getCallId(), CCResult.success());
        } else if ("order_fragment".equals(actionName)) {
            //订单Fragment
            CC.sendCCResult(request.getCallId(), CCResult.success("key", new OrderFragment()));
        } else if ("order_detail".equals(actionName)) {
            //订单详情页
            Intent intent = new Intent(context, OrderDetailActivity.class);
            // orderId is always put; the four optional extras below are added only when they are
            // non-null.
            intent.putExtra("orderId", (String) request.getParamItem("orderId"));
            if (request.getParamItem("from") != null) {
                intent.putExtra("from", (String) request.getParamItem("from"));
            }
            if (request.getParamItem("token") != null) {
                intent.putExtra("token", (String) request.getParamItem("token"));
            }
            if (request.getParamItem("sok") != null) {
                intent.putExtra("sok", (String) request.getParamItem("sok"));
            }
            if (request.getParamItem("payChannel") != null) {
                intent.putExtra("payChannel", (String) request.getParamItem("payChannel"));
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            CC.sendCCResult(request.getCallId(), CCResult.success());
        } else if ("phone_call".equals(actionName)) {
            //拨打电话
            if (context instanceof Activity) {
                String phoneNum = (String) request.getParamItem("phoneNum");
                AppSystemUtil.jumpToTelPage((Activity) context, phoneNum);
                CC.sendCCResult(request.getCallId(), CCResult.success());
            } else {
                CC.sendCCResult(request.getCallId(), CCResult.error("The context is not instance of Activity."));
            }
        } else if ("order_remark".equals(actionName)) {
            //添加备注页
            Intent orderRemarkIntent = new Intent(context, OrderRemarkActivity.class);
            // containsKey is true even for a key mapped to null, so such a key still adds a null
            // extra.
            Map<String, Object> params = request.getParams();
            // Keys are read straight from request.getParams() and renamed to the upper-case extras the
            // remark page reads.
            if (params.containsKey("pageSource")) {
                orderRemarkIntent.putExtra("PAGE_SOURCE", (String) params.get("pageSource")); //备注页来源
            }
            if (params.containsKey("msg")) {
                orderRemarkIntent.putExtra("MSG", (String) params.get("msg")); //提示信息
            }
            if (params.containsKey("remarkTip")) {
                orderRemarkIntent.putExtra("REMARK_TIP", (String) params.get("remarkTip")); //备注提示语
            }
            if (!(context instanceof Activity)) {
                orderRemarkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(orderRemarkIntent);
            CC.sendCCResult(request.getCallId(), CCResult.success());
        } else if ("order_list".equals(actionName)) {
            //全部订单列表页
            Intent listIntent = new Intent(context, OrderListActivity.class);
            // A supplied extParams wins and is passed through toString unchanged. Otherwise
            // extParams becomes a JSON string that JsonUtil encodes from whichever of
            // orderCategoryId and shopId are present.
            Object extParams = request.getParamItem("extParams");
            Map<String, Object> params = request.getParams();
            if (extParams != null) {
                listIntent.putExtra("extParams", extParams.toString());
            } else {
                // If a cast or the encoding throws, the exception is swallowed and the page opens
                // without extParams.
                try {
                    Map<String, String> paramsMap = new HashMap<>();
                    if (params.containsKey("orderCategoryId")) {
                        paramsMap.put("orderCategoryId", (String) params.get("orderCategoryId"));
                    }
                    if (params.containsKey("shopId")) {
                        paramsMap.put("shopId", (String) params.get("shopId"));
                    }
                    String paramsJson = JsonUtil.encode(paramsMap);
                    listIntent.putExtra("extParams", paramsJson);
                } catch (Exception e) {
                }
            }

            // needBack must be a String when it is present.
            if (params.containsKey("needBack")) {
                listIntent.putExtra("needBack", (String) params.get("needBack"));
            }
            // redirectUrl may be any object; its toString value is what the list page receives.
            Object redirectUrl = request.getParamItem("redirectUrl");
            if (redirectUrl != null) {
                listIntent.putExtra("redirectUrl", redirectUrl.toString());
            }
            // As in the remark branch, the NEW_TASK flag is added for a non-Activity context.
            if (!(context instanceof Activity)) {
                listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(listIntent);
            CC.sendCCResult(request.getCallId(), CCResult.success());
        }
        return false;
    }

}
