/*
 * Shows a list of text strings, one per row, each put into the description view of an inflated
 * dialog row layout.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcduikit.widget.McDTextView;

import java.util.List;

public class ReProductAdapter extends RecyclerView.Adapter<ReProductAdapter.ReProductView> {

    private Activity mActivity;

    private LayoutInflater mInflater;

    /**
     * Held by reference, not copied, so changes the caller makes appear only after the adapter is
     * told to refresh.
     */
    private List<String> mItemsList;

    public ReProductAdapter(Activity activity, List<String> productNames) {
        mActivity = activity;
        mInflater = mActivity.getLayoutInflater();
        mItemsList = productNames;
    }

    @Override
    public ReProductView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.dialog_desc_text, parent, false);
        return new ReProductView(view);
    }

    @Override
    public void onBindViewHolder(ReProductView holder, int position) {
        String currentProductName = mItemsList.get(position);
        holder.description.setText(currentProductName);

    }

    @Override
    public int getItemCount() {
        return mItemsList.size();
    }

    class ReProductView extends RecyclerView.ViewHolder {

        McDTextView description;

        ReProductView(View itemView) {
            super(itemView);

            description = itemView.findViewById(R.id.remove_product_desc);
        }
    }
}
