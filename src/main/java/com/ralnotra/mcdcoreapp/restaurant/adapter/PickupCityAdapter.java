/*
 * A RecyclerView adapter that shows a location header at position 0, followed by one row per city
 * in the shared SortModel list. Each city row shows a letter tag only when it is the first city
 * with that initial, and a divider otherwise. When the header holder is created and fine-location
 * permission is granted, it starts a location request that fills in the street and locationCity.
 * setLocation can later override the shown address. Tapping a city passes its name and the current
 * locationCity to the listener, so setPickupCityItemClickListener must be called before any city
 * row is tapped.
 */
package com.ralnotra.mcdcoreapp.restaurant.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldavel.mcdonalds_library.Util.LocationUtil;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.PermissionUtil;
import com.ralnotra.mcdcoreapp.order.model.SortModel;
import com.ralnotra.mcdcoreapp.restaurant.activity.RestaurantSearchActivity;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.LinkedList;
import java.util.List;

public class PickupCityAdapter extends RecyclerView.Adapter<PickupCityAdapter.OrderDeliveryViewHolder> {
    /**
     * View type for the header row at adapter position 0.
     */
    private static final int DELIVERY_ADDRESS_LOCATION = 0;
    /**
     * Number of header rows, used as the offset between an adapter position and a city list index.
     * It is never returned as a view type.
     */
    private static final int DELIVERY_ITEM_COUNT = 1;
    /**
     * View type for every city row, which covers all positions from 1 on.
     */
    private static final int DELIVERY_ALL_CITY = 2;

    /**
     * Replaced by the constructor's list, so searchResult clears and refills the caller's list
     * object itself.
     */
    private List<SortModel> mAllOpenCity = new LinkedList<>();
    /**
     * Empty until a location callback succeeds; it is read at click time, not bind time, so a
     * later fix still reaches the listener.
     */
    private String locationCity = "";
    /**
     * Null until setLocation gets a non-empty address; bindAddress shows it only in that case.
     */
    private String locationAddress;

    private OnPickupCityItemClickListener mOnItemClickListener = null;
    public interface OnPickupCityItemClickListener {
        void onItemClick(View v, String cityName,String locationCity);
    }

    private RestaurantSearchActivity mActivity;
    /**
     * Keeps the given list reference, not a copy.
     */
    public PickupCityAdapter(RestaurantSearchActivity activity, List<SortModel> allOpenCity) {
        this.mActivity = activity;
        this.mAllOpenCity = allOpenCity;
    }

