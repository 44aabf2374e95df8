/*
 * Divider row for the home list: the model carries a height, and its ViewHolder resizes the item
 * view on bind, using a custom height converted from dp or restoring the layout's own height.
 */
package com.ralnotra.gma.cn.model.home.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.utils.ExtendUtil;
import com.ralnotra.gma.cn.model.home.IBaseModel;

/**
 * 首页分隔条
 */
public class HomeDividerModel implements IBaseModel {

    public int DEFAULT_HEIGHT = ExtendUtil.getRatioHeight(10f);// 默认高度
    public int height = DEFAULT_HEIGHT;

    public HomeDividerModel() {
    }

    public HomeDividerModel(int height) {
        this.height = height;
    }

    @Override
    public int getType() {
        // 分隔条的条目类型
        return 3;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private Integer layoutHeight;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindData(HomeDividerModel model) {
            // The inflated height is captured once, before any bind overwrites it, so a recycled
            // holder can restore it.
            if (layoutHeight == null) {
                layoutHeight = itemView.getLayoutParams().height;
            }
            // A height equal to the default is not applied; the layout's captured height is used
            // instead of DEFAULT_HEIGHT.
            if(model.height != model.DEFAULT_HEIGHT){
                itemView.getLayoutParams().height = ExtendUtil.dip2px(itemView.getContext(), model.height);
            } else {
                itemView.getLayoutParams().height = layoutHeight;
            }
        }
    }
}
