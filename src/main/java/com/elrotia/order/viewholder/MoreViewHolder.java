/*
 * Binds one order card from a CardItem into a recycled list row. The row shows the store name, a
 * category or order-type badge, the status, a horizontal product strip with total quantity and
 * price, an optional rider marker with distance, and up to three action buttons plus an overflow
 * icon. bindData stores both listeners in fields that the click handlers read at click time, so a
 * rebind swaps the targets of existing handlers. Most sections set visibility explicitly because
 * the holder is reused across orders.
 */
package com.elrotia.order.viewholder;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.model.store.StoreInfoOutput;
import com.elrotia.library.rn.model.RNPageParameter;
import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.NumberUtil;
import com.elrotia.order.R;
import com.elrotia.order.SpaceItemDecoration;
import com.elrotia.order.adapter.OrderFoodsAdapter;
import com.elrotia.order.model.list.ActionItem;
import com.elrotia.order.model.list.CardItem;
import com.elrotia.order.model.list.ProductItem;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.geo.MapUtils;
import app.router.UrlRouter;
import app.order.listener.CardActionListener;
import app.order.listener.CardItemListener;
import app.order.listener.MoreClickListener;
import app.order.listener.MoreViewImageCallback;
import com.elrotia.order.widget.TextSizeUtil;
import app.util.MapBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单-More子项ViewHolder
 */
public class MoreViewHolder extends RecyclerView.ViewHolder {

    /**
     * Store name; its max width and text size are recomputed from the screen width on every bind.
     */
    public TextView shopView;

    /**
     * 类别标识View
     */
    public TextView iconView;

    /**
     * Always hidden by bindData.
     */
    public TextView restView;

    public TextView statusView;

    /**
     * Shown only when the status code is "9", carrying the cancel reasons text.
     */
    public TextView unpaidView;

    /**
     * 订单配餐View
     */
    public RecyclerView foodsList;

    /**
     * 大于一排，添加多行展示标识View
     */
    public ImageView dividerIcon;

    /**
     * 价格View
     */
    public TextView priceView;

    /**
     * 数量View
     */
    public TextView amountView;

    /**
     * Visible only when the item has a rider location.
     */
    public RelativeLayout mapLayout;

    /**
     * 更多Action按钮图标
     */
    public ImageView moreIcon;

    /**
     * 动态添加Action按钮
     */
    public TextView btn1View;

    /**
     * Holds the second action when there are at least two.
     */
    public TextView btn2View;

    /**
     * Holds the first action, because the button list is filled in btn3, btn2, btn1 order.
     */
    public TextView btn3View;

    /**
     * Shown only when the card has at least one action.
     */
    public View divider;

    /**
     * Read at click time by the card and overflow handlers, always null-checked before use.
     */
    public CardItemListener listener;

    public CardActionListener actionListener;

    /**
     * Replaced with a new adapter on every bind that has products.
     */
    public OrderFoodsAdapter foodsAdapter;

    /**
     * 骑手图标标识View
     */
    public RelativeLayout riderMarkerLayout;

    public MoreViewHolder(@NonNull View itemView) {
        super(itemView);
        shopView = itemView.findViewById(R.id.tv_shop);
        iconView = itemView.findViewById(R.id.tv_icon);
        restView = itemView.findViewById(R.id.tv_rest);
        statusView = itemView.findViewById(R.id.tv_status);
        unpaidView = itemView.findViewById(R.id.tv_unpaid);
        mapLayout = itemView.findViewById(R.id.rl_map);
        moreIcon = itemView.findViewById(R.id.iv_more);
        btn1View = itemView.findViewById(R.id.tv_btn1);
        btn2View = itemView.findViewById(R.id.tv_btn2);
        btn3View = itemView.findViewById(R.id.tv_btn3);
        // May be null if the layout lacks the include; the rider section checks for that before
        // using it.
        riderMarkerLayout = itemView.findViewById(R.id.include_rider_marker);
        divider = itemView.findViewById(R.id.v_divider);

        // The food strip, divider icon, price and amount are looked up inside the rl_content
        // container rather than the whole item view.
        RelativeLayout content = itemView.findViewById(R.id.rl_content);
        foodsList = content.findViewById(R.id.rv_food);
        dividerIcon = content.findViewById(R.id.iv_divider);
        priceView = content.findViewById(R.id.tv_price);
        amountView = content.findViewById(R.id.tv_amount);
    }

