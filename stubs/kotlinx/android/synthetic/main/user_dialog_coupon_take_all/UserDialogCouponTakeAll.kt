// Stand-in (not project code) for the kotlin-android-extensions synthetic views of layout
// user_dialog_coupon_take_all: each view the code names is looked up by id in the fragment's view
// (null before it has one).
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.user_dialog_coupon_take_all

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import com.elrotia.user.R

/**
 * Repeats the lookup on every read, where the plugin cached views per fragment until
 * onDestroyView.
 */
private fun <T> Fragment.find(id: Int): T = view?.findViewById<View>(id) as T

val Fragment.action: TextView get() = find(R.id.action)
val Fragment.close: ImageView get() = find(R.id.close)
val Fragment.info: TextView get() = find(R.id.info)
val Fragment.recycler_view: RecyclerView get() = find(R.id.recycler_view)
val Fragment.fireworks: ImageView get() = find(R.id.fireworks)
val Fragment.iv_bg_anim: ImageView get() = find(R.id.iv_bg_anim)
