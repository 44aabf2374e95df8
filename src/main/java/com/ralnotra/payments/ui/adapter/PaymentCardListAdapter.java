/*
 * Backs a list of saved payment cards, optionally followed by one extra cash row after the last
 * card. Each card row shows the nickname the card manager reports for that card. In split payment,
 * cards that PaymentUtils reports as paid are given a highlight colour. Row views are recycled
 * through a ViewHolder that keeps the layout's original background, so each reuse starts from it.
 */
package com.ralnotra.payments.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentCardManagerInterface;
import com.ralnotra.mcdcoreapp.payment.model.PaymentCardDetails;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.payments.PaymentUtils;
import com.ralnotra.sdk.modules.models.PaymentCard;

import java.util.List;

public class PaymentCardListAdapter extends BaseAdapter{

    private final Context mContext;
    private final List<PaymentCard> mPaymentCardItems;
    /**
     * When true, adds one row for cash at index mPaymentCardItems.size().
     */
    private boolean mCashRowRequired;
    private PaymentCardManagerInterface mPaymentCardImplementer;
    private boolean mIsFromSplitPayment;
    /**
     * Kept only when split payment is on, and null otherwise.
     */
    private List<Integer> mPartiallyPaidCards;

    public PaymentCardListAdapter(Context context, List<PaymentCard> paymentCardItems, PaymentCardManagerInterface paymentCardImplementer,
                                  boolean cashRowRequired) {
        this(context, paymentCardItems, paymentCardImplementer, cashRowRequired, false, null);
    }

    public PaymentCardListAdapter(Context mContext, List<PaymentCard> mPaymentCardItems, PaymentCardManagerInterface mPaymentCardImplementer,
                                  boolean mCashRowRequired, boolean mIsFromSplitPayment, List<Integer> mPartiallyPaidCards) {
        this.mContext = mContext;
        this.mPaymentCardItems = mPaymentCardItems;
        this.mPaymentCardImplementer = mPaymentCardImplementer;
        this.mCashRowRequired = mCashRowRequired;
        this.mIsFromSplitPayment = mIsFromSplitPayment;
        if(mIsFromSplitPayment){
            this.mPartiallyPaidCards = mPartiallyPaidCards;
        }
    }

    @Override
    public int getCount() {
        // For example, 3 cards with the cash row give a count of 4, with position 3 as cash.
        return mPaymentCardItems.size() + (mCashRowRequired ? 1 : 0);
    }

    @Override
    public PaymentCard getItem(final int position) {
        // Valid only for card positions, because at the cash row's position the list lookup throws
        // IndexOutOfBoundsException.
        return mPaymentCardItems.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.saved_card_item, parent, false);

            holder = new ViewHolder();
            holder.cardNameText = (McDTextView) convertView.findViewById(R.id.saved_card);
            Drawable background = holder.cardNameText.getBackground();
            // Stores the constant state rather than the drawable itself, so each bind can make a
            // fresh copy.
            holder.defaultBackground = background == null ? null : background.getConstantState();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bind first puts back the original background, so a highlight from an earlier paid
        // card does not carry over to a recycled view showing an unpaid card or cash.
        holder.cardNameText.setBackgroundDrawable(holder.defaultBackground == null ? null : holder.defaultBackground.newDrawable());

        // The cash row is the last position and is reached only when mCashRowRequired is true.
        if ((mCashRowRequired && position == mPaymentCardItems.size())) {
            holder.cardNameText.setText(mContext.getResources().getString(R.string.payment_method_cash));
        } else {
            PaymentCard paymentCard = mPaymentCardItems.get(position);
            PaymentCardDetails paymentCardDetails = mPaymentCardImplementer.getCardDetails(paymentCard);
            // A card for which the manager returns no details shows empty text.
            holder.cardNameText.setText(paymentCardDetails == null ? "" :  paymentCardDetails.getNickName());

            // The background is restored above, so only paid cards keep the highlight colour.
            if(PaymentUtils.checkCardIfPaid(paymentCard.getIdentifier(),mIsFromSplitPayment,mPartiallyPaidCards)){
                holder.cardNameText.setBackgroundColor(mContext.getResources().getColor(R.color.nutrition_dropdown_color));
            }
        }

        return convertView;
    }

    static class ViewHolder {
        McDTextView cardNameText;
        Drawable.ConstantState defaultBackground;
    }
}
