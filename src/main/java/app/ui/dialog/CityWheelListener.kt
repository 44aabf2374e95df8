/*
 * When the wheel it is attached to changes, reloads the picker's right wheel with getMinuteData
 * for the new position and selects getDefaultMinuteIndex. Both values are written into the shared
 * Ref holders, so the code that created them sees the current list and index.
 */
package app.ui.dialog

import com.weigan.loopview.OnItemSelectedListener
import kotlin.jvm.internal.Ref
import java.util.ArrayList

class CityWheelListener(private val picker: ReservationDateDialog, private val items: Ref.ObjectRef<ArrayList<String>>,
                        private val index: Ref.IntRef) : OnItemSelectedListener {

    override fun onItemSelected(position: Int) {
        items.element = picker.getMinuteData(position)
        index.element = picker.getDefaultMinuteIndex()
        picker.rightLoopView?.setCurrentPosition(
            0
        )
        picker.rightLoopView?.setItems(items.element)
        picker.rightLoopView?.setCurrentPosition(
            index.element
        )
    }

}
