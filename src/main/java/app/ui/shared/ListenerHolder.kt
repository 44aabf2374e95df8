package app.ui.shared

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
}
