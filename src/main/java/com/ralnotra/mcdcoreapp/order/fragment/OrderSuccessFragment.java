/*
 * Shows the amount paid for the current order and a button leading to the next step. Delivery
 * orders take their total from the checkout result. Other orders use the totalize result and show
 * 0 when it is absent. For delivery, the button opens delivery confirmation and finishes the host
 * without animation. Otherwise it launches post-checkout with request code 1010. The host must be
 * an OrderSuccessActivity, which is cast in onAttach.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.order.activity.OrderDeliveryConfirmActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderPostCheckOutActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderSuccessActivity;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

public class OrderSuccessFragment extends McDBaseFragment implements View.OnClickListener {
    private static final String MOBILE_NUMBER = "mobile_number";
    private OrderSuccessActivity mActivity;


    private McDTextView priceTv;
    private McDTextView finishedTv;

    private Order mDeliveryOrder;
    private OrderResponse mDeliveryOrderResponse;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is any other activity.
        mActivity = (OrderSuccessActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_success, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        priceTv =  (McDTextView) view.findViewById(R.id.tv_pay_price);
        finishedTv = (McDTextView) view.findViewById(R.id.tv_finished);

        finishedTv.setOnClickListener(this);

        // The current order is dereferenced here, so it must be non-null at this point; the null
        // checks below guard only the later reads.
        if (OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
            finishedTv.setText(mActivity.getString(R.string.cn_order_delivered));

            mDeliveryOrder = OrderingManager.getInstance().getCurrentOrder();
            if(mDeliveryOrder != null){
                mDeliveryOrderResponse = mDeliveryOrder.getCheckoutResult();
                if (mDeliveryOrderResponse !=null){
                    // Total goes through OrderHelper.getPrice and PriceUtil.numberFormat, then
                    // into the sign_price_symbol format string.
                    String price = PriceUtil.numberFormat(OrderHelper.getPrice(mDeliveryOrderResponse.getTotalValue()
                            .doubleValue()));
                    price = String.format(mActivity.getString(R.string.sign_price_symbol), price);
                    priceTv.setText(price);
                    return;
                }
            }

        } else {
            finishedTv.setText(mActivity.getString(R.string.check_food_code));

            Order order = OrderingManager.getInstance().getCurrentOrder();
            if (order != null) {
                OrderResponse totalizeResponse = order.getTotalizeResult();
                // Stays 0 with no totalize result, so a formatted zero amount is shown.
                double total = 0;
                if (totalizeResponse != null) {
                    total = totalizeResponse.getTotalValue().doubleValue();
                }

                String price = PriceUtil.numberFormat(OrderHelper.getPrice(total));
                price = String.format(mActivity.getString(R.string.sign_price_symbol), price);
                new HashMap<>().put(0, 2);
                priceTv.setText(price);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_finished) {
            // Re-reads the current order at click time, so the branch follows its state at that
            // moment.
            if (OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
                Intent intent = new Intent(getActivity(), OrderDeliveryConfirmActivity.class);
                ((McDBaseActivity) getActivity()).launchActivityWithTopBottomAnimation(intent);
                mActivity.finishWithoutAnimation();
            } else {
                // 1010 is the request code the post-checkout result returns under.
                Intent intent = new Intent(getActivity().getApplicationContext(), OrderPostCheckOutActivity.class);
                ((BaseActivity) getActivity()).launchActivityWithTopBottomAnimation(intent, 1010);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shrinks the first two characters to two thirds size.
     */
    private SpannableString spannableString(String price) {
        SpannableString spannable = new SpannableString(price);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6666667f);
        // Needs at least two characters, since setSpan rejects an end past the text length.
        spannable.setSpan(sizeSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
