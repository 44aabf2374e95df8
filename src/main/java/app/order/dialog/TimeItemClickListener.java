/*
 * Makes the tapped time slot the only selected one in a TwoListDialog. It clears selected on every
 * OrderItem of every date, not just the shown one, then marks the tapped item in the current times
 * list and stores its position as timeIndex.
 */
package app.order.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.elrotia.order.model.order.DeliveryTime;
import com.elrotia.order.model.order.OrderItem;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TimeItemClickListener implements AdapterView.OnItemClickListener {

    public final TwoListDialog dialog;

    public TimeItemClickListener(TwoListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // So picking a time under one date also unselects a time chosen earlier under another
        // date.
        for (DeliveryTime d : dialog.dates) {
            for (OrderItem o : d.deliveryTime) {
                o.selected = false;
            }
        }
        dialog.timeIndex = i;
        dialog.times.get(i).selected = true;
        dialog.timeAdapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
    }
}
