/*
 * Single-choice list adapter for delivery times. Each row shows deliveryDateText. The item flagged
 * isSelected gets a bold title, a visible icon and a white background; the other rows get a normal
 * title, a hidden icon and a gray background. Callers fill the public deliveryTimes list and set
 * the isSelected flags themselves; the adapter only reflects them. Rows are recycled through a
 * holder kept in the view tag.
 */
package order.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.R;
import com.elrotia.order.model.order.DeliveryTime;

import java.util.List;

/**
 * 配送时间选择Adapter
 */
public class DeliveryTimeAdapter extends BaseAdapter {

    public Context context;
    public List<DeliveryTime> deliveryTimes;

    public DeliveryTimeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Returns 0 when ExtendUtil.isListNull reports the list as absent, and getItem's bounds
        // check relies on that.
        return ExtendUtil.isListNull(deliveryTimes) ? 0 : deliveryTimes.size();
    }

    @Override
    public DeliveryTime getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        if (position >= 0 && position < getCount()) {
            return deliveryTimes.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        DeliveryViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the parent's layout params without
            // adding the row to it.
            view = LayoutInflater.from(context).inflate(R.layout.order_content_single_choice_title, parent, false);
            holder = new DeliveryViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (DeliveryViewHolder) view.getTag();
        }

        DeliveryTime deliveryTime = getItem(position);
        // A null entry in the list gets an empty placeholder View instead of the inflated row.
        if (deliveryTime == null) {
            return new View(context);
        }

        holder.titleView.setText(deliveryTime.deliveryDateText);
        // Both branches set the typeface, icon visibility and background, so a recycled row never
        // keeps the previous row's selection styling.
        if (deliveryTime.isSelected) {
            holder.titleView.setTypeface(null, Typeface.BOLD);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.lib_white));
        } else {
            holder.titleView.setTypeface(null, Typeface.NORMAL);
            holder.iconView.setVisibility(View.GONE);
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.lib_gray_F6F6F6));
        }

        return view;
    }

    public static class DeliveryViewHolder {
        public View rootView;
        public TextView titleView;
        public ImageView iconView;

        public DeliveryViewHolder(View root) {
            this.rootView = root;
            titleView = (TextView) root.findViewById(R.id.tv_title);
            iconView = (ImageView) root.findViewById(R.id.iv_icon);
        }
    }
}
