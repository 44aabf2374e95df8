/*
 * Stand-in for the Kotlin Android Extensions accessors of layout product_view_mode_menu_list_container (the Gradle-only
 * compiler plugin that generated them is gone): the views its users read, looked up with findViewById.
 */
package kotlinx.android.synthetic.main.product_view_mode_menu_list_container.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.ralnotra.gma.cn.R

val View.iv_menu_bg: ImageView get() = findViewById(R.id.iv_menu_bg)
val View.rl_menu: RelativeLayout get() = findViewById(R.id.rl_menu)
val View.rv_menu: RecyclerView get() = findViewById(R.id.rv_menu)
val View.rv_product: RecyclerView get() = findViewById(R.id.rv_product)
