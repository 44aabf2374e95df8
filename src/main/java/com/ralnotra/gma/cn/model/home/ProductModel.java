/*
 * Holds up to two recommended products shown side by side in one row and binds them into two fixed
 * cells. The public bindData fills the first cell, shows or hides the second by list size, and
 * sets margins. The private overload sizes the image and info area from half the available width,
 * sets the name and a styled price, and routes taps on the cell or its add button to the product
 * url. getPrice builds that price text by making the price bold and shrinking whatever follows it.
 */
package com.ralnotra.gma.cn.model.home;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.router.UrlRouter;
import app.settings.AppSettings;

import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.FontUtil;
import com.ralnotra.gma.cn.R;
import com.ralnotra.gma.cn.common.CustomTypefaceSpan;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ProductModel implements IBaseModel {
    public List<ProductItem> list;
    public boolean isBottom;

    @Override
    public int getType() {
        // Type code 6 identifies this model among the IBaseModel implementations.
        return 6;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout mRlProduct1;
        public RelativeLayout mRlProduct2;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRlProduct1 = itemView.findViewById(R.id.rl_product_1);
            mRlProduct2 = itemView.findViewById(R.id.rl_product_2);
        }

        /**
         * Expects price to occur inside content; for content "¥12.5 up" and price "12.5",
         * characters 1 to 5 get the bold typeface and the trailing " up" is set to 8dp, while any
         * text before the price keeps its normal style.
         */
        private SpannableString getPrice(Context context, String content, String price) {
            SpannableString spannableString = new SpannableString(content);
            //size
            int start = content.indexOf(price);
            int end = start + price.length();
            CustomTypefaceSpan priceSpan = new CustomTypefaceSpan("", FontUtil.getSpeedeeBold(context));
            spannableString.setSpan(priceSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second argument makes 8 a dip size, so the suffix scales with screen density.
            AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(8,true);
            spannableString.setSpan(textSizeSpan, end, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        //绑定数据
        public void bindData(ProductModel model) {
            Context context = itemView.getContext();

            //product 1
            ProductItem product1 = model.list.get(0);
            bindData(mRlProduct1,product1);
            RelativeLayout.LayoutParams lpProduct1 = (RelativeLayout.LayoutParams)mRlProduct1.getLayoutParams();
            lpProduct1.leftMargin = ExtendUtil.dip2px(context,15);
            // The last row of the section gets no bottom margin; other rows keep a 7dp gap to the
            // next row.
            lpProduct1.bottomMargin = ExtendUtil.dip2px(context, model.isBottom ? 0 : 7);

            //product 2
            if (model.list.size() > 1) {
                // Visibility is set in both branches because a recycled holder may still have the
                // second cell hidden or shown from its previous bind.
                mRlProduct2.setVisibility(View.VISIBLE);

                ProductItem product2 = model.list.get(1);
                bindData(mRlProduct2,product2);

                RelativeLayout.LayoutParams lpProduct2 = (RelativeLayout.LayoutParams)mRlProduct2.getLayoutParams();
                // The second cell is pinned to the right edge with 15dp outside and 7dp toward the
                // first cell, matching the first cell's 15dp left margin.
                lpProduct2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpProduct2.leftMargin = ExtendUtil.dip2px(context,7);
                lpProduct2.rightMargin = ExtendUtil.dip2px(context,15);
                lpProduct2.bottomMargin = ExtendUtil.dip2px(context, model.isBottom ? 0 : 7);
            }else{
                mRlProduct2.setVisibility(View.GONE);
            }
        }


        private void bindData(RelativeLayout rlProduct, ProductItem item) {
            McdImage mcdImage = rlProduct.findViewById(R.id.iv_image);
            ImageView ivLogoProduct = rlProduct.findViewById(R.id.mcd_iv_logo);
            McdImage mcdIvImageAdd = rlProduct.findViewById(R.id.mcd_iv_image_add);
            TextView tvTitle = rlProduct.findViewById(R.id.tv_title);
            TextView tvPrice = rlProduct.findViewById(R.id.tv_price);
            RelativeLayout llInfo = rlProduct.findViewById(R.id.rl_product_info);
            Context context = itemView.getContext();
            //产品图片
            mcdImage.setImageUrl(item.productImage);
            //大小
            int width = (AppSettings.getRemoteIndex() - ExtendUtil.dip2px(context,37))/2;
            // The image keeps a 132:99 ratio inside a 168-unit cell, giving 380 by 285 px for a
            // 484 px cell; the logo overlay spans the full cell width at that same height.
            mcdImage.getLayoutParams().width = 132 * width/168;
            mcdImage.getLayoutParams().height = 99 * width/168;
            ivLogoProduct.getLayoutParams().width = width;
            ivLogoProduct.getLayoutParams().height = mcdImage.getLayoutParams().height;
            llInfo.getLayoutParams().width = width;
            //标题
            tvTitle.setText(item.productName);
            //价格
            tvPrice.setText(getPrice(context, context.getString(item.priceInfo.priceShowStyle == 1 ? R.string.app_title_store_price_format : R.string.app_title_store_price_format_next, item.priceInfo.eatInPriceText),item.priceInfo.eatInPriceText));
            //+
            mcdIvImageAdd.setImageResourceId(R.drawable.p1080_ic_home_product_add);

            // The add button and the whole cell both open item.url; the add button has its own
            // listener so the tap does not depend on reaching the cell.
            mcdIvImageAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    UrlRouter.openUrl(context,item.url);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            rlProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    UrlRouter.openUrl(context,item.url);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

    }

    /**
     * Callback carrying the tapped view and its product for an add action.
     */
    public interface OnAddClickListener {

        void onAddClick(View view, ProductItem item);

    }
}
