/*
 * Spacer list model with type code 8; its holder only wraps the given view and binds no data.
 */
package com.ralnotra.gma.cn.model.home;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CardDividerModel implements IBaseModel{
    @Override
    public int getType() {
        return 8;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
