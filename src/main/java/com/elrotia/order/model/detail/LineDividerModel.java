/*
 * Divider row (detail type 2); its holder only wraps the inflated view and binds no data.
 */
package com.elrotia.order.model.detail;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LineDividerModel implements IBaseDetail {

    @Override
    public int getDetailType() {
        return 2;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
