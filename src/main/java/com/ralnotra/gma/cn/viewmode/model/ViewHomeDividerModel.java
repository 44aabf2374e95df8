/*
 * Divider row of view type 3 whose height defaults to getRatioHeight(10). Its holder changes the
 * row's layout height only when the model's height differs from that default, converting it with
 * dip2px. Otherwise the inflated layout keeps its own height.
 */
package com.ralnotra.gma.cn.viewmode.model;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.utils.ExtendUtil;
import com.ralnotra.gma.cn.model.home.IBaseModel;

public class ViewHomeDividerModel implements IBaseModel {
    public int height;
    public int defaultHeight;
    /**
     * Both fields start equal, so a divider built here, as the adapter does for an out-of-range
     * position, keeps its layout height.
     */
    public ViewHomeDividerModel() {
        defaultHeight = ExtendUtil.getRatioHeight(10);
        height = defaultHeight;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(ViewHomeDividerModel model) {
            if (model.height != model.defaultHeight) {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.height = ExtendUtil.dip2px(itemView.getContext(), model.height);
            }
        }
    }

    @Override
    public int getType() {
        return 3;
    }
}
