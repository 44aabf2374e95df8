/*
 * Shows a city picker. Adapter position 0 is a header showing the user's location or a prompt to
 * enable location service, and each later position is one entry of mAllOpenCity, shifted by one.
 * Cities are expected to be grouped by their letters field. The first city of each group shows the
 * group letter in place of a divider, found by scanning for the first matching entry. Search
 * results replace the list's contents in place, and tapping a non-empty city name passes it to the
 * fragment's onCityItemClick.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldavel.mcdonalds_library.Util.LocationUtil;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.activity.OrderDeliveryAddressActivity;
import com.ralnotra.mcdcoreapp.order.fragment.OrderDeliveryAddressFragment;
import com.ralnotra.mcdcoreapp.order.model.SortModel;
import com.ralnotra.mcdcoreapp.common.util.PermissionUtil;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class OrderDeliveryPatternCityAdapter extends RecyclerView.Adapter<OrderDeliveryPatternCityAdapter.OrderDeliveryViewHolder> {
    private OrderDeliveryAddressActivity mActivity;
    private List<SortModel> mAllOpenCity;
    private LayoutInflater mInflater;
    private OrderDeliveryAddressFragment mAddressFragment;
    private String locationAddress;
    /**
     * Number of header rows placed before the cities. City positions are shifted by this amount
     * when binding.
     */
    private static final int DELIVERY_ITEM_COUNT = 1;
    /**
     * View types: 0 is the location header and 1 a city row. getItemViewType returns these same
     * values.
     */
    private static final int DELIVERY_ADDRESS_LOCATION = 0;
    private static final int DELIVERY_ALL_CITY = 1;

    public OrderDeliveryPatternCityAdapter(OrderDeliveryAddressActivity activity,
                                           OrderDeliveryAddressFragment fragment,
                                           List<SortModel> allOpenCity) {
        mActivity = activity;
        mInflater = activity.getLayoutInflater();
        mAllOpenCity = allOpenCity;
        mAddressFragment = fragment;
    }

    @Override
    public OrderDeliveryPatternCityAdapter.OrderDeliveryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type would leave this null, but getItemViewType only ever returns the two
        // types handled here.
        OrderDeliveryPatternCityAdapter.OrderDeliveryViewHolder orderDeliveryViewHolder = null;
        switch (viewType) {
            case DELIVERY_ADDRESS_LOCATION:
                orderDeliveryViewHolder = new OrderDeliveryLocationViewHolder(mInflater.inflate(R.layout.delivery_address_location, parent, false));
                break;
            case DELIVERY_ALL_CITY:
                orderDeliveryViewHolder = new OrderDeliveryCityViewHolder(mInflater.inflate(R.layout.delivery_city_item, parent, false));
                break;
        }
        return orderDeliveryViewHolder;
    }

    @Override
    public void onBindViewHolder(OrderDeliveryPatternCityAdapter.OrderDeliveryViewHolder holder, int position) {
        if (holder instanceof OrderDeliveryLocationViewHolder) {
            ((OrderDeliveryLocationViewHolder) holder).showLocation();
        } else if (holder instanceof OrderDeliveryCityViewHolder) {
            ((OrderDeliveryCityViewHolder) holder).bind(position - DELIVERY_ITEM_COUNT);
        }
    }

    @Override
    public int getItemCount() {
        int size = ListUtils.isEmpty(mAllOpenCity) ? 0 : mAllOpenCity.size();
        // There is always at least the header row, even when the city list is null or empty.
        size = size + DELIVERY_ITEM_COUNT;
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        return position == DELIVERY_ADDRESS_LOCATION ? 0 : 1;
    }

    public void searchResult(List<SortModel> result) {
        // Clears and refills the list passed into the constructor, so the caller's list object
        // changes too. result must not be that same list, or clearing would empty it before
        // addAll.
        mAllOpenCity.clear();
        mAllOpenCity.addAll(result);
        notifyDataSetChanged();
    }

    public void setLocation(String address) {
        // An empty address is ignored, so a previously shown location is not wiped.
        if (!TextUtils.isEmpty(address)) {
            locationAddress = address;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the index in mAllOpenCity, not the adapter position, of the first city whose
     * uppercased first letter equals section, or -1 if none matches. The bound getItemCount() - 1
     * equals the city count. For letters A, A, B, section 'B' gives 2.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount() - 1; i++) {
            String letters = mAllOpenCity.get(i).getLetters().toUpperCase();
            char firstChar = letters.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    class OrderDeliveryViewHolder extends RecyclerView.ViewHolder {
        public OrderDeliveryViewHolder(View itemView) {
            super(itemView);
        }
    }

    class OrderDeliveryLocationViewHolder extends OrderDeliveryViewHolder implements View.OnClickListener {
        McDTextView addressContentText;
        McDTextView startServiceButton;

        OrderDeliveryLocationViewHolder(View itemView) {
            super(itemView);
            addressContentText = (McDTextView) itemView.findViewById(R.id.delivery_address_content);
            startServiceButton = (McDTextView) itemView.findViewById(R.id.delivery_start_service);
            startServiceButton.setOnClickListener(this);
        }

        /**
         * If a location is stored, shows it and hides the start-service button. Then, if location
         * permission is granted, starts a location request. On success it overwrites the text with
         * the latLong string and hides the button. Failure leaves the row unchanged.
         */
        void showLocation() {
            if (!TextUtils.isEmpty(locationAddress)) {
                addressContentText.setText(locationAddress);
                startServiceButton.setVisibility(View.GONE);
            }
            boolean hasLocPermissions = PermissionUtil.hasLocPermissions(McDonalds.getContext());
            if (hasLocPermissions) {
                LocationUtil.startLocation(mActivity, true, new LocationUtil.LocationListener() {
                    @Override
                    public void onLocationSuccess(String currentCity, String latLong, final double latitude, final double longitude) {
                        addressContentText.setText(latLong);
                        startServiceButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLocationFailure(int errCode, String errString) {

                    }
                });
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Only the start-service button opens the dialog. Its start action sends the user to
            // the permission settings, while cancel only closes the dialog.
            if (v.getId() == R.id.delivery_start_service) {
                LayoutInflater inflater = mActivity.getLayoutInflater();
                View view = inflater.inflate(R.layout.dialog_title_cn, null, false);
                AppDialogUtils.showDialog(mActivity, view, R.drawable.popup1, mActivity.getString(R.string.location_server),
                        mActivity.getString(R.string.location_pop_content), mActivity.getString(R.string.cancel),
                        new View.OnClickListener() {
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
                                PermissionUtil.gotoPermissionSetting(mActivity);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    class OrderDeliveryCityViewHolder extends OrderDeliveryViewHolder {
        McDTextView cityTagText;
        McDTextView cityNameText;
        View cityDivider;

        OrderDeliveryCityViewHolder(View itemView) {
            super(itemView);
            cityTagText = (McDTextView) itemView.findViewById(R.id.city_tag);
            cityNameText = (McDTextView) itemView.findViewById(R.id.city_name);
            cityDivider = itemView.findViewById(R.id.city_divider);
        }

        void bind(final int position) {
            // The first char of letters is compared with the index returned by
            // getPositionForSection, so only the first city of each letter group shows its letters
            // tag and the rest show a divider. For example, letters A, A, B put tags at indices 0
            // and 2.
            char CHARLetter = mAllOpenCity.get(position).getLetters().charAt(0);
            if (position == getPositionForSection(CHARLetter)) {
                cityTagText.setVisibility(View.VISIBLE);
                cityDivider.setVisibility(View.GONE);
                cityTagText.setText(mAllOpenCity.get(position).getLetters());
            } else {
                cityTagText.setVisibility(View.GONE);
                cityDivider.setVisibility(View.VISIBLE);
            }
            final String cityName = mAllOpenCity.get(position).getName();
            cityNameText.setText(cityName);
            cityNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    AppCoreUtils.hideKeyboard(mActivity);
                    // An empty name is only tracked, and no city is passed to the fragment.
                    if (TextUtils.isEmpty(cityName)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    } else {
                        mAddressFragment.onCityItemClick(cityName);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }
            });
        }
    }

}
