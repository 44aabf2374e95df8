/*
 * Shows the receipt of a pickup order chosen from the full order list, in a RecyclerView. The
 * order object arrives by index through DataPassUtils rather than in the bundle, while the index
 * and pickup status come from arguments. The adapter is created only when arguments exist, and it
 * receives a payment mode derived from the order's tender type. refreshUI marks the invoice as in
 * progress and redraws the list.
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
import com.ralnotra.mcdcoreapp.home.adapter.RecentOrderStatus;
import com.ralnotra.mcdcoreapp.order.adapter.PickupOrderReceipFromAllOrdersAdapter;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.PaymentMethod;

public class PickupFromAllOrdersReceiptFragment extends McDBaseFragment {
    private RecyclerView mProductList;
    private PickupOrderReceipFromAllOrdersAdapter mPickupOrderReceiptFromAllOrdersAdapter;
    private RecentOrderStatus mStatus;
    private McDBaseActivity mcDBaseActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as McDBaseActivity because the adapter is built with it.
        mcDBaseActivity = (McDBaseActivity) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((BaseActivity) this.getActivity()).showToolBarBackBtn();
        ((BaseActivity) this.getActivity()).showToolBarTitle(getString(R.string.mcd_pickup));
        return inflater.inflate(R.layout.fragment_pickup_order_receipt, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        if (getArguments() != null) {
            // -1 when the key is missing; the value is an index into DataPassUtils' store, not a
            // list position in this view.
            int orderPosition = getArguments().getInt("CUSTOMER_ORDER_STATUS", -1);
            mStatus = (RecentOrderStatus) DataPassUtils.getInstance().getData(orderPosition);
            int orderStatus = getArguments().getInt("PICKUP_STATUS", -1);
            // getPaymentMode reads mStatus, so the order must be resolved first and have a
            // customer order with extended data.
            mPickupOrderReceiptFromAllOrdersAdapter = new PickupOrderReceipFromAllOrdersAdapter(mcDBaseActivity, mStatus, orderStatus, getPaymentMode());
            mProductList.setAdapter(mPickupOrderReceiptFromAllOrdersAdapter);
        }
    }

    private void initViews(View view) {
        mProductList = (RecyclerView)view.findViewById(R.id.view_order_receipt);
        mProductList.setLayoutManager(new LinearLayoutManager(McDonalds.getContext()));
        // List size does not depend on adapter contents.
        mProductList.setHasFixedSize(true);
        initTaxDisclaimerView(view);
    }

    private void initTaxDisclaimerView(View view) {
        LinearLayout bottomContainer = (LinearLayout) view.findViewById(R.id.bottom_container);
        // Null means no disclaimer, and the container background is then left untouched.
        View taxDisclaimerView = OrderHelper.getTaxDisclaimerView(bottomContainer);
        if (taxDisclaimerView != null) {
            bottomContainer.setBackgroundColor(ContextCompat.getColor(McDonalds.getContext(), R.color.mcd_grey_bg));
            // Index 0 places the disclaimer above the container's existing children.
            bottomContainer.addView(taxDisclaimerView, 0);
        }
    }

    private PaymentMethod.PaymentMode getPaymentMode() {
        // Case-insensitive mapping: "wechat" gives WeChat, "ALIPAY" gives ThirdPart, and null or
        // any other value gives Cash.
        String tenderType = mStatus.getCustomerOrder().getExtendedData().getTenderType();
        PaymentMethod.PaymentMode mode = PaymentMethod.PaymentMode.Cash;
        if (tenderType != null) {
            if (tenderType.equalsIgnoreCase(PaymentMethod.PaymentMode.WeChat.name())) {
                mode = PaymentMethod.PaymentMode.WeChat;
            } else if (tenderType.equalsIgnoreCase(PaymentMethod.PaymentMode.Alipay.name())) {
                mode = PaymentMethod.PaymentMode.ThirdPart;
            }
        }
        return mode;
    }

    /**
     * Does nothing before the adapter exists, that is, without arguments or before onViewCreated.
     */
    public void refreshUI() {
        if (mPickupOrderReceiptFromAllOrdersAdapter != null) {
            mPickupOrderReceiptFromAllOrdersAdapter.setInvoiceStatusInProgress();
            mPickupOrderReceiptFromAllOrdersAdapter.notifyDataSetChanged();
        }
    }
}
