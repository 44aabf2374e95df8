/*
 * Binds one order card that shows a single product: store name, order-type tag and status, then
 * the first product's name, image, combo description and quantity with the order price, an
 * optional rider panel with distance when the card has a rider location, and up to three action
 * buttons with an overflow icon. bind stores the two listeners in fields that the card, overflow
 * and action click handlers read at click time. A card without products has its product, map and
 * button views cleared before bind returns, so a recycled holder shows nothing of its earlier
 * order.
 */
package com.elrotia.order.viewholder;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import app.geo.MapUtils;
import app.router.UrlRouter;
import app.order.action.OrderActions;
import app.order.listener.CardActionListener;
import app.order.listener.CardItemListener;
import app.order.listener.NormalViewImageCallback;
import app.util.MapBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NormalViewHolder extends RecyclerView.ViewHolder {

    /**
     * The included rider marker whose image and info views are filled when a rider location is
     * present.
     */
    public RelativeLayout riderMarkerLayout;
    public RelativeLayout mapLayout;
    public TextView shopView, iconView, restView, statusView, unpaidView;
    public TextView titleView, descView, priceView, amountView;
    public McdImage foodImage;
    public TextView btn3View, btn2View, btn1View;
    public ImageView moreView;
    public View dividerView;

    public CardItemListener cardListener;

    public CardActionListener actionListener;

    /**
     * Title, image, description, price and amount are searched inside rl_content; the rest are
     * looked up on the whole item.
     */
    public NormalViewHolder(@NonNull View itemView) {
        super(itemView);

        shopView = itemView.findViewById(R.id.tv_shop);
        iconView = itemView.findViewById(R.id.tv_icon);
        restView = itemView.findViewById(R.id.tv_rest);
        statusView = itemView.findViewById(R.id.tv_status);
        unpaidView = itemView.findViewById(R.id.tv_unpaid);

        RelativeLayout contentLayout = itemView.findViewById(R.id.rl_content);
        titleView = contentLayout.findViewById(R.id.tv_title);
        foodImage = contentLayout.findViewById(R.id.iv_food);
        descView = contentLayout.findViewById(R.id.tv_desc);
        priceView = contentLayout.findViewById(R.id.tv_price);
        amountView = contentLayout.findViewById(R.id.tv_amount);

        mapLayout = itemView.findViewById(R.id.rl_map);

        moreView = itemView.findViewById(R.id.iv_more);

        btn1View = itemView.findViewById(R.id.tv_btn1);
        btn2View = itemView.findViewById(R.id.tv_btn2);
        btn3View = itemView.findViewById(R.id.tv_btn3);

        riderMarkerLayout = itemView.findViewById(R.id.include_rider_marker);

        dividerView = itemView.findViewById(R.id.v_divider);
    }

    /**
     * Fills the card for one order and wires its click handlers; listeners are stored first
     * because the handlers read the fields when clicked.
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
                CardItemListener listener = NormalViewHolder.this.cardListener;
                if(listener != null) {
                    listener.onActionClick(card.orderId);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        shopView.setText(card.storeName);
        // The store name is capped at the screen width minus 180dp, and calcTextSize chooses a
        // text size that suits the name within that width.
        int maxWidth = ExtendUtil.getScreenWidth(context) - ExtendUtil.dip2px(context, 180);
        shopView.setMaxWidth(maxWidth);
        float textsize = OrderActions.calcTextSize(context, maxWidth, card.storeName);
        shopView.setTextSize(textsize);

        shopView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Builds the store-select page parameters with the store code and check type,
                // encoded as JSON.
                RNPageParameter pageParameter = new RNPageParameter();
                pageParameter.rctModule = "mcdaddress";
                pageParameter.rctModuleName = "storeSelect";

                Map<String, Object> params = new HashMap<>();
                StoreInfoOutput storeInfoOutput_ = new StoreInfoOutput();
                storeInfoOutput_.setCode(card.storeCode);
                params.put("storeInfo", storeInfoOutput_);
                params.put("selectStoreCheckType", "2");
                params.put("storeCode", card.storeCode);
                // beType and beCode are added only when non-empty, so the JSON omits them
                // otherwise.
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

        // Hidden first so a recycled holder loses the previous tag; only the branches below show
        // it.
        iconView.setVisibility(View.GONE);
        if (card.isShowCategory) {
            iconView.setVisibility(TextUtils.isEmpty(card.categoryName) ? View.GONE : View.VISIBLE);
            iconView.setText(card.categoryName);
            // Background follows the parsed beType: 2 and 6 share one drawable, 1 and 4 share the
            // pickup drawable, 3 uses the mccafe shape.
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

        statusView.setText(card.orderStatus);
        // Code "1" is red and any other code, null included, gray.
        if ("1".equals(card.orderStatusCode)) {
            statusView.setTextColor(context.getResources().getColor(R.color.lib_red_DB0007));
        } else {
            statusView.setTextColor(context.getResources().getColor(R.color.lib_gray_666666));
        }
        // The unpaid line is visible only for status code "9"; its text is set regardless.
        unpaidView.setVisibility("9".equals(card.orderStatusCode) ? View.VISIBLE : View.GONE);
        unpaidView.setText(card.orderCancelReasons);

        if (ExtendUtil.isListNull(card.orderProductList)) {
            // a recycled card shows nothing of the order it was bound to before
            titleView.setText("");
            // The cast picks the String overload of setImageUrl.
            foodImage.setImageUrl((String) null);
            descView.setVisibility(View.GONE);
            amountView.setText("");
            priceView.setText("");
            mapLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
            btn3View.setVisibility(View.GONE);
            btn2View.setVisibility(View.GONE);
            btn1View.setVisibility(View.GONE);
            return;
        }

        // Only the first product is shown, and the amount below is that product's quantity alone.
        ProductItem product = card.orderProductList.get(0);
        titleView.setText(product.productName);
        foodImage.setImageUrl(product.productImage);

        // Combo names are joined with "+", and the trailing "+" is removed; "Cola" and "Fries"
        // build "Cola+Fries+" and end as "Cola+Fries".
        List<ComboItem> combos = product.comboItemList;
        String desc = "";
        if (!ExtendUtil.isListNull(combos)) {
            StringBuilder stringBuilder = new StringBuilder();
            for (ComboItem combo : combos) {
                stringBuilder.append(combo.name).append("+");
            }
            if (stringBuilder.length() > 1) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            desc = stringBuilder.toString();
        }
        // The description line shows only when the joined text is non-empty.
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }

        amountView.setText(context.getString(R.string.order_amount_text, String.valueOf(product.quantity)));

        MapBuilder.setFormattedText(context, R.string.order_price, new Object[]{card.realTotalAmount}, context, priceView);

        if (card.riderLocation != null) {
            mapLayout.setVisibility(View.VISIBLE);
            // The distance is truncated to a whole number by the int cast before the unit choice
            // below.
            int distance = (int) MapUtils.INSTANCE.distanceBetween(card.riderLocation.riderLat, card.riderLocation.riderLng
                    , card.riderLocation.receiverLat, card.riderLocation.receiverLng);
            View marker = riderMarkerLayout;
            // With no marker layout the map area is visible but its rider views are not filled.
            if (marker != null) {
                McdImage riderImageView = marker.findViewById(R.id.iv_mds_rider);
                LinearLayout oneInfoLayout = marker.findViewById(R.id.ll_rider_one_info);
                TextView oneInfoView = marker.findViewById(R.id.tv_rider_one_info);
                RelativeLayout infoLayout = marker.findViewById(R.id.rider_info_window);
                TextView infoView = infoLayout.findViewById(R.id.tv_rider_info);
                // Sets the rider image width to 42dp on its existing layout params.
                ViewGroup.LayoutParams layoutParams = riderImageView.getLayoutParams();
                layoutParams.width = ExtendUtil.dip2px(context, 42);
                // A non-empty mcNuggetsText replaces the distance window with a one-line info
                // layout.
                if (!TextUtils.isEmpty(card.mcNuggetsText)) {
                    oneInfoLayout.setVisibility(View.VISIBLE);
                    infoLayout.setVisibility(View.GONE);
                    oneInfoView.setText(card.mcNuggetsText);
                } else {
                    oneInfoLayout.setVisibility(View.GONE);
                    infoLayout.setVisibility(View.VISIBLE);
                    oneInfoView.setText("");

                    // over 1000 m the distance is shown in km with one decimal
                    float dis;
                    // Dividing by 100 in int drops the tens and units, then dividing by 10f gives
                    // one decimal: 2345 becomes 23 and then 2.3, and 3049 becomes 3.0.
                    int dis_ = distance;
                    if (dis_ > 1000) {
                        dis_ /= 100;
                        dis = dis_ / 10f;
                    } else {
                        // Up to 1000 the value stays whole, so exactly 1000 is still shown in the
                        // meter string.
                        dis = dis_;
                    }

                    // Picks the km or m string from the original distance with the same 1000
                    // threshold.
                    String str = context.getString(distance > 1000 ? R.string.order_distance_km : R.string.order_distance_m, String.valueOf(dis));
                    // Stripping ".0" drops a zero decimal: 3.0 km shows as "3" and 800 m,
                    // formatted as "800.0", shows as "800".
                    str = str.replace(".0", "");
                    SpannableString spannableString = new SpannableString(str.replace(".0", ""));
                    // The number is stripped the same way so it can be found in str, and the span
                    // colors from its start to the end of the text yellow.
                    String num = String.valueOf(dis).replace(".0", "");
                    int index = str.indexOf(num);
                    int end = str.length();
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lib_yellow_FCBB18)), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    infoView.setText(spannableString);
                }

                // The rider avatar loads through NormalViewImageCallback with this holder; without
                // an icon URL a bundled rider drawable is used.
                if (!TextUtils.isEmpty(card.mcNuggetsIcon)) {   // 麦乐迪头像
                    riderImageView.loadImageWithCallback(card.mcNuggetsIcon, new NormalViewImageCallback(this, riderImageView));
                } else {
                    riderImageView.setImageResource(R.drawable.order_icon_rider);
                }
            }
        } else {
            // Without a rider location the map area is hidden.
            mapLayout.setVisibility(View.GONE);
        }

        // Without actions the else branch hides the divider, overflow icon and all buttons.
        if(!ExtendUtil.isListNull(card.orderActionList)) {
            dividerView.setVisibility(View.VISIBLE);
            int len = card.orderActionList.size();

            final List<TextView> btnList = new ArrayList<>();
            // Buttons are listed btn3, btn2, btn1, so the first action lands on btn3.
            btnList.add(btn3View);
            btnList.add(btn2View);
            btnList.add(btn1View);

            // With more than three actions the overflow icon appears and all three buttons show.
            if (len > 3) {
                moreView.setVisibility(View.VISIBLE);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        CardItemListener listener = NormalViewHolder.this.cardListener;
                        if(listener != null) {
                            // The overflow gets the actions from index 3 on; 4 actions hand over
                            // only index 3.
                            listener.onCardItemsClick(view, card.orderActionList.subList(3, len), card);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

                for (int i = 0; i < btnList.size(); i++) {
                    btnList.get(i).setVisibility(View.VISIBLE);
                }
            } else {
                // Otherwise all buttons are hidden and then the first len shown; one action shows
                // only btn3.
                moreView.setVisibility(View.GONE);
                for (TextView button : btnList) {
                    button.setVisibility(View.GONE);
                }
                for (int i = 0; i < len; i++) {
                    btnList.get(i).setVisibility(View.VISIBLE);
                }
            }
            // At most three actions are bound, as a view over the card's list.
            final List<ActionItem> actions = card.orderActionList.subList(0, len >= 3 ? 3 : len);

            for (int i = 0; i < actions.size(); i++) {
                final ActionItem action = actions.get(i);
                btnList.get(i).setText(actions.get(i).name);
                // The first button uses the orange style and the rest white, and isClicked
                // switches each to its grey style.
                if(i == 0) {
                    btnList.get(i).setBackground(action.isClicked ? context.getResources().getDrawable(R.drawable.order_bg_button_grey) : context.getResources().getDrawable(R.drawable.order_bg_button_orange));
                    btnList.get(i).setTextColor(action.isClicked ? context.getResources().getColor(R.color.lib_black_B8B8B8) : context.getResources().getColor(R.color.lib_gray_222));
                } else {
                    btnList.get(i).setBackground(action.isClicked ? context.getResources().getDrawable(R.drawable.order_bg_button_white_grey_stroke) : context.getResources().getDrawable(R.drawable.order_bg_button_white));
                    btnList.get(i).setTextColor(action.isClicked ? context.getResources().getColor(R.color.lib_black_C5C5C5) : context.getResources().getColor(R.color.lib_gray_222));
                }
                btnList.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // isFastDoubleClick drops rapid repeat taps; tracking is reported either
                        // way.
                        if (!ExtendUtil.isFastDoubleClick()) {
                            NormalViewHolder.this.actionListener.onCardAction(action, card);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        } else {
            dividerView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
            btn3View.setVisibility(View.GONE);
            btn2View.setVisibility(View.GONE);
            btn1View.setVisibility(View.GONE);
        }
    }
}
