/*
 * Shows a single button labelled from cancel_account; tapping it opens AccountSecurityActivity,
 * and this fragment itself neither changes nor removes the account.
 */
package com.ralnotra.mcdcoreapp.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.home.activity.AccountSecurityActivity;

/**
 * Deleting the account: leads to the account security screen, where the account is cancelled.
 */
public class DeleteAccountFragment extends McDBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built in code with the inflater's context instead of from a layout, so the container and
        // saved state are not used.
        Button cancel = new Button(inflater.getContext());
        cancel.setText(R.string.cancel_account);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AccountSecurityActivity.class));
            }
        });
        return cancel;
    }
}
