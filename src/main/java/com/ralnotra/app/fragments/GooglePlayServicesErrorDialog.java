package com.ralnotra.app.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Instrumented
public class GooglePlayServicesErrorDialog extends DialogFragment implements TraceFieldInterface {
    public Trace _nr_trace;
    private Dialog mDialog = null;

    /**
     * The dialog must be set before the fragment is shown, because onCreateDialog returns whatever
     * this holds. It is not saved in the Bundle, so after the fragment is recreated it is null
     * again, and the recreated fragment then shows no dialog.
     */
    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns the stored instance as is. If setDialog was never called (a fragment the
        // framework recreated), this returns null and the fragment stops showing as a dialog.
        if (mDialog == null) {
            setShowsDialog(false);
        }
        return mDialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // The super call comes first so the framework updates the hidden state before the Sensors
        // Data helper records it.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    // Reports the start to the New Relic application state monitor.
    @Override
    public void onStart() {
        // The super call runs first, then the start is reported, so onStop reports in the reverse
        // order.
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    // Reports the stop to the New Relic application state monitor.
    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
