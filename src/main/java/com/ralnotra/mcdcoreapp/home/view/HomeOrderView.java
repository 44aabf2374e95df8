package com.ralnotra.mcdcoreapp.home.view;

import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;

/**
 * Order flow actions that the home presenter asks its hosting view to perform.
 */
public interface HomeOrderView {

    /**
     * Showing the delivery type choice dialog
     */
    void showDeliveryTypeChoice();

    /**
     * Show the pickup confirm dialog
     */
    void showPickupConfirmDialog();

    /**
     * Show the delivery confirm dialog
     */
    void showDeliveryConfirmDialog(boolean isShowShifted);

    /**
     * Method to get the base activity from the view/fragment
     */
    BaseActivity getBaseActivity();
}
