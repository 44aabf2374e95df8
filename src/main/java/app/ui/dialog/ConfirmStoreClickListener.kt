/*
 * Confirms a store choice: closes the dialog, then passes the store at the dialog's selected index
 * to its change listener.
 */
package app.ui.dialog

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class ConfirmStoreClickListener(private val dialog: SelectStoreDialog) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        dialog.dismiss()
        val index = dialog.selectedIndex
        // An index of -1, which onItemClick stores for an unknown store, or any index past the
        // list's end sends no callback.
        if (index in 0 until dialog.stores.size) {
            dialog.storeChangeListener?.onChangeStore(dialog.stores[index])
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
