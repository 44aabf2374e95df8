package com.ralnotra.mcdcoreapp.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralnotra.mcdcoreapp.order.adapter.OrderProductIngredientAdapter;

/**
 * This class implements the product ingredients view where individual items
 * represent the information about the ingredients in a complete product from the menu.
 * This view should be used with <code>OrderProductIngredientAdapter</code> class.
 *
 */

public class OrderProductIngredientListView extends LinearLayout implements OrderProductIngredientAdapter.OnAdapterItemChangedListener {

    private OrderProductIngredientAdapter mListAdapter;
    private OnItemsUpdateListener mItemsUpdateListener;

    /***
     * This constructor is defined in order to create
     * new instances of this view programmatically
     * @param context
     */
    public OrderProductIngredientListView(Context context) {
        super(context);
    }

    /***
     * This constructor is defined in order to create
     * new instances of this view from XML layout files.
     * @param context
     * @param attrs
     */
    public OrderProductIngredientListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /***
     * This constructor is defined in order to create
     * new instances of this view from XML layout files and
     * a style definition defined to function as a default style
     * for all instances of this view in an application theme.
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public OrderProductIngredientListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /***
     * Gets the value of the current adapter for this list.
     * @return <code>OrderProductIngredientAdapter</code> instance
     * that represents the data being represented by this view.
     */
    public OrderProductIngredientAdapter getListAdapter() {
        return mListAdapter;
    }

    /***
     * Sets the adapter of the list, registers this view for its item changes
     * and appends its item views.
     * @param newList, the <code>OrderProductIngredientAdapter</code> that provides
     * the item views of this list.
     */
    public void setListAdapter(OrderProductIngredientAdapter newList) {
        mListAdapter = newList;
        // A null adapter is stored without registering this view as its listener, yet
        // appendItemViews then reads it, so callers should pass a non-null adapter.
        if(mListAdapter != null)
        {
            mListAdapter.setOnAdapterItemChangedListener(this);
        }
        appendItemViews();
    }

    /***
     * Appends the item views of the adapter to this view.
     */
    public void appendItemViews() {
            for (int i = 0; i < mListAdapter.getSize(); i++) {
                View v = this.mListAdapter.getIngredientView(i);
                addView(v);
            }

    }


    /***
     * Allows external classes to be notified of updates on items underlying data.
     * @param listener
     */
    public void setOnItemsUpdateListener(OnItemsUpdateListener listener)
    {
        this.mItemsUpdateListener = listener;
    }

    public static interface OnItemsUpdateListener
    {
        /***
         * Notifies that items in the list were updated.
         */
        void itemsUpdated();

    }

    /**
     * Any change at any position becomes a single itemsUpdated call; the position is not passed
     * on. With no listener set, the change is ignored.
     */
    @Override
    public void itemChangedInAdapter(int position) {
        if(mItemsUpdateListener != null)
        {
            mItemsUpdateListener.itemsUpdated();
        }
    }


}
