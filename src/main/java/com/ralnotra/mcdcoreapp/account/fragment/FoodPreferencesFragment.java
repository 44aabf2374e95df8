/*
 * Shows a checklist of food preferences whose entries come from the server configuration and whose
 * on/off states are kept in local preferences. initializeView builds one item model per config
 * entry, reads each item's stored flag by its title, and gives the list to a new adapter. Adapter
 * callbacks change only the in-memory states. Nothing is written until onPause, which saves the
 * items that changed and reports a confirmation to the previous fragment.
 */
package com.ralnotra.mcdcoreapp.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.adapter.FoodPreferencesAdapter;
import com.ralnotra.mcdcoreapp.account.model.FoodPreferencesItemModel;
import com.ralnotra.mcdcoreapp.common.ApplicationContext;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.model.DataSourceHelperModel;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.sdk.McDonalds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FoodPreferencesFragment extends McDBaseFragment implements FoodPreferencesAdapter.ProductItemListener {

    /**
     * Preference group that holds every food flag. Within it each item is stored under its title,
     * so two config entries with the same title share one stored flag.
     */
    public static final String PREFS_TAG = "FoodPrefs";

    private RecyclerView mRecyclerView;
    /**
     * onItemClick treats the position it receives as an index into this list.
     */
    private List<FoodPreferencesItemModel> mFoodPreferencesItemModelList;
    private FoodPreferencesAdapter mFoodPreferencesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food_preferences, container, false);
        ((BaseActivity) getActivity()).showToolBarBackBtn();
        initializeView(view);
        return view;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Runs initializeView a second time on the same view. This replaces the list and adapter
        // built in onCreateView with new ones read again from config and the stored values.
        initializeView(v);
    }

    private void popBackStack() {
        AppCoreUtils.hideKeyboard(getActivity());
        getFragmentManager().popBackStack();
    }

    private void initializeView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.preferences_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(McDonalds.getContext());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mFoodPreferencesItemModelList = new ArrayList<>();
        // The list is filled before the adapter is built, so the adapter receives it already
        // populated.
        inflateFoodPreferencesModelList();
        mFoodPreferencesAdapter = new FoodPreferencesAdapter(ApplicationContext.getAppContext(), FoodPreferencesFragment.this, mFoodPreferencesItemModelList);
        mRecyclerView.setAdapter(mFoodPreferencesAdapter);
    }

    private void inflateFoodPreferencesModelList() {
        List<Map<String, Object>> foodPreferencesList = getFoodPreferencesList();
        for (Map<String, Object> foodPreferenceItem : foodPreferencesList) {
            FoodPreferencesItemModel foodPreferencesItemModel = new FoodPreferencesItemModel();
            // Each config map must hold non-null code, name, description and title entries,
            // because a missing entry makes toString throw a NullPointerException. The starting
            // state is the flag stored under the title, not a value from config.
            foodPreferencesItemModel.setCode(foodPreferenceItem.get("code").toString());
            foodPreferencesItemModel.setName(foodPreferenceItem.get("name").toString());
            foodPreferencesItemModel.setDescription(foodPreferenceItem.get("description").toString());
            String title = foodPreferenceItem.get("title").toString();
            foodPreferencesItemModel.setTitle(title);
            foodPreferencesItemModel.setState(DataSourceHelperModel.getLocalDataManagerDataSource().getBooleanFromPreference(PREFS_TAG, title));

            mFoodPreferencesItemModelList.add(foodPreferencesItemModel);
        }
    }

    private void showNotificationAndFinish(String messageToShow) {
        ((McDBaseActivity) getActivity()).showMessageInPreviousFragment(messageToShow, false, false);
        popBackStack();
    }

    private List<Map<String, Object>> getFoodPreferencesList() {
        ServerConfig sharedConfig = ServerConfig.getSharedInstance();
        // Unchecked cast: the config value is assumed to be a list of string-keyed maps. A null
        // result makes the for-each loop in inflateFoodPreferencesModelList throw.
        return (List<Map<String, Object>>) sharedConfig.getValueForKey("user_interface.account.food_preferences");
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pausing is the only point where the edited states are written to local preferences.
        updateInPreferences();

    }

    @Override
    public void onItemClick(int position, boolean isChecked) {
        // Changes only the in-memory model; the stored flag stays as it was until onPause. The
        // whole list is redrawn, not just the one row.
        mFoodPreferencesItemModelList.get(position).setState(isChecked);
        mFoodPreferencesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectDeselectAllClick(boolean isChecked) {
        // Gives every item the same state. For example, unchecking all when two of five were on
        // leaves all five false, followed by one redraw.
        for (FoodPreferencesItemModel foodPreferencesItemModel : mFoodPreferencesItemModelList) {
            foodPreferencesItemModel.setState(isChecked);
        }
        mFoodPreferencesAdapter.notifyDataSetChanged();
    }

    /**
     * Writes only the items whose state differs from the stored value. The confirmation is shown
     * only if at least one write happened. Pausing never changes the back stack.
     */
    private void updateInPreferences() {
        boolean shouldUpdate = false;
        String preferencesUpdatedMessage = getString(R.string.preferences_saved_successful);
        for (FoodPreferencesItemModel foodPreferencesItemModel : mFoodPreferencesItemModelList) {
            boolean currentState = foodPreferencesItemModel.getState();
            String keyName = foodPreferencesItemModel.getTitle();
            // Worked case: the stored value is true, and the user turns the item off and then on
            // again. currentState true equals previousState true, so there is no write and, if
            // nothing else changed, no message.
            boolean previousState = DataSourceHelperModel.getLocalDataManagerDataSource().getBooleanFromPreference(PREFS_TAG, keyName);
            if (currentState != previousState) {
                shouldUpdate = true;
                DataSourceHelperModel.getLocalDataManagerDataSource().setInPreference(PREFS_TAG, keyName, currentState);
            }
        }
        if (shouldUpdate) {
            // This runs from onPause, so it only shows the message and leaves navigation to the
            // back action or the system.
            ((McDBaseActivity) getActivity()).showMessageInPreviousFragment(preferencesUpdatedMessage, false, false);
        }
    }
}
