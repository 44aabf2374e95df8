/*
 * Shows the order number and pickup instructions after check-in and leaves for the home screen
 * once the attended-order status poll answers. onViewCreated saves the "orderNumber" argument to
 * mDisplayOrderNumber before initViews runs, so both layout paths read it. The layout path depends
 * on whether foundational check-in is active. onStart begins polling and, if the device is inside
 * the geofence, stops the poll on boundary exit. onStop also stops it, so polling runs only while
 * the fragment is started.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.util.CheckInHelper;
import com.ralnotra.mcdcoreapp.order.util.GeofenceManager;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.services.data.LocalDataManager;

public class OrderBagItUpFragment extends OrderBaseCheckInFragment {

    /**
     * Relative size applied to the foundational cash message, so it renders at 70% of the base
     * text size.
     */
    private static final float FC_SIZE_SPAN_MSG = 0.7f;
    /**
     * Text size in sp for QR check-in order numbers of four characters or fewer.
     */
    private static final float SIZE_4 = 96;
    /**
     * Text size in sp for QR check-in order numbers longer than four characters.
     */
    private static final float SIZE_16 = 30;
    private static final int ORDER_NUMBER_LENGTH = 4;
    /**
     * Starts empty and stays empty when no arguments bundle is supplied.
     */
    private String mDisplayOrderNumber = "";
    private static final int FC_ORDER_NUMBER_LENGTH_MULTIPLIER = 2;
    /**
     * Relative size for the full order number on the second line of the foundational layout.
     */
    private static final float FC_SIZE_SPAN_ORDER = 0.4f;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_bag_it_up, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDisplayOrderNumber = bundle.getString("orderNumber");
            // Persists the number under this exact key, so the number can be read back after the
            // fragment is gone.
            AppCoreUtils.putStringInSharedPreference("dispalyOrderNumber", mDisplayOrderNumber);
        }
        initViews(view);
        // Analytics is tracked only after the views are populated.
        CheckInHelper.trackAnalytics(getString(R.string.checkin_scan_complete_order_screen));
    }

    private void initViews(final View view) {
        // The fragment itself handles taps on the bag-it-up control.
        view.findViewById(R.id.bag_it_up).setOnClickListener(this);
        final TextView orderNumber = (TextView) view.findViewById(R.id.order_no);
        final McDTextView lobbyDescription = (McDTextView) view.findViewById(R.id.lobby_description);

        if (OrderHelper.isFoundationalCheckIn()) {
            updateViewForFC(orderNumber, lobbyDescription);
        } else {
            updateViewForQRCheckIn(orderNumber, lobbyDescription);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        OrderHelper.pollForAttendedOrderStatus(new AsyncListener<Void>() {
            @Override
            public void onResponse(Void response, AsyncToken token, AsyncException exception) {
                // Any callback from the poll, whether it carries an exception or not, ends in the
                // home screen launch.
                launchHomeScreen(response, token, exception);
            }

            public void launchHomeScreen(Void response, AsyncToken token, AsyncException exception) {
                ((BaseActivity) getActivity()).launchHomeScreenActivity();
            }
        });
        listenBoundaryExit();
    }

    private void listenBoundaryExit() {
        // The exit listener is registered only when the device is already inside the boundary;
        // otherwise polling continues until onStop.
        if (GeofenceManager.getSharedInstance().isInBoundary()) {
            GeofenceManager.getSharedInstance().setBoundaryExitListener(new GeofenceManager.BoundaryExitListener() {
                @Override
                public void onBoundaryExited() {
                    OrderHelper.stopPollingForAttendedOrderStatus();
                }
            });
        }
    }

    private void updateViewForFC(final TextView orderNumber, final McDTextView lobbyDescription) {
        ((BaseActivity) getActivity()).setToolBarTitle(R.string.foundational_inside_cash_header, false);
        String detailText = getString(R.string.order_pod_pick_up) + " \n " + getString(R.string.foundational_inside_cash_msg);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(detailText);
        // Both spans locate the message with indexOf, so they start at its first occurrence in the
        // combined text.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.GRAY), detailText.indexOf(getString(R.string.foundational_inside_cash_msg)), (detailText.indexOf(getString(R.string.foundational_inside_cash_msg)) + getString(R.string.foundational_inside_cash_msg).length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same range shrinks the message to FC_SIZE_SPAN_MSG while the pickup line keeps full
        // size.
        spannableStringBuilder.setSpan(new RelativeSizeSpan(FC_SIZE_SPAN_MSG), detailText.indexOf(getString(R.string.foundational_inside_cash_msg)), (detailText.indexOf(getString(R.string.foundational_inside_cash_msg)) + getString(R.string.foundational_inside_cash_msg).length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        lobbyDescription.setText(spannableStringBuilder);

        // The first four characters (or the whole number when shorter) appear on the first line,
        // with the full number below; a missing "orderNumber" argument leaves it null.
        int prefixLength = Math.min(ORDER_NUMBER_LENGTH, mDisplayOrderNumber.length());
        // For "1234567" this builds "1234\n1234567", which has 12 characters.
        String orderDetail = mDisplayOrderNumber.substring(0,prefixLength) + "\n" + mDisplayOrderNumber;
        spannableStringBuilder = new SpannableStringBuilder(orderDetail);
        // With the example, characters 4 to 12 (the line break and the full number) shrink to 40%
        // and turn gray.
        spannableStringBuilder.setSpan(new RelativeSizeSpan(FC_SIZE_SPAN_ORDER), prefixLength, orderDetail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.GRAY), prefixLength, orderDetail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Black covers the line break and the first digits of the full number below it
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), prefixLength, (prefixLength * FC_ORDER_NUMBER_LENGTH_MULTIPLIER + 1), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        orderNumber.setText(spannableStringBuilder);
        // Showing this screen clears the pending-order flags so the order is not offered for
        // check-in again.
        OrderHelper.setPendingOrderForCheckinAvailable(false);
        OrderHelper.setIsPendingOrderModified(false);

    }

    private void updateViewForQRCheckIn(final TextView orderNumber, final McDTextView lobbyDescription) {
        ((BaseActivity) getActivity()).setToolBarTitle(R.string.order_confirmation_title, true);
        // A stored true flag selects the card-payment subtitle; a false or missing flag selects
        // the cash subtitle.
        if (LocalDataManager.getSharedInstance().getBoolean("ORDER_PAYMENT_TYPE", false)) {
            lobbyDescription.setText(R.string.order_lobby_subtitle_card_payment);
        } else {
            lobbyDescription.setText(R.string.order_lobby_subtitle_cash_payment);
        }
        orderNumber.setText(mDisplayOrderNumber.trim());
        // "123" gets SIZE_4 (96sp), while "12345" gets SIZE_16 (30sp), so longer numbers still
        // fit.
        float size = (mDisplayOrderNumber.trim().length() > ORDER_NUMBER_LENGTH) ? SIZE_16 : SIZE_4;
        orderNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void onStop() {
        // Polling is stopped before the superclass stop, so no poll response arrives after the
        // fragment has stopped.
        OrderHelper.stopPollingForAttendedOrderStatus();
        super.onStop();
    }
}
