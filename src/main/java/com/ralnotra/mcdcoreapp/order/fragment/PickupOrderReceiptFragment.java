/*
 * Shows the receipt for a pickup order in a list. onViewCreated first sets up the RecyclerView and
 * an optional tax disclaimer. It then reads an int id under "CUSTOMER_ORDER" from the arguments,
 * resolves it to an Order through the DataPassUtils singleton, and binds a
 * PickupOrderReceiptListAdapter built with that order, the "PICKUP_STATUS" value and the attaching
 * activity. The adapter reports its product list back through onOrderProductsUpdated, and
 * getOrderProducts exposes it to callers.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.order.adapter.PickupOrderReceiptListAdapter;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link McDBaseFragment} for Pickup {@link Order} Receipt details.
 */
public class PickupOrderReceiptFragment extends McDBaseFragment implements PickupOrderReceiptListAdapter.ItemListener {

    /**
     * Starts as an empty list so getOrderProducts returns an empty list, not null, until the
     * adapter reports. Afterwards it holds the very list the adapter passed.
     */
    private List<OrderProduct> mOrderProducts = new ArrayList<>();

    private RecyclerView mProductList;

    private McDBaseActivity mcDBaseActivity;

    public List<OrderProduct> getOrderProducts() {
        return mOrderProducts;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a McDBaseActivity or this cast throws ClassCastException. The reference
        // is kept for building the adapter later.
        mcDBaseActivity = (McDBaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).showToolBarBackBtn();
        ((BaseActivity) getActivity()).showToolBarTitle(getString(R.string.mcd_pickup));
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_pickup_order_receipt, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Must run before the adapter is set, because mProductList is only assigned inside
        // initViews.
        initViews(view);
        Bundle bundle1 = getArguments();
        if (bundle1 != null) {
            // -1 marks a missing id. When the key is absent, or the order lookup returns null, no
            // adapter is set and the list stays empty.
            int orderId = bundle1.getInt("CUSTOMER_ORDER", -1);
            if (orderId != -1) {
                Order order = (Order) DataPassUtils.getInstance().getData(orderId);
                if (order != null) {
                    PickupOrderReceiptListAdapter pickupOrderReceiptListAdapter;
                    // Passed to the adapter unchanged, including -1 when the key is absent.
                    int pickupStatus = bundle1.getInt("PICKUP_STATUS", -1);
                    pickupOrderReceiptListAdapter = new PickupOrderReceiptListAdapter(order, pickupStatus, mcDBaseActivity, this);
                    mProductList.setAdapter(pickupOrderReceiptListAdapter);
                }
            }
        }

    }

    private void initViews(View view) {
        mProductList = view.findViewById(R.id.view_order_receipt);
        mProductList.setLayoutManager(new LinearLayoutManager(McDonalds.getContext()));
        // Tells the RecyclerView that adapter content changes do not alter its own size, so it can
        // skip a re-layout of itself.
        mProductList.setHasFixedSize(true);
        initTaxDisclaimerView(view);
    }

    private void initTaxDisclaimerView(View view) {
        LinearLayout containerLayout = view.findViewById(R.id.bottom_container);
        // A null result means no disclaimer applies, and the container keeps its original
        // background and children.
        View taxDisclaimerView = OrderHelper.getTaxDisclaimerView(containerLayout);
        if (taxDisclaimerView != null) {
            containerLayout.setBackgroundColor(ContextCompat
                    .getColor(McDonalds.getContext(), R.color.mcd_grey_bg));
            // Index 0 places the disclaimer above whatever the layout already put in the
            // container.
            containerLayout.addView(taxDisclaimerView, 0); // Add disclaimer view as 1st child view.
        }
    }

    @Override
    public void onOrderProductsUpdated(List<OrderProduct> orderProducts) {
        // Called by the adapter whenever its products change. The reference replaces the initial
        // empty list.
        mOrderProducts = orderProducts;
    }
}
