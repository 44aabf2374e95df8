/*
 * List adapter that shows each ActionItem's name in a popup row. Rows are recycled through a
 * ViewHolder kept in the view's tag. The caller assigns the public items list directly; while it
 * is null the list shows no rows.
 */
package order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrotia.order.R;
import com.elrotia.order.model.list.ActionItem;

import java.util.List;

/**
 * 弹窗item的adapter
 */
public class ActionItemAdapter extends BaseAdapter {

    public Context context;
    public List<ActionItem> items;

    public ActionItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check here, unlike getCount, so items must be set and the position
        // must be in range.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ActionViewHolder holder;
        if (convertView == null) {
            view = View.inflate(context, R.layout.order_v_popup_item, null);
            holder = new ActionViewHolder(view);
            // Storing the holder in the tag lets a recycled convertView skip the findViewById
            // lookup.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ActionViewHolder) view.getTag();
        }

        holder.titleView.setText(items.get(position).name);
        return view;
    }

    public static class ActionViewHolder {
        public TextView titleView;

        public ActionViewHolder(View root) {
            titleView = (TextView) root.findViewById(R.id.tv_title);
        }
    }
}
