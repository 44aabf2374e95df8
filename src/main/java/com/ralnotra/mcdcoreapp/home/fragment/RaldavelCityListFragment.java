/*
 * Lists open cities inside HomeActivity as a pinyin-sorted RecyclerView, with a hot-city section
 * on top, a letter side bar for jumping and a keyword filter. City data comes from the activity's
 * cache. When the cache is empty and the network is up, it comes from LocationUtil.searchOpenCity
 * instead, and that result is stored back in the activity. initCityData collects the hot cities,
 * then initCity sorts allCity and fills mAllOpenCity, the list the adapter shows, plus
 * mAllOpenCityTemp as the unfiltered copy. Typing filters only allCity, so hot rows never appear
 * in search results.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.raldavel.mcdonalds_library.Bean.OpenCityInfoBean;
import com.raldavel.mcdonalds_library.Util.CitySearchUtil;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.LocationUtil;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.home.adapter.RaldavelCityAdapter;
import com.ralnotra.mcdcoreapp.order.model.SortModel;
import com.ralnotra.mcdcoreapp.order.util.PinyinComparator;
import com.ralnotra.mcdcoreapp.order.view.SideBar;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 开放城市列表页面
 */

public class RaldavelCityListFragment extends McDBaseFragment {
    private HomeActivity mActivity;

    private RelativeLayout mCityLayout;
    private McDEditText mCityKeyword;
    private ImageView mBack;
    private SideBar mSideBar;
    private RecyclerView mCitiesRecyclerView;

    private PinyinComparator pinyinComparator;
    private RaldavelCityAdapter mRaldavelCityAdapter;
    /**
     * The adapter is built with this list, so initCity appends to it and calls
     * notifyDataSetChanged instead of replacing it.
     */
    private List<SortModel> mAllOpenCity = new LinkedList<SortModel>();
    /**
     * Copy of the full list, hot rows included, passed to the adapter when the keyword is cleared.
     */
    private List<SortModel> mAllOpenCityTemp = new LinkedList<SortModel>();
    /**
     * Filled by initCityData and cleared at the start of getAllOpenCity; filledHotCity copies
     * these entries and gives them the hot-city letter.
     */
    private List<SortModel> hotCity = new ArrayList<SortModel>();
    /**
     * Null until city data arrives; the search filter checks it with ListUtils.isEmpty before use.
     */
    private List<SortModel> allCity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (HomeActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_raldavel_city, container, false);
        view.setClickable(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resets the "hasChangedLocation" preference to false each time this view is created.
        AppCoreUtils.putBooleanInSharedPreference("hasChangedLocation", false);
        initCityView(view);
        pinyinComparator = new PinyinComparator();
        getAllOpenCity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the rows each time the fragment starts again.
        if (mRaldavelCityAdapter != null) {
            mRaldavelCityAdapter.notifyDataSetChanged();
        }
    }

