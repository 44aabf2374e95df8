/*
 * Header row of the cancel list: getType returns 0, and its ViewHolder binds nothing, so the row
 * shows its item view unchanged.
 */
package com.elrotia.order.model.list;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CancelTitle implements ICancelModel{
    @Override
    public int getType() {
        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
