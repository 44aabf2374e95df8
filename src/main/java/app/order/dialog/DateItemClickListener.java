/*
 * Switches the date shown in a TwoListDialog: it clears isSelected on every date, marks the tapped
 * position and loads that date's deliveryTime list into the time adapter. setData must have run
 * first, because this reads the dialog's dates and both adapters.
 */
package app.order.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DateItemClickListener implements AdapterView.OnItemClickListener{

    public final TwoListDialog dialog;

    public DateItemClickListener(TwoListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        int len = dialog.dates.size();
        for (int j = 0; j < len; j++) {
            dialog.dates.get(j).isSelected = false;
        }
        dialog.dateIndex = i;
        dialog.dates.get(i).isSelected = true;
        // The dialog's times now refers to the chosen date's own list, which TimeItemClickListener
        // edits later.
        dialog.times = dialog.dates.get(i).deliveryTime;
        dialog.dateAdapter.notifyDataSetChanged();
        dialog.timeAdapter.setItems(dialog.times);
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
    }
}
