package com.ralnotra.mcdcoreapp.restaurant.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.model.DataSourceHelperModel;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.restaurant.activity.RestaurantSearchActivity;
import com.ralnotra.mcdcoreapp.restaurant.adapter.RestaurantAdapter;
import com.ralnotra.mcdcoreapp.restaurant.model.RestaurantFilterModel;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.Store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The restaurant search's list of stores. Tapping a store fetches its latest data; an open store with
 * the basket's products in stock becomes the customer's store and the catalog is brought up to date
 * for it; the details button opens the store's details.
 */
public class RestaurantListFragment extends Fragment implements RestaurantAdapter.OnItemClickListener {

    RestaurantSearchActivity mActivity;
    RestaurantAdapter mAdapter;
    final List<RestaurantFilterModel> mData = new ArrayList<>();
    private RecyclerView mRecyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (RestaurantSearchActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = new RecyclerView(inflater.getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mAdapter = new RestaurantAdapter(mActivity, mData);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        return mRecyclerView;
    }

    /** Shows these stores, the selected one marked. */
    public void invalidateViews(List<RestaurantFilterModel> stores, Store selectedStore) {
        mData.clear();
        if (stores != null) {
            mData.addAll(stores);
        }
        if (mAdapter != null) {
            int selected = -1;
            for (int i = 0; selectedStore != null && i < mData.size(); i++) {
                Store store = mData.get(i).getStore();
                if (store != null && store.getStoreId() != null && store.getStoreId().equals(selectedStore.getStoreId())) {
                    selected = i;
                }
            }
            mAdapter.setSelectedItem(selected);
            mAdapter.notifyDataSetChanged();
        }
    }

    /** The favourite marks may have changed. */
    public void refreshFavoriteList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        Store store = mData.get(position).getStore();
        AppDialogUtils.startActivityIndicator(getActivity(), "");
        ((OrderingModule) ModuleManager.getModule("Ordering")).getStoreFromList(
                Collections.singletonList(store.getStoreId()), new RestaurantListFragment$2(this, position, store));
    }

    @Override
    public void onStoreDetailsClick(View v, int position) {
        Intent intent = new Intent(mActivity, DataSourceHelperModel.getActivityFactory()
                .getClass(AppCoreConstants.NavigationActivity.RESTAURANT_DETAIL));
        intent.putExtra("STORE", (java.io.Serializable) mData.get(position).getStore());
        mActivity.startActivityForResult(intent, 2000);
    }

    void showErrorDialog(String message) {
        AppDialogUtils.showStandardTwoBtnDialog(getActivity(), getActivity().getLayoutInflater()
                        .inflate(R.layout.dialog_standard_twobutton, null, false), true, message,
                getString(R.string.location_allow_ok), "", new RestaurantListFragment$3$1(null), new RestaurantListFragment$3$2(null));
    }

    /**
     * The store (as just fetched) becomes the customer's store and the order's, and the catalog is
     * brought up to date for it before the search closes.
     */
    void toUpdateCatalog(final Store latestStore, final Store tappedStore) {
        ((CustomerModule) ModuleManager.getModule("Customer")).setNearByStore(latestStore);
        OrderHelper.setCurrentStore(latestStore);
        AppDialogUtils.startActivityIndicator(getActivity(), "");
        OrderHelper.updateCatalog(new AsyncListener() {
            @Override
            public void onResponse(Object response, AsyncToken token, AsyncException exception) {
                AppDialogUtils.stopAllActivityIndicators();
                if (mActivity != null && !mActivity.isFinishing()) {
                    Intent data = new Intent();
                    data.putExtra("STORE_ID", tappedStore.getStoreId() == null ? 0 : tappedStore.getStoreId());
                    mActivity.setResult(android.app.Activity.RESULT_OK, data);
                    mActivity.finish();
                }
            }
        });
    }
}
