/*
 * Backs a ListView of nutrients with one TextView per row, reusing the recycled view when the list
 * passes back a TextView.
 */
package com.ralnotra.nutrition.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnotra.sdk.modules.models.Nutrient;

import java.util.List;

/**
 * A product's nutrients, one row each: name, value and unit.
 */
public class NutritionDetailsAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Nutrient> mNutrients;

    public NutritionDetailsAdapter(Context context, List<Nutrient> nutrients) {
        mContext = context;
        mNutrients = nutrients;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list, so the list view never asks for items in that case.
        return mNutrients == null ? 0 : mNutrients.size();
    }

    @Override
    public Nutrient getItem(int position) {
        return mNutrients.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the nutrients' own ids.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        Nutrient nutrient = getItem(position);
        // The name and value are separated by two spaces, and the unit is added only when present,
        // e.g. "Protein  12 g" or "Sodium  0.5".
        row.setText(nutrient.getName() + "  " + nutrient.getValue() + (nutrient.getUnit() == null ? "" : " " + nutrient.getUnit()));
        return row;
    }
}
