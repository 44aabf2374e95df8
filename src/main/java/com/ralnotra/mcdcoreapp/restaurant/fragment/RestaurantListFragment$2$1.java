package com.ralnotra.mcdcoreapp.restaurant.fragment;

import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.restaurant.model.RestaurantFilterModel;
import com.ralnotra.sdk.modules.storelocator.Store;

/**
 * Handles the out-of-stock check after a store is tapped in the list.
 */
class RestaurantListFragment$2$1 implements OrderHelper.OutOfStockCallback {
    final RestaurantListFragment$2 listener;

    RestaurantListFragment$2$1(RestaurantListFragment$2 listener) {
        this.listener = listener;
    }

    /**
     * Keeping the current store means leaving the picker without changing anything.
     */
    public void onNoStoreChange() {
        AppDialogUtils.stopAllActivityIndicators();
        this.listener.fragment.mActivity.finish();
    }

    /**
     * The selection is shown in the list before the store is stored on the activity and the
     * catalog is refreshed for the new store.
     */
    public void onStoreChange(Store latestStore) {
        AppDialogUtils.stopAllActivityIndicators();
        this.listener.fragment.mAdapter.setSelectedItem(this.listener.position);
        this.listener.fragment.mAdapter.notifyDataSetChanged();
        this.listener.fragment.mActivity.setSelectedStore(((RestaurantFilterModel) this.listener.fragment.mData.get(this.listener.position)).getStore());
        this.listener.fragment.toUpdateCatalog(latestStore, this.listener.store);
    }

    /**
     * Only the spinner is cleared on error; the list selection stays as it was.
     */
    public void onError(int errorCode) {
        AppDialogUtils.stopAllActivityIndicators();
    }
}
