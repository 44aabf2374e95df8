/*
 * Lists an order's products with a single row type: every row inflates order_content_food and
 * binds one ProductItem with the click listener set by setOnItemClickListener. setData replaces
 * the list and refreshes all rows.
 */
package com.elrotia.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.R;
import com.elrotia.order.model.list.ProductItem;

import java.util.List;

public class OrderFoodsAdapter extends RecyclerView.Adapter {
    public Context context;
    public View.OnClickListener clickListener;
    public List<ProductItem> products;

    public OrderFoodsAdapter(Context context){
        this.context = context;
    }

    public void setData(List<ProductItem> products) {
        this.products = ExtendUtil.removeNull(products);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    /**
     * Does not notify, so rows already bound keep the old listener until they are rebound; set it
     * before setData to reach every row.
     */
    public void setOnItemClickListener(View.OnClickListener listener2) {
        this.clickListener = listener2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The generic bind can cast to ProductItem.ViewHolder because onCreateViewHolder only
        // creates that type.
        onBindViewHolder((ProductItem.ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createProductViewHolder(parent);
    }

    @NonNull
    public ProductItem.ViewHolder createProductViewHolder(@NonNull ViewGroup parent) {
        return new ProductItem.ViewHolder(LayoutInflater.from(context).inflate(R.layout.order_content_food, parent, false));
    }

    public void onBindViewHolder(@NonNull ProductItem.ViewHolder holder, int position) {
        // Positions outside the list are skipped, leaving the holder showing whatever it showed
        // before.
        if (position >= 0 && position < products.size()) {
            ProductItem product = products.get(position);
            holder.bindData(product,clickListener);
        }
    }
}
