/*
 * Sends a click on a "more" view with a header to the holder's card listener as an action code,
 * then reports the click to the Sensors Data tracker.
 */
package app.order.listener;

import android.view.View;

import com.elrotia.order.viewholder.MoreWithHeaderViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MoreWithHeaderClickListener implements View.OnClickListener {
    public final MoreWithHeaderViewHolder holder;
    public final String actionCode;

    public MoreWithHeaderClickListener(MoreWithHeaderViewHolder holder, String actionCode) {
        this.holder = holder;
        this.actionCode = actionCode;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // When no card listener is set, the action is dropped, but the click is still tracked
        // below.
        if (holder.cardListener != null) {
            holder.cardListener.onActionClick(actionCode);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
