/*
 * Turns a list of FilterCategory objects into list rows. getView reuses a recycled row or inflates
 * the row layout, then fills the title, leading icon and check box from the category at that
 * position. The adapter holds the caller's list itself, so changes to that list show only after
 * the list view is told to redraw.
 */
package com.ralnotra.mcdcoreapp.common.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.model.FilterCategory;
import com.ralnotra.mcduikit.widget.McDTextView;

import java.util.List;

/**
 * The rows of a filter list: each filter's icon and title, and a check box showing whether it is
 * on (an always-on filter's box is checked and cannot be changed).
 */
public class FilterAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<FilterCategory> mCategories;

    public FilterAdapter(Context context, List<FilterCategory> categories) {
        mInflater = LayoutInflater.from(context);
        mCategories = categories;
    }

    @Override
    public int getCount() {
        return mCategories.size();
    }

    @Override
    public FilterCategory getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the values of the category it showed before, so every field
        // below is set again on each call.
        View row = convertView != null ? convertView : mInflater.inflate(R.layout.list_item_filter, parent, false);
        FilterCategory category = mCategories.get(position);
        McDTextView title = (McDTextView) row.findViewById(R.id.list_item_filter_type);
        title.setText(category.getTitle());
        title.setCompoundDrawablesWithIntrinsicBounds(category.getDrawable(), 0, 0, 0);
        AppCompatCheckBox state = (AppCompatCheckBox) row.findViewById(R.id.list_item_filter_state);
        state.setChecked(category.isChecked() || category.isAlwaysEnabled());
        state.setEnabled(!category.isAlwaysEnabled());
        return row;
    }
}
