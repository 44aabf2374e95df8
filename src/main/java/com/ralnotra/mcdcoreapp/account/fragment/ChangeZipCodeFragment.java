/*
 * Builds its form in code: a numeric field filled from the current customer profile, and an OK
 * button. A tap trims the input, writes it into the profile object and sends that profile through
 * CustomerModule.updateCustomerProfile. The answer either shows the standard network dialog or
 * pops the back stack to the previous screen.
 */
package com.ralnotra.mcdcoreapp.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;

/**
 * Changes the customer's zip code: the new code is saved to the profile on the server, then the
 * account details come back.
 */
public class ChangeZipCodeFragment extends McDBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final CustomerModule customerModule = ModuleManager.getModule(CustomerModule.NAME);
        // Read once when the view is made; with no profile the field starts empty and the button
        // does nothing.
        final CustomerProfile profile = customerModule.getCurrentProfile();
        final EditText zip = new EditText(inflater.getContext());
        zip.setInputType(InputType.TYPE_CLASS_NUMBER);
        zip.setText(profile == null ? null : profile.getZipCode());
        layout.addView(zip);
        Button save = new Button(inflater.getContext());
        save.setText(android.R.string.ok);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = zip.getText().toString().trim();
                // Blank input is ignored; for example, "  " trims to "" and nothing is sent.
                if (profile == null || TextUtils.isEmpty(code)) {
                    return;
                }
                profile.setZipCode(code);
                customerModule.updateCustomerProfile(profile, new AsyncListener<CustomerProfile>() {
                    @Override
                    public void onResponse(CustomerProfile saved, AsyncToken token, AsyncException exception) {
                        // The answer comes later; if isActivityAlive() is false by then, it is
                        // dropped, so no dialog is shown and no back stack is popped for a screen
                        // that is gone.
                        if (!isActivityAlive()) {
                            return;
                        }
                        if (exception != null) {
                            AppDialogUtils.showStardardNetWorkDialog(getActivity());
                        } else {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                });
            }
        });
        layout.addView(save);
        return layout;
    }
}
