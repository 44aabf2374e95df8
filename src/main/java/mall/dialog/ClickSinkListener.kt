package mall.dialog

import android.view.View

/**
 * Click sink listener
 */
object ClickSinkListener : View.OnClickListener {
    /**
     * One shared instance. The empty body still marks the view clickable, so taps on the sheet are
     * consumed there and do not fall through.
     */
    override fun onClick(v: View?) {
        //sink
    }
}
