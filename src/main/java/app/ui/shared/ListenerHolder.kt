package app.ui.shared

import android.content.Context
import e.m.a.f

/**
 * One shared slot held for the whole process.
 */
object ListenerHolder {

    /**
     * Exposed as a plain static field so Java callers can read and write it directly.
     */
    @JvmField
    var listener: f? = null

    /**
     * The video proxy-cache server, made on first use and kept in the slot.
     */
    @JvmStatic
    fun getProxyServer(context: Context): f {
        return listener ?: f(context.applicationContext).also { listener = it }
    }
}