    public void bindData(CardItem item, CardItemListener listener,
                         CardActionListener actionListener) {
        this.listener = listener;
        this.actionListener = actionListener;
        Context context = itemView.getContext();
        // The card tap sends only the order id to the listener.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (MoreViewHolder.this.listener != null) {
                    MoreViewHolder.this.listener.onActionClick(item.orderId);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        shopView.setText(item.storeName);
        // Width left for the store name is the screen width minus 180dp; calcTextSize picks a size
        // for the name within that width.
        int maxWidth = ExtendUtil.getScreenWidth(context) - ExtendUtil.dip2px(context, 180);
        shopView.setMaxWidth(maxWidth);
        shopView.setTextSize(TextSizeUtil.calcTextSize(context, maxWidth, item.storeName));

        shopView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Builds parameters for the React Native store-select page: a StoreInfoOutput
                // carrying only the store code, check type "2", the store code again, the beCode
                // only when non-empty, and an empty sourcePage, all JSON-encoded into
                // rctModuleParams.
                RNPageParameter rnPageParameter = new RNPageParameter();
                rnPageParameter.rctModule = "mcdaddress";
                rnPageParameter.rctModuleName = "storeSelect";
                Map<String, Object> map = new HashMap<>();
                StoreInfoOutput storeInfo = new StoreInfoOutput();
                storeInfo.setCode(item.storeCode);
                map.put("storeInfo", storeInfo);
                map.put("selectStoreCheckType", "2");
                map.put("storeCode", item.storeCode);
                if (!TextUtils.isEmpty(item.beCode)) {
                    map.put("beCode", item.beCode);
                }
                map.put("sourcePage", "");
                try {
                    rnPageParameter.rctModuleParams = JsonUtil.encode(map);
                } catch (Exception e) {
                }
                ((UrlRouter) null).openRnPageWithParams(context,
                        "com.elrotia.library.rn.McdReactNativeActivity", rnPageParameter
                        );
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Resets the badge and rest views first, so a recycled row shows a badge only if one of
        // the branches below turns it on.
        restView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        if (item.isShowCategory) {
            iconView.setVisibility(TextUtils.isEmpty(item.categoryName) ? View.GONE : View.VISIBLE);
            iconView.setText(item.categoryName);

            // beType is parsed through NumberUtil.getInteger on each comparison. 2 and 6 share one
            // background, 1 and 4 share the pickup one, 3 uses the café shape, and any other value
            // keeps the background already on the view.
            if (NumberUtil.getInteger(item.beType) == 2
                    || NumberUtil.getInteger(item.beType) == 6) {// MDS
                iconView.setBackground(context.getDrawable(R.drawable.order_fragment_bg_mds));
            } else if (NumberUtil.getInteger(item.beType) == 1) {// PICK-UP
                iconView.setBackground(context.getDrawable(R.drawable.order_fragment_bg_pickup));
            } else if (NumberUtil.getInteger(item.beType) == 3) {// MCCAFE
                iconView.setBackground(context.getDrawable(R.drawable.order_mccafe_bg_shape));
            } else if (NumberUtil.getInteger(item.beType) == 4) {
                iconView.setBackground(context.getDrawable(R.drawable.order_fragment_bg_pickup));
            }
        } else {
            // Without the category flag, a badge appears only for beType 3 with a non-empty order
            // type name.
            if (NumberUtil.getInteger(item.beType) == 3
                    && !TextUtils.isEmpty(item.orderTypeName)) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setText(item.orderTypeName);
                iconView.setBackground(context.getDrawable(R.drawable.order_mccafe_bg_shape));
            }
        }

        statusView.setText(item.orderStatus);
        // Status code "1" is drawn red and every other code gray.
        if ("1".equals(item.orderStatusCode)) statusView.setTextColor(context.getResources().getColor(R.color.lib_red_DB0007));
        else statusView.setTextColor(context.getResources().getColor(R.color.lib_gray_666666));

        unpaidView.setVisibility("9".equals(item.orderStatusCode) ? View.VISIBLE : View.GONE);

        unpaidView.setText(item.orderCancelReasons);

        // When the product list is reported null or empty nothing below runs, so the food strip,
        // amount, price, map and action views are left untouched for that card.
        if (ExtendUtil.isListNull(item.orderProductList)) return;
        List<ProductItem> productList = item.orderProductList;
        String orderId = item.orderId;

