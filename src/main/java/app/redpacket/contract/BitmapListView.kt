/*
 * View side of the bitmap list screen, extending the loading-dialog view with one list refresh.
 */
package app.redpacket.contract

import android.graphics.Bitmap
import app.ui.loading.LoadingDialogView
import java.util.ArrayList

/**
 * MVP接口：Bitmap列表
 */
interface BitmapListView: LoadingDialogView {

    fun updateView(list: ArrayList<Bitmap>?)

}
