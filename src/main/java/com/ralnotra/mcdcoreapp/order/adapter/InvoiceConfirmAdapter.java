/*
 * Shows invoice request entries as read-only rows, each pairing a label with its entered value
 * from InvoiceRequestData. The value's text size is picked by matching the label against two fixed
 * sets of label strings. getData returns the same list the adapter was built with.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.order.model.InvoiceRequestData;
import com.ralnotra.mcduikit.widget.McDTextView;

import java.util.List;

public class InvoiceConfirmAdapter extends RecyclerView.Adapter<InvoiceConfirmAdapter.InvoiceConfirmRequestFieldVH> {

    private List<InvoiceRequestData> mData;
    private LayoutInflater mLayoutInflater;

    public InvoiceConfirmAdapter(LayoutInflater layoutInflater, List<InvoiceRequestData> data) {

        this.mLayoutInflater = layoutInflater;
        this.mData = data;
    }

    class InvoiceConfirmRequestFieldVH extends RecyclerView.ViewHolder {
        McDTextView labelText;
        McDTextView valueText;

        InvoiceConfirmRequestFieldVH(View itemView) {
            super(itemView);

            labelText = (McDTextView) itemView.findViewById(R.id.invoice_confirm_field_label);
            valueText = (McDTextView) itemView.findViewById(R.id.invoice_confirm_field_value);
        }
    }

    @Override
    public InvoiceConfirmRequestFieldVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.layout_invoice_confirm_field_item,
                parent, false);

        return new InvoiceConfirmRequestFieldVH(v);
    }

    @Override
    public void onBindViewHolder(final InvoiceConfirmRequestFieldVH holder, int position) {
        final InvoiceRequestData data = mData.get(position);
        String label = data.getLabel();

        holder.labelText.setText(label);
        holder.valueText.setText(data.getData());
        // Labels in this first set get a 12sp value and labels in the second set below get 14sp.
        // Matching is by exact string equality, and a null label matches neither set because
        // equals is called on the constant.
        if ("\u540d\u79f0".equals(label) ||
            "\u62ac\u5934\u7c7b\u578b".equals(label) ||
            "\u516c\u53f8\u540d\u79f0".equals(label) ||
            "\u516c\u53f8\u5730\u5740".equals(label) ||
            "\u5f00\u6237\u884c".equals(label)) {
            holder.valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        else if ("\u7a0e\u53f7".equals(label) ||
                "\u624b\u673a\u53f7\u7801".equals(label) ||
                "\u90ae\u7bb1".equals(label) ||
                "\u7a0e\u53f7".equals(label) ||
                "\u7535\u8bdd".equals(label) ||
                "\u8d26\u53f7".equals(label)) {
            holder.valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the list reference held by the adapter, not a copy.
     */
    public List<InvoiceRequestData> getData() {
        return mData;
    }
}
