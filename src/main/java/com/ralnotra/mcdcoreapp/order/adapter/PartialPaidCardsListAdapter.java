/*
 * Lists the payment cards that covered parts of a split payment, one row per card, with a label
 * made from the card's name and alias and the amount charged to it. getCount treats a null list as
 * empty. getView builds a row or recycles one through a ViewHolder kept in the view's tag. The
 * item id is simply the position.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.models.PaymentCard;

import java.util.List;

public class PartialPaidCardsListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<PaymentCard> mPaymentCardItems;

    public PartialPaidCardsListAdapter(final Context context, final List<PaymentCard> items) {
        mContext = context;
        mPaymentCardItems = items;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for an item in that case.
        return mPaymentCardItems != null ? mPaymentCardItems.size() : 0;
    }

    @Override
    public PaymentCard getItem(int position) {
        return mPaymentCardItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        PaymentCard paymentCard = mPaymentCardItems.get(position);
        // Only a new row inflates and looks up its views, and recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            LayoutInflater layoutInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflator.inflate(R.layout.partial_paid_card_item, parent, false);
            holder = new ViewHolder();
            holder.paidCardText = (McDTextView) convertView.findViewById(R.id.partial_paid_card);
            holder.chargedAmountText = (McDTextView) convertView.findViewById(R.id.partial_charged_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The nickname is used when present, with the holder name as the fallback. For example,
        // nickname "Work" and alias "1234" give "Work - 1234", which is placed into the pay-with
        // string.
        String nickName = paymentCard.getNickName() != null ? paymentCard.getNickName() : paymentCard.getHolderName();
        String virtualCard = nickName + " - " + paymentCard.getAlias();
        holder.paidCardText.setText(mContext.getResources().getString(R.string.order_summary_pay_with, virtualCard));
        // The transaction amount is converted to double for currency formatting, and the row then
        // shows the charged label, a space and that amount.
        String chargeAmount = PriceUtil.getPriceWithCurrencyFormat(paymentCard.getTransactionAmount().doubleValue());
        holder.chargedAmountText.setText(mContext.getResources().getString(R.string.split_payment_charged_text) +
                " " + chargeAmount);

        return convertView;
    }

    class ViewHolder {
        McDTextView paidCardText;
        McDTextView chargedAmountText;
    }
}
