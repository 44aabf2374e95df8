/*
 * Handles the server reply to a reorder request by clearing the shared pending flag in
 * OrderActions and labelling the reply with a page source. The label is built from the page type
 * and the order type. The reply is then serialized to JSON and the product menu component is
 * opened with it. OrderActions.handleOrderAction creates this callback with pageType 1 from the
 * detail page and 0 from the list. Errors only clear the flag and show the message as a toast.
 */
package app.order.action;

import android.content.Context;

import com.elrotia.library.model.detail.AnotherOrderOutput;
import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.NumberUtil;

import app.router.UrlRouter;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class AnotherOrderCallback implements APICallback<AnotherOrderOutput> {

    public final Context context;

    public final int pageType;

    public AnotherOrderCallback(Context context, int pageType) {
        this.context = context;
        this.pageType = pageType;
    }

    @Override
    public void onNext(AnotherOrderOutput anotherOrderOutput) {
        // The flag is cleared before any early return, so a null reply or a missing context still
        // lets the next reorder tap send a request.
        OrderActions.setAnotherOrderPending(false);

        if (anotherOrderOutput == null) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            // Label example: pageType 1 with order type 1 gives "订单详情页-到店再来一单"; any unmatched
            // value adds nothing, so the label can lack a half or be empty.
            StringBuilder pageSourceStringBuilder = new StringBuilder();
            if (pageType == 0) {
                pageSourceStringBuilder.append("订单列表页-");
            } else if (pageType == 1) {
                pageSourceStringBuilder.append("订单详情页-");
            }
            int orderType = NumberUtil.getInteger(anotherOrderOutput.getOrderType());

            if (orderType == 1) {
                pageSourceStringBuilder.append("到店再来一单");
            } else if (orderType == 2) {
                pageSourceStringBuilder.append("外送再来一单");
            }
            // The page source is set before encoding so that it is part of the JSON passed as
            // productInfo.
            anotherOrderOutput.setPageSource(pageSourceStringBuilder.toString());
            String json = JsonUtil.encode(anotherOrderOutput);
            Map<String, Object> param = new HashMap<>();
            param.put("orderType", anotherOrderOutput.getOrderType());
            param.put("beType", anotherOrderOutput.getBeType());
            param.put("productInfo", json);
            UrlRouter.startComponent(context, "ComponentProduct", "menu_list", param);
        } catch (RuntimeException e) {
            LogUtil.e(OrderActions.class.getSimpleName(), "encode product info failed:" + e.getMessage());
        }
    }

    @Override
    public void onError(@NotNull APIException e) {
        // The flag is also cleared on failure, so a failed request does not block later reorder
        // taps.
        OrderActions.setAnotherOrderPending(false);
        if (context != null) {
            DialogUtil.showShortPromptToast(context, e.getMessage());
        }
    }
}
