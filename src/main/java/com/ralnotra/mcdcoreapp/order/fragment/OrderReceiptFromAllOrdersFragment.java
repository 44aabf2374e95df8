/*
 * Shows the receipt for an order picked from the order list. fetchArgs takes an integer id from
 * the arguments and uses it to fetch the order status object from DataPassUtils. In onViewCreated,
 * fetchArgs runs before initViews, which gives the list a vertical layout. getDummyInfo and
 * getPaymentMode derive six address fields and a payment mode from that same status object.
 * refreshUI marks the invoice as in progress on the adapter when one exists.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.home.adapter.RecentOrderStatus;
import com.ralnotra.mcdcoreapp.order.adapter.ReceiptFromAllOrdersAdapter;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.AddressElementType;
import com.ralnotra.sdk.modules.models.PaymentMethod;

import java.util.HashMap;

/**
 * <h1>OrderReceiptFromAllOrdersFragment</h1>
 * Fragment for showing the details of the placed order item.
 */

public class OrderReceiptFromAllOrdersFragment extends McDBaseFragment {

    private McDBaseActivity mcDBaseActivity;
    private RecyclerView mProductList;  //RecyclerView for product list
    /**
     * Status object taken from DataPassUtils. It stays null when no arguments were given.
     */
    private RecentOrderStatus mStatus;
    /**
     * Order status argument, which is -1 when missing.
     */
    private int processStatus;
    private ReceiptFromAllOrdersAdapter receiptFromAllOrdersAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcDBaseActivity = (McDBaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_receipt_from_all_orders, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchArgs();
        initViews(view);
    }

    private void fetchArgs() {
        if (getArguments() != null) {
            int id = getArguments().getInt("CUSTOMER_ORDER", -1);
            // The id defaults to -1 when absent, and whatever DataPassUtils returns for it is cast
            // to RecentOrderStatus.
            mStatus = (RecentOrderStatus) DataPassUtils.getInstance().getData(id);
            processStatus = getArguments().getInt("order_status", -1);
        }
    }

    private void initViews(View view) {
        mProductList = view.findViewById(R.id.view_order_receipt);
        mProductList.setLayoutManager(new LinearLayoutManager(McDonalds.getContext()));
        mProductList.setHasFixedSize(true);
    }

    private String[] getDummyInfo() {
        // Returns six strings, all empty by default: city, street, house number, company, phone
        // number and department, in that order. Keys missing from the address map stay empty.
        String[] noteInfo = new String[6];
        for (int index = 0; index < noteInfo.length; index++) {
            noteInfo[index] = "";
        }
        if (null != mStatus) {
            // The address map is keyed by AddressElementType constant names.
            HashMap<String, String> elementsMap = mStatus.getCustomerOrder().getExtendedData().getExtendedDataDeliveryAddress().getAddressElementsMap();
            String city = elementsMap.get(AddressElementType.City.name());
            noteInfo[0] = (city == null ? "" : city);
            String street = elementsMap.get(AddressElementType.Street.name());
            noteInfo[1] = (street == null ? "" : street);
            String houseNumber = elementsMap.get(AddressElementType.HouseNumber.name());
            noteInfo[2] = (houseNumber == null ? "" : houseNumber);
            String company = elementsMap.get(AddressElementType.Company.name());
            noteInfo[3] = (company == null ? "" : company);
            String phoneNumber = elementsMap.get(AddressElementType.PhoneNumber.name());
            noteInfo[4] = (phoneNumber == null ? "" : phoneNumber);
            String department = elementsMap.get(AddressElementType.Department.name());
            noteInfo[5] = (department == null ? "" : department);
        }
        return noteInfo;
    }

    private PaymentMethod.PaymentMode getPaymentMode() {
        // Cash unless the tender type matches WeChat or Alipay, ignoring case. Alipay maps to
        // ThirdPart: "alipay" gives ThirdPart, while "card" stays Cash.
        PaymentMethod.PaymentMode mode = PaymentMethod.PaymentMode.Cash;
        if (null != mStatus) {
            String tenderType = mStatus.getCustomerOrder().getExtendedData().getTenderType();
            if (null != tenderType) {
                if (tenderType.equalsIgnoreCase(PaymentMethod.PaymentMode.WeChat.name())) {
                    mode = PaymentMethod.PaymentMode.WeChat;
                } else if (tenderType.equalsIgnoreCase(PaymentMethod.PaymentMode.Alipay.name())) {
                    mode = PaymentMethod.PaymentMode.ThirdPart;
                }

            }
        }
        return mode;
    }

    public void refreshUI() {
        // Does nothing until an adapter exists. Otherwise it marks the invoice as in progress and
        // redraws the list.
        if (receiptFromAllOrdersAdapter != null) {
            receiptFromAllOrdersAdapter.setInvoiceStatusInProgress();
            receiptFromAllOrdersAdapter.notifyDataSetChanged();
        }
    }
}
