/*
 * Lists nutrition categories as plain text rows in a RecyclerView. Each row is a padded TextView
 * built in code that shows the category name. Tapping a row passes its category to the listener
 * given at construction.
 */
package com.ralnotra.nutrition.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotra.nutrition.model.NutritionCategory;

import java.util.List;

/**
 * The nutrition categories, one row each; a tap hands the category to the listener.
 */
public class NutritionCategoryAdapter extends RecyclerView.Adapter<NutritionCategoryAdapter.CategoryHolder> {

    public interface OnCategoryClickListener {
        void onCategoryClicked(NutritionCategory category);
    }

    /**
     * The list is kept as given, not copied, so changes to it show only after the adapter is
     * notified.
     */
    private final List<NutritionCategory> mCategories;
    private final OnCategoryClickListener mListener;

    public NutritionCategoryAdapter(List<NutritionCategory> categories, OnCategoryClickListener listener) {
        mCategories = categories;
        mListener = listener;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        // 16 dp of padding converted to pixels; at density 2.0 that is 32 px on each side.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        return new CategoryHolder(row);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        final NutritionCategory category = mCategories.get(position);
        holder.name.setText(category.getCategoryName());
        // The listener is set again on each bind so it holds the category of the current position,
        // not one from an earlier bind of a reused row.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (mListener != null) {
                    mListener.onCategoryClicked(category);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty, so no row is ever bound.
        return mCategories == null ? 0 : mCategories.size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView name;

        CategoryHolder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
