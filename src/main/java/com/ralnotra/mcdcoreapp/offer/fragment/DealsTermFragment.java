/*
 * Shows the deal terms text passed in the arguments under "TERMS_FRAGMENT". Each time the view is
 * created, it records a screen view in analytics and saves the same screen title in shared
 * preferences under "basket_screen_name".
 */
package com.ralnotra.mcdcoreapp.offer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcduikit.widget.McDTextView;

public class DealsTermFragment extends McDBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View lView = inflater.inflate(R.layout.fragment_deals_term,container,false);
        McDTextView mTextView = (McDTextView)lView.findViewById(R.id.terms_of_this_deal);
        // Arguments must be set before the view is created. A missing key gives an empty string,
        // so the text view just shows nothing.
        String message=   getArguments().getString("TERMS_FRAGMENT", "");
        mTextView.setText(message);
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.any_deal_terms));
        AppCoreUtils.putStringInSharedPreference("basket_screen_name", getResources().getString(R.string.any_deal_terms));
        return  lView;
    }
}
