/*
 * A one-shot global layout listener: once the spec recycler of a SpecDialog has been measured, it
 * picks a height for that dialog's layout from the recycler's height and pins the layout to the
 * bottom.
 */
package mall.dialog

import android.view.Gravity
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.elrotia.library.utils.ExtendUtil
import app.api.AppConfig

class SheetLayoutListener(private val host: SpecDialog,
                          private val params: FrameLayout.LayoutParams) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removes itself first, so the layout pass triggered by setting layoutParams below does
        // not run it again.
        host.specRecycler?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        // At density 2 the threshold is 406 px: a shorter recycler gives 377 dp (754 px), a taller
        // one gives 60% of screen height, and exactly 406 px leaves params.height unchanged.
        if ((host.specRecycler?.height ?: 0) < ExtendUtil.dip2px(host.context, 203f)) {
            params.height = ExtendUtil.dip2px(host.context, 377f)
        } else if ((host.specRecycler?.height ?: 0) > ExtendUtil.dip2px(host.context, 203f)) {
            params.height = (AppConfig.screenHeight * 0.6).toInt()
        }
        params.gravity = Gravity.BOTTOM
        host.dialogLayout?.layoutParams = params
    }
}
