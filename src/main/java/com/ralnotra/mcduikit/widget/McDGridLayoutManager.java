package com.ralnotra.mcduikit.widget;

import android.content.Context;
import android.support.v4.view.accessibility.AccessibilityEventCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.view.accessibility.AccessibilityRecordCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * Custom grid layout manager.
 */
public class McDGridLayoutManager extends GridLayoutManager {

    /**
     * By default two items are left out of the count reported to accessibility.
     */
    public static final int COUNT_OFFSET = 2;

    private int mCountOffset = COUNT_OFFSET;

    /**
     * Basic instantiation - Constructor
     *
     * @param context The {@link Context}
     * @param spanCount The {@link Integer} span count.
     */
    public McDGridLayoutManager(final Context context, final int spanCount) {
        super(context, spanCount);
    }

    /**
     * Basic instantiation - Constructor
     *
     * @param context         The {@link Context}
     * @param spanCount       The {@link Integer} span count.
     * @param orientation     the orientation
     * @param reverseLayout   boolean value for reverse layout.
     */
    public McDGridLayoutManager(final Context context, final int spanCount,
            final int orientation, final boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Basic instantiation - Constructor
     *
     * @param context      The {@link Context}
     * @param attrs        The {@link AttributeSet}
     * @param defStyleAttr The default style attr.
     * @param defStyleRes  The default style res.
     */
    public McDGridLayoutManager(final Context context, final AttributeSet attrs,
            final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Set the offset value for the grid layout manager.
     *
     * @param countOffset The {@link Integer} offset for which you want the list to be offset by.
     */
    public void setCountOffset(final int countOffset) {
        mCountOffset = countOffset;
    }

    /**
     * Handle accessibility node info for items.
     *
     * @param recycler The {@link android.support.v7.widget.RecyclerView.Recycler}.
     * @param state The {@link android.support.v7.widget.RecyclerView.State}.
     * @param host The {@link View}
     * @param info The {@link AccessibilityNodeInfoCompat}
     */
    @Override
    public void onInitializeAccessibilityNodeInfoForItem(
            final RecyclerView.Recycler recycler,
            final RecyclerView.State state,
            final View host, final AccessibilityNodeInfoCompat info) {

        super.onInitializeAccessibilityNodeInfoForItem(recycler, state, host, info);

        // The cast assumes items are laid out by this grid manager, so their params are grid
        // layout params.
        final LayoutParams glp = (LayoutParams) host.getLayoutParams();

        final int row = getSpanGroupIndex(recycler, state, glp.getViewLayoutPosition());

        final AccessibilityNodeInfoCompat.CollectionItemInfoCompat itemInfo =
                getOrientation() == HORIZONTAL
                ? AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(glp.getSpanIndex(),
                        glp.getSpanSize(), row, 1,
                        false, false)
                : AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(row, 1,
                        glp.getSpanIndex(), glp.getSpanSize(),
                        false, false);

        info.setCollectionItemInfo(itemInfo);
    }

    private int getSpanGroupIndex(final RecyclerView.Recycler recycler,
            final RecyclerView.State state, final int viewPosition) {
        int candidate = 0;
        // During pre-layout, positions are mapped to their post-layout values before the row
        // lookup.
        if (!state.isPreLayout()) {
            candidate = getSpanSizeLookup()
                    .getSpanGroupIndex(viewPosition, getSpanCount());
        } else {
            final int prelayoutPos = recycler.convertPreLayoutPositionToPostLayout(viewPosition);
            // -1 means the item has no post-layout position, for example a removed item; row 0 is
            // reported then.
            if (prelayoutPos != -1) {
                candidate = getSpanSizeLookup()
                        .getSpanGroupIndex(prelayoutPos, getSpanCount());
            }
        }
        return candidate;
    }

    @Override
    public void onInitializeAccessibilityEvent(final AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);

        // Set through setCountOffset; a count below the offset leaves the event as the superclass
        // filled it.
        final int itemCount = getItemCount() - mCountOffset;

        if (itemCount >= 0) {
            final AccessibilityRecordCompat record =
                    AccessibilityEventCompat.asRecord(event);

            // Indices are shifted down by one and clamped at 0. With no visible item, -1 minus one
            // also clamps to 0.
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
