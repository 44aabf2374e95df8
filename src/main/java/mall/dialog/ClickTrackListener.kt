/*
 * Does nothing when clicked; one shared instance serves any view.
 */
package mall.dialog

import android.view.View

/** 点击埋点 */
object ClickTrackListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
