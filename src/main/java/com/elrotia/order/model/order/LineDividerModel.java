/*
 * Divider row model with fixed type code 13 and a holder that binds nothing.
 */
package com.elrotia.order.model.order;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LineDividerModel implements IBaseModel {

    @Override
    public int getType() {
        return 13;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
