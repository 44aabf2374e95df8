/*
 * Holds the display data for one recommended add-on row and binds it into a RecyclerView holder.
 * The caller fills the public fields and calls setOrderType and setBeType, then
 * ViewHolder.bindData shows either the closed banner (mRlAddon) or the product card
 * (mRlAddonProduct) according to showAddonProduct. It then fills the title, images, prices and
 * subtitle, and routes clicks to an OnAddonItemListener. Each card exposure and each click also
 * sends an analytics event through AppTrackUtil, with a page label chosen from mBeType and
 * mOrderType. An order type of "1" selects the eat-in price and the matching page label.
 */
package com.elrotia.order.model.order;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.ui.CustomTypefaceSpan;
import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.FontUtil;
import com.elrotia.library.utils.NumberUtil;
import com.elrotia.order.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.api.AppConfig;
import order.view.OrderPaymentView;

import java.util.HashMap;

/**
 * @Package: com.elrotia.order.model.order
 * @ClassName: AddonModel
 * @Description: Addon推荐商品model
 */
public class AddonModel implements IBaseModel {

    /**
     * When true, bindData shows the product card and hides the banner; when false, it does the
     * reverse.
     */
    public boolean  showAddonProduct;
    /**
     * When true, bindData posts an onAddonImageView call for whichever of the two layouts it made
     * visible.
     */
    public boolean  showAddonDialogOnInit;
    public String   title;
    public String   behindTitle;
    public String   subTitle;
    /**
     * URL loaded into the subtitle icon, with order_addon_sub_title as the fallback when loading
     * fails.
     */
    public String   openBoxImg;
    /**
     * URL loaded into the banner image, with order_addon_item as the fallback when loading fails.
     */
    public String   openBoxRightImg;
    /**
     * When null, bindData still sets the visibility and the title, then returns before the images,
     * name, prices, subtitle and auto-open step.
     */
    public ProductItem productItem;
    public OrderPaymentView mView;
    /**
     * Compared as a string: exactly "1" means eat-in for the price choice and for most page
     * labels.
     */
    public String           mOrderType;
    /**
     * Only 3, 4 and 6 get their own page labels; every other value falls back to the label chosen
     * from mOrderType.
     */
    public int mBeType;

    public void setOrderType(String mOrderType) {
        this.mOrderType = mOrderType;
    }

    public void setBeType(int mBeType) {
        this.mBeType = mBeType;
    }

    @Override
    public int getType() {
        // Always returns 20, whatever the field values are.
        return 20;
    }

    public static class ViewHolder  extends RecyclerView.ViewHolder {

        /**
         * These keep the last bound product's code and name; a rebind with a null productItem
         * leaves them unchanged, and the click events read them when the click happens.
         */
        public String                                  itemCode = "";
        public String                                  productName = "";
        public RelativeLayout                          mRlAddon;
        public RelativeLayout                          mRlAddonProduct;
        public McdImage                                mIvFood;
        public TextView                                mTvPrice;
        public TextView                                mTvRealPrice;
        public TextView                                mTvName;
        public TextView                                mTvTitle;
        public McdImage                                mImgAddon;
        public TextView mTvSubTitle;

        public McdImage mSubTitleIcon;

        /**
         * The inflated layout must contain every id looked up here, or the matching field is null
         * and bindData will throw.
         */
        public ViewHolder(@NonNull View v) {
            super(v);
            mTvRealPrice = (TextView) v.findViewById(R.id.tv_real_price);
            mTvPrice = (TextView) v.findViewById(R.id.tv_price);
            mTvName = (TextView) v.findViewById(R.id.tv_name);
            mTvTitle = (TextView) v.findViewById(R.id.tv_title);
            mTvSubTitle = (TextView) v.findViewById(R.id.tv_sub_title);
            mRlAddon = (RelativeLayout) v.findViewById(R.id.rl_addon);
            mRlAddonProduct = (RelativeLayout) v.findViewById(R.id.rl_addon_product);
            mIvFood = (McdImage) v.findViewById(R.id.iv_food);
            mImgAddon = (McdImage) v.findViewById(R.id.img_addon);
            mSubTitleIcon = (McdImage) v.findViewById(R.id.sub_title_icon);
        }


