/*
 * Adapts a list of Category models to an ArrayAdapter, showing each category's name in a text view
 * from the category item layout.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.models.Category;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter<Category> {

    List<Category> mData;
    Context mContext;

    public CategoryAdapter(Context context, List<Category> data) {
        super(context, R.layout.layout_category_item, data);

        mData = data;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and filled with the name of the category at this
        // position, using the same layout that was passed to super.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.layout_category_item, parent, false);
        McDTextView categoryName = (McDTextView) customView.findViewById(R.id.category_name);

        String categoryText = mData.get(position).getName();
        categoryName.setText(categoryText);

        return customView;
    }
}