    private void initCityView(View view) {
        mCityLayout = (RelativeLayout) view.findViewById(R.id.delivery_city_layout);
        mSideBar = (SideBar)view.findViewById(R.id.delivery_cities_sidebar);
        mCitiesRecyclerView = (RecyclerView) view.findViewById(R.id.delivery_cities);
        mCitiesRecyclerView.setHasFixedSize(true);
        // The layout manager uses the context from McDonalds.getContext() rather than the
        // activity.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(McDonalds.getContext());
        mCitiesRecyclerView.setLayoutManager(layoutManager);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mRaldavelCityAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }

            }
        });
        mRaldavelCityAdapter = new RaldavelCityAdapter(mActivity, mAllOpenCity);
        mCitiesRecyclerView.setAdapter(mRaldavelCityAdapter);
        mCityKeyword = (McDEditText) view.findViewById(R.id.city_keyword);
        mCityKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // A case-sensitive substring match on display names, not pinyin; for example, with
                // names "Xiamen" and "Xian", the keyword "Xia" keeps both and "xia" keeps neither.
                if (!TextUtils.isEmpty(keyword) && !ListUtils.isEmpty(allCity)) {
                    List<SortModel> result = new ArrayList<SortModel>();
                    for (SortModel city : allCity) {
                        String name = city.getName();
                        if (name.contains(keyword)) {
                            result.add(city);
                        }
                    }
                    mRaldavelCityAdapter.searchResult(result);
                } else {
                    // An empty keyword or no data shows the full copy, so the hot section comes
                    // back.
                    mRaldavelCityAdapter.searchResult(mAllOpenCityTemp);
                }
            }
        });

        mBack = (ImageView) view.findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AppCoreUtils.hideKeyboard(mActivity);
                // Any exception from popBackStack is caught so the click is still tracked.
                try {
                    mActivity.getSupportFragmentManager().popBackStack();
                } catch (Exception e) {
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void getAllOpenCity() {
        hotCity.clear();
        // The cached list on HomeActivity is reused when present, and no request is made.
        List<OpenCityInfoBean> cities = mActivity.getOpenCityInfo();

        if (!ListUtils.isEmpty(cities)) {
            initCityData(cities);
        } else {
            if (AppCoreUtils.isNetworkAvailable()) {
                // Both callbacks check isActivityAlive before touching the UI, since the reply can
                // arrive after the host is gone; an empty success result leaves the list empty.
                LocationUtil.searchOpenCity(mActivity, null, null, new CitySearchUtil.OnOpenCitySearchListener() {
                    @Override
                    public void onCitySearchSuccess(List<OpenCityInfoBean> responseCities) {
                        AppDialogUtils.stopActivityIndicator();
                        if (isActivityAlive()) {
                            if (!ListUtils.isEmpty(responseCities)) {
                                // Caches the result on the activity, so the next visit skips the
                                // request.
                                mActivity.setOpenCityInfo(responseCities);
                                initCityData(responseCities);
                            }
                        }
                    }

                    @Override
                    public void onCitySearchFailure(int errorCode, String message) {
                        AppDialogUtils.stopActivityIndicator();
                        if (isActivityAlive() && !TextUtils.isEmpty(message)) {
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                // With no cache and no network, only the network dialog is shown and the list
                // stays empty.
                AppDialogUtils.showStardardNetWorkDialog(mActivity);
            }
        }

    }

    /**
     * Copies each hot city into hotCity; initCity rebuilds the full list from the same input.
     */
    private void initCityData(List<OpenCityInfoBean> cities) {
        List<SortModel> total = new ArrayList<SortModel>();
        for(int i = 0; i < cities.size(); i ++) {
            SortModel sortModel;
            OpenCityInfoBean city = cities.get(i);
            sortModel = new SortModel();
            sortModel.setName(cities.get(i).getCityName());
            sortModel.setBusinessType(cities.get(i).getBusinessType());
            total.add(sortModel);
            if (city.isHotCity()) {
                SortModel hotCityModel = new SortModel();
                hotCityModel.setName(city.getCityName());
                hotCityModel.setBusinessType(city.getBusinessType());
                hotCity.add(hotCityModel);
            }
        }
        initCity(cities);
    }

    private void initCity(List<OpenCityInfoBean> responseCities) {
        allCity = filledData(responseCities);
        // Only allCity is sorted; hot rows keep their input order and are placed before it.
        Collections.sort(allCity, pinyinComparator);
        mAllOpenCity.addAll(filledHotCity(hotCity));
        // With input [B hot, A], the shown order is the hot copy of B, then A, then B, and
        // mAllOpenCityTemp gets the same order.
        mAllOpenCity.addAll(allCity);
        mAllOpenCityTemp.addAll(mAllOpenCity);
        mRaldavelCityAdapter.notifyDataSetChanged();
    }

    private List<SortModel> filledHotCity(List<SortModel> hotcity) {
        List<SortModel> result = new ArrayList<SortModel>();
        for (SortModel sm : hotcity) {
            SortModel tempcity = new SortModel();
            tempcity.setName(sm.getName());
            tempcity.setBusinessType(sm.getBusinessType());
            // Every hot copy carries the hot_city string as its letter, while regular rows carry a
            // single letter from A to Z.
            tempcity.setLetters(mActivity.getString(R.string.hot_city));
            result.add(tempcity);
        }
        return result;
    }

    private List<SortModel> filledData(List<OpenCityInfoBean> date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (OpenCityInfoBean city : date) {
            SortModel sortModel = new SortModel();
            sortModel.setName(city.getCityName());
            sortModel.setBusinessType(city.getBusinessType());
            //取城市拼音的首字母
            String pinyin = city.getCityNamePinyin();
            // Takes the first pinyin character uppercased, for example "beijing" gives "B";
            // substring(0, 1) needs at least one character.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // A first character outside A to Z, such as a digit, leaves the letter unset.
            if(sortString.matches("[A-Z]")){
                sortModel.setLetters(sortString.toUpperCase());
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }
}
