/*
 * Binds one order card in a RecyclerView list: a header with time, store name, category tag and
 * status, the first ordered product with its combo parts, quantity and total price, and up to
 * three action buttons plus a more icon. The constructor looks up every child view once. bind then
 * fills them from a CardItem and wires click listeners that forward to the CardItemListener and
 * CardActionListener stored in the holder's fields, so handlers reach the listeners from the
 * latest bind. bindHeader refreshes only the time text. Because holders are recycled, bind sets
 * the visibility of optional views on each path instead of relying on layout defaults.
 */
package com.elrotia.order.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.model.store.StoreInfoOutput;
import com.elrotia.library.rn.model.RNPageParameter;
import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.NumberUtil;
import com.elrotia.order.R;
import com.elrotia.order.model.list.ActionItem;
import com.elrotia.order.model.list.CardItem;
import com.elrotia.order.model.list.ProductItem;
import com.elrotia.order.model.order.ComboItem;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.router.UrlRouter;
import app.order.action.OrderActions;
import app.order.listener.CardActionListener;
import app.order.listener.CardItemListener;
import app.util.MapBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NormalWithHeaderViewHolder extends RecyclerView.ViewHolder {
    
    
    public TextView timeText;
    public TextView shopText;
    public TextView iconText;
    public TextView restText;
    public TextView statusText;
    public TextView unpaidText;
    public TextView titleText;
    public McdImage foodImage;
    public TextView descText;
    public TextView priceText;
    public TextView amountText;
    public ImageView moreImage;
    public TextView btn1Text;
    public TextView btn2Text;
    public TextView btn3Text;
    public View dividerView;
    
    
    /**
     * Set by each bind call and read inside the click handlers at click time, so a recycled holder
     * dispatches to the listener passed in its most recent bind.
     */
    public CardItemListener orderListener;
    public CardActionListener actionListener;
    
    
    public NormalWithHeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        
        timeText = itemView.findViewById(R.id.tv_time);
        shopText = itemView.findViewById(R.id.tv_shop);
        iconText = itemView.findViewById(R.id.tv_icon);
        restText = itemView.findViewById(R.id.tv_rest);
        
        statusText = itemView.findViewById(R.id.tv_status);
        unpaidText = itemView.findViewById(R.id.tv_unpaid);
        
        // The product title, image, description, price and amount views are looked up inside
        // rl_content rather than in the whole item view.
        RelativeLayout contentLayout = itemView.findViewById(R.id.rl_content);
        titleText = contentLayout.findViewById(R.id.tv_title);
        foodImage = contentLayout.findViewById(R.id.iv_food);
        descText = contentLayout.findViewById(R.id.tv_desc);
        priceText = contentLayout.findViewById(R.id.tv_price);
        amountText = contentLayout.findViewById(R.id.tv_amount);
        
        moreImage = itemView.findViewById(R.id.iv_more);
        btn1Text = itemView.findViewById(R.id.tv_btn1);
        btn2Text = itemView.findViewById(R.id.tv_btn2);
        btn3Text = itemView.findViewById(R.id.tv_btn3);
        dividerView = itemView.findViewById(R.id.v_divider);
    }
    
    /**
     * Updates only the header time text and leaves every other view as the last bind left it.
     */
    public void bindHeader(CardItem card) {
        
        Context context = itemView.getContext();
        timeText.setText(card.getHeaderText(context));
        
    }
    
    /**
     * 绑定数据
     * @param card 这个Card包含了美食卡片和下面的按钮
     */
    public void bind(CardItem card, CardItemListener orderListener, CardActionListener actionListener) {
        
        // 设置监听器
        this.orderListener = orderListener;
        this.actionListener = actionListener;
        
        // 获取上下文
        Context context = itemView.getContext();
        
        // 给整个卡片设置监听器
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                CardItemListener listener = NormalWithHeaderViewHolder.this.orderListener;
                if (listener != null) {
                    listener.onActionClick(card.orderId);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        
        timeText.setText(card.getHeaderText(context));
        shopText.setText(card.storeName);
        
        // 计算门店名可以用的长度
        int width = ExtendUtil.getScreenWidth(context) - ExtendUtil.dip2px(context, 180f);
        shopText.setMaxWidth(width);
        
        // 计算门店名文字需要的size
        float fontSize = OrderActions.calcTextSize(context, width, card.storeName);
        shopText.setTextSize(fontSize);
        
        // 给门店名设置监听器，点击时打开门店选择页面
        shopText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Builds the parameters for the store selection page: the module names, the card's
                // store code both inside a StoreInfoOutput and as a plain string, check type 2,
                // and beType and beCode only when they are non-empty.
                RNPageParameter parameter = new RNPageParameter();
                parameter.rctModule = "mcdaddress";
                parameter.rctModuleName = "storeSelect";
                
                HashMap<String, Object> map = new HashMap<>();
                
                StoreInfoOutput storeInfoOutput = new StoreInfoOutput();
                storeInfoOutput.setCode(card.storeCode);
                map.put("storeInfo", storeInfoOutput);
                map.put("selectStoreCheckType", "2");
                map.put("storeCode", card.storeCode);
                if (!TextUtils.isEmpty(card.beType)) {
                    map.put("beType", card.beType);
                }
                if (!TextUtils.isEmpty(card.beCode)) {
                    map.put("beCode", card.beCode);
                }
                map.put("sourcePage", "");
                
                // An encoding failure is swallowed, which leaves rctModuleParams unset.
                try {
                    parameter.rctModuleParams = JsonUtil.encode(map);
                } catch (Exception ignored) {}
                
                ((UrlRouter) null).openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", parameter);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        
        // Both tags start hidden on every bind so a recycled holder does not keep the previous
        // card's tag; the branches below only ever reveal iconText.
        restText.setVisibility(View.GONE);
        iconText.setVisibility(View.GONE);
        
        // Card是否需要展示分类图标
        if (card.isShowCategory) {
            // 设置分类图标
            iconText.setVisibility(TextUtils.isEmpty(card.categoryName) ? View.GONE : View.VISIBLE);
            iconText.setText(card.categoryName);
            // The background follows beType: 2 or 6 use the mds style, 1 and 4 the pickup style,
            // and 3 the order_mccafe_bg_shape style; any other value keeps the background the view
            // already had.
            if (NumberUtil.getInteger(card.beType) == 2 || NumberUtil.getInteger(card.beType) == 6) {
                iconText.setBackground(context.getDrawable(R.drawable.order_fragment_bg_mds));
            } else if (NumberUtil.getInteger(card.beType) == 1) {
                iconText.setBackground(context.getDrawable(R.drawable.order_fragment_bg_pickup));
            } else if (NumberUtil.getInteger(card.beType) == 3) {
                iconText.setBackground(context.getDrawable(R.drawable.order_mccafe_bg_shape));
            } else if (NumberUtil.getInteger(card.beType) == 4) {
                iconText.setBackground(context.getDrawable(R.drawable.order_fragment_bg_pickup));
            }
        } else {
            // 麦咖啡增加单量类型
            if (NumberUtil.getInteger(card.beType) == 3 && !TextUtils.isEmpty(card.orderTypeName)) {
                iconText.setVisibility(View.VISIBLE);
                iconText.setText(card.orderTypeName);
                iconText.setBackground(context.getDrawable(R.drawable.order_mccafe_bg_shape));
            }
        }
        
        statusText.setText(card.orderStatus);
        // Status code "1" is drawn red and every other code grey.
        if ("1".equals(card.orderStatusCode)) {
            statusText.setTextColor(context.getResources().getColor(R.color.lib_red_DB0007));
        } else {
            statusText.setTextColor(context.getResources().getColor(R.color.lib_gray_666666));
        }
        
        // The cancel-reason line is shown only for status code "9"; its text is still set while it
        // is hidden.
        unpaidText.setVisibility("9".equals(card.orderStatusCode) ? View.VISIBLE : View.GONE);
        unpaidText.setText(card.orderCancelReasons);
        
        if (ExtendUtil.isListNull(card.orderProductList)) {
            // a recycled card shows nothing of the order it was bound to before
            titleText.setText("");
            foodImage.setImageUrl((String) null);
            descText.setVisibility(View.GONE);
            amountText.setText("");
            priceText.setText("");
            dividerView.setVisibility(View.GONE);
            moreImage.setVisibility(View.GONE);
            btn3Text.setVisibility(View.GONE);
            btn2Text.setVisibility(View.GONE);
            btn1Text.setVisibility(View.GONE);
            return;
        }
        
        // Only the first product is displayed; further entries in orderProductList do not appear
        // on this card.
        ProductItem product = card.orderProductList.get(0);
        
        titleText.setText(product.productName);
        foodImage.setImageUrl(product.productImage);
        
        // Combo item names are joined with '+' and the trailing '+' is removed, so Burger and Cola
        // give "Burger+Cola+" and then "Burger+Cola"; with no combo items comboText stays empty
        // and the description is hidden.
        String non = "";
        String plus = "+";
        String comboText = non;
        if (!ExtendUtil.isListNull(product.comboItemList)) {
            StringBuilder sb = new StringBuilder();
            for (ComboItem comboItem : product.comboItemList) {
                sb.append(comboItem.name);
                sb.append(plus);
            }
            if (sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
            comboText = sb.toString();
        }
        
        if (!TextUtils.isEmpty(comboText)) {
            descText.setText(comboText);
            descText.setVisibility(View.VISIBLE);
        } else {
            descText.setVisibility(View.GONE);
        }
        
        // The quantity and the amount are formatted through string resources; the price uses the
        // card's realTotalAmount, not a per-product price.
        amountText.setText(context.getString(R.string.order_amount_text, String.valueOf(product.quantity)));
        MapBuilder.setFormattedText(context, R.string.order_price, new Object[]{card.realTotalAmount}, context, priceText);
        
        // With no actions, the divider, the more icon and all three buttons are hidden and binding
        // ends here.
        if (ExtendUtil.isListNull(card.orderActionList)) {
            dividerView.setVisibility(View.GONE);
            moreImage.setVisibility(View.GONE);
            btn3Text.setVisibility(View.GONE);
            btn2Text.setVisibility(View.GONE);
            btn1Text.setVisibility(View.GONE);
            return;
        }
        
        dividerView.setVisibility(View.VISIBLE);
        
        int total = card.orderActionList.size();
        
        // The list order is btn3, btn2, btn1, so action 0 goes to btn3, action 1 to btn2 and
        // action 2 to btn1.
        List<TextView> textViewList = new ArrayList<>();
        textViewList.add(btn3Text);
        textViewList.add(btn2Text);
        textViewList.add(btn1Text);
        
        // With more than three actions, all three buttons show and the more icon opens the rest;
        // for example, five actions put actions 0 to 2 on the buttons and pass actions 3 and 4 to
        // onCardItemsClick.
        if (total > 3) {
            moreImage.setVisibility(View.VISIBLE);
            moreImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    CardItemListener listener = NormalWithHeaderViewHolder.this.orderListener;
                    if (listener != null) {
                        listener.onCardItemsClick(v, card.orderActionList.subList(3, total), card);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            
            for (int i = 0; i < textViewList.size(); i++) {
                textViewList.get(i).setVisibility(View.VISIBLE);
            }
        } else {
            // With three or fewer actions, the more icon is hidden, all buttons are reset and then
            // the first total buttons are shown; for example, total 2 shows btn3 and btn2 and
            // leaves btn1 hidden.
            moreImage.setVisibility(View.GONE);
            for (TextView textView : textViewList) {
                textView.setVisibility(View.GONE);
            }
            for (int i = 0; i < total; i++) {
                textViewList.get(i).setVisibility(View.VISIBLE);
            }
        }
        
        // Caps the bound actions at three to match the three buttons, which gives the same value
        // as Math.min(total, 3).
        int realSize = total >= 3 ? 3 : total;
        List<ActionItem> actionList = card.orderActionList.subList(0, realSize);
        
        for (int i = 0; i < actionList.size(); i++) {
            // actionItem is captured per iteration, so each button's listener reports its own
            // action; isClicked picks the greyed drawable and lighter text colour below.
            ActionItem actionItem = actionList.get(i);
            textViewList.get(i).setText(actionList.get(i).name);
            
            if (i == 0) {
                // 第一个按钮在不同状态下的背景色不同
                textViewList.get(i).setBackground(actionItem.isClicked ?
                        context.getResources().getDrawable(R.drawable.order_bg_button_grey) : context.getResources().getDrawable(R.drawable.order_bg_button_orange));
                textViewList.get(i).setTextColor(actionItem.isClicked ?
                        context.getResources().getColor(R.color.lib_black_B8B8B8) : context.getResources().getColor(R.color.lib_gray_222));
            } else {
                // 其余按钮在不同状态下的背景色不同
                textViewList.get(i).setBackground(actionItem.isClicked ?
                        context.getResources().getDrawable(R.drawable.order_bg_button_white_grey_stroke) : context.getResources().getDrawable(R.drawable.order_bg_button_white));
                textViewList.get(i).setTextColor(actionItem.isClicked ?
                        context.getResources().getColor(R.color.lib_black_C5C5C5) : context.getResources().getColor(R.color.lib_gray_222));
            }
            
            textViewList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The action is dispatched only when ExtendUtil.isFastDoubleClick returns
                    // false; the tracking call runs either way.
                    if (!ExtendUtil.isFastDoubleClick()) {
                        NormalWithHeaderViewHolder.this.actionListener.onCardAction(actionItem, card);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
