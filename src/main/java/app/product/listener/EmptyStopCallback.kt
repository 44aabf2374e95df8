package app.product.listener

import com.github.florent37.viewanimator.AnimationListener

/**
 * Stop callback that does nothing, for callers that require an AnimationListener.Stop.
 */
object EmptyStopCallback : AnimationListener.Stop {
    override fun onStop() {
    }
}
