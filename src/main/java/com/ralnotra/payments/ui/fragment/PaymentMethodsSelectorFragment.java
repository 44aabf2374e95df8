/*
 * Shows the payment methods allowed for the current order and hands the one the user picks back to
 * the calling activity. The method list comes from the app cache and is filtered by IDs from the
 * current store's location whose ID matches the order type: 4 for delivery, 2 otherwise.
 * onCreateView binds the ListView first, and onViewCreated then builds the filtered list and
 * attaches the adapter. A tap marks the row, returns that method under "CURRENT_PAYMENT_TYPE" with
 * RESULT_OK, and finishes the activity.
 */
package com.ralnotra.payments.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.payments.R;
import com.ralnotra.payments.ui.adapter.PaymentMethodListAdapter;
import com.ralnotra.sdk.connectors.middleware.model.MWLocation;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PaymentMethodsSelectorFragment extends McDBaseFragment implements AdapterView.OnItemClickListener {

    private ListView mPaymentMethodList;
    private PaymentMethodListAdapter mPaymentMethodListAdapter;
    /**
     * The same list instance is given to the adapter, so a clicked row position indexes straight
     * into it.
     */
    private List<PaymentMethod> availablePaymentMethod;
    /**
     * Compared against MWLocation.getLocationID() to choose which store location's payment method
     * IDs apply; 2 is used for any order that is not delivery.
     */
    private static final int LOBBY_LOCATION_ID = 2;
    private static final int DELIVERY_LOCATION_ID = 4;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_methods_selector, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so mPaymentMethodList is already bound by initViews when
        // the adapter is attached here.
        availablePaymentMethod = getAllAvailablePaymentMethod();
        mPaymentMethodListAdapter = new PaymentMethodListAdapter(getContext(), availablePaymentMethod);
        mPaymentMethodList.setAdapter(mPaymentMethodListAdapter);
        // Called only after the adapter is set, so the helper works from the rows that are now in
        // the list.
        AppCoreUtils.setListViewHeightBasedOnChildren(mPaymentMethodList);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only clicks from the payment methods list select and return a method, but the analytics
        // call below runs for every click.
        if (adapterView.getId() == R.id.available_payment_methods) {
            mPaymentMethodListAdapter.setSelectedIndex(position);
            mPaymentMethodListAdapter.notifyDataSetChanged();
            Intent data = new Intent();
            // The selected method is cast to Parcelable so the Intent can carry it to the caller.
            data.putExtra("CURRENT_PAYMENT_TYPE", (Parcelable) availablePaymentMethod.get(position));
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }

    private void initViews(View view) {
        ((McDBaseActivity) getActivity()).showToolBarTitle(R.string.payment_method);
        mPaymentMethodList = (ListView) view.findViewById(R.id.available_payment_methods);
        mPaymentMethodList.setOnItemClickListener(this);
    }

    private List<PaymentMethod> getAllAvailablePaymentMethod() {
        Type type = new TypeToken<List<PaymentMethod>>() {
        }.getType();
        // The full method list is read from the cache under "PAYMENT_METHOD_LIST", and the
        // TypeToken supplies the generic List type for deserialising it.
        List<PaymentMethod> allPaymentMethods = (List<PaymentMethod>) LocalDataManager.getSharedInstance().getObjectFromCache("PAYMENT_METHOD_LIST", type);
        List<Integer> paymentMethodIds = getPaymentMethodIds();
        List<PaymentMethod> finalPaymentMethods = new ArrayList<>();
        // Cache order is kept. A cached method appears at most once per cache entry, even if its
        // ID was collected from several matching locations.
        for (PaymentMethod method : allPaymentMethods) {
            if (paymentMethodIds.contains(method.getID()))
                finalPaymentMethods.add(method);
        }
        return finalPaymentMethods;
    }

    private List<Integer> getPaymentMethodIds() {
        Order order = OrderingManager.getInstance().getCurrentOrder();
        Store currentStore = OrderHelper.getCurrentStore();
        List<Integer> paymentMethodIds = new ArrayList<>();
        // For example, a delivery order looks for location ID 4, so only methods listed on the
        // store's location with ID 4 survive the filter.
        int locationId = order.isDelivery() ? DELIVERY_LOCATION_ID : LOBBY_LOCATION_ID;
        // If there is no current store, or it has no locations, the ID list stays empty and no
        // payment methods are shown.
        if (currentStore != null) {
            List<MWLocation> locations = currentStore.getLocations();
            if (locations != null) {
                for (MWLocation location : locations) {
                    if (locationId == location.getLocationID()) {
                        // Every location with a matching ID adds its methods, so an ID can appear
                        // more than once; this does no harm, since the list is only used for
                        // contains checks.
                        paymentMethodIds.addAll(location.getPaymentMethods());
                    }
                }
            }
        }
        return paymentMethodIds;
    }
}
