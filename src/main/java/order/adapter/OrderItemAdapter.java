/*
 * List adapter for option rows in an order dialog. Each row shows the item's text, an optional
 * leading icon, optional info text and a checked or unchecked image taken from the selected flag.
 * setItems stores the list after passing it through ExtendUtil.removeNull and then refreshes the
 * list. singleChoice decides whether selection also bolds the title. When tableType is 1, the info
 * is placed into a tableware price string and the info part is styled.
 */
package order.adapter;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrotia.library.ui.CustomTypefaceSpan;
import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.FontUtil;
import com.elrotia.order.R;
import com.elrotia.order.model.order.OrderItem;

import java.util.List;

public class OrderItemAdapter extends BaseAdapter {

    public Context context;
    public List<OrderItem> items;
    /**
     * When true, a selected item's title is bold; when false, every title uses the default
     * typeface.
     */
    public boolean singleChoice;

    public OrderItemAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<OrderItem> items) {
        this.items = ExtendUtil.removeNull(items);
        // Makes the attached ListView ask again for getCount and getView with the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ExtendUtil.isListNull(items) ? 0 : items.size();
    }

    @Override
    public OrderItem getItem(int position) {
        // Out-of-range positions yield null, and getView turns that into an empty placeholder.
        if (position >= 0 && position < getCount()) {
            return items.get(position);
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
        OrderItemViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.order_content_single_choice_dialog, parent, false);
            holder = new OrderItemViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (OrderItemViewHolder) view.getTag();
        }

        OrderItem orderItem = getItem(position);
        if (orderItem == null) {
            // Returns a bare View in place of the inflated row when the item is missing.
            return new View(context);
        }

        holder.titleView.setText(orderItem.text);
        // Each branch sets the typeface explicitly because recycled rows keep whatever was set
        // last.
        if (singleChoice) {
            if (orderItem.selected) {
                holder.titleView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                holder.titleView.setTypeface(Typeface.DEFAULT);
            }
        } else {
            holder.titleView.setTypeface(Typeface.DEFAULT);
        }
        // The drawable is set or cleared on every bind so a recycled row doesn't show a stale
        // icon; the 2 dp padding is converted to pixels.
        if (orderItem.needIcon) {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.order_icon_ep, 0, 0, 0);
            holder.titleView.setCompoundDrawablePadding(ExtendUtil.dip2px(context, 2f));
        } else {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Null or empty info hides the info line completely.
        if (TextUtils.isEmpty(orderItem.info)) {
            holder.infoView.setVisibility(View.GONE);
        } else {
            holder.infoView.setVisibility(View.VISIBLE);
            int type = orderItem.tableType;
            String info = orderItem.info;
            SpannableString spannableStr;
            // Type 1 inserts info into the order_tableware_price format string, then styles the
            // inserted value.
            if (type == 1) {
                String unitStr = context.getString(R.string.order_tableware_price, info);
                spannableStr = new SpannableString(unitStr);

                String newStr = spannableStr.toString();
                // indexOf finds the first occurrence of info in the formatted text; if it is not
                // found, the text is shown without spans.
                int index = newStr.indexOf(info);
                int infoLength = info.length();
                if (index >= 0) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color
                            .lib_gray_222));
                    // The color span covers the whole string, from 0 to its full length.
                    spannableStr.setSpan(colorSpan, 0, spannableStr.toString().length(), SPAN_EXCLUSIVE_EXCLUSIVE);

                    CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", FontUtil.getSpeedeeBold(context));
                    // The span from index to index plus info's length covers only the inserted
                    // value, so only that part gets the bold font.
                    spannableStr.setSpan(typefaceSpan, index, index + infoLength, SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Setting the second argument to true makes 16 a dp size rather than pixels.
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
                    spannableStr.setSpan(sizeSpan, index, index + infoLength, SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // Other table types show info as plain text.
                spannableStr = new SpannableString(info);
            }
            holder.infoView.setText(spannableStr);
        }

        // The check image follows selected whether or not singleChoice is set.
        holder.iconView.setImageResourceId(orderItem.selected ? R.drawable.order_checked : R.drawable.order_unchecked);
        return view;
    }

    public static class OrderItemViewHolder {
        public TextView titleView;
        public TextView infoView;
        public McdImage iconView;

        public OrderItemViewHolder(View root) {
            titleView = (TextView) root.findViewById(R.id.tv_title);
            infoView = (TextView) root.findViewById(R.id.tv_info);
            iconView = (McdImage) root.findViewById(R.id.iv_btn);
        }
    }

}
