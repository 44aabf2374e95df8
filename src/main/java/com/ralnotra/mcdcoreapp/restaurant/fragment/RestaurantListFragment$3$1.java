package com.ralnotra.mcdcoreapp.restaurant.fragment;

import android.view.View;

import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;

/**
 * Closes the error dialog; no other action is taken.
 */
class RestaurantListFragment$3$1 implements View.OnClickListener {
    final RestaurantListFragment$3 listener;

    RestaurantListFragment$3$1(RestaurantListFragment$3 listener) {
        this.listener = listener;
    }

    public void onClick(View v) {
        AppDialogUtils.hideAlertDialog();
    }
}
