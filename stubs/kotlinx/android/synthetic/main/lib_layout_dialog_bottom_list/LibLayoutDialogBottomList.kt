// Stand-in for the view accessors that the retired Kotlin Android Extensions plugin generated for
// layout lib_layout_dialog_bottom_list: each looks the view up by id in the dialog's content.
package kotlinx.android.synthetic.main.lib_layout_dialog_bottom_list

import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import com.elrotia.library.R

val Dialog.ll_option_list: LinearLayout?
    get() = findViewById(R.id.ll_option_list)

val Dialog.tv_cancel: TextView?
    get() = findViewById(R.id.tv_cancel)
