/*
 * Sends a click on a "more" view to the holder's listener as an action code, then reports the
 * click to the Sensors Data tracker.
 */
package app.order.listener;

import android.view.View;

import com.elrotia.order.viewholder.MoreViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MoreClickListener implements View.OnClickListener {

    public final MoreViewHolder holder;
    public final String actionCode;

    public MoreClickListener(MoreViewHolder holder, String actionCode) {
        this.holder = holder;
        this.actionCode = actionCode;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The holder's listener may not be set; in that case only the click tracking runs.
        if (holder.listener != null) {
            holder.listener.onActionClick(actionCode);
        }
        // The click is tracked whether or not a listener exists.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
