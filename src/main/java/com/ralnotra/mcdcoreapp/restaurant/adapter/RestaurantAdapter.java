/*
 * A RecyclerView adapter that lists RestaurantFilterModel stores in a single row layout. Each row
 * shows the name and address, marks the row equal to selectedItem, and shows distance only when a
 * stored default latitude or longitude exists, the distance is positive and location permissions
 * are granted. It adds one icon-and-label chip per facility that matches an entry in the
 * server-config filter list. Taps on the row or its details area go to OnItemClickListener with
 * the bound position. setData and setSelectedItem only change fields and do not refresh the list;
 * the listener must be set before any tap.
 */
package com.ralnotra.mcdcoreapp.restaurant.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.internal.LinkedTreeMap;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.PermissionUtil;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.restaurant.activity.RestaurantSearchActivity;
import com.ralnotra.mcdcoreapp.restaurant.model.RestaurantFilterModel;
import com.ralnotra.mcdcoreapp.restaurant.util.RestaurantStatusUtil;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class RestaurantAdapter extends RecyclerView.Adapter<RestaurantAdapter.RestaurantViewHolder>
{

    private final RestaurantSearchActivity mContext;
    private List<RestaurantFilterModel> mDataList;
    /**
     * Map keys read from each server-config filter entry; only the small icon is used in this
     * adapter.
     */
    static final String KEY_SERVICE_ICON_LARGE = "large_icon";
    static final String KEY_SERVICE_ICON_SMALL = "small_icon";
    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onStoreDetailsClick(View v,int position);
    }

    /**
     * Does not notify the RecyclerView, so the caller has to refresh after replacing the list.
     */
    public void setData(List<RestaurantFilterModel> dataList)
    {
        this.mDataList = dataList;
    }

    private OnItemClickListener mListener;
    /**
     * Defaults to 0, so the first row shows the selector until another index is set.
     */
    private int selectedItem;

    public void setSelectedItem(int selectedItem)
    {
        this.selectedItem = selectedItem;
    }
    /**
     * Returns an empty string unless store status display is enabled, and otherwise the status
     * text from RestaurantStatusUtil.
     */
    private String getStoreStatus(Store store){
        String openCloseStr = "";
        if(RestaurantStatusUtil.showStoreStatus()){
            openCloseStr = RestaurantStatusUtil.getStoreStatus(store);
        }
        return openCloseStr;
    }

    public RestaurantAdapter(RestaurantSearchActivity context, List<RestaurantFilterModel> storeList)
    {
        this.mContext = context;
        this.mDataList = storeList;
    }

    @Override
    public RestaurantViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_resturant_item, parent, false);
        RestaurantViewHolder mHolder = new RestaurantViewHolder(view);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(RestaurantViewHolder holder, final int position)
    {
        RestaurantFilterModel mRestaurantFilterModel = mDataList.get(position);
        holder.mStoreName.setText(mRestaurantFilterModel.getStore().getStoreName());
        // The visited-before label is hidden on every row.
        holder.mVisitedBefore.setVisibility(View.INVISIBLE);
        if(selectedItem != position)
            holder.mSelector.setVisibility(View.INVISIBLE);
        else
            holder.mSelector.setVisibility(View.VISIBLE);

        holder.mStoreAddress.setText(mRestaurantFilterModel.getStore().getAddress1());
        double distance = mRestaurantFilterModel.getStore().getDistance();
        String lat = LocalDataManager.getSharedInstance().getString("DEFAULT_LAT_LOCATION","");
        String lon = LocalDataManager.getSharedInstance().getString("DEFAULT_LON_LOCATION","");
        // Distance is hidden when both stored coordinates are empty strings, or when the store
        // distance is 0 or negative.
        if(("".equals(lat) && "".equals(lon)) || distance <= 0){
        	holder.mDistance.setVisibility(View.GONE);
        }else if(PermissionUtil.hasSelfPermissions(mContext,PermissionUtil.needPermissions)){
            String disStr;
            // Values above 1000 meters go through metersToKilometers. Otherwise the meters are
            // truncated, so 523.7 shows as "523" and exactly 1000 stays in meters.
            if(distance > 1000){
                String kiloMeter = AppCoreUtils.metersToKilometers(distance);
                disStr = String.format(mContext.getString(R.string.distance_in_km),kiloMeter);
            } else{
                int meters = (int) distance;
                disStr = String.format(mContext.getString(R.string.distance_in_meter),String.valueOf(meters));
            }
            holder.mDistance.setText(disStr);
            holder.mDistance.setVisibility(View.VISIBLE);
        }
        // Rebuilt on every bind because holders are recycled between stores.
        addStoreAbility(mRestaurantFilterModel.getStore(),holder);

        holder.mStoreDetails.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                // Uses the position captured at bind time.
                mListener.onStoreDetailsClick(v, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        holder.mRestaurantItemContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                mListener.onItemClick(v, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }
    /**
     * Chips follow the order of the server-config filter list, not the store's facility list.
     * Names and icons are resolved by resource name through AppCoreUtils.
     */
    private void addStoreAbility(@NonNull Store store,@NonNull RestaurantViewHolder holder){
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        List<String> servicesName = store.getFacilityNames();
        // Unchecked cast that assumes the config value is a Gson-parsed list of maps with "key",
        // "value" and icon entries.
        List<LinkedTreeMap> storeAbility = (List<LinkedTreeMap>) ServerConfig.getSharedInstance().getValueForKey("user_interface.restaurant_finder.filters");
        // Clears the chips of the previously bound store so a recycled row does not accumulate
        // duplicates.
        holder.mStoreAbilityContainer.removeAllViews();
        for(LinkedTreeMap ability : storeAbility){
            String key = (String) ability.get("key");
            if(servicesName.contains(key)){
                String nameId = (String) ability.get("value");
                String iconSmall = (String) ability.get(KEY_SERVICE_ICON_SMALL);
                String name = AppCoreUtils.getResourcesString(mContext,nameId);
                int iconResId = AppCoreUtils.getResourcesDrawableId(mContext,iconSmall);
                // Inflated without a parent, so the chip gets default layout params when it is
                // added to the container.
                RelativeLayout storeAbilityItem = (RelativeLayout) inflater.inflate(
                        R.layout.store_ability_item, null);
                ImageView mStoreAbilityImg = (ImageView) storeAbilityItem.findViewById(R.id.store_ability_img);
                McDTextView mStoreAbilityText = (McDTextView) storeAbilityItem.findViewById(R.id.store_ability_text);
                mStoreAbilityImg.setImageResource(iconResId);
                mStoreAbilityText.setText(name);
                holder.mStoreAbilityContainer.addView(storeAbilityItem);
            }

        }

    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Caches the row's child views once per inflated layout.
     */
    public static class RestaurantViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout mRestaurantItemContainer;
        ImageView mSelector;
        McDTextView mStoreName;
        McDTextView mVisitedBefore;
        LinearLayout mStoreDetails;
        McDTextView mStoreAddress;
        McDTextView mDistance;
        LinearLayout mStoreAbilityContainer;

        public RestaurantViewHolder(View view)
        {
            super(view);
            mRestaurantItemContainer = (LinearLayout) view.findViewById(R.id.restaurant_item_container);
            mSelector = (ImageView) view.findViewById(R.id.selector);
            mStoreName = (McDTextView) view.findViewById(R.id.store_name);
            mVisitedBefore = (McDTextView) view.findViewById(R.id.visit_before);
            mStoreDetails = (LinearLayout) view.findViewById(R.id.store_details);
            mStoreAddress = (McDTextView) view.findViewById(R.id.store_address);
            mDistance = (McDTextView) view.findViewById(R.id.distance);
            mStoreAbilityContainer = (LinearLayout) view.findViewById(R.id.store_ability_container);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mListener = listener;
    }

}
