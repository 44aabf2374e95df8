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

import e.i.b.a.a.a;
import e.i.b.a.a.c_2;
import e.i.b.a.a.j;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单模块外部调用实现类
 */
public class OrderComponent implements j {

    @Override
    public String getName() {
        return "ComponentOrder";
    }

    /**
     * Dispatches on the action name; unknown names do nothing. Every branch returns false, and
     * results go back through request.q.
     */
    @Override
    public boolean a(a request) {
        Context context = request.c();
        String actionName = request.h_2;

        if ("order".equals(actionName)) {
            //订单商品选择页
            Intent intent = new Intent(context, OrderActivity.class);
            intent.putExtra("orderType", (String) request.a("orderType"));
            intent.putExtra("storeId", (String) request.a("storeId"));
            intent.putExtra("storeName", (String) request.a("storeName"));
            intent.putExtra("daypartCode", (String) request.a("daypartCode"));
            intent.putExtra("address", (String) request.a("address"));
            intent.putExtra("fromScene", (String) request.a("fromScene"));
            intent.putExtra("mindCardId", (String) request.a("mindCardId"));
            intent.putExtra("time", (String) request.a("time"));
            intent.putExtra("id", (String) request.a("id"));
            intent.putExtra("cityCode", (String) request.a("cityCode"));
            intent.putExtra("storeBeCode", (String) request.a("storeBeCode"));
            intent.putExtra("beType", (String) request.a("beType"));
            // Cast to Integer, so a value of any other type throws ClassCastException before the
            // activity starts.
            intent.putExtra("changeAddress", (Integer) request.a("changeAddress"));
            intent.putExtra("fixedOptDate", (String) request.a("fixedOptDate"));
            intent.putExtra("scanScene", (String) request.a("scanScene"));
            intent.putExtra("tableId", (String) request.a("tableId"));
            intent.putExtra("orderMode", (String) request.a("orderMode"));
            intent.putExtra("pinId", (String) request.a("pinId"));
            // Coordinates are added only as a pair; if either is missing, neither is passed. The
            // double casts unbox, so a non-Double value throws.
            if (request.a("lat") != null && request.a("lng") != null) {
                intent.putExtra("lat", (double) request.a("lat"));
                intent.putExtra("lng", (double) request.a("lng"));
            }
            if (request.a("storeInfo") != null) {
                intent.putExtra("storeInfo", (Serializable) request.a("storeInfo"));
            }
            if (request.a("storeInfoJson") != null) {
                intent.putExtra("storeInfoJson", (String) request.a("storeInfoJson"));
            }
            intent.putExtra("confirmInfo", (String) request.a("confirmInfo"));

            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // Success is reported after startActivity returns, not after the page opens.
            a.a(request.q, c_2.c());
        } else if ("order_fragment".equals(actionName)) {
            //订单Fragment
            a.a(request.q, c_2.a("key", new OrderFragment()));
        } else if ("order_detail".equals(actionName)) {
            //订单详情页
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("orderId", (String) request.a("orderId"));
            if (request.a("from") != null) {
                intent.putExtra("from", (String) request.a("from"));
            }
            if (request.a("token") != null) {
                intent.putExtra("token", (String) request.a("token"));
            }
            if (request.a("sok") != null) {
                intent.putExtra("sok", (String) request.a("sok"));
            }
            if (request.a("payChannel") != null) {
                intent.putExtra("payChannel", (String) request.a("payChannel"));
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            a.a(request.q, c_2.c());
        } else if ("phone_call".equals(actionName)) {
            //拨打电话
            if (context instanceof Activity) {
                String phoneNum = (String) request.a("phoneNum");
                AppSystemUtil.jumpToTelPage((Activity) context, phoneNum);
                a.a(request.q, c_2.c());
            } else {
                a.a(request.q, c_2.b("The context is not instance of Activity."));
            }
        } else if ("order_remark".equals(actionName)) {
            //添加备注页
            Intent orderRemarkIntent = new Intent(context, OrderRemarkActivity.class);
            Map<String, Object> params = request.i;
            // Keys are read straight from request.i and renamed to the upper-case extras the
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
            a.a(request.q, c_2.c());
        } else if ("order_list".equals(actionName)) {
            //全部订单列表页
            Intent listIntent = new Intent(context, OrderListActivity.class);
            Object extParams = request.a("extParams");
            Map<String, Object> params = request.i;
            // A caller's extParams wins; otherwise a JSON object of only orderCategoryId and
            // shopId is built, possibly empty.
            if (extParams != null) {
                listIntent.putExtra("extParams", extParams.toString());
            } else {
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

            if (params.containsKey("needBack")) {
                listIntent.putExtra("needBack", (String) params.get("needBack"));
            }
            Object redirectUrl = request.a("redirectUrl");
            if (redirectUrl != null) {
                listIntent.putExtra("redirectUrl", redirectUrl.toString());
            }
            // As in the remark branch, the NEW_TASK flag is added for a non-Activity context.
            if (!(context instanceof Activity)) {
                listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(listIntent);
            a.a(request.q, c_2.c());
        }
        return false;
    }

}
