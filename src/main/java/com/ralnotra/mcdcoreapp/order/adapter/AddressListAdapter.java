/*
 * Binds search-place results to two-line rows and, on a tap, opens the save-address fragment
 * filled with the chosen place. The displayed lines come from splitting the address on spaces. The
 * click handler reads the city text from the owning fragment's view and that fragment's arguments.
 * When the arguments are non-empty, the saved address list and position go along with the new
 * place; otherwise only the place data is sent.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldavel.mcdonalds_library.Bean.SearchPlaceInfoBean;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.activity.OrderDeliveryAddressActivity;
import com.ralnotra.mcdcoreapp.order.fragment.OrderDeliveryAddressFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderDeliverySaveAddressFragment;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.VH> {
    /**
     * Holds the caller's list by reference, so changes to that list show up on the next bind.
     */
    private List<SearchPlaceInfoBean> mList;
    private LayoutInflater mInflater;
    private OrderDeliveryAddressFragment mFragment;
    private OrderDeliveryAddressActivity mActivity;
    /**
     * The key names must match the keys in the owning fragment's argument bundle, or the save
     * fragment gets a null list and position 0.
     */
    private final static String DELIVERY_CUSTOMER_ADDRESS = "delivery_customer_address";
    private final static String DELIVERY_CUSTOMER_ADDRESS_POSITION = "delivery_customer_address_position";

    public AddressListAdapter(OrderDeliveryAddressActivity activity,
                              OrderDeliveryAddressFragment fragment,
                              List<SearchPlaceInfoBean> list,
                              LayoutInflater inflater) {
        mList = list;
        mInflater = inflater;
        mActivity = activity;
        mFragment = fragment;
    }

    @Override
    public void onBindViewHolder(final VH vh, final int position) {
        // Null entries get no click listener, and both lines are set to empty strings.
        final SearchPlaceInfoBean searchPlaceInfoBean = mList.get(position);
        String addressRow1="", addressRow2="";
        if (searchPlaceInfoBean != null) {
            final String address = searchPlaceInfoBean.getAddress();
            if (address != null) {
                // Example: "Alpha Beta Gamma" gives row 1 "Beta" and row 2 "Alpha", and "Gamma" is
                // not shown. A one-word address "Alpha" gives row 1 "" and row 2 "Alpha".
                String[] addressContents = address.split(" ");
                addressRow1 = addressContents.length >= 2 ? addressContents[1] : "";
                addressRow2 = addressContents[0];
            }
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The keyboard is hidden before any checks, so it closes even when the click
                    // is then rejected.
                    AppCoreUtils.hideKeyboard(mActivity);
                    // The tracking call is repeated on each early return so the analytics helper
                    // records every click, including rejected ones.
                    if (TextUtils.isEmpty(address)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Needs the owning fragment's view to still exist, because the city field is
                    // looked up in it on each click.
                    McDTextView mCarNoEditText = (McDTextView)mFragment.getView().findViewById(R.id.delivery_address_city);
                    // A blank or whitespace-only city rejects the click; the untrimmed text is
                    // what gets passed on below.
                    if (TextUtils.isEmpty(mCarNoEditText.getText().toString().trim())) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    Bundle bundle = mFragment.getArguments();
                    OrderDeliverySaveAddressFragment fragment = new OrderDeliverySaveAddressFragment();
                    // Non-empty arguments carry the existing address list and position, so the
                    // save fragment gets them together with the new place and is tagged
                    // "ORDER_DELIVER_ADDRESS_SAVE".
                    if(bundle!=null&&bundle.size()>0) {
                        fragment.setArguments(OrderDeliverySaveAddressFragment.setArguments(bundle.getParcelableArrayList(DELIVERY_CUSTOMER_ADDRESS),
                                bundle.getInt(DELIVERY_CUSTOMER_ADDRESS_POSITION),
                                address,
                                mCarNoEditText.getText().toString(),
                                searchPlaceInfoBean.getLatitude(),
                                searchPlaceInfoBean.getLongitude(),
                                searchPlaceInfoBean.getType()
                        ));
                        mActivity.replaceFragment(AppCoreUtils.setRetainInstance(fragment), "ORDER_DELIVER_ADDRESS_SAVE", 0, 0, 0, 0);

                    }else{
                        // Without arguments, only the place data is sent, and the tag is the
                        // fragment's simple class name. Both paths replace the fragment with no
                        // animations.
                        fragment.setArguments(OrderDeliverySaveAddressFragment.setArguments(
                                address,
                                mCarNoEditText.getText().toString(),
                                searchPlaceInfoBean.getLatitude(),
                                searchPlaceInfoBean.getLongitude(),
                                searchPlaceInfoBean.getType()
                        ));
                        mActivity.replaceFragment(AppCoreUtils.setRetainInstance(fragment), OrderDeliverySaveAddressFragment.class.getSimpleName(), 0, 0, 0, 0);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Runs for every row, so a null entry or null address clears text left over from a
        // recycled holder.
        vh.firstLine.setText(addressRow1);
        vh.secondLine.setText(addressRow2);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(mInflater.inflate(R.layout.address_list_row, parent, false));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView firstLine;
        TextView secondLine;

        VH(View itemView) {
            super(itemView);
            firstLine = (TextView) itemView.findViewById(R.id.address_row_1);
            secondLine = (TextView) itemView.findViewById(R.id.address_row_2);
        }
    }
}
