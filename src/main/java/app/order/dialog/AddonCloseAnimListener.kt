/*
 * Shows the addon dialog's close icon once the entry image's scale-up animation ends;
 * AddonDialogShowAction attaches it as that animation's stop listener.
 */
package app.order.dialog

import android.view.View
import android.widget.ImageView
import com.github.florent37.viewanimator.AnimationListener
import com.elrotia.order.R

class AddonCloseAnimListener(private val owner: AddonDialogShowAction) : AnimationListener.Stop {

    override fun onStop() {
        owner.dialog.findViewById<ImageView>(R.id.img_addon_close).visibility = View.VISIBLE
    }
}
