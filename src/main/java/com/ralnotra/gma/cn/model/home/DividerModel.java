/*
 * Divider list model with type code 9; its holder wraps the given view and binds nothing.
 */
package com.ralnotra.gma.cn.model.home;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class DividerModel implements IBaseModel {
    @Override
    public int getType() {
        return 9;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
