/*
 * Passes a change on the wheel it is attached to on to the picker's two other wheels. The center
 * wheel is reloaded with getHourData for the new index and set to getDefaultHourIndex. The right
 * wheel is then reloaded with getMinuteData for that default hour index and set to
 * getDefaultMinuteIndex. All four results are written into the shared Ref holders.
 */
package app.ui.dialog

import com.weigan.loopview.OnItemSelectedListener
import kotlin.jvm.internal.Ref
import java.util.ArrayList

class ProvinceWheelListener(private val picker: ReservationDateDialog, private val firstItems: Ref.ObjectRef<ArrayList<String>>,
                            private val firstIndex: Ref.IntRef, private val secondItems: Ref.ObjectRef<ArrayList<String>>,
                            private val secondIndex: Ref.IntRef) : OnItemSelectedListener {

    override fun onItemSelected(index: Int) {
        firstItems.element = picker.getHourData(index)
        firstIndex.element = picker.getDefaultHourIndex()
        // Each wheel is moved to position 0 before its list is swapped, then moved to the default
        // index once the new list is in place.
        picker.centerLoopView?.setCurrentPosition(0)
        picker.centerLoopView?.setItems(firstItems.element)
        picker.centerLoopView?.setCurrentPosition(
            firstIndex.element
        )
        secondItems.element = picker.getMinuteData(firstIndex.element)
        secondIndex.element = picker.getDefaultMinuteIndex()
        picker.rightLoopView?.setCurrentPosition(
            0
        )
        picker.rightLoopView?.setItems(secondItems.element)
        picker.rightLoopView?.setCurrentPosition(
            secondIndex.element
        )
    }

}
