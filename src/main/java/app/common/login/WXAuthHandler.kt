/*
 * An EventBus subscriber that turns a successful WXAuthEvent into a call of onCode on the main
 * thread.
 */
package app.common.login

import com.elrotia.library.model.WXAuthEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Hears the messaging app's sign-in answer (WXAuthEvent, named in the user module's subscriber
 * index) and hands a granted code on.
 */
class WXAuthHandler(private val onCode: (String) -> Unit) {

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WXAuthEvent) {
        // Failed events and events without a code are ignored.
        if (event.success && event.code != null) {
            onCode(event.code)
        }
    }
}
