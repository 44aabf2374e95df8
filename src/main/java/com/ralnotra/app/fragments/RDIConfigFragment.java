/*
 * Lets a tester pick one of the bundled API configurations from a single-choice list. The list
 * starts with the saved key checked. A click saves the new key, restarts the SDK with that
 * configuration and cleans the app back to its reload intent.
 */
package com.ralnotra.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralnotra.app.AutoLoadedConfigurations;
import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.app.common.AppConstants;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.sdk.McDonalds;

import java.util.ArrayList;
import java.util.List;

/**
 * The debug chooser of the API configuration: lists the configurations the app carries; the one
 * chosen is kept under PREF_LAST_CONFIG_KEY (the one the Application starts the SDK with), the SDK
 * is started again with it and the app restarts from its splash screen.
 */
public class RDIConfigFragment extends McDBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The rows and the click positions both index this one copied list, so a clicked position
        // always maps back to the key shown in that row.
        final List<String> keys = new ArrayList<>(AutoLoadedConfigurations.getSharedInstance().keySet());
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, keys));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        String current = getActivity().getSharedPreferences(AppConstants.APP_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .getString(AppConstants.PREF_LAST_CONFIG_KEY, null);
        // With no saved key, or a key that is no longer bundled, indexOf gives -1 and no row
        // matches it.
        list.setItemChecked(keys.indexOf(current), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(keys.get(position));
            }
        });
        return list;
    }

    private void choose(String key) {
        Context context = getActivity().getApplicationContext();
        // commit writes the key synchronously, so it is on disk before clean restarts the app and
        // the Application reads it back.
        context.getSharedPreferences(AppConstants.APP_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(AppConstants.PREF_LAST_CONFIG_KEY, key).commit();
        McDonalds.initialize(context, null, AutoLoadedConfigurations.getSharedInstance().get(key), false);
        // The cast requires the application to be McDMarketApplication; any other application
        // class throws a ClassCastException here.
        McDonalds.clean(context, ((McDMarketApplication) context).getReloadIntent(), null, null);
    }
}
