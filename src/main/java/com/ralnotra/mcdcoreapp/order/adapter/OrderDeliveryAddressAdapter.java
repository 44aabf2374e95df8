/*
 * Shows the customer's saved delivery addresses in a RecyclerView and lets the user pick one. Any
 * address whose type matches the address already selected in OrderHelper is left out of the list.
 * A pick, from a row tap or from selectAddress, runs checkOutOfStockDelivery: the address is
 * resolved to a store, the store must be open, and then OrderHelper checks it for out-of-stock
 * items. When that check reports a store change, the address and store are written into the
 * current order and the hosting activity finishes with RESULT_OK. Otherwise an error dialog is
 * shown, and its button may end the flow depending on the error code.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.activity.OrderDeliveryAddressActivity;
import com.ralnotra.mcdcoreapp.order.fragment.OrderDeliverySelectAddressFragment;
import com.ralnotra.mcdcoreapp.order.util.DeliveryHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class OrderDeliveryAddressAdapter extends RecyclerView.Adapter<OrderDeliveryAddressAdapter.DeliveryAddressViewHolder> {
    private OrderDeliveryAddressActivity mActivity;
    private List<CustomerAddress> customerAddresses;
    protected OrderResponse mOrderResponse;
    private LayoutInflater mInflater;
    /**
     * Filtered copy of customerAddresses that rows are bound from. It is cleared and rebuilt on
     * every getCurrentAddressCount call, so it follows the current selection.
     */
    private List<CustomerAddress> tempCustomerAddresses = new ArrayList<>();
    private OrderDeliverySelectAddressFragment mAddressFragment;


    public OrderDeliveryAddressAdapter(OrderDeliveryAddressActivity activity,
                                       OrderDeliverySelectAddressFragment fragment,
                                       List<CustomerAddress> addressList) {
        mInflater = activity.getLayoutInflater();
        customerAddresses = addressList;
        mAddressFragment = fragment;
        mActivity = activity;
    }

    @Override
    public OrderDeliveryAddressAdapter.DeliveryAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeliveryAddressViewHolder(mInflater.inflate(R.layout.delivery_address_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderDeliveryAddressAdapter.DeliveryAddressViewHolder holder, int position) {
        // Indexes the filtered list, not customerAddresses, so positions depend on getItemCount
        // having rebuilt tempCustomerAddresses before binding.
        holder.bind(tempCustomerAddresses.get(position), position);
    }

    @Override
    public int getItemCount() {
        return getCurrentAddressCount();
    }

    /**
     * Rebuilds tempCustomerAddresses from customerAddresses and returns its size. With no selected
     * address every entry is kept, nulls included. Otherwise null entries are dropped, and so is
     * every entry whose address-type name equals the selection's. For example, types A, B, A with
     * A selected leave one row, the B address.
     */
    public int getCurrentAddressCount() {
        CustomerAddress selectedAddress = OrderHelper.getSelectedDeliveryAddress();
        tempCustomerAddresses.clear();
        if (selectedAddress == null) {
            tempCustomerAddresses.addAll(customerAddresses);
        } else {
            for (CustomerAddress customerAddress : customerAddresses) {
                // Types are compared by enum name, so getAddressType must be non-null for both the
                // entry and the selection.
                if (selectedAddress != null && customerAddress != null
                        && !customerAddress.getAddressType().name().equals(selectedAddress.getAddressType().name())) {
                    tempCustomerAddresses.add(customerAddress);
                }
            }
        }
        int size = ListUtils.isEmpty(tempCustomerAddresses) ? 0 : tempCustomerAddresses.size();
        return size;
    }

    /**
     * Resolves the address to its delivery store and, if that store can take orders now, hands off
     * to OrderHelper's out-of-stock check. A blocking loading indicator covers each asynchronous
     * step, and every callback stops it before showing any dialog or navigating.
     */
    public void checkOutOfStockDelivery(final CustomerAddress address) {
        AppDialogUtils.startActivityBlockIndicator(mActivity, "loading...");
        DeliveryHelper.addressToStore(address, new AsyncListener<Store>() {
            @Override
            public void onResponse(Store response, AsyncToken token, AsyncException exception) {
                handleStoreResponse(response, token, exception);
            }

            public void handleStoreResponse(Store store, AsyncToken token, AsyncException exception) {
                AppDialogUtils.stopAllActivityIndicators();
                // The store response may arrive after the activity has left the foreground. In
                // that case nothing is shown, but the indicator has already been stopped.
                if (mActivity == null || !mActivity.isActivityForeground()) {
                    return;
                }
                if (null != exception) {
                    int code = exception.getErrorCode();
                    String localizedMsg = exception.getLocalizedMessage();
                    // Falls back to a generic error string when the SDK gives no message, so the
                    // dialog never shows empty text.
                    if (localizedMsg == null || localizedMsg.isEmpty()) {
                        localizedMsg = mActivity.getString(R.string.err_msg_type_3);
                    }
                    showErrorDialog(code, localizedMsg);
                    AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tc_wlfm");
                } else if (store.isStoreOpen() && !OrderHelper.advancedDeliveryOffset(store)) {
                    AppDialogUtils.startActivityBlockIndicator(mActivity, "loading...");
                    OrderHelper.checkOutOfStockDelivery(mActivity, store, address, new OrderHelper.OutOfStockCallback() {
                        @Override
                        public void onNoStoreChange() {
                            AppDialogUtils.stopAllActivityIndicators();
                        }

                        @Override
                        public void onStoreChange(Store store) {
                            AppDialogUtils.stopAllActivityIndicators();
                            // The selection is stored before notifyDataSetChanged so that the
                            // rebuilt list filters out the newly chosen address type. The
                            // fragment's setSelectedAddress runs after that.
                            OrderHelper.setSelectedDeliveryAddress(address);
                            notifyDataSetChanged();
                            mAddressFragment.setSelectedAddress();
                            // getCurrentOrder must return an order here. Its address, store and
                            // store id are set together from the same address and store.
                            Order order = OrderingManager.getInstance().getCurrentOrder();
                            order.setDeliveryAddress(address);
                            order.setDeliveryStore(store);
                            order.setStoreId(store.getStoreId());
                            // Returns the activity's own launching intent as the result data.
                            mActivity.setResult(Activity.RESULT_OK, mActivity.getIntent());
                            mActivity.finish();
                        }

                        @Override
                        public void onError(final int error) {
                            AppDialogUtils.stopAllActivityIndicators();
                            showErrorDialog(mActivity.getString(R.string.err_msg_type_error_code, String.valueOf(error)));
                        }
                    });
                } else {
                    showErrorDialog(mActivity.getString(R.string.delivery_store_closed_label));
                    AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tc_psmdxx");
                }
            }
        });
    }

    /**
     * Passes code 0, so the dialog's click listener never runs its flow-ending branch for these
     * messages.
     */
    private void showErrorDialog(String msg) {
        showErrorDialog(0, msg);
    }

    /**
     * Shows a one-button dialog with msg. When it is dismissed, code -1600 also ends the
     * delivery-address flow: if isFromHome() is true it deletes the current order and goes back;
     * else if isDeliveryPay is set it only finishes; otherwise it deletes the order and finishes
     * with RESULT_OK and the extra delivery_address_finish set to true.
     */
    private void showErrorDialog(final int code, String msg) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
        AppDialogUtils.showDialog(mActivity, view, R.drawable.popup1, msg, null, mActivity.getString(R.string.location_iknow), new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AppDialogUtils.hideAlertDialog();
                if (code == -1600 && null != mActivity) {
                    if (mActivity.isFromHome()) {
                        OrderingManager.getInstance().deleteCurrentOrder();
                        mActivity.onBackPressed();
                    } else if (mActivity.isDeliveryPay) {
                        mActivity.finish();
                    } else {
                        OrderingManager.getInstance().deleteCurrentOrder();
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("delivery_address_finish", true);
                        intent.putExtras(bundle);

                        mActivity.setResult(Activity.RESULT_OK, intent);
                        mActivity.finish();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Picks the first non-null address whose address-type ordinal equals type and starts the store
     * check for it. A null list or no match does nothing. Unlike a row tap, it does not check
     * network availability first.
     */
    public void selectAddress(int type) {
        if (customerAddresses != null) {
            for (CustomerAddress address : customerAddresses) {
                if (address != null
                        && (address.getAddressType().ordinal() == type)) {
                    checkOutOfStockDelivery(address);
                    break;
                }
            }
        }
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
            addressSelectContainer = (RelativeLayout) itemView.findViewById(R.id.address_select_container);
        }

        /**
         * Row text comes from the array returned by mActivity.getAddress. The first line joins
         * fields 0 and 1 with field 5, or with field 6 when field 5 is empty. The second line
         * formats fields 2 and 3 through a string resource and appends field 4 after two spaces.
         */
        protected void bind(final CustomerAddress address, int position) {
            final String[] fields = mActivity.getAddress(address);
            if (!TextUtils.isEmpty(fields[5])) {
                addressText.setText(fields[0].concat(fields[1]).concat(fields[5]));
            } else {
                addressText.setText(fields[0].concat(fields[1]).concat(fields[6]));
            }

            userNameText.setText(mActivity.getString(R.string.delivery_name_gerder, fields[2], fields[3]) + "  " + fields[4]);
            // A tap starts the store check only when the network is available. Offline, it shows
            // the standard network dialog instead.
            addressSelectContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (AppCoreUtils.isNetworkAvailable()) {
                        checkOutOfStockDelivery(address);
                    } else {
                        AppDialogUtils.showStardardNetWorkDialog(mActivity);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Hides the separator under the last filtered row and shows it on every other row,
            // because a recycled holder may still carry either state.
            if (position == tempCustomerAddresses.size() - 1) {
                middleLine.setVisibility(View.GONE);
            } else {
                middleLine.setVisibility(View.VISIBLE);
            }
        }
    }
}
