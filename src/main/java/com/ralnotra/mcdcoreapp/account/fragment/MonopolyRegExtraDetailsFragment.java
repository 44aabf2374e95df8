/*
 * Fragment that only inflates a fixed details layout; it keeps no state and attaches no listeners
 * or data to the view.
 */
package com.ralnotra.mcdcoreapp.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;

public class MonopolyRegExtraDetailsFragment extends McDBaseFragment {
    /**
     * Adds nothing beyond the base implementation.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_redeem_monopoly_extra_details, container, false);
    }
}
