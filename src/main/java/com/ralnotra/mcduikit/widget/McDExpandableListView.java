package com.ralnotra.mcduikit.widget;

import android.content.Context;
import android.support.v4.view.accessibility.AccessibilityEventCompat;
import android.support.v4.view.accessibility.AccessibilityRecordCompat;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ExpandableListView;

/**
 * Class extending the Expandable ListView so that it shows proper number of child items
 * through Talk Back.
 */
public class McDExpandableListView extends ExpandableListView {

    public McDExpandableListView(final Context context) {
        super(context);
    }

    /**
     * Overriding constructor.
     *
     * @param context The {@link Context}.
     * @param attrs The {@link AttributeSet}
     */
    public McDExpandableListView(final Context context,
            final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overriding constructor.
     *
     * @param context      The {@link Context}.
     * @param attrs        The {@link AttributeSet}
     * @param defStyleAttr The defStyleAttr.
     */
    public McDExpandableListView(final Context context,
            final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInitializeAccessibilityEvent(final AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);

        // Reported count is one less than the adapter count, so one row is left out of what
        // TalkBack announces.
        final int itemCount = getCount() - 1;

        // An empty list gives -1 here, and the event keeps the values the superclass set.
        if (itemCount >= 0) {
            final AccessibilityRecordCompat record =
                    AccessibilityEventCompat.asRecord(event);
            // Shifted by one to match the reduced count; a first visible position of 0 gives -1,
            // which is not clamped here.
            final int fromIndex = getFirstVisiblePosition() - 1;
            final int toIndex = getLastVisiblePosition() - 1;

            record.setFromIndex(fromIndex);
            record.setToIndex(toIndex);
            record.setItemCount(itemCount);
        }
    }
}
