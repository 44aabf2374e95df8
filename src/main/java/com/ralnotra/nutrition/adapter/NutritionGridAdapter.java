/*
 * Fills a grid RecyclerView with a category header followed by recipe cells. Position 0 is always
 * the header: getItemViewType gives it its own type, onCreateViewHolder builds it without an
 * image, and getOrigSpanSize lets a span lookup give it the whole row. Every other position shows
 * the recipe at the same index of the list, so the entry at index 0 is never read and only holds
 * the header's place. Taps on recipe cells reach the listener with the position at tap time.
 */
package com.ralnotra.nutrition.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnotra.sdk.modules.models.NutritionRecipe;

import java.util.List;

/**
 * A category's recipes in a grid; the list's first entry (position 0, across the whole row) is the
 * header with the category's name. A tap on a cell hands its position and recipe to the listener.
 */
public class NutritionGridAdapter extends RecyclerView.Adapter<NutritionGridAdapter.CellHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, NutritionRecipe nutritionRecipe);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_RECIPE = 1;

    private final Context mContext;
    private final List<NutritionRecipe> mRecipes;
    private final String mCategoryName;
    /**
     * The grid's column count; it must equal the layout manager's span count for the header to
     * fill exactly one row.
     */
    private final int mSpanCount;
    private OnItemClickListener mListener;

    public NutritionGridAdapter(Context context, List<NutritionRecipe> recipes, String categoryName, int spanCount) {
        mContext = context;
        mRecipes = recipes;
        mCategoryName = categoryName;
        mSpanCount = spanCount;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** Columns a position takes: the header the whole row, a recipe one. */
    public int getOrigSpanSize(int position) {
        // For example, with 3 columns position 0 takes all 3, and positions 1, 2 and 3 fill the
        // next row.
        return position == 0 ? mSpanCount : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_RECIPE;
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(mContext);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(mContext);
        // A 96 dp square for the recipe image, which is 288 px at density 3.0. The header's holder
        // still gets an image view, but it is never added to the cell and never loaded.
        int size = (int) (96 * mContext.getResources().getDisplayMetrics().density);
        if (viewType == TYPE_RECIPE) {
            cell.addView(image, new LinearLayout.LayoutParams(size, size));
        }
        TextView name = new TextView(mContext);
        cell.addView(name);
        return new CellHolder(cell, image, name);
    }

    @Override
    public void onBindViewHolder(final CellHolder holder, int position) {
        // The header shows only the category name and gets no click listener.
        if (position == 0) {
            holder.name.setText(mCategoryName);
            return;
        }
        final NutritionRecipe recipe = mRecipes.get(position);
        holder.name.setText(recipe.getName());
        if (recipe.getHeroImage() != null && recipe.getHeroImage().getUrl() != null) {
            Glide.with(mContext).load(recipe.getHeroImage().getUrl()).into(holder.image);
        } else {
            // Loading null still goes through Glide, so a reused cell's earlier request is
            // replaced and its old picture does not remain.
            Glide.with(mContext).load((String) null).into(holder.image);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // getAdapterPosition is read at tap time, so it reflects any moves since
                    // binding; it is RecyclerView.NO_POSITION if the item has been removed.
                    mListener.onItemClick(v, holder.getAdapterPosition(), recipe);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count includes the header's entry, so a list of n entries gives n-1 recipe cells.
        return mRecipes == null ? 0 : mRecipes.size();
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        CellHolder(View itemView, ImageView image, TextView name) {
            super(itemView);
            this.image = image;
            this.name = name;
        }
    }
}
