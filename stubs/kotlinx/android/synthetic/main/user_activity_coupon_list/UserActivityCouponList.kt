// Stand-in (not project code) for the kotlin-android-extensions synthetic views of layout
// user_activity_coupon_list: each view the code names is looked up by id on the activity.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.user_activity_coupon_list

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.user.R
import com.elrotia.user.view.coupon.CouponCardLayout
import com.elrotia.user.view.coupon.CouponScrollLayout

/**
 * Repeats findViewById on every read, where the plugin's accessors cached each view per activity.
 */
private fun <T> Activity.find(id: Int): T = findViewById<View>(id) as T

val Activity.coupon_view: CouponCardLayout get() = find(R.id.coupon_view)
val Activity.error_layout: View get() = find(R.id.error_layout)
val Activity.img_back: View get() = find(R.id.img_back)
val Activity.ll_content: LinearLayout get() = find(R.id.ll_content)
val Activity.ll_scroll_layout: CouponScrollLayout get() = find(R.id.ll_scroll_layout)
val Activity.ll_title: LinearLayout get() = find(R.id.ll_title)
val Activity.rl_collect: View get() = find(R.id.rl_collect)
val Activity.rl_coupon: View get() = find(R.id.rl_coupon)
val Activity.rl_use_coupon: RecyclerView get() = find(R.id.rl_use_coupon)
val Activity.tv_collect: TextView get() = find(R.id.tv_collect)
val Activity.tv_tips: TextView get() = find(R.id.tv_tips)
val Activity.tv_total: TextView get() = find(R.id.tv_total)
