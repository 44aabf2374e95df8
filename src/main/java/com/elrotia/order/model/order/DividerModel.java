/*
 * Marker row for a cart divider line: it reports type 0 through each of the three model interfaces
 * it implements.
 */
package com.elrotia.order.model.order;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.order.model.detail.IBaseDetail;
import com.elrotia.order.model.list.IListBaseModel;

/**
 * 点餐页：购物车--分隔线Model类
 */
public class DividerModel implements IBaseModel, IListBaseModel, IBaseDetail {

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getListType() {
        return 0;
    }

    @Override
    public int getDetailType() {
        return 0;
    }

    /**
     * Holder with no views of its own and no binding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