    @Override
    public OrderDeliveryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //RecyclerView列表项的布局
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        //布局文件转化为View对象
        View v;
        OrderDeliveryViewHolder holder = null;
        // Only types 0 and 2 reach here because getItemViewType never returns 1.
        switch (viewType){
            case DELIVERY_ADDRESS_LOCATION:
                v = layoutInflater.inflate(R.layout.delivery_address_location, parent, false);
                holder = new OrderDeliveryLocationViewHolder(v);
                break;
            case DELIVERY_ALL_CITY:
                v = layoutInflater.inflate(R.layout.delivery_city_item, parent, false);
                holder = new OrderDeliveryCityViewHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(OrderDeliveryViewHolder holder, int position) {
        // City holders get the list index: adapter position 3 maps to mAllOpenCity index 2.
        if (holder instanceof OrderDeliveryLocationViewHolder) {
            ((OrderDeliveryLocationViewHolder) holder).bindAddress();
        } else if (holder instanceof OrderDeliveryCityViewHolder) {
            ((OrderDeliveryCityViewHolder) holder).bindCity(position - DELIVERY_ITEM_COUNT);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty city list still shows the location row (count
        // 1).
        return mAllOpenCity.size() + DELIVERY_ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int deliveryViewType;
        if (position == 0) {
            deliveryViewType = DELIVERY_ADDRESS_LOCATION;
        } else {
            deliveryViewType = DELIVERY_ALL_CITY;
        }
        return deliveryViewType;
    }

    /**
     * Null or empty input is ignored and the previous address stays shown.
     */
    public void setLocation(String address) {
        if (!TextUtils.isEmpty(address)) {
            this.locationAddress = address;
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents in place and redraws all rows, including the header.
     */
    public void searchResult(List<SortModel> sortModels){
        mAllOpenCity.clear();
        mAllOpenCity.addAll(sortModels);
        notifyDataSetChanged();
    }

    /**
     * 根据分类首字母的Char ascii值获取该分类第一次出现的位置，没有则返回-1
     */
    public int getPositionForSection(int section) {
        // The loop bound equals the list size, and the result is a list index, not an adapter
        // position. For example, with letters A, A, B and section 'B', it returns 2. Every entry
        // needs non-empty letters, or charAt(0) throws.
        for (int i = 0; i < getItemCount() - DELIVERY_ITEM_COUNT; i++) {
            String sortStr = mAllOpenCity.get(i).getLetters().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Common base type so the adapter's generic type covers both row kinds.
     */
    class OrderDeliveryViewHolder extends RecyclerView.ViewHolder {
        public OrderDeliveryViewHolder(View itemView) {
            super(itemView);
        }
    }

    class OrderDeliveryLocationViewHolder extends OrderDeliveryViewHolder implements View.OnClickListener {

        McDTextView addressContent;

        McDTextView startServiceButton;

        /**
         * A new location request starts each time a header holder is created. On success it writes
         * locationCity, shows the street and hides the button. Failure leaves the view unchanged.
         */
        OrderDeliveryLocationViewHolder(View view) {
            super(view);
            addressContent = view.findViewById(R.id.delivery_address_content);
            startServiceButton = view.findViewById(R.id.delivery_start_service);
            startServiceButton.setOnClickListener(this);

            if (PermissionUtil.isPermissionGranted(McDonalds.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                LocationUtil.startLocation(mActivity, true, new LocationUtil.LocationListener() {
                    @Override
                    public void onLocationSuccess(String city, String streets, double lat, double log) {
                        locationCity = city;
                        addressContent.setText(streets);
                        startServiceButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLocationFailure(int code, String error) {
                    }
                });
            }
        }

        /**
         * Overrides the text only when an address was set, so otherwise the street from the
         * location callback (if any) stays visible.
         */
        void bindAddress() {
            if (!TextUtils.isEmpty(locationAddress)) {
                addressContent.setText(locationAddress);
                startServiceButton.setVisibility(View.GONE);
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Only the start-service button registers this listener. It opens a dialog whose
            // cancel button just hides it and whose start button hides it and opens the permission
            // settings.
            if (v.getId() == R.id.delivery_start_service) {
                LayoutInflater layoutInflater=mActivity.getLayoutInflater();
                @SuppressLint("InflateParams")
                View view = layoutInflater.inflate(R.layout.dialog_title_cn,null,false);
                AppDialogUtils.showDialog(mActivity, view, R.drawable.popup1,
                        mActivity.getString(R.string.location_server),
                        mActivity.getString(R.string.location_pop_content),
                        mActivity.getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                AppDialogUtils.hideAlertDialog();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        }, mActivity.getString(R.string.location_start), new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                AppDialogUtils.hideAlertDialog();
                                com.ralnotra.mcdcoreapp.common.util.PermissionUtil.gotoPermissionSetting(mActivity);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
            }
            // Records the tap for analytics after the handling above.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    class OrderDeliveryCityViewHolder extends OrderDeliveryViewHolder {

        McDTextView cityTag;
        McDTextView cityName;
        View cityDivider;

        OrderDeliveryCityViewHolder(View view) {
            super(view);
            cityTag = view.findViewById(R.id.city_tag);
            cityName = view.findViewById(R.id.city_name);
            cityDivider = view.findViewById(R.id.city_divider);
        }

        /**
         * Shows the tag when this index is the first one with the same initial. With Anqing,
         * Anshan and Beijing, index 0 shows tag A, index 1 shows a divider and index 2 shows tag
         * B.
         */
        void bindCity(final int position){
            char letter = mAllOpenCity.get(position).getLetters().charAt(0);
            if (position == getPositionForSection(letter)) {
                cityTag.setVisibility(View.VISIBLE);
                cityTag.setText(mAllOpenCity.get(position).getLetters());
                cityDivider.setVisibility(View.GONE);
            } else {
                cityTag.setVisibility(View.GONE);
                cityDivider.setVisibility(View.VISIBLE);
            }
            // Captured as final so the click listener reports the name bound to this row.
            final String name = mAllOpenCity.get(position).getName();
            cityName.setText(name);
            cityName.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v,name,locationCity);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    public void setPickupCityItemClickListener(OnPickupCityItemClickListener votingClickListener) {
        this.mOnItemClickListener = votingClickListener;
    }
}
