/*
 * RecyclerView adapter for a cancel list that mixes title, reason and remark rows. Each model's
 * getType value picks the view type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder binds by holder class. Reason rows receive the listener stored by
 * setOnItemClickListener at bind time, so it should be set before rows are bound.
 */
package com.elrotia.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.R;
import com.elrotia.order.model.list.CancelReason;
import com.elrotia.order.model.list.CancelRemark;
import com.elrotia.order.model.list.CancelTitle;
import com.elrotia.order.model.list.ICancelModel;

import java.util.List;

public class CancelAdapter extends RecyclerView.Adapter {

    /**
     * Holds null until setData is called.
     */
    public List<ICancelModel> items;

    public CancelReason.OnItemClicklistener itemClickListener;

    public Context context;

    public CancelAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ICancelModel> data) {
        // Nulls are stripped so getItemViewType and binding never call into a null model.
        this.items = ExtendUtil.removeNull(data);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reports zero rows while ExtendUtil.isListNull flags the list, for example before
        // setData.
        return ExtendUtil.isListNull(items) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CancelReason.ViewHolder) {
            CancelReason.ViewHolder cvh = (CancelReason.ViewHolder) holder;
            CancelReason item = (CancelReason) items.get(position);
            cvh.bindData(item, itemClickListener);
            return;
        }
        if (holder instanceof CancelRemark.ViewHolder) {
            CancelRemark.ViewHolder vh = (CancelRemark.ViewHolder) holder;
            CancelRemark item = (CancelRemark) items.get(position);
            vh.bindData(item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The mapping is type 0 for title, 1 for reason, and any other value for remark. An
        // unexpected type therefore shows a remark row, and its bind then casts the model to
        // CancelRemark.
        switch (viewType) {
            case 0:
                itemView = inflater.inflate(R.layout.order_cancel_title, parent, false);
                return new CancelTitle.ViewHolder(itemView);
            case 1:
                itemView = inflater.inflate(R.layout.order_content_single_choice_dialog, parent, false);
                return new CancelReason.ViewHolder(itemView);
            default:
                itemView = inflater.inflate(R.layout.order_cancel_remark, parent, false);
                return new CancelRemark.ViewHolder(itemView);

        }
    }

    public void setOnItemClickListener(CancelReason.OnItemClicklistener listener) {
        this.itemClickListener = listener;
    }

}
