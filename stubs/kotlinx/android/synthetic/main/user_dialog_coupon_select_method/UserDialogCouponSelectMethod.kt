// Stand-in (not project code) for the kotlin-android-extensions synthetic views of layout
// user_dialog_coupon_select_method: each view the code names is looked up by id in the fragment's
// view (null before it has one).
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.user_dialog_coupon_select_method

import android.view.View
import androidx.fragment.app.Fragment
import com.elrotia.user.R

/**
 * Repeats the lookup on every read, where the plugin cached views per fragment.
 */
private fun <T> Fragment.find(id: Int): T = view?.findViewById<View>(id) as T

val Fragment.ll_content: View get() = find(R.id.ll_content)
val Fragment.rl_container: View get() = find(R.id.rl_container)
