/*
 * Shows three fixed tabs (pickup offers, delivery offers and card points) and highlights exactly
 * one selected tab. isClicks holds a flag per position: every write path first resets all three
 * flags to false and then marks one as true before rebinding. refresh derives three empty flags
 * from an offer map and a points value and picks the initial selection. A click on a tab whose
 * flag says it is empty shows a toast. A click on any other tab selects it, rebinds every row and
 * passes the position to the optional listener.
 */
package com.ralnotra.mcdcoreapp.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;

public class MenuParentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Index order 0 = pickup, 1 = delivery, 2 = points; this matches the map keys read in refresh
     * and the position checks in onBindViewHolder.
     */
    private String[] parentStrings;
    /**
     * Selected-tab flags keyed by position; setDefaultTextColor fills every index, so each
     * position has an entry once the constructor has run.
     */
    private SparseArray<Boolean> isClicks;
    private OnMenuItemClickListener mOnItemClickListener = null;
    private boolean isDeliveryEmpty;
    private boolean isPickupEmpty;
    private boolean isCoffeePoint;

    public MenuParentRecyclerAdapter(Context context) {
        mContext = context;
        parentStrings = new String[]{mContext.getResources().getString(R.string.offer_pickup),
                mContext.getResources().getString(R.string.offer_delivery), mContext.getResources().getString(R.string.card_points)};
        isClicks = new SparseArray<Boolean>();
        // Must run after parentStrings is built, because it loops over that array's length.
        setDefaultTextColor();
        // All three flags start as true (empty), so every tab answers a click with a toast until
        // refresh supplies data.
        isPickupEmpty = true;
        isDeliveryEmpty = true;
        isCoffeePoint = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.menu_parentlist_item, parent, false);
        PostViewHolder holder = new PostViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((PostViewHolder) holder).textView.setText(parentStrings[position]);
        // The selected tab gets the darker colour #333333; the others get #737373 and the default
        // typeface.
        if (isClicks.get(position)) {
            ((PostViewHolder) holder).textView.setTextColor(Color.parseColor("#333333"));
        } else {
            ((PostViewHolder) holder).textView.setTextColor(Color.parseColor("#737373"));
            ((PostViewHolder) holder).textView.setTypeface(null);
        }
        ((PostViewHolder) holder).textView.setEnabled(true);
        if (position == 0 && isPickupEmpty) {
            ((PostViewHolder) holder).textView.setEnabled(true);
        } else if (position == 1 && isDeliveryEmpty) {
            ((PostViewHolder) holder).textView.setEnabled(true);
        } else if (position == 2 && isCoffeePoint) {
            ((PostViewHolder) holder).textView.setEnabled(true);
        }

        ((PostViewHolder) holder).textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The empty flags are read when the click happens, so a later refresh changes what
                // an old listener does, while position stays the value captured at bind time.
                if (position == 0 && isPickupEmpty) {
                    Toast.makeText(mContext, R.string.member_pickup_offer_no_more, Toast.LENGTH_SHORT).show();
                } else if (position == 1 && isDeliveryEmpty) {
                    Toast.makeText(mContext, R.string.member_delivery_offer_no_more, Toast.LENGTH_SHORT).show();
                } else if (position == 2 && isCoffeePoint) {
                    Toast.makeText(mContext, R.string.member_point_no_more, Toast.LENGTH_SHORT).show();
                } else {
                    // The analytics event is sent only when the tapped tab's text equals the card
                    // points string.
                    if (((PostViewHolder) holder).textView != null && ((PostViewHolder) holder).textView.getText() != null
                            && ((PostViewHolder) holder).textView.getText().equals(mContext.getResources().getString(R.string.card_points))) {
                        AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("jidiankaxinxi");
                    }
                    // Clear all flags, mark this one, then rebind, so that exactly one tab is
                    // highlighted after the click.
                    setDefaultTextColor();
                    isClicks.put(position, true);
                    notifyDataSetChanged();
                    //回调OnMenuItemClickListener
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, position);
                    }
                }
                // Auto-tracking runs on every click, including clicks that only show a toast.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return parentStrings.length;
    }

    class PostViewHolder extends RecyclerView.ViewHolder {
        McDTextView textView;

        public PostViewHolder(View view) {
            super(view);
            // The cast expects the layout's textview to be a McDTextView.
            textView = (McDTextView) view.findViewById(R.id.textview);
        }
    }

    private void setDefaultTextColor() {
        for (int i = 0; i < parentStrings.length; i++) {
            isClicks.put(i, false);
        }
    }

    /**
     * sortedOffers is read at key 0 for pickup and key 1 for delivery, a null mCoffeePoint means
     * no points, and ParentviewPagerPosition of -1 means no page is preselected.
     */
    public void refresh(HashMap<Integer, List<OfferInfo>> sortedOffers, Integer mCoffeePoint, int ParentviewPagerPosition) {
        setDefaultTextColor();
        isPickupEmpty = ListUtils.isEmpty(sortedOffers.get(0));
        isDeliveryEmpty = ListUtils.isEmpty(sortedOffers.get(1));
        isCoffeePoint = (mCoffeePoint == null);
        // A tab is highlighted only when pickup or delivery has offers; for example, with pickup
        // empty, three delivery offers and position -1, tab 1 is selected, while with both lists
        // empty no tab is highlighted.
        if(!isPickupEmpty || !isDeliveryEmpty){
            if (ParentviewPagerPosition !=-1){
                isClicks.put(ParentviewPagerPosition, true);
            }else{
                if (!isPickupEmpty) {
                    isClicks.put(0, true);
                } else if (!isDeliveryEmpty) {
                    isClicks.put(1, true);
                } else if (!isCoffeePoint) {
                    isClicks.put(2, true);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Selects a tab from outside the adapter without checking the empty flags, so no toast is
     * shown.
     */
    public void isClicked(int position) {
        setDefaultTextColor();
        isClicks.put(position, true);
        notifyDataSetChanged();
    }

    /**
     * The listener is optional; when it is null, a click still changes the selection.
     */
    public void setOnParentMenuItemClickListener(OnMenuItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnMenuItemClickListener {
        public void onItemClick(View parentView, int position);
    }
}
