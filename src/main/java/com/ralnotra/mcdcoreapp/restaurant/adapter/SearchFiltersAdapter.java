/*
 * A RecyclerView adapter that renders each FilterCategory as a row showing its title. It uses the
 * activity's inflater, obtained once at construction. A tap on a row's layout goes to the listener
 * with the view, the holder and the position captured at bind time, so the listener must be set
 * before the first tap and the category list must be non-null.
 */
package com.ralnotra.mcdcoreapp.restaurant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.model.FilterCategory;
import com.ralnotra.mcdcoreapp.restaurant.activity.RestaurantSearchActivity;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class SearchFiltersAdapter extends RecyclerView.Adapter<SearchFiltersAdapter.SearchViewHolder> {

    private List<FilterCategory> categories;
    private LayoutInflater mInflater;
    private OnItemClickListener onItemClickListener;

    public SearchFiltersAdapter(RestaurantSearchActivity activity, List<FilterCategory> categories) {
        super();
        this.categories = categories;
        mInflater = activity.getLayoutInflater();
    }

    /**
     * Holds the row layout, icon and name views for one category.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder{

        public LinearLayout searchLayout;
        ImageView searchIcon;
        McDTextView searchName;

        public SearchViewHolder(View view) {
            super(view);
            searchLayout = (LinearLayout) view.findViewById(R.id.search_layout);
            searchIcon = (ImageView) view.findViewById(R.id.search_filter_icon);
            searchName = (McDTextView) view.findViewById(R.id.search_filter_name);
        }
    }


    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.fragment_search_filters_item, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SearchViewHolder holder, final int position) {
        String name = categories.get(position).getTitle();
        holder.searchName.setText(name);
        // The holder is passed so the listener can change this row's views directly.
        holder.searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onItemClickListener.onItemClick(v,holder,position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Throws if the category list given to the constructor was null.
        return categories.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, SearchViewHolder holder, int position);
    }

    /**
     * Replaces any previous listener; only one is kept.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        onItemClickListener = listener;
    }
}
