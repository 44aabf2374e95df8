/*
 * Lists cities from a SortModel list held by reference, showing an index-letter header only on the
 * first city of each letter and a divider on the others. Tapping a city stores its name under
 * "DEFAULT_LOCATION" in LocalDataManager and pops the HomeActivity's fragment back stack.
 * searchResult swaps the contents in place, and getPositionForSection finds where a letter's group
 * starts.
 */
package com.ralnotra.mcdcoreapp.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.order.model.SortModel;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.services.data.LocalDataManager;

import java.util.List;

/**
 * The cities of the home screen's city choice, grouped under their index letters; choosing one makes
 * it the home screen's city ("DEFAULT_LOCATION") and closes the list.
 */
public class RaldavelCityAdapter extends RecyclerView.Adapter<RaldavelCityAdapter.CityViewHolder> {

    private final HomeActivity mActivity;
    private final List<SortModel> mAllOpenCity;

    public RaldavelCityAdapter(HomeActivity activity, List<SortModel> allOpenCity) {
        mActivity = activity;
        mAllOpenCity = allOpenCity;
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.delivery_city_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        SortModel city = mAllOpenCity.get(position);
        String letters = city.getLetters();
        // A city is first in its group when the scan for its first letter lands on this exact
        // position. For example, cities at 0 and 1 both under "B" give a header only at 0.
        boolean first = letters != null && !letters.isEmpty() && position == getPositionForSection(letters.charAt(0));
        holder.cityTag.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.cityTag.setText(letters);
        holder.cityDivider.setVisibility(first ? View.GONE : View.VISIBLE);
        final String name = city.getName();
        holder.cityName.setText(name);
        holder.cityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalDataManager.getSharedInstance().set("DEFAULT_LOCATION", name);
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAllOpenCity.size();
    }

    public void searchResult(List<SortModel> sortModels) {
        // The incoming list can be this adapter's own list, and clearing it first would empty
        // both. So the copy happens only when it is a different object, and the redraw happens in
        // either case.
        if (sortModels != mAllOpenCity) {
            mAllOpenCity.clear();
            mAllOpenCity.addAll(sortModels);
        }
        notifyDataSetChanged();
    }

    /**
     * The list index of the first city under the index letter, or -1.
     */
    public int getPositionForSection(int section) {
        // Scans from the top, so the earliest match wins and the cost grows with the list. The
        // header logic only reads right when cities with the same letter sit next to each other.
        for (int i = 0; i < mAllOpenCity.size(); i++) {
            String letters = mAllOpenCity.get(i).getLetters();
            if (letters != null && !letters.isEmpty() && letters.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    static class CityViewHolder extends RecyclerView.ViewHolder {
        final McDTextView cityTag;
        final McDTextView cityName;
        final View cityDivider;

        CityViewHolder(View view) {
            super(view);
            cityTag = view.findViewById(R.id.city_tag);
            cityName = view.findViewById(R.id.city_name);
            cityDivider = view.findViewById(R.id.city_divider);
        }
    }
}
