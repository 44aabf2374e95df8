/*
 * Shows a list of place search results, one row per SearchPlaceInfoBean. Each row splits the place
 * address at spaces into a main line and a sub line. Tapping a row moves on to
 * OrderDeliverySaveAddressFragment, but only when the address and the city view in the host
 * fragment's layout are both non-empty. The host fragment's arguments decide which set of values
 * is passed to the save screen. The host fragment is reset after the replace.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

public class OrderDeliveryWhiteListAdapter extends
        RecyclerView.Adapter<OrderDeliveryWhiteListAdapter.WhiteViewHolder> {

    /**
     * Argument keys read from the host fragment's arguments bundle when passing stored address
     * data on to the save screen.
     */
    private static final String DELIVERY_CUSTOMER_ADDRESS_POSITION = "delivery_customer_address_position";
    private static final String DELIVERY_CUSTOMER_ADDRESS = "delivery_customer_address";
    private LayoutInflater mInflater;
    private OrderDeliveryAddressActivity mActivity;
    private OrderDeliveryAddressFragment mFragment;
    /**
     * Backing list used directly for both count and binding, so changes to it show only after the
     * adapter is notified.
     */
    private List<SearchPlaceInfoBean> mPoiItems;

    /**
     * The inflater comes from the activity, which also hosts the fragment replacement done on row
     * taps.
     */
    public OrderDeliveryWhiteListAdapter(OrderDeliveryAddressActivity activity, OrderDeliveryAddressFragment fragment, List<SearchPlaceInfoBean> items) {
        mInflater = activity.getLayoutInflater();
        mActivity = activity;
        mFragment = fragment;
        mPoiItems = items;
    }

    @Override
    public WhiteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.address_white_list_text, parent, false);
        return new WhiteViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WhiteViewHolder holder, int position) {
        SearchPlaceInfoBean bean = mPoiItems.get(position);
        holder.bindPlaceInfo(bean);
    }

    @Override
    public int getItemCount() {
        return mPoiItems.size();
    }

    class WhiteViewHolder extends RecyclerView.ViewHolder {

        LinearLayout addressLayout;
        McDTextView contentText;
        McDTextView subContentText;

        WhiteViewHolder(View itemView) {
            super(itemView);
            addressLayout = (LinearLayout) itemView.findViewById(R.id.delivery_address);
            contentText = (McDTextView) itemView.findViewById(R.id.delivery_address_content);
            subContentText = (McDTextView) itemView.findViewById(R.id.delivery_address_sub_content);
        }

        /**
         * Fills both text views from the address and installs a fresh click listener on each bind,
         * so a recycled row always acts on its current bean.
         */
        void bindPlaceInfo(SearchPlaceInfoBean bean) {
            String address = bean.getAddress();
            // For an address "North Park", allStr is ["North", "Park"]: the main line shows "Park"
            // and the sub line "North"; a one-word address shows the same word on both lines.
            String[] allStr = address.split(" ");
            if (allStr.length > 1) {
                contentText.setText(allStr[1]);
            } else {
                contentText.setText(allStr[0]);
            }
            subContentText.setText(allStr[0]);
            addressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The keyboard is hidden before any check, so it closes even when the tap
                    // leads nowhere.
                    AppCoreUtils.hideKeyboard(mActivity);
                    // Each exit path calls trackViewOnClick, so every tap is tracked whether or
                    // not it navigates.
                    if (TextUtils.isEmpty(address)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // The city is read from the host fragment's own view, so the fragment must
                    // have its view created when a row is tapped.
                    McDTextView city = (McDTextView) mFragment.getView().findViewById(R.id.delivery_address_city);
                    if (TextUtils.isEmpty(city.getText().toString().trim())) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // A non-empty arguments bundle makes the save screen also receive the stored
                    // address list and position; otherwise it gets only the picked place, city,
                    // coordinates and type.
                    Bundle bundle = mFragment.getArguments();
                    OrderDeliverySaveAddressFragment fragment = new OrderDeliverySaveAddressFragment();
                    if (bundle != null && bundle.size() > 0) {
                        int position = bundle.getInt(DELIVERY_CUSTOMER_ADDRESS_POSITION);
                        fragment.setArguments(
                                OrderDeliverySaveAddressFragment.setArguments(bundle.getParcelableArrayList(DELIVERY_CUSTOMER_ADDRESS),
                                        position, address, city.getText().toString(), bean.getLatitude(), bean.getLongitude(),
                                        bean.getType()));
                        // The two branches use different back-stack tags: a fixed string here, the
                        // save fragment's simple class name in the else branch.
                        mActivity.replaceFragment(AppCoreUtils.setRetainInstance(fragment), "ORDER_DELIVER_ADDRESS_SAVE",0,0,0,0);
                    } else {
                        fragment.setArguments(
                                OrderDeliverySaveAddressFragment.setArguments(address,  city.getText().toString(),
                                        bean.getLatitude(), bean.getLongitude(), bean.getType()));
                        mActivity.replaceFragment(AppCoreUtils.setRetainInstance(fragment), OrderDeliverySaveAddressFragment.class.getSimpleName(),0,0,0,0);
                    }
                    // Reset runs after the replace call has been made.
                    mFragment.reset();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
