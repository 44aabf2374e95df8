/*
 * Renders an editable invoice form, one label and EditText per InvoiceRequestData entry. Each bind
 * attaches a fresh TextWatcher. On every change it writes the normalized text back into the shared
 * list and passes the whole list to the presenter, so the list is the live form state read through
 * getData. Field type decides input handling: phone fields get numeric input capped at 11
 * characters, and other fields get back the layout's own input type and filters.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.order.model.InvoiceRequestData;
import com.ralnotra.mcdcoreapp.order.presenter.InvoiceRequestPresenter;
import com.ralnotra.mcduikit.widget.McDTextView;

import java.util.List;

public class InvoiceRequestAdapter extends RecyclerView.Adapter<InvoiceRequestAdapter.InvoiceRequestFieldVH> {

    private List<InvoiceRequestData> mData;
    private LayoutInflater mLayoutInflater;
    private InvoiceRequestPresenter mPresenter;

    public InvoiceRequestAdapter(LayoutInflater layoutInflater, InvoiceRequestPresenter presenter,
                                 List<InvoiceRequestData> data) {

        this.mLayoutInflater = layoutInflater;
        this.mPresenter = presenter;
        this.mData = data;
    }

    class InvoiceRequestFieldVH extends RecyclerView.ViewHolder {
        McDTextView labelText;
        EditText inputField;
        /**
         * Watcher attached for the currently bound item, kept so it can be removed when the holder
         * is rebound.
         */
        TextWatcher watcher;
        /**
         * Input type and filters as inflated from the layout. They are saved once so non-phone
         * fields can be restored after a recycled holder served a phone field.
         */
        int defaultInputType;
        InputFilter[] defaultFilters;

        InvoiceRequestFieldVH(View itemView) {
            super(itemView);

            labelText = (McDTextView) itemView.findViewById(R.id.invoice_field_label);
            inputField = (EditText) itemView.findViewById(R.id.invoice_field_value);
            defaultInputType = inputField.getInputType();
            defaultFilters = inputField.getFilters();
        }
    }

    @Override
    public InvoiceRequestFieldVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.layout_invoice_request_field_item,
                parent, false);

        return new InvoiceRequestFieldVH(v);
    }

    @Override
    public void onBindViewHolder(final InvoiceRequestFieldVH holder, int position) {
        final InvoiceRequestData data = mData.get(position);
        holder.labelText.setText(data.getLabel());

        // Data change listener for edittext field
        if (holder.watcher != null) {
            // Without this removal every earlier watcher would stay attached and fire too. Each
            // would apply the tax-id rule of the item it was created for and notify the presenter
            // again.
            holder.inputField.removeTextChangedListener(holder.watcher);
        }
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String val = s.toString().trim();
                // Remove spaces and upper case tax id
                if (data.getFieldType() == InvoiceRequestData.FieldType.TAX_ID) {
                    // Example: " ab 12 c " is trimmed to "ab 12 c", then has its spaces removed
                    // and is upper-cased to "AB12C".
                    val = val.replaceAll(" ", "").toUpperCase();
                }
                // Save data to array in adapter
                mData.get(holder.getAdapterPosition()).setData(val);

                // Notify data change to presenter
                mPresenter.onDataChanged(mData);
            }
        };
        // The watcher is added before setText below, so filling the field from the cache or
        // clearing it also runs afterTextChanged. That stores the value and notifies the
        // presenter.
        holder.inputField.addTextChangedListener(holder.watcher);

        if (data.getCached() != null) {

            holder.inputField.setText(data.getCached());
        } else {
            holder.inputField.setHint(data.getHint());
            holder.inputField.setText("");
        }

        // Only phone fields get the numeric input and filter. Other field types get the
        // layout's original input type and filters back.
        if (data.getFieldType() == InvoiceRequestData.FieldType.PHONE) {
            // Apply phone filter
            holder.inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(11);
            holder.inputField.setFilters(filterArray);
        } else {
            holder.inputField.setInputType(holder.defaultInputType);
            holder.inputField.setFilters(holder.defaultFilters);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<InvoiceRequestData> getData() {
        return mData;
    }
}
