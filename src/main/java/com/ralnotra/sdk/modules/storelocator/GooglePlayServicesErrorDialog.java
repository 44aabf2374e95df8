/*
 * Holds an error dialog inside a fragment and reports the fragment's lifecycle to two monitoring
 * libraries. onStart and onStop tell New Relic's ApplicationStateMonitor that an activity started
 * or stopped. Hidden-state changes, resume, view creation and visibility hints each go to
 * SensorsDataAutoTrackHelper after the superclass call. onCreateDialog returns the held dialog, or
 * switches to plain fragment display when none is held.
 */
package com.ralnotra.sdk.modules.storelocator;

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

/**
 * Dialog fragment that holds the Google Play services error dialog.
 */

@Deprecated
@Instrumented
class GooglePlayServicesErrorDialog extends DialogFragment implements TraceFieldInterface {

    public Trace _nr_trace;

    // Member to store the Dialog.
    private Dialog errorDialog = null;

    /**
     * Instantiates a new google play services error dialog.
     */

    public GooglePlayServicesErrorDialog() {
        super();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Return the Google Play Services error dialog. Without one the fragment stops showing as
        // a dialog.
        if (errorDialog == null) {
            // This runs inside onCreateDialog, before the framework uses the result, so a null
            // dialog is never treated as something to show.
            setShowsDialog(false);
        }
        return errorDialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each tracked callback runs the superclass first, so the tracker sees the fragment's
        // already-updated state.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStopped in onStop, so every start reported to the monitor has a
        // matching stop.
        ApplicationStateMonitor.getInstance().activityStarted();
    }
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