        /**
         * Finds the first place where the lib_price string occurs in the built text and gives that
         * one character the Speedee typeface and a 12dp size; when it is absent, the builder is
         * returned unchanged.
         */
        private SpannableStringBuilder getFormatStylePrice(Context context, SpannableStringBuilder priceBuilder) {
            String price = context.getString(R.string.lib_price);
            int indexPrice = priceBuilder.toString().indexOf(price);

            if (indexPrice > -1 && priceBuilder.length() > indexPrice) {
                CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("",
                    FontUtil.getSpeedee(context));
                priceBuilder.setSpan(typefaceSpan, indexPrice, indexPrice + 1,
                                     Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The second argument true makes 12 a dip value, so the size scales with screen
                // density.
                AbsoluteSizeSpan lastTrimSpan = new AbsoluteSizeSpan(12, true);
                priceBuilder.setSpan(lastTrimSpan, indexPrice, indexPrice + 1,
                                     Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return priceBuilder;
        }


        public void bindData(AddonModel model, OnAddonItemListener listener) {
            final Context context = itemView.getContext();
            // A null model or listener leaves every view exactly as the previous bind left it.
            if (model == null || listener == null) {
                return;
            }

            if (model.productItem != null) {
                itemCode = model.productItem.productCode;
                productName = model.productItem.productName;
            }
            if (model.showAddonProduct) {
                mRlAddon.setVisibility(View.GONE);
                mRlAddonProduct.setVisibility(View.VISIBLE);
                // 根据业务类型和订单类型确定所属页面
                String belongPage;
                // Example: mBeType 3 with mOrderType "1" picks the first label; mBeType 0 with
                // mOrderType "2" falls to the last branch and picks its second label.
                if (model.mBeType == 3) {
                    belongPage = NumberUtil.getInteger(model.mOrderType) == 1 ? "麦咖啡自提订单确认页" : "麦咖啡外送订单确认页";
                } else if (model.mBeType == 4) {
                    belongPage = "甜品站自提订单确认页";
                } else if (model.mBeType == 6) {
                    belongPage = "团餐外送订单确认页";
                } else {
                    belongPage = "1".equals(model.mOrderType) ? "到店取餐订单确认页" : "麦乐送订单确认页";
                }
                HashMap<String, Object> exposureMap = new HashMap<>();
                exposureMap.put("belong_page", belongPage);
                exposureMap.put("module_name", "88福袋商品banner");
                exposureMap.put("rank", 1);
                exposureMap.put("item_code", itemCode);
                exposureMap.put("commodity_name", productName);
                // Sent once on each bind in which the product card is shown, so rebinding the same
                // row sends the exposure event again.
                AppTrackUtil.track("recommendedColumnExposure", exposureMap);
            } else {
                mRlAddon.setVisibility(View.VISIBLE);
                mRlAddonProduct.setVisibility(View.GONE);
            }

            // The anonymous listeners capture model and listener from this bind; setting them
            // again on every bind replaces the ones left by a recycled row.
            mRlAddon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    listener.onShowAddonProduct();
                    HashMap<String, Object> clickMap = new HashMap<>();
                    // This iconClick event uses a fixed belong_page rather than the label computed
                    // from mBeType and mOrderType.
                    clickMap.put("belong_page", "到店取餐订单确认页");
                    clickMap.put("module_name", "福袋banner");
                    clickMap.put("rank", 1);
                    clickMap.put("icon_name", "拆福袋");
                    clickMap.put("url", "");
                    clickMap.put("destination_type", "native");
                    AppTrackUtil.track("iconClick", clickMap);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


            mRlAddonProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The listener receives model.productItem as it is at click time, which may be
                    // null.
                    listener.onAddItemAddonProduct(model.productItem);
                    HashMap<String, Object> clickMap = new HashMap<>();
                    clickMap.put("belong_page", "到店取餐订单确认页");
                    clickMap.put("module_name", "88福袋商品banner");
                    clickMap.put("rank", 1);
                    clickMap.put("icon_name", "立即加购");
                    clickMap.put("url", "");
                    clickMap.put("destination_type", "native");
                    AppTrackUtil.track("iconClick", clickMap);

                    // 根据业务类型和订单类型确定所属页面
                    String belongPage;
                    if (model.mBeType == 3) {
                        belongPage = NumberUtil.getInteger(model.mOrderType) == 1 ? "麦咖啡自提订单确认页" : "麦咖啡外送订单确认页";
                    } else if (model.mBeType == 4) {
                        belongPage = "甜品站自提订单确认页";
                    } else if (model.mBeType == 6) {
                        belongPage = "团餐外送订单确认页";
                    } else {
                        belongPage = "1".equals(model.mOrderType) ? "到店取餐订单确认页" : "麦乐送订单确认页";
                    }
                    HashMap<String, Object> columnMap = new HashMap<>();
                    columnMap.put("belong_page", belongPage);
                    columnMap.put("module_name", "88福袋商品banner");
                    columnMap.put("rank", 1);
                    columnMap.put("item_code", itemCode);
                    columnMap.put("commodity_name", productName);
                    // The click sends two events: iconClick with a fixed page label and
                    // recommendedColumnClick with the computed one.
                    AppTrackUtil.track("recommendedColumnClick", columnMap);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            String mTitle = model.title;
            String mBehindTitle = model.behindTitle;
            String mSubTitle = model.subTitle;
            // The red span runs from the end of mTitle to the end of the text, so in English it
            // also covers the added space; example: "Open" + "Now" gives "Open Now" with indices
            // 4–8 red.
            if (!TextUtils.isEmpty(mBehindTitle) && !TextUtils.isEmpty(mTitle)) {
                SpannableStringBuilder sb = new SpannableStringBuilder(mTitle);
                if ("en".equals(AppConfig.getAppLanguage())){
                    sb.append(" ");
                }
                sb.append(mBehindTitle);
                sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lib_red_EE2727)), mTitle.length(), sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvTitle.setText(sb);
            } else if (!TextUtils.isEmpty(mTitle)) {
                mTvTitle.setText(mTitle);
            }

            if (model.productItem == null) {
                return;
            }

            mIvFood.setImageUrl(model.productItem.productImage);
            mSubTitleIcon.setFailureImage(R.drawable.order_addon_sub_title);
            mSubTitleIcon.setImageUrl(model.openBoxImg);
            mImgAddon.setFailureImage(R.drawable.order_addon_item);
            mImgAddon.setImageUrl(model.openBoxRightImg);

            mTvName.setText(model.productItem.productName);
            String tmpPrice = null;
            if (model.productItem.priceInfo != null) {
                // Only the price that matches the order type is used; if that text is empty, there
                // is no fallback to the other one and the price is cleared.
                boolean isEatIn = TextUtils.equals(String.valueOf(1), model.mOrderType);
                if (isEatIn && !TextUtils.isEmpty(model.productItem.priceInfo.eatInPriceText)) {
                    tmpPrice = model.productItem.priceInfo.eatInPriceText;
                } else if (!isEatIn && !TextUtils.isEmpty(model.productItem.priceInfo.deliveryPriceText)) {
                    tmpPrice = model.productItem.priceInfo.deliveryPriceText;
                }

                if (!TextUtils.isEmpty(tmpPrice)) {
                    SpannableStringBuilder priceBuilder = new SpannableStringBuilder();
                    // The raw price goes through the order_price format string, and the span below
                    // shrinks only the first character of the result to 12dp.
                    priceBuilder.append(context.getString(R.string.order_price, tmpPrice));
                    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
                    priceBuilder.setSpan(absoluteSizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (tmpPrice.contains(".")) {
                        AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(12, true);
                        int beginIndex = tmpPrice.lastIndexOf(".") + 1;
                        priceBuilder.setSpan(absoluteSizeSpan2, beginIndex, priceBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    // The second pass adds the typeface and size to the first occurrence of
                    // lib_price in the formatted text.
                    mTvPrice.setText(getFormatStylePrice(context, priceBuilder));
                } else {
                    mTvPrice.setText("");
                }
            } else {
                mTvPrice.setText("");
            }

            // With no separate price, mTvRealPrice is not cleared or hidden and keeps its earlier
            // text.
            if (model.productItem.priceInfo != null && !TextUtils.isEmpty(model.productItem.priceInfo.separatePriceText)) {
                SpannableStringBuilder priceBuilder = new SpannableStringBuilder();
                String separatePrice = model.productItem.priceInfo.separatePriceText;
                priceBuilder.append(context.getString(R.string.order_price, separatePrice));
                StrikethroughSpan span = new StrikethroughSpan();
                // The strike line covers the whole formatted string, including any currency text
                // that order_price adds.
                priceBuilder.setSpan(span, 0, priceBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvRealPrice.setText(priceBuilder);
            }


            // The subtitle is hidden entirely when empty, not just blanked, so it takes no layout
            // space.
            if (!TextUtils.isEmpty(mSubTitle)) {
                mTvSubTitle.setText(mSubTitle);
                mTvSubTitle.setVisibility(View.VISIBLE);
            } else {
                mTvSubTitle.setVisibility(View.GONE);
            }

            // 是否 自动打开福袋
            if (model.showAddonDialogOnInit) {

                // These visibility checks reflect the choice made from showAddonProduct above, so
                // exactly one branch runs and the boolean passed matches which layout is showing.
                if (mRlAddon.getVisibility() == View.VISIBLE) {
                    // Posting defers the callback until the current bind has finished and the
                    // view's queued layout work has run, so the listener gets a view that has
                    // already been laid out.
                    mImgAddon.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAddonImageView(mImgAddon, false);
                        }
                    });

                } else if (mRlAddonProduct.getVisibility() == View.VISIBLE) {

                    mIvFood.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAddonImageView(mIvFood,true);
                        }
                    });
                }

            }

        }
    }
    
    /**
     * bindData calls onShowAddonProduct from a banner click, onAddItemAddonProduct from a card
     * click, and onAddonImageView when the row opens itself automatically.
     */
    public interface OnAddonItemListener {
        void onShowAddonProduct();
        void onAddItemAddonProduct(ProductItem productItem);
        void onAddonImageView(View view, boolean showAddonProduct);
    }
}
