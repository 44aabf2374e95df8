/*
 * Shows point accounts as cards. onCreateViewHolder sizes each card once, and onBindViewHolder
 * fills the title, name and point count. setData keeps the caller's list by reference and redraws.
 * Each card stores its position as its view tag, and the click handler forwards that position to
 * the listener.
 */
package com.ralnotra.mcdcoreapp.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.sso.model.PointAccount;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class PointCardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnCardItemClickListener mOnItemClickListener = null;
    private Context mContext;
    /**
     * Null until setData is called; getItemCount reports 0 rows for null or empty, so binding
     * never reads it in that state.
     */
    private ArrayList<PointAccount> mPointAccount;

    public PointCardListAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<PointAccount> datas) {
        mPointAccount = datas;
        this.notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_point_card, viewGroup, false);
        PointCardListAdapter.CardViewHolder viewHolder = new PointCardListAdapter.CardViewHolder(view);
        // Sizing happens only when a view is created, not on each bind.
        AppCoreUtils.setMCoffeeCardWidthAndHeight(mContext, view.findViewById(R.id.point_card_layout));
        view.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // A click before a listener is set is ignored apart from the auto-track call.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        PointAccount pointAccount = mPointAccount.get(position);
        String point_type = pointAccount.getPoint_type();
        // Casting to int truncates a fractional value, for example 12.9 becomes 12.
        int points = Integer.valueOf((int) pointAccount.getAvailable_points());
        // Only the point types "0" and "1" set title and name text; any other type sets neither
        // here.
        if("0".equals(point_type)) {
            ((CardViewHolder) viewHolder).b.setText("麦享会积分卡");
            ((CardViewHolder) viewHolder).c.setText("麦享会积分");
        } else if("1".equals(point_type)) {
            ((CardViewHolder) viewHolder).b.setText("麦咖啡积点卡");
            ((CardViewHolder) viewHolder).c.setText("麦咖啡积点");
        }
        ((CardViewHolder) viewHolder).d.setText(points+"");
        // The position tag is read by the click handler created in onCreateViewHolder.
        viewHolder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(mPointAccount) ? 0 : mPointAccount.size();
    }

    public void setOnCardItemClickListener(OnCardItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnCardItemClickListener {
        void onItemClick(View v, int n_position);
    }

    class CardViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout a;
        McDTextView b;
        McDTextView c;
        McDTextView d;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            a = (RelativeLayout) itemView.findViewById(R.id.point_card_layout);
            b = (McDTextView) itemView.findViewById(R.id.point_card_title);
            c = (McDTextView) itemView.findViewById(R.id.point_card_name);
            d = (McDTextView) itemView.findViewById(R.id.point_num);
        }
    }
}
