package app.product.listener

import com.github.florent37.viewanimator.AnimationListener

/**
 * No-op stop callback, the same as EmptyStopCallback.
 */
object EmptyStopCallbackAlt : AnimationListener.Stop {
    override fun onStop() {
    }
}
