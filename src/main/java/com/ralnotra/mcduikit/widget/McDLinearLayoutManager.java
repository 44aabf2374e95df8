package com.ralnotra.mcduikit.widget;

import android.content.Context;
import android.support.v4.view.accessibility.AccessibilityEventCompat;
import android.support.v4.view.accessibility.AccessibilityRecordCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;

/**
 * Custom linear layout manager.
 */
@SuppressWarnings({"PMD.ShortVariable", "PMD.AvoidFinalLocalVariable",
        "PMD.AvoidFinalLocalVariable"})
public class McDLinearLayoutManager extends LinearLayoutManager {

    /**
     * Basic instantiation - Constructor
     *
     * @param context the {@link Context}
     */
    public McDLinearLayoutManager(final Context context) {
        super(context);
    }

    /**
     * Basic instantiation - Constructor
     *
     * @param context the {@link Context}
     * @param orientation the orientation
     * @param reverseLayout the reverse layout.
     */
    public McDLinearLayoutManager(final Context context, final int orientation,
            final boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Basic instantiation - Constructor
     *
     * @param context the {@link Context}
     * @param attrs the {@link AttributeSet}
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes the default style res.
     */
    public McDLinearLayoutManager(final Context context, final AttributeSet attrs,
            final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onInitializeAccessibilityEvent(final AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);

        // One item is left out of the reported count; an empty list gives -1, and the event is
        // left as the superclass set it.
        final int itemCount = getItemCount() - 1;

        if (itemCount >= 0) {
            final AccessibilityRecordCompat record =
                    AccessibilityEventCompat.asRecord(event);

            // Positions are shifted by one to match the reduced count and clamped at 0, which also
            // covers -1 when nothing is visible.
            final int fromIndex = findFirstVisibleItemPosition() - 1 < 0
                    ? 0 : findFirstVisibleItemPosition() - 1;
            final int toIndex = findLastVisibleItemPosition() - 1 >= 0
                    ? findLastVisibleItemPosition() - 1 : 0;

            record.setFromIndex(fromIndex);
            record.setToIndex(toIndex);
            record.setItemCount(itemCount);
        }
    }
}
