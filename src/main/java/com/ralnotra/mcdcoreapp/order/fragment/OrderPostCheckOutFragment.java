/*
 * Shows the checked-out order lines, and adds an invoice-in-progress line once refreshUI has been
 * called. Both the first display and each refresh rebuild mLines from scratch through render.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;

/**
 * The latest checked-out order: its number, check-in code and amount due, and its invoice state.
 */
public class OrderPostCheckOutFragment extends OrderLinesFragment {

    /**
     * Set only by refreshUI and never cleared, so the invoice line stays for this fragment's
     * lifetime.
     */
    private boolean mInvoiceRequested;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        render();
    }

    /** After an invoice request: shows it as requested. */
    public void refreshUI() {
        mInvoiceRequested = true;
        render();
    }

    private void render() {
        // If mLines is not set yet, only the flag is kept, and the render from onViewCreated shows
        // it later.
        if (mLines == null) {
            return;
        }
        // Clearing first keeps repeated calls from stacking duplicate lines.
        mLines.removeAllViews();
        addCheckedOutOrderLines();
        if (mInvoiceRequested) {
            addLine(getString(R.string.order_summary_invoice_in_progress));
        }
    }
}
