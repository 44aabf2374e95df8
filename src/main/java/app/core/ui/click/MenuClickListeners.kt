/*
 * There is one shared listener instance, exposed to Java through @JvmField. It ignores the clicked
 * view and only posts ShowExclusiveSettingEvent(true) on the default EventBus.
 */
package app.core.ui.click

import android.view.View
import com.elrotia.product.model.ShowExclusiveSettingEvent
import org.greenrobot.eventbus.EventBus

/** The click handlers of the menu's category list. */
object MenuClickListeners {

    /** The icon of the exclusive category opens the exclusive menu settings. */
    @JvmField
    val exclusiveIconClick = View.OnClickListener {
        EventBus.getDefault().post(ShowExclusiveSettingEvent(true))
    }
}
