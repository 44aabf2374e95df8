package com.ralnotra.mcdcoreapp.order.view;

import com.ralnotra.mcdcoreapp.view.BaseView;

/**
 * Interface between the order summary view and its presenter.
 *
 */

public interface OrderSummaryView extends BaseView {

    /**
     * Called when the check-in has been prepared.
     * @param checkInId check-in ID.
     */
    void onCheckInPrepared(String checkInId);
}
