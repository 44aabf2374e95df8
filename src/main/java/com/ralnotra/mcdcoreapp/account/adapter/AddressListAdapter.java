/*
 * Binds a list of customer addresses to list rows, showing the building value as the nickname and
 * the street value as the title. The caller's calledFrom string fixes the row layout for the
 * adapter's whole life: the delivery-fulfillment caller gets rows with a check mark on the
 * selected address, and every other caller gets plain rows. The selected index is kept in step
 * with removals through updateSelectedAddressPosition.
 */
package com.ralnotra.mcdcoreapp.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.sdk.modules.models.AddressElementType;
import com.ralnotra.sdk.modules.models.CustomerAddress;

import java.util.List;

/**
 *
 * Adapter for address list.
 */

public class AddressListAdapter extends BaseAdapter {
    private final List<CustomerAddress> mAddressList;
    private final Context mContext;
    private final String mCalledFrom;
    /**
     * Index of the row showing the check mark, or -1 when no row is selected.
     */
    private int mSelectedAddressPosition;

    public AddressListAdapter(Context context, List<CustomerAddress> items,
                              String calledFrom, int selectedAddressPosition) {
        mContext = context;
        mAddressList = items;
        mCalledFrom = calledFrom;
        mSelectedAddressPosition = selectedAddressPosition;
        // A selection of -1 means "pick the last address", so a list of 4 starts with index 3
        // checked; an empty list gives 0 - 1 = -1 again, which selects nothing.
        if(mSelectedAddressPosition == -1) {
            mSelectedAddressPosition = mAddressList.size() - 1;
        }
    }

    @Override
    public int getCount() {
        return mAddressList.size();
    }

    @Override
    public CustomerAddress getItem(int i) {
        return mAddressList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressListAdapter.ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new AddressListAdapter.ViewHolder();
            // mCalledFrom never changes, so every recycled view has the layout chosen here and
            // checkIcon is non-null whenever the order layout is in use.
            if(isCallFromOrder()){
                convertView = inflater.inflate(R.layout.select_address_item_inflater,parent,false);
                holder.infoIcon = convertView.findViewById(R.id.info);
                holder.deliveryErrorLayout = convertView.findViewById(R.id.delivery_error_message);
                holder.checkIcon = convertView.findViewById(R.id.address_check);
                holder.infoIcon.setVisibility(View.GONE);
                // Remember the layout's own check mark visibility so rows that are not selected
                // can be returned to it when the view is reused.
                holder.checkDefaultVisibility = holder.checkIcon.getVisibility();
            }else {
                convertView = inflater.inflate(R.layout.address_list_inflater,parent,false);
            }
            holder.nicknameText = convertView.findViewById(R.id.address_nickname);
            holder.titleText = convertView.findViewById(R.id.address_title);
            convertView.setTag(holder);
        } else {
            holder = (AddressListAdapter.ViewHolder) convertView.getTag();
        }
        CustomerAddress address = mAddressList.get(position);
        holder.nicknameText.setText(address.getAddressElementValue(AddressElementType.Building));
        holder.titleText.setText(address.getAddressElementValue(AddressElementType.Street));
        // Setting the check mark on every bind, not only on selected rows, keeps a recycled view
        // from carrying a mark over from another position.
        if(isCallFromOrder()) {
            holder.checkIcon.setVisibility(position == mSelectedAddressPosition
                    ? View.VISIBLE : holder.checkDefaultVisibility);
        }
        return convertView;
    }

    private boolean isCallFromOrder() {
        return mCalledFrom != null && mCalledFrom.equals("DELIVERY_FULFILLMENT_FRAGMENT");
    }

    /**
     * Call this after removing the address at position. Selection 3 with removal at 1 becomes 2,
     * removal at 3 clears it to -1, and removal at 5 leaves it at 3.
     */
    public void updateSelectedAddressPosition(int position) {
        if(position < mSelectedAddressPosition) {
            mSelectedAddressPosition--;
        } else if (position == mSelectedAddressPosition){
            mSelectedAddressPosition = -1;
        }
    }

    static class ViewHolder {
        TextView nicknameText;
        TextView titleText;
        ImageView infoIcon;
        ImageView checkIcon;
        int checkDefaultVisibility;
        LinearLayout deliveryErrorLayout;
    }
}
