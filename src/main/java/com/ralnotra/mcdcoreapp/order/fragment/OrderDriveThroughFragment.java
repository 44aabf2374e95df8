/*
 * Sets up the drive-thru completion screen. It sets the toolbar title and makes this fragment
 * handle clicks on the drive-thru button. It then picks a card or cash subtitle from the stored
 * payment flag and clears the promotion basket info.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.services.data.LocalDataManager;

public class OrderDriveThroughFragment extends OrderBaseCheckInFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drive_thru, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        ((BaseActivity) getActivity()).setToolBarTitle(R.string.order_drive_thru_all_done, true);
        // Passing this means the fragment itself, through its base class, is the
        // View.OnClickListener for the button.
        view.findViewById(R.id.btn_drive_thru).setOnClickListener(this);
        McDTextView mTxtSubtitle = (McDTextView) view.findViewById(R.id.drive_thru_description);
        // The flag defaults to false, so when no value is stored the cash-payment subtitle is
        // shown.
        if (LocalDataManager.getSharedInstance().getBoolean("ORDER_PAYMENT_TYPE", false)) {
            mTxtSubtitle.setText(R.string.order_drive_thru_subtitle_card_payment);
        }
        else {
            mTxtSubtitle.setText(R.string.order_drive_thru_subtitle_cash_payment);
        }
        OrderHelper.clearPromotionBasketInfo();
    }

}
