/*
 * Shows a CardItem's footer text in a list row. The TextView is looked up once in the constructor
 * and reused on each bind.
 */
package com.elrotia.order.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.order.R;
import com.elrotia.order.model.list.CardItem;

public class FooterViewHolder extends RecyclerView.ViewHolder {

    public TextView footerView;

    public FooterViewHolder(@NonNull View itemView) {
        super(itemView);
        footerView = itemView.findViewById(R.id.footer);
    }

    public void bindData(CardItem item) {
        footerView.setText(item.footer);
    }
}
