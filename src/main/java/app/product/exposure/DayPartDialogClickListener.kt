/*
 * Handles the confirm button of the day-part reminder dialog, reporting a day-part timeout to the
 * product list when needed and logging every click.
 */
package app.product.exposure

import android.text.TextUtils
import android.view.View
import app.ui.dialog.ConfirmDialog
import app.product.cart.DayPartPresenter
import com.elrotia.library.track.AppTrackUtil

/**
 * 餐段提醒弹窗的按钮点击
 */
class DayPartDialogClickListener(private val time: String?, private val listener: StoreDayPartHelper.OnDayPartTimeOutListener?, private val category: String, private val pageName: String) : ConfirmDialog.DialogButtonListener {
    /**
     * 点击确定
     */
    override fun onButtonClick(view: View) {
        // An empty time marks the day-part-ended dialog rather than a countdown reminder, so only
        // then is onDayPartTimeOut called on the presenter's product list view.
        if (TextUtils.isEmpty(time)) {
            listener?.let {
                (it as DayPartPresenter).view.productListView?.onDayPartTimeOut()
            }
        }
        AppTrackUtil.trackDialogClick("餐段提醒", category, pageName, "确定")//日志数据
    }
}
