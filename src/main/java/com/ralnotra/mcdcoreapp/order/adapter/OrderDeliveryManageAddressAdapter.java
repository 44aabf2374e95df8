/*
 * Lists every saved delivery address for editing, with no filtering, and opens an address-editing
 * fragment when a row is tapped. Rows use the same item layout as the selection list, but the row
 * icon gets an edit drawable. A tap passes the whole address list, the row position and two extra
 * fields from mActivity.getAddress to OrderDeliverySaveAddressFragment through the activity's
 * replaceFragment.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.order.activity.OrderDeliveryAddressActivity;
import com.ralnotra.mcdcoreapp.order.fragment.OrderDeliverySaveAddressFragment;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class OrderDeliveryManageAddressAdapter extends RecyclerView.Adapter<OrderDeliveryManageAddressAdapter.DeliveryAddressViewHolder> {
    private OrderDeliveryAddressActivity mActivity;
    private List<CustomerAddress> customerAddresses;
    private LayoutInflater mInflater;


    public OrderDeliveryManageAddressAdapter(OrderDeliveryAddressActivity activity,
                                             List<CustomerAddress> addressList) {
        mInflater = activity.getLayoutInflater();
        customerAddresses = addressList;
        mActivity = activity;
    }

    @Override
    public OrderDeliveryManageAddressAdapter.DeliveryAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeliveryAddressViewHolder(mInflater.inflate(R.layout.delivery_address_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderDeliveryManageAddressAdapter.DeliveryAddressViewHolder holder, int position) {
        holder.bind(customerAddresses.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return ListUtils.isEmpty(customerAddresses) ? 0 : customerAddresses.size();
    }


    class DeliveryAddressViewHolder extends RecyclerView.ViewHolder {
        McDTextView addressText;
        McDTextView userNameText;
        McDTextView phoneText;
        ImageView selectAddressIcon;
        View middleLine;
        RelativeLayout addressSelectContainer;

        DeliveryAddressViewHolder(View itemView) {
            super(itemView);
            addressText = (McDTextView) itemView.findViewById(R.id.delivery_address);
            userNameText = (McDTextView) itemView.findViewById(R.id.user_name);
            phoneText = (McDTextView) itemView.findViewById(R.id.phone);
            selectAddressIcon = (ImageView) itemView.findViewById(R.id.delivery_select_address);
            middleLine = itemView.findViewById(R.id.middle_line);
            // Set once when the holder is created, so every row shows the edit drawable whichever
            // address it is later bound to.
            selectAddressIcon.setBackgroundResource(R.drawable.edit);
            addressSelectContainer = (RelativeLayout) itemView.findViewById(R.id.address_select_container);
        }

        /**
         * Builds the same two text lines as the selection list from the array returned by
         * mActivity.getAddress. Fields 7 and 8 are captured for the tap handler.
         */
        protected void bind(CustomerAddress address, final int position) {
            final String[] fields = mActivity.getAddress(address);
            if (!TextUtils.isEmpty(fields[5])) {
                addressText.setText(fields[0].concat(fields[1]).concat(fields[5]));
            } else {
                addressText.setText(fields[0].concat(fields[1]).concat(fields[6]));
            }
            userNameText.setText(mActivity.getString(R.string.delivery_name_gerder, fields[2], fields[3]) + "  " + fields[4]);
            addressSelectContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    OrderDeliverySaveAddressFragment orderDeliverySaveAddressFragment = new OrderDeliverySaveAddressFragment();
                    // customerAddresses must really be an ArrayList, because it is cast before
                    // being put into the fragment arguments. The position passed is the adapter
                    // position, which equals the list index here since nothing is filtered.
                    orderDeliverySaveAddressFragment.setArguments(OrderDeliverySaveAddressFragment.setArguments((ArrayList<CustomerAddress>) customerAddresses, position, fields[7], fields[8]));
                    // The fragment is swapped in under the tag ORDER_DELIVER_ADDRESS_SAVE, with
                    // all four int arguments set to 0.
                    mActivity.replaceFragment(orderDeliverySaveAddressFragment, "ORDER_DELIVER_ADDRESS_SAVE", 0, 0, 0, 0);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Hides the separator below the final row.
            if (customerAddresses.size() > 0 && position == customerAddresses.size() - 1) {
                middleLine.setVisibility(View.GONE);
            }
        }
    }
}
