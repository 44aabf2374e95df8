/*
 * Shows a confirmation screen after an invoice request and records a JICE analytics event when the
 * view is created. Its done button returns RESULT_OK to the caller and closes the activity.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;

public class InvoiceReqOkFragment extends McDBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invoice_req_ok, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The event is sent each time the view is created, so a recreated view records it again.
        AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("fp_tjcg");
    }

    private void initViews(View view) {
        view.findViewById(R.id.invoice_req_ok_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // close with a success result
                getActivity().setResult(Activity.RESULT_OK);
                // setResult runs before finish, so the caller receives RESULT_OK.
                getActivity().finish();
            }
        });
    }
}
