/*
 * Horizontally scrolling row of tab views built from a ListAdapter. setAdapter only stores the
 * config and adapter. refresh builds the item views, styles their text view, sizes them and marks
 * an item selected when a touch on it ends. Selection is kept in selectedPosition and applied
 * again on every rebuild. A selection requested before the items exist waits in pendingClick until
 * refresh runs.
 */
package com.elrotia.library.ui.flow.view.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.core.library.ui.flow.config.TabFlowConfig;
import app.core.library.ui.flow.config.TabItemStyle;

/**
 * A row of tabs that scrolls sideways. The adapter makes each item view (and handles its click);
 * the row sizes the items so that the config's visible count fills its width, writes the text view
 * with the config's gravity and typeface, and marks the clicked item selected.
 */
public class TabFlowLayout extends HorizontalScrollView {

    private final LinearLayout row;
    private TabItemStyle itemStyle = new TabItemStyle();
    private TabFlowConfig config;
    private ListAdapter adapter;
    /**
     * -1 means that nothing is selected or pending.
     */
    private int selectedPosition = -1;
    private int pendingClick = -1;

    public TabFlowLayout(Context context) {
        this(context, null);
    }

    public TabFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItemStyle(TabItemStyle itemStyle) {
        this.itemStyle = itemStyle;
    }

    public void setAdapter(TabFlowConfig config, ListAdapter adapter) {
        this.config = config;
        this.adapter = adapter;
    }

    /**
     * Selects the item at position as a tap on it would, running the adapter's click; before the
     * items are built, refresh() does it.
     */
    public void setItemClickByOutside(int position) {
        View child = row.getChildAt(position);
        // If the position is out of range or the items are not built yet, the request waits for
        // the next refresh, and only the last such request is kept.
        if (child == null) {
            pendingClick = position;
            return;
        }
        select(position);
        // select runs first, so the adapter's click handler already sees the item marked selected.
        child.performClick();
    }

    /**
     * Builds the items again from the adapter.
     */
    public void refresh() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, row);
            // The config's textId picks the text view to style; a textId of 0 or a null config
            // skips styling.
            TextView text = config != null && config.textId != 0 ? item.findViewById(config.textId) : null;
            if (text != null) {
                text.setGravity(config.textGravity);
                if (config.typeface != null) {
                    text.setTypeface(config.typeface);
                }
            }
            final int position = i;
            item.setOnTouchListener((v, event) -> {
                if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                    select(position);
                }
                // Returning false leaves the event to the item's own click handling, which still
                // runs after the selection is marked.
                return false;
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth(),
                    itemStyle.itemHeight > 0 ? itemStyle.itemHeight : LayoutParams.WRAP_CONTENT);
            // Half the padding on each side puts itemPadding between neighbours and half of it at
            // each end.
            params.leftMargin = itemStyle.itemPadding / 2;
            params.rightMargin = itemStyle.itemPadding / 2;
            row.addView(item, params);
        }
        // A request made before the items existed takes precedence over the old selection. It is
        // cleared before being replayed, so it is queued again only if the position is still out
        // of range.
        if (pendingClick >= 0) {
            int position = pendingClick;
            pendingClick = -1;
            setItemClickByOutside(position);
        } else if (selectedPosition >= 0) {
            select(selectedPosition);
        }
    }

    private int itemWidth() {
        // The config's visible count is used when positive; otherwise the style's maxItemsPerRow
        // is used.
        float visible = config != null && config.visibleCount > 0 ? config.visibleCount : itemStyle.maxItemsPerRow;
        // Before the first layout the width is 0, so the screen width is used.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        if (visible <= 0) {
            return LayoutParams.WRAP_CONTENT;
        }
        // Example: width 1080, no padding, 4.5 visible and itemPadding 20 give (int)(1080/4.5) =
        // 240, minus 20 = 220. The 10 px margin on each side brings each slot back to 240.
        return Math.max(0, (int) ((width - getPaddingLeft() - getPaddingRight()) / visible) - itemStyle.itemPadding);
    }

    private void select(int position) {
        selectedPosition = position;
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            child.setSelected(i == position);
            // Backgrounds are changed only when a selected background is set; otherwise items keep
            // their own backgrounds.
            if (itemStyle.selectedBackgroundRes != 0) {
                if (i == position) {
                    child.setBackgroundResource(itemStyle.selectedBackgroundRes);
                } else {
                    child.setBackground(null);
                }
            }
        }
    }
}
