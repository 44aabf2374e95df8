/*
 * Lists the product rows of an order; each IBaseProduct's getProductType() selects the holder: 0
 * an item row, 2 a coupon card, and any other value a product title. setData replaces the list and
 * refreshes it. Binding casts the model according to the holder's class and passes it on.
 */
package com.elrotia.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.R;
import com.elrotia.order.model.order.CouponCardModel;
import com.elrotia.order.model.order.IBaseProduct;
import com.elrotia.order.model.order.ItemModel;
import com.elrotia.order.model.order.ProductTitleModel;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<IBaseProduct> products;

    public ProductAdapter(Context context){
        this.context = context;
    }

    public void setData(List<IBaseProduct> products) {
        this.products = ExtendUtil.removeNull(products);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // The count is zero whenever ExtendUtil.isListNull returns true for the stored list, so no
        // row is requested then.
        return ExtendUtil.isListNull(products) ? 0 : products.size();
    }

    @Override
    public int getItemViewType(int position) {
        return products.get(position).getProductType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ItemModel.ViewHolder) {
            ItemModel.ViewHolder vh = (ItemModel.ViewHolder)holder;
            ItemModel model = (ItemModel) products.get(position);
            vh.bindData(model, null);
        } else if(holder instanceof ProductTitleModel.ViewHolder) {
            ProductTitleModel.ViewHolder vh = (ProductTitleModel.ViewHolder)holder;
            ProductTitleModel model = (ProductTitleModel) products.get(position);
            vh.bindData(model);
        } else if(holder instanceof CouponCardModel.ViewHolder) {
            CouponCardModel.ViewHolder vh = (CouponCardModel.ViewHolder)holder;
            CouponCardModel model = (CouponCardModel) products.get(position);
            vh.bindData(model);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 0:
                return new ItemModel.ViewHolder(inflater.inflate(R.layout.order_v_product_item, parent, false));
            case 2:
                return new CouponCardModel.ViewHolder(inflater.inflate(R.layout.order_content_coupon, parent, false));

        }
        // Falls back to the title layout rather than a divider, unlike the other adapters in this
        // package.
        return new ProductTitleModel.ViewHolder(inflater.inflate(R.layout.order_v_product_title, parent, false));
    }
}
