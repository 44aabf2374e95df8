/*
 * Shows one button per donation config item and keeps at most one of them highlighted. Binding
 * labels each button with a round-up text, a not-today text or the eat-in price of the product
 * found by the item's id. It stores that product in the button's tag and records the button under
 * its position. A click on any button other than the current selection finds the clicked button's
 * position from that record and highlights it. It then asks the old row to rebind as unselected
 * and hands the listener a one-quantity order product built from the tag.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.config.rmhc.MWRMHCConfigItem;
import com.ralnotra.mcdcoreapp.order.util.OrderDonationHelper;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.services.data.repository.ProductRepository;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class OrderDonationAdapter extends RecyclerView.Adapter<OrderDonationAdapter.OrderDonationVH> implements View.OnClickListener {

    private Context mContext;
    private List<MWRMHCConfigItem> mDonationList;
    /**
     * Adapter position of the highlighted button, or -1 when none is selected; it is seeded by the
     * constructor and changed only by onClick.
     */
    private int mPreviousSelectedIndex;
    /**
     * Indexed by adapter position; each bind puts the button in its position's slot and clears any
     * older slot holding it, so onClick's indexOf gives the position the button is bound to.
     */
    private List<McDTextView> mViewHolderText = new ArrayList<>();
    private DonationListener mListener;

    /**
     * Pass -1 as previouslySelectedIndex for no selection. The donation list is stored as given,
     * so its size and order define the rows.
     */
    public OrderDonationAdapter(Context context, List<MWRMHCConfigItem> donationList, int previouslySelectedIndex, DonationListener listener) {
        this.mContext = context;
        this.mDonationList = donationList;
        this.mListener = listener;
        this.mPreviousSelectedIndex = previouslySelectedIndex;
    }

    @Override
    public OrderDonationVH onCreateViewHolder(final ViewGroup parent, int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View itemView = inflater.inflate(R.layout.donation_item_button, parent, false);
        return new OrderDonationVH(itemView);
    }

    @Override
    public void onBindViewHolder(OrderDonationVH holder, final int position) {

        final MWRMHCConfigItem itemButton = mDonationList.get(position);
        // The product is looked up for every item, including round-up and not-today, because it
        // becomes the tag that onClick turns into the order product; only the price branch reads
        // its fields.
        Product product = ProductRepository.getByProductCode(mContext, itemButton.getItemId(), true);
        int itemId = itemButton.getItemId();
        if(itemId == OrderDonationHelper.getInstance().getRoundUpCode()) {
            holder.itemButton.setText(R.string.button_rmhc_round_up);
        } else if(itemId == OrderDonationHelper.getInstance().getNotTodayCode()){
            holder.itemButton.setText(R.string.button_rmhc_not_today);
        } else {
            double price = product.getPriceEatIn();
            holder.itemButton.setText(PriceUtil.getPriceWithCurrencyFormat(price));
        }
        holder.itemButton.setTag(product);

        // Every bind sets one of the two styles, so a recycled holder never keeps the highlight of
        // the row it showed before.
        if(mPreviousSelectedIndex != -1  && mPreviousSelectedIndex == position) {
            holder.itemButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.donation_amount_selected));
            holder.itemButton.setTextColor(ContextCompat.getColor(mContext, R.color.mcd_red));
        } else {
            holder.itemButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.donation_amount_unselected));
            holder.itemButton.setTextColor(ContextCompat.getColor(mContext, R.color.mcd_color_text_captions));
        }

        holder.itemButton.setOnClickListener(this);
        // Example: a holder bound at position 0 and later rebound at 3 has slot 0 set to null
        // here, and then slot 3 is filled.
        int oldSlot = mViewHolderText.indexOf(holder.itemButton);
        if(oldSlot != -1) {
            mViewHolderText.set(oldSlot, null);
        }
        // Pads with nulls so set() stays in range when positions bind out of order, for example
        // position 5 before position 2.
        while(mViewHolderText.size() <= position) {
            mViewHolderText.add(null);
        }
        mViewHolderText.set(position, holder.itemButton);

    }

    @Override
    public int getItemCount() {
        return mDonationList.size();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only item buttons register this listener, so the cast holds.
        McDTextView view = (McDTextView) v;

        // The size check keeps get() in range when the selection came from the constructor and
        // that row has not been bound yet.
        if(mPreviousSelectedIndex == -1 || mPreviousSelectedIndex >= mViewHolderText.size() || !view.equals(mViewHolderText.get(mPreviousSelectedIndex))) {
            // notifyItemChanged only schedules the rebind. By the time it runs,
            // mPreviousSelectedIndex already names the new row, so the old row is drawn
            // unselected.
            notifyItemChanged(mPreviousSelectedIndex);
            mPreviousSelectedIndex = mViewHolderText.indexOf(view);
            // The clicked button is restyled directly rather than rebound, so the highlight shows
            // at once.
            view.setBackground(ContextCompat.getDrawable(mContext, R.drawable.donation_amount_selected));
            view.setTextColor(ContextCompat.getColor(mContext, R.color.mcd_red));
            // For the round-up and not-today buttons, this is the product found by their code at
            // bind time.
            OrderProduct product = OrderProduct.createProduct((Product) view.getTag(), 1);
            mListener.onDonationSelected(product);
        }
          // Analytics tracking runs for every click, including clicks on the button that is
          // already selected.
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    static class OrderDonationVH extends RecyclerView.ViewHolder {

        McDTextView itemButton;

        OrderDonationVH(View itemView) {
            super(itemView);
            itemButton = (McDTextView) itemView.findViewById(R.id.donation_item_button);
        }
    }

    public interface DonationListener {
        void onDonationSelected(OrderProduct orderProduct);
    }
}
