/*
 * Marker for the cart footer row, reporting type 8 through getType and 11 through getDetailType;
 * its holder adds no views or binding.
 */
package com.elrotia.order.model.order;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.order.model.detail.IBaseDetail;

/**
 * 点餐页：购物车--尾部Model类
 */
public class FooterModel implements IBaseModel, IBaseDetail {


    public FooterModel() {
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public int getDetailType() {
        return 11;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