        foodsAdapter = new OrderFoodsAdapter(context);
        foodsList.setAdapter(foodsAdapter);
        foodsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                false));
        // The decoration is added only once; rebinding would otherwise stack another 5dp spacing
        // onto the reused RecyclerView each time.
        if (foodsList.getItemDecorationCount() == 0) {
            RecyclerView.ItemDecoration spaceItemDecoration = new SpaceItemDecoration(0,0, ExtendUtil.dip2px(context, 5), 0);
            foodsList.addItemDecoration(spaceItemDecoration);
        }
        foodsAdapter.setOnItemClickListener(new MoreClickListener(this, orderId));
        foodsAdapter.setData(productList);

        int screenWidth = ExtendUtil.px2dip(context, ExtendUtil.getScreenWidth(context));
        // Screen width in dp minus 120, divided by 85 with integer division. For a 360dp screen
        // that is 240 / 85 = 2, so the divider icon appears when there are three or more products.
        int number =  (screenWidth - 120) / 85;
        dividerIcon.setVisibility(productList.size() > number ? View.VISIBLE : View.GONE);

        // Total quantity sums quantity over non-null products; quantities 2 and 1 show as "3".
        int amount = 0;
        for (ProductItem productItem : item.orderProductList) {
            if (productItem == null) continue;
            amount = amount + productItem.quantity;
        }
        amountView.setText(context.getString(R.string.order_amount_text, String.valueOf(amount)));

        MapBuilder.setFormattedText(context, R.string.order_price, new Object[]{item.realTotalAmount}, context, priceView);

        // Distance between rider and receiver is truncated to an int and compared with 1000 below
        // to pick the km or m string.
        if (item.riderLocation != null) {
            mapLayout.setVisibility(View.VISIBLE);
            int distance = (int)MapUtils.INSTANCE.distanceBetween(item.riderLocation.riderLat,
                    item.riderLocation.riderLng,
                    item.riderLocation.receiverLat,
                    item.riderLocation.receiverLng);

            // 自定义Marker渲染Rider头像+距离
            if (riderMarkerLayout != null) {
                McdImage mdsRiderIcon = riderMarkerLayout.findViewById(R.id.iv_mds_rider);
                LinearLayout riderOneInfoLayout = riderMarkerLayout.findViewById(R.id.ll_rider_one_info);
                TextView riderOneInfoView = riderMarkerLayout.findViewById(R.id.tv_rider_one_info);
                RelativeLayout riderInfoWindow = riderMarkerLayout.findViewById(R.id.rider_info_window);
                TextView tvRiderInfo = riderInfoWindow.findViewById(R.id.tv_rider_info);

                // Forces the rider icon width to 42dp through its existing layout params.
                mdsRiderIcon.getLayoutParams().width = ExtendUtil.dip2px(context, 42);

                // A non-empty mcNuggetsText replaces the distance bubble with a one-line text;
                // otherwise the text is cleared and the distance bubble is shown.
                if (!TextUtils.isEmpty(item.mcNuggetsText)){
                    riderOneInfoLayout.setVisibility(View.VISIBLE);
                    riderInfoWindow.setVisibility(View.GONE);
                    riderOneInfoView.setText(item.mcNuggetsText);// 顶部描述

                } else{
                    riderOneInfoLayout.setVisibility(View.GONE);
                    riderInfoWindow.setVisibility(View.VISIBLE);

                    riderOneInfoView.setText("");// 顶部描述

                    // Above 1000 the value is cut to one decimal by integer division before the
                    // float step: 1234 becomes 12 and then 1.2. At or below 1000 the raw value is
                    // kept as a float, so 850 is "850.0" before trimming.
                    float showDistance = distance;
                    if (distance > 1000) {
                        showDistance = distance / 100 / 10.0f;
                    }

                    int id = distance > 1000 ? R.string.order_distance_km : R.string.order_distance_m;
                    // Removing ".0" drops a trailing zero decimal, so 2000 gives 2.0 and is shown
                    // as "2" and 850.0 as "850", while 10.5 stays as it is.
                    String distanceText = context.getString(id, String.valueOf(showDistance)).replace(".0","");
                    SpannableString spannableString = new SpannableString(distanceText.replace(".0",""));
                    // The yellow span starts where the trimmed number text appears and runs to the
                    // end of the string, covering the number and whatever follows it.
                    int start = distanceText.indexOf(String.valueOf(showDistance).replace(".0",""));
                    int end = distanceText.length();
                    ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.lib_yellow_FCBB18));
                    spannableString.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    tvRiderInfo.setText(spannableString);

                }

                // 顶部icon
                if (!TextUtils.isEmpty(item.mcNuggetsIcon)){
                    // A custom icon URL is loaded with a callback; otherwise the built-in rider
                    // drawable is used.
                    mdsRiderIcon.loadImageWithCallback(item.mcNuggetsIcon, new MoreViewImageCallback(this,mdsRiderIcon));

                }else {
                    mdsRiderIcon.setImageResource(R.drawable.order_icon_rider);
                }
            }

        } else {
            mapLayout.setVisibility(View.GONE);
        }

        // No actions hides the divider, the overflow icon and all three buttons.
        if (ExtendUtil.isListNull(item.orderActionList)) {
            divider.setVisibility(View.GONE);

            moreIcon.setVisibility(View.GONE);
            btn3View.setVisibility(View.GONE);
            btn2View.setVisibility(View.GONE);
            btn1View.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);

            int actionSize = item.orderActionList.size();
            // action按钮全部加入集合
            List<TextView> actionViews = new ArrayList<>();
            // Buttons are added in reverse order, so action 0 lands in btn3View, action 1 in
            // btn2View and action 2 in btn1View.
            actionViews .add(btn3View);
            actionViews .add(btn2View);
            actionViews .add(btn1View);

            // With more than three actions all three buttons show and the overflow icon passes the
            // rest on; for 5 actions it hands over actions 3 and 4.
            if (actionSize>3){ // action按钮太多时，显示...
                moreIcon.setVisibility(View.VISIBLE);
                moreIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (MoreViewHolder.this.listener != null) {
                            MoreViewHolder.this.listener.onCardItemsClick(v,
                                    item.orderActionList.subList(3, actionSize),
                                    item);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // action按钮全部显示
                for (int i = 0; i < actionViews.size(); i++) {
                    actionViews.get(i).setVisibility(View.VISIBLE);
                }

            }else{
                // With three or fewer actions all buttons are hidden first, then only the first
                // actionSize are shown, so 2 actions show btn3View and btn2View.
                moreIcon.setVisibility(View.GONE);
                // action按钮全部隐藏
                for (TextView btnView : actionViews) {
                    btnView.setVisibility(View.GONE);
                }
                // 动态展示action按钮
                for (int i = 0; i < actionSize; i++) {
                    actionViews.get(i).setVisibility(View.VISIBLE);
                }
            }

            // At most the first three actions are bound to buttons, matching the three views in
            // actionViews.
            List<ActionItem> actionList = item.orderActionList.subList(0,
                    actionSize >= 3 ? 3 : actionSize);
            for (int i = 0; i < actionList.size(); i++) {
                final ActionItem actionItem = actionList.get(i);

                actionViews.get(i).setText(actionItem.name);

                // The first action uses the orange primary style and each later one the white
                // style; an action marked isClicked switches to the grey variant with a lighter
                // text color.
                if (i == 0) {
                    actionViews.get(i).setBackground(!actionItem.isClicked ?
                            context.getResources().getDrawable(R.drawable.order_bg_button_orange) :
                            context.getResources().getDrawable(R.drawable.order_bg_button_grey));

                    actionViews.get(i).setTextColor(!actionItem.isClicked ?
                            context.getResources().getColor(R.color.lib_gray_222) :
                            context.getResources().getColor(R.color.lib_black_B8B8B8));
                } else {
                    actionViews.get(i).setBackground(!actionItem.isClicked ?
                            context.getResources().getDrawable(R.drawable.order_bg_button_white) :
                            context.getResources().getDrawable(R.drawable.order_bg_button_white_grey_stroke));

                    actionViews.get(i).setTextColor(!actionItem.isClicked ?
                            context.getResources().getColor(R.color.lib_gray_222) :
                            context.getResources().getColor(R.color.lib_black_C5C5C5));
                }

                actionViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Rapid repeat taps are filtered by isFastDoubleClick before the action
                        // and its card are passed to the action listener, while tracking still
                        // records every tap.
                        if (!ExtendUtil.isFastDoubleClick()) {
                            MoreViewHolder.this.actionListener.onCardAction(actionItem, item);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }
}
