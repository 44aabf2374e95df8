/*
 * Binds one order card in a list: the header time, store name, order-type tag and status, then a
 * horizontal row of the order's products with item total and price, and up to three action buttons
 * plus an overflow icon. bindHeader refreshes only the time text, while bind fills the whole card
 * and replaces the food adapter each time. bind stores the two listeners in fields, and the card,
 * overflow and action click handlers read those fields when clicked rather than when bound, so a
 * later bind on the same recycled holder redirects them. Each click is also reported to the
 * SensorsData auto-tracker.
 */
package com.elrotia.order.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.model.store.StoreInfoOutput;
import com.elrotia.library.rn.model.RNPageParameter;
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

import app.router.UrlRouter;
import app.order.action.OrderActions;
import app.order.listener.MoreWithHeaderClickListener;
import app.order.listener.CardActionListener;
import app.order.listener.CardItemListener;
import app.util.MapBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreWithHeaderViewHolder extends RecyclerView.ViewHolder {

    public RecyclerView foodsRecycler;
    public ImageView dividerImage;
    public TextView priceView, amountView;
    public TextView timeView, shopView, iconView, restView;
    public TextView statusView, unpaidView;
    public TextView btn3View, btn2View, btn1View;
    public ImageView moreView;
    public View dividerView;
    /**
     * Replaced by a new adapter on each bind that reaches the product row.
     */
    public OrderFoodsAdapter foodsAdapter;
    /**
     * Set by bind and read by the card and overflow click handlers at click time.
     */
    public CardItemListener cardListener;
    /**
     * Set by bind and read by the action button handlers at click time.
     */
    public CardActionListener actionListener;

    /**
     * Header and button views are looked up on the whole item, while the food row, divider image,
     * price and amount are searched inside rl_content.
     */
    public MoreWithHeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        timeView = itemView.findViewById(R.id.tv_time);
        shopView = itemView.findViewById(R.id.tv_shop);
        iconView = itemView.findViewById(R.id.tv_icon);
        restView = itemView.findViewById(R.id.tv_rest);
        statusView = itemView.findViewById(R.id.tv_status);
        unpaidView = itemView.findViewById(R.id.tv_unpaid);

        moreView = itemView.findViewById(R.id.iv_more);

        btn1View = itemView.findViewById(R.id.tv_btn1);
        btn2View = itemView.findViewById(R.id.tv_btn2);
        btn3View = itemView.findViewById(R.id.tv_btn3);

        dividerView = itemView.findViewById(R.id.v_divider);

        RelativeLayout contentView = itemView.findViewById(R.id.rl_content);
        foodsRecycler = contentView.findViewById(R.id.rv_food);
        dividerImage = contentView.findViewById(R.id.iv_divider);
        priceView = contentView.findViewById(R.id.tv_price);
        amountView = contentView.findViewById(R.id.tv_amount);
    }

    /**
     * Touches only the time text; no listener or other view is changed.
     */
    public void bindHeader(CardItem cardItem) {
        Context context = itemView.getContext();
        timeView.setText(cardItem.getHeaderText(context));
    }

    /**
     * Fills every part of the card for one order and wires its click handlers; listeners are
     * stored first because the handlers created below read the fields.
     */
    public void bind(final CardItem card, CardItemListener cardListener, CardActionListener actionListener) {
        this.cardListener = cardListener;
        this.actionListener = actionListener;

        final Context context = itemView.getContext();
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A null card listener makes the tap do nothing beyond tracking.
                CardItemListener listener = MoreWithHeaderViewHolder.this.cardListener;
                if(listener != null) {
                    listener.onActionClick(card.orderId);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // 店铺
        timeView.setText(card.getHeaderText(context));
        shopView.setText(card.storeName);
        // The store name gets the screen width minus 180dp as its maximum width, and calcTextSize
        // chooses a text size for the name within that same width.
        int screenWidth = ExtendUtil.getScreenWidth(context) - ExtendUtil.dip2px(context, 180);
        shopView.setMaxWidth(screenWidth);
        float textsize = OrderActions.calcTextSize(context, screenWidth, card.storeName);
        shopView.setTextSize(textsize);
        shopView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Builds the page parameters for the store-select page, with the store code and
                // check type encoded as JSON.
                RNPageParameter pageParameter = new RNPageParameter();
                pageParameter.rctModule = "mcdaddress";
                pageParameter.rctModuleName = "storeSelect";

                Map<String, Object> params = new HashMap<>();
                StoreInfoOutput storeInfoOutput_ = new StoreInfoOutput();
                storeInfoOutput_.setCode(card.storeCode);
                params.put("storeInfo", storeInfoOutput_);
                params.put("selectStoreCheckType", "2");
                params.put("storeCode", card.storeCode);
                // beType and beCode are sent only when non-empty, so empty values leave those keys
                // out of the JSON.
                if(!TextUtils.isEmpty(card.beType)) {
                    params.put("beType", card.beType);
                }
                if(!TextUtils.isEmpty(card.beCode)) {
                    params.put("beCode", card.beCode);
                }
                params.put("sourcePage", "");
                try {
                    // An encoding exception is swallowed, leaving rctModuleParams unset.
                    pageParameter.rctModuleParams = JsonUtil.encode(params);
                } catch (Exception e) {
                }

                UrlRouter router = null;
                String rnPath = "com.elrotia.library.rn.McdReactNativeActivity";
                router.openRnPageWithParams(context, rnPath, pageParameter);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The rest tag is hidden on every bind.
        restView.setVisibility(View.GONE);

        // Hidden first so a recycled holder does not keep the previous order's tag; only the
        // branches below can show it again.
        iconView.setVisibility(View.GONE);
        if (card.isShowCategory) {
            iconView.setVisibility(TextUtils.isEmpty(card.categoryName) ? View.GONE : View.VISIBLE);
            iconView.setText(card.categoryName);
            // beType is parsed to an int and picks the tag background: 2 and 6 share one drawable,
            // 1 and 4 share the pickup drawable, 3 uses the mccafe shape.
            if (NumberUtil.getInteger(card.beType) == 2 || NumberUtil.getInteger(card.beType) == 6) { // MDS
                iconView.setBackground(context.getDrawable(R.drawable.order_fragment_bg_mds));
            } else if (NumberUtil.getInteger(card.beType) == 1) { // 自提单
                iconView.setBackground(context.getDrawable(R.drawable.order_fragment_bg_pickup));
            } else if (NumberUtil.getInteger(card.beType) == 3) { // mccafe
                iconView.setBackground(context.getDrawable(R.drawable.order_mccafe_bg_shape));
            } else if (NumberUtil.getInteger(card.beType) == 4) {
                iconView.setBackground(context.getDrawable(R.drawable.order_fragment_bg_pickup));
            }
        } else if (NumberUtil.getInteger(card.beType) == 3 && !TextUtils.isEmpty(card.orderTypeName)){
            iconView.setVisibility(View.VISIBLE);
            iconView.setText(card.orderTypeName);
            iconView.setBackground(context.getDrawable(R.drawable.order_mccafe_bg_shape));
        }

        // 状态
        statusView.setText(card.orderStatus);
        // Status code "1" is drawn red and every other code, null included, gray, since the string
        // literal is the receiver of equals.
        if ("1".equals(card.orderStatusCode)) {
            statusView.setTextColor(context.getResources().getColor(R.color.lib_red_DB0007));
        } else {
            statusView.setTextColor(context.getResources().getColor(R.color.lib_gray_666666));
        }
        // The unpaid line is visible only for status code "9", though its text is set for every
        // card.
        unpaidView.setVisibility("9".equals(card.orderStatusCode) ? View.VISIBLE : View.GONE);
        unpaidView.setText(card.orderCancelReasons);

        // With no products, bind returns before the food row, totals and buttons are touched.
        if (ExtendUtil.isListNull(card.orderProductList)) {
            return;
        }

        List<ProductItem> productItems = card.orderProductList;
        String orderId = card.orderId;
        // Each product click reaches a MoreWithHeaderClickListener built from this holder and the
        // order id.
        foodsAdapter = new OrderFoodsAdapter(context);
        foodsAdapter.setOnItemClickListener(new MoreWithHeaderClickListener(this,orderId));
        foodsRecycler.setAdapter(foodsAdapter);
        foodsRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // Added only when the recycler has no decoration yet, so rebinding the same holder does
        // not stack extra spacing.
        if (foodsRecycler.getItemDecorationCount() == 0) {
            foodsRecycler.addItemDecoration(new SpaceItemDecoration(0, 0, ExtendUtil.dip2px(context, 5), 0));
        }
        foodsAdapter.setData(productItems);

        // Estimates how many product cells fit: screen width in dp minus 120, divided by 85 with
        // integer division; on a 360dp screen that is 240 / 85 = 2, so three or more products show
        // the divider image.
        int count = (ExtendUtil.px2dip(context, ExtendUtil.getScreenWidth(context)) - 120) / 85;
        dividerImage.setVisibility(productItems.size() > count ? View.VISIBLE : View.GONE);

        // The total counts quantities across all products and skips null entries; quantities 2 and
        // 3 give "5".
        int amount = 0;
        for (ProductItem product : card.orderProductList) {
            if (product == null) {
                continue;
            }
            amount += product.quantity;
        }
        amountView.setText(context.getString(R.string.order_amount_text, String.valueOf(amount)));

        // The price text is the order_price string formatted with realTotalAmount.
        MapBuilder.setFormattedText(context, R.string.order_price, new Object[]{card.realTotalAmount}, context, priceView);

        if(!ExtendUtil.isListNull(card.orderActionList)) {
            dividerView.setVisibility(View.VISIBLE);
            int len = card.orderActionList.size();

            // Buttons are listed btn3, btn2, btn1, so the first action lands on btn3.
            final List<TextView> list = new ArrayList<>();
            list.add(btn3View);
            list.add(btn2View);
            list.add(btn1View);

            // With more than three actions the overflow icon appears and all three buttons are
            // shown.
            if(len > 3) {
                moreView.setVisibility(View.VISIBLE);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        CardItemListener listener = MoreWithHeaderViewHolder.this.cardListener;
                        if(listener != null) {
                            // The overflow receives the actions from index 3 on; with 5 actions
                            // that is indices 3 and 4.
                            listener.onCardItemsClick(view, card.orderActionList.subList(3, len), card);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setVisibility(View.VISIBLE);
                }
            } else {
                // Otherwise all buttons are hidden and then only the first len shown; 2 actions
                // show btn3 and btn2 and hide btn1.
                moreView.setVisibility(View.GONE);
                for (TextView textView : list) {
                    textView.setVisibility(View.GONE);
                }
                for (int i = 0; i < len; i++) {
                    list.get(i).setVisibility(View.VISIBLE);
                }
            }
            // At most three actions are bound to buttons, taken as a view over the card's list.
            final List<ActionItem> actions = card.orderActionList.subList(0, len >= 3 ? 3 : len);

            for (int i = 0; i < actions.size(); i++) {
                final ActionItem action = actions.get(i);
                list.get(i).setText(action.name);
                // The first button is orange and the others white, and an action with isClicked
                // set switches to the grey style and a lighter text color.
                if (i == 0) {
                    (list.get(i)).setBackground(action.isClicked ? context.getResources().getDrawable(R.drawable.order_bg_button_grey) : context.getResources().getDrawable(R.drawable.order_bg_button_orange));
                    (list.get(i)).setTextColor(action.isClicked ? context.getResources().getColor(R.color.lib_black_B8B8B8) : context.getResources().getColor(R.color.lib_gray_222));
                } else {
                    (list.get(i)).setBackground(action.isClicked ? context.getResources().getDrawable(R.drawable.order_bg_button_white_grey_stroke) : context.getResources().getDrawable(R.drawable.order_bg_button_white));
                    (list.get(i)).setTextColor(action.isClicked ? context.getResources().getColor(R.color.lib_black_C5C5C5) : context.getResources().getColor(R.color.lib_gray_222));
                }
                (list.get(i)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // isFastDoubleClick drops rapid repeat taps, while tracking is reported
                        // either way.
                        if (!ExtendUtil.isFastDoubleClick()) {
                            MoreWithHeaderViewHolder.this.actionListener.onCardAction(action, card);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        } else {
            // Without actions the divider, overflow icon and all three buttons are hidden.
            dividerView.setVisibility(View.GONE);

            moreView.setVisibility(View.GONE);
            btn3View.setVisibility(View.GONE);
            btn2View.setVisibility(View.GONE);
            btn1View.setVisibility(View.GONE);
        }
    }
}
