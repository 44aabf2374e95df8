/*
 * View contract for changing a bag quantity. The caller passes the new quantity, whether a
 * free-bag limit is reached, and the specific image and text widgets to update, plus a separate
 * call for the total bag price.
 */
package com.ralnotra.mcdcoreapp.order.view;

import android.widget.ImageView;

import com.ralnotra.mcdcoreapp.view.BaseView;
import com.ralnotra.mcduikit.widget.McDTextView;

public interface BagFeeQuantitySelectionView extends BaseView {

    public void updateUiOnIncrement(int quantity, boolean bagFeeFreeLimitReached, ImageView imageView, ImageView left, McDTextView textView);

    public void updateUiOnDecrement(int quantity, boolean bagFeeFreeLimitReached, ImageView left, ImageView right, McDTextView textView);

    public void updateTotalBagPrice(McDTextView bagTotalBagPrice, double totalBagPrice);
}
