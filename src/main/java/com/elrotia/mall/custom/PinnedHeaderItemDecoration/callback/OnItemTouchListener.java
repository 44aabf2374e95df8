/*
 * Feeds a RecyclerView's touch events into a shared GestureDetector and decides interception from
 * the public intercept flag. Each interception call first caches the current RecyclerView and its
 * adapter. Once intercept is true, RecyclerView sends later events of the gesture to onTouchEvent,
 * which passes them to the same detector. The gestureDetector and pinnedHeaders fields must be
 * assigned before events arrive or offsetHeaders is called.
 */
package com.elrotia.mall.custom.PinnedHeaderItemDecoration.callback;

import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.view.pinned.ItemBounds;

public class OnItemTouchListener implements RecyclerView.OnItemTouchListener {

    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public boolean intercept;
    public SparseArray<ItemBounds> pinnedHeaders;
    public GestureDetector gestureDetector;

    // Moves every header's bounds to its stored base position plus the given offset
    public void offsetHeaders(int offset) {
        for (int i = 0; i < pinnedHeaders.size(); i++) {
            ItemBounds itemBounds = pinnedHeaders.valueAt(i);
            // The code sets left from right plus the offset and top from bottom plus the offset;
            // right and bottom stay unchanged.
            itemBounds.left = itemBounds.right + offset;
            itemBounds.top = itemBounds.bottom + offset;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if(this.recyclerView != rv)
            this.recyclerView = rv;
        if(this.adapter != rv.getAdapter())
            this.adapter = rv.getAdapter();

        // Long press is switched on again for every intercepted event, so a gesture can become a
        // long press.
        gestureDetector.setIsLongpressEnabled(true);
        gestureDetector.onTouchEvent(e);

        return this.intercept;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        Log.i("OnItemTouchListener", "onTouchEvent(): " + e.toString());
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
