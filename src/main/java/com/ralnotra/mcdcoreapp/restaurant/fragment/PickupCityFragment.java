/*
 * Fragment listing the open cities grouped by index letter. getPickupCity fetches the cities,
 * turns each into a SortModel with a letter, sorts them and hands them to the adapter. A tap asks
 * the host RestaurantSearchActivity for that city's stores. If results arrive before the view
 * exists, they are dropped because there is no adapter yet. A fetch failure shows the standard
 * network dialog unless the activity is finishing.
 */
package com.ralnotra.mcdcoreapp.restaurant.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldavel.mcdonalds_library.Bean.OpenCityInfoBean;
import com.raldavel.mcdonalds_library.Util.CitySearchUtil;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.model.SortModel;
import com.ralnotra.mcdcoreapp.order.util.PinyinComparator;
import com.ralnotra.mcdcoreapp.restaurant.activity.RestaurantSearchActivity;
import com.ralnotra.mcdcoreapp.restaurant.adapter.PickupCityAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cities with pickup restaurants, by the index letter of their pinyin; choosing one searches the
 * stores of that city.
 */
public class PickupCityFragment extends Fragment {

    private RestaurantSearchActivity mActivity;
    /**
     * Starts empty; the adapter receives it when the view is created and later gets the fetched
     * list through searchResult.
     */
    private final List<SortModel> mCities = new ArrayList<>();
    private PickupCityAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (RestaurantSearchActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mAdapter = new PickupCityAdapter(mActivity, mCities);
        mAdapter.setPickupCityItemClickListener(new PickupCityAdapter.OnPickupCityItemClickListener() {
            @Override
            public void onItemClick(View v, String cityName, String locationCity) {
                mActivity.getCityStore(cityName);
            }
        });
        list.setAdapter(mAdapter);
        return list;
    }

    /** Fetches the open cities (again) and shows them. */
    public void getPickupCity() {
        // Each call sends a new search, passing both null arguments through unchanged.
        CitySearchUtil.searchOpenCity(mActivity, null, null, new CitySearchUtil.OnOpenCitySearchListener() {
            @Override
            public void onCitySearchSuccess(List<OpenCityInfoBean> cityList) {
                List<SortModel> cities = new ArrayList<>();
                if (cityList != null) {
                    for (OpenCityInfoBean city : cityList) {
                        SortModel model = new SortModel();
                        model.setName(city.getCityName());
                        model.setBusinessType(city.getBusinessType());
                        String pinyin = city.getCityNamePinyin();
                        // The index letter is the first pinyin character in upper case, and
                        // missing or empty pinyin gives #; for example "beijing" gives B.
                        String letter = pinyin == null || pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
                        // Anything other than a single A-Z letter, such as a digit, also falls
                        // back to #, so every model carries a letter.
                        model.setLetters(letter.matches("[A-Z]") ? letter : "#");
                        cities.add(model);
                    }
                }
                // The cities are sorted before the adapter sees them, so the list order comes from
                // PinyinComparator.
                Collections.sort(cities, new PinyinComparator());
                if (mAdapter != null) {
                    mAdapter.searchResult(cities);
                }
            }

            @Override
            public void onCitySearchFailure(int code, String msg) {
                // mActivity is null if the fragment was never attached; the finishing check keeps
                // a dialog from opening over a closing screen.
                if (mActivity != null && !mActivity.isFinishing()) {
                    AppDialogUtils.showStardardNetWorkDialog(mActivity);
                }
            }
        });
    }
}
