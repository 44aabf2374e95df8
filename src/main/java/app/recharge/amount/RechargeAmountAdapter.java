/*
 * Feeds recharge-amount rows to a list. Each row shows the amount with a ¥ prefix, shows a bonus
 * line only when giveAmount is non-empty, gets a highlighted border when its position equals
 * selectedPosition, and has a fixed height of 65dp. AmountClickListener sets selectedPosition and
 * calls notifyDataSetChanged to redraw. Recycled rows keep their TextViews in a ViewHolder stored
 * as the view's tag.
 */
package app.recharge.amount;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import cn.bramelio.mcbalancecard.plugin.R;

import java.util.List;

import app.util.AmountUtil;

public class RechargeAmountAdapter extends BaseAdapter {

    public Context context;
    public List<AmountItem> amounts;
    /**
     * -1 matches no position, so no row is highlighted until an item is clicked.
     */
    public int selectedPosition = -1;

    @Override
    public int getCount() {
        return this.amounts.size();
    }

    public AmountItem getAmountItem(int position) {
        return this.amounts.get(position);
    }

    @Override
    public Object getItem(int position) {
        return this.amounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The list is stored as given, not copied, so later changes to it show only after
     * notifyDataSetChanged.
     */
    public RechargeAmountAdapter(Context context, List<AmountItem> amounts) {
        this.amounts = amounts;
        this.context = context;
    }

    public class ViewHolder {
        public TextView rechargeAmountText;
        public TextView giveAmountText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and looked up; a recycled convertView brings its holder back
        // from the tag.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.item_recharge_amount, null);

            holder = new ViewHolder();

            holder.rechargeAmountText = (TextView) convertView.findViewById(R.id.rechargeAmountTv);
            holder.giveAmountText = (TextView) convertView.findViewById(R.id.giveAmountTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AmountItem item = this.amounts.get(position);
        String rechargeAmount = item.rechargeAmount;
        // 充值金额
        holder.rechargeAmountText.setText(String.format("¥%s", rechargeAmount));

        // 优惠金额
        String giveAmount = item.giveAmount;
        if (AmountUtil.isEmpty((CharSequence) giveAmount)) {
            // 无优惠金额
            holder.giveAmountText.setVisibility(View.GONE);
        } else {
            // 有优惠金额
            holder.giveAmountText.setVisibility(View.VISIBLE);
            holder.giveAmountText.setText(String.format(context.getString(R.string.recharge_discount), giveAmount));
        }

        // 设置边框
        if (position == this.selectedPosition) {
            // Both branches set a background, so a recycled row never keeps the border of the row
            // it showed before.
            convertView.setBackground(AppCompatResources.getDrawable(this.context, R.drawable.ic_recharge_amt_select));
        } else {
            convertView.setBackground(AppCompatResources.getDrawable(this.context, R.drawable.shape_recharge_amount_item_line));
        }

        // 设置高度
        Context body = convertView.getContext();
        // Converts 65dp to pixels and rounds: density 2.0 gives 130.5, which casts to 130; density
        // 2.625 gives 171.125, which casts to 171.
        float height = body == null ? -1.0F : body.getResources().getDisplayMetrics().density * 65.0F;
        ViewGroup.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height + 0.5F));
        convertView.setLayoutParams(layoutParams);
        return convertView;
    }
}
