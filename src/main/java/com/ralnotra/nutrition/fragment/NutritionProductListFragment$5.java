package com.ralnotra.nutrition.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * When an item gains accessibility focus, scrolls the grid to that item.
 */
class NutritionProductListFragment$5 extends View.AccessibilityDelegate {
    final NutritionProductListFragment fragment;

    NutritionProductListFragment$5(NutritionProductListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        // Scroll to the item that received accessibility focus
        if (event.getEventType() == 32768 && !event.getText().isEmpty()) {
            String menuItemName = event.getText().get(0).toString();
            int position = this.fragment.findRecipePosition(menuItemName);
            // No match (-1), the header (0) and the first product (1) all scroll to the top, so
            // the header stays in view.
            if (position <= 1) {
                position = 0;
            }
            this.fragment.recyclerView.smoothScrollToPosition(position);
        }
        // The event is always passed on, whatever the scroll.
        return super.onRequestSendAccessibilityEvent(host, child, event);
    }
}
