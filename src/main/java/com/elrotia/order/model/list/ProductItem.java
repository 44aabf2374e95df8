/*
 * Product line of an order, with its prices, quantity, combo extras and coupons. The nested
 * ViewHolder shows the product's image and name, and only the image is wired to the passed click
 * listener.
 */
package com.elrotia.order.model.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.ui.view.McdImage;
import com.elrotia.order.R;
import com.elrotia.order.model.order.ComboItem;
import com.elrotia.order.model.order.CouponItem;

import java.util.List;

/**
 * 数据类，餐品列表模型
 */

public class ProductItem {
    public String productName;               // 商品名称
    public String productCode;               // 商品代码
    public String productType;               // 商品类型
    public String productImage;              // 商品图片
    public String price;                     // 原价
    public String realPrice;                 // 实际价格
    public int quantity;                     // 数量
    public String realSubtotal;              // 真实金额
    public List<ComboItem> comboItemList;    // 商品加购详情(小食或饮品)
    public List<CouponItem> couponList;      // 优惠券

    /**
     * 餐品列表项 ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public McdImage mIvFood;
        public TextView mTvFood;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvFood = itemView.findViewById(R.id.iv_food);
            mTvFood = itemView.findViewById(R.id.tv_food);
        }

        /**
         * The listener is set on the image view alone, so taps on the name do nothing here. A null
         * listener removes any handler left from a previous bind of this recycled holder.
         */
        public void bindData(ProductItem item, View.OnClickListener listener) {
            mIvFood.setImageUrl(item.productImage);
            mIvFood.setOnClickListener(listener);
            // Name and image are set on every bind, so a recycled holder never shows the previous
            // product.
            mTvFood.setText(item.productName);
        }
    }
}
