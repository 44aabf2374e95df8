/*
 * Fills a list or grid with recharge options, each cell showing the amount, an optional bonus line
 * and a background that marks the single selected position. The selection is one index shared by
 * both setSelectedItem overloads and getView. Changing it calls notifyDataSetChanged, so every
 * visible cell is rebound and its background recomputed.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.recharge;

import android.content.Context;
import android.support.v7.content.res.AppCompatResources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.utils.ScreenUtils;
import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;

import java.util.List;

public class RechargeAmountAdapter extends BaseAdapter {

    private List<RechargeAmountModel> models;
    private Context context;
    /**
     * -1 means no option is selected, so no cell gets the selected background.
     */
    private int selectedItem = -1;

    public RechargeAmountAdapter(Context ctx, List<RechargeAmountModel> models) {
        this.models = models;
        this.context = ctx;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    public void setSelectedItem(RechargeAmountModel model) {
        if (null != models) {
            // indexOf compares with equals, which RechargeAmountModel does not override, so only
            // the same instance is found; any other model gives -1 and clears the selection.
            this.selectedItem = models.indexOf(model);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // models must be non-null here, although setSelectedItem(model) tolerates a null list.
        return models.size();
    }

    @Override
    public RechargeAmountModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled cells reuse the two TextViews stored in the tag instead of looking them up
        // again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_recharge_amount, null);
            holder = new ViewHolder();
            holder.rechargeAmountTv = (TextView) convertView.findViewById(R.id.rechargeAmountTv);
            holder.giveAmountTv = (TextView) convertView.findViewById(R.id.giveAmountTv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RechargeAmountModel model = getItem(position);
        holder.rechargeAmountTv.setText(String.format("¥%s", model.getRechargeAmount()));

        String giveAmount = model.getGiveAmount();
        if (StringUtils.isEmpty(giveAmount)) {
            holder.giveAmountTv.setVisibility(View.GONE);
        } else {
            // VISIBLE must be set again because a recycled cell may have been hidden for an
            // earlier item without a bonus.
            holder.giveAmountTv.setVisibility(View.VISIBLE);
            holder.giveAmountTv.setText(String.format("送¥%s", giveAmount));
        }

        // Both branches set a background; otherwise a recycled cell would keep the highlight of
        // the position it last showed.
        if (position == selectedItem) {
            convertView.setBackground(AppCompatResources.getDrawable(context, R.drawable.ic_recharge_amt_select));
        } else {
            convertView.setBackground(AppCompatResources.getDrawable(context, R.drawable.shape_recharge_amount_item_line));
        }

        // 以下是直接使用setLayoutParams方法，设置对应的布局参数，
        // AbsListView.LayoutParams是 AbsListView布局参数的内部类
        // 这里主要作用是为了根据屏幕大小设置对应的高度

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPxInt(convertView.getContext(), 65.0F));
        // Every cell is forced to full width and 65 dp high, converted to pixels for the current
        // screen.
        convertView.setLayoutParams(params);
        return convertView;
    }

    public List<RechargeAmountModel> getDatas() {
        return models;
    }

    private class ViewHolder {
        private TextView rechargeAmountTv;
        private TextView giveAmountTv;
    }

}
