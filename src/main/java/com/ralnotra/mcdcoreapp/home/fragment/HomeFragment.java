/*
 * Runs the home tab's pickup, delivery and basket buttons by passing clicks to a
 * HomeOrderPresenter. That presenter is either the one handed over through DataPassUtils under the
 * "PRESENTER" argument or a new one bound to this fragment. The presenter calls back through the
 * HomeOrderView methods to show the delivery-time choice and the pickup and delivery
 * confirmations, and the answers go back to it. refreshType, showBasketIcon and
 * setupActiveOrdersUI can be called before the view exists, when they only record or skip, and
 * onViewCreated runs them again once the views are found.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.home.presenter.HomeOrderPresenter;
import com.ralnotra.mcdcoreapp.home.view.HomeOrderView;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.sdk.modules.models.Order;

/**
 * The home tab: pickup and delivery (handed to the home screen's order presenter), the basket while
 * it holds products, and the number of orders in progress. The "delivery"/"pickup" arguments start
 * that flow at once.
 */
public class HomeFragment extends McDBaseFragment implements HomeOrderView, View.OnClickListener {

    private HomeOrderPresenter mPresenter;
    private TextView mBasket;
    private TextView mActiveOrders;
    private View mPickup;
    private View mDelivery;
    /**
     * Kept so that a type set before the view exists is applied when onViewCreated calls
     * refreshType.
     */
    private int mBusinessType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // A missing "PRESENTER" key reads as -1. Whatever DataPassUtils returns for it, a null
        // result falls back to a new presenter bound to this view.
        mPresenter = (HomeOrderPresenter) DataPassUtils.getInstance().getData(args.getInt("PRESENTER", -1));
        if (mPresenter == null) {
            mPresenter = new HomeOrderPresenter(this);
        }
        mPickup = view.findViewById(R.id.home_pickup);
        mDelivery = view.findViewById(R.id.home_delivery);
        mBasket = (TextView) view.findViewById(R.id.home_basket);
        mActiveOrders = (TextView) view.findViewById(R.id.home_active_orders);
        mPickup.setOnClickListener(this);
        mDelivery.setOnClickListener(this);
        mBasket.setOnClickListener(this);
        refreshType(mBusinessType);
        showBasketIcon();
        setupActiveOrdersUI();
        // Each flag is removed before routing, so the same arguments don't start the flow again
        // when the view is created anew, for example on return from the back stack. Delivery wins
        // when both flags are set.
        if (args.getBoolean("delivery", false)) {
            args.remove("delivery");
            routeDelivery();
        } else if (args.getBoolean("pickup", false)) {
            args.remove("pickup");
            routePickup();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_pickup) {
            mPresenter.onPickupSelected();
        } else if (v.getId() == R.id.home_delivery) {
            mPresenter.onDeliverySelected();
        } else if (v.getId() == R.id.home_basket) {
            mPresenter.onPickupBasketClicked();
        }
    }

    /**
     * The city's business type: 0 pickup and delivery, 3 pickup only (delivery is hidden).
     */
    public void refreshType(int businessType) {
        mBusinessType = businessType;
        if (mDelivery != null) {
            // Any type other than 3, including 0, shows delivery.
            mDelivery.setVisibility(businessType == 3 ? View.GONE : View.VISIBLE);
        }
    }

    public void showBasketIcon() {
        if (mBasket == null) {
            return;
        }
        Order order = OrderingManager.getInstance().getCurrentOrder();
        // No current order counts as an empty basket, which hides the basket view.
        int count = order == null ? 0 : order.getBasketCounter();
        mBasket.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        mBasket.setText(getString(R.string.home_basket_count, count));
    }

    public void setupActiveOrdersUI() {
        // Needs both the view and a HomeActivity host to get the count; otherwise the view is left
        // as it was.
        if (mActiveOrders == null || !(getActivity() instanceof HomeActivity)) {
            return;
        }
        int active = ((HomeActivity) getActivity()).getNumActiveOrders();
        mActiveOrders.setVisibility(active > 0 ? View.VISIBLE : View.GONE);
        mActiveOrders.setText(getString(R.string.home_active_orders_count, active));
    }

    /** Starts delivery without the choice of now or later. */
    public void routeDelivery() {
        // The flag is set before onDeliverySelected so the presenter sees it during that call.
        mPresenter.setRouteDelivery(true);
        mPresenter.onDeliverySelected();
    }

    public void routePickup() {
        mPresenter.onPickupSelected();
    }

    @Override
    public void showDeliveryTypeChoice() {
        new AlertDialog.Builder(getActivity())
                .setItems(new CharSequence[]{getString(R.string.home_delivery_now),
                        getString(R.string.home_delivery_later)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 (now) makes a normal order and item 1 (later) does not. Delivery
                        // starts right after either choice.
                        mPresenter.setIsNormalOrder(which == 0);
                        mPresenter.startDelivery();
                    }
                }).show();
    }

    @Override
    public void showPickupConfirmDialog() {
        // Cancel has no listener, so it only closes the dialog, and only OK reaches the presenter.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.pick_up_now)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.onPickupConfirmed();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void showDeliveryConfirmDialog(final boolean isShowShifted) {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.delivery)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // isShowShifted goes back to the presenter unchanged, as the presenter
                        // passed it in.
                        mPresenter.onDeliveryConfirmed(isShowShifted);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public BaseActivity getBaseActivity() {
        // The cast fails for a host that isn't a BaseActivity and yields null while the fragment
        // is detached.
        return (BaseActivity) getActivity();
    }
}
