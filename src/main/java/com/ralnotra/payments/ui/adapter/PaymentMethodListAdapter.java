/*
 * Backs a single-choice list of payment methods. Each row shows the name from
 * AccountHelper.getPaymentMethodDisplayName, plus a checked or oval icon depending on whether its
 * position equals the selected index. Row views are recycled through a ViewHolder.
 */
package com.ralnotra.payments.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.payments.R;
import com.ralnotra.sdk.modules.models.PaymentMethod;

import java.util.List;

public class PaymentMethodListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<PaymentMethod> mPaymentMethods;
    /**
     * -1 means no row is selected, since no position equals it.
     */
    private int selectedIndex = -1;

    public PaymentMethodListAdapter(Context context, List<PaymentMethod> paymentMethods) {
        this.mContext = context;
        this.mPaymentMethods = paymentMethods;
    }

    /**
     * Only stores the index, so rows show the change when getView runs again, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedIndex(int index){
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        return mPaymentMethods.size();
    }

    @Override
    public PaymentMethod getItem(final int position) {
        return mPaymentMethods.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Views are inflated only when the list has none to recycle, and the holder caches both
        // child views to skip findViewById on reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.layout_payment_method, parent, false);

            holder = new ViewHolder();
            holder.methodNameText = (McDTextView) convertView.findViewById(R.id.payment_method);
            holder.checkedIcon = (ImageView) convertView.findViewById(R.id.checked);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String displayText = AccountHelper.getPaymentMethodDisplayName(mContext,mPaymentMethods.get(position));
        holder.methodNameText.setText(displayText);

        // Both branches set the icon, so a recycled view never keeps the mark of the row it showed
        // before.
        if(selectedIndex == position){
            holder.checkedIcon.setImageResource(R.drawable.checkbox_checked);
        } else {
            holder.checkedIcon.setImageResource(R.drawable.oval);
        }

        return convertView;
    }

    static class ViewHolder {
        McDTextView methodNameText;
        ImageView checkedIcon;
    }
}
