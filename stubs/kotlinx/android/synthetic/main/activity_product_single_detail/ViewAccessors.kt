/*
 * Stand-in for the Kotlin Android Extensions accessors of layout activity_product_single_detail (the Gradle-only
 * compiler plugin that generated them is gone): the views its users read, looked up with findViewById.
 */
package kotlinx.android.synthetic.main.activity_product_single_detail

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.ui.view.McdImage
import com.elrotia.product.widget.MoveTopAndDownView
import com.elrotia.product.widget.NumEditableView
import com.elrotia.product.widget.ProductAssociationView
import com.elrotia.product.widget.ProductBottomProView
import com.elrotia.product.widget.ProductComplimentaryView
import com.elrotia.product.widget.ProductCustomBottomBtnView
import com.elrotia.product.widget.ProductCustomizedView
import com.elrotia.product.widget.ProductNestedScrollLayout
import com.ralnotra.gma.cn.R

/**
 * Each read repeats findViewById, where the Kotlin Android Extensions accessors cached every view
 * per activity; an id missing from the current content view throws NullPointerException here,
 * where the plugin's platform-typed accessor gave null.
 */
val Activity.add_widget: NumEditableView get() = findViewById(R.id.add_widget)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.iv_down_to_close: ImageView get() = findViewById(R.id.iv_down_to_close)
val Activity.iv_header_image_bg: McdImage get() = findViewById(R.id.iv_header_image_bg)
val Activity.iv_share: ImageView get() = findViewById(R.id.iv_share)
val Activity.ll_bottom_button: ProductCustomBottomBtnView get() = findViewById(R.id.ll_bottom_button)
val Activity.mcd_image_product: McdImage get() = findViewById(R.id.mcd_image_product)
val Activity.product_complimentary: ProductComplimentaryView get() = findViewById(R.id.product_complimentary)
val Activity.product_single_association_view: ProductAssociationView get() = findViewById(R.id.product_single_association_view)
val Activity.rl_detail_dialog: MoveTopAndDownView get() = findViewById(R.id.rl_detail_dialog)
val Activity.rv_association: RecyclerView get() = findViewById(R.id.rv_association)
val Activity.rv_complimentary: RecyclerView get() = findViewById(R.id.rv_complimentary)
val Activity.tv_oh_card: TextView get() = findViewById(R.id.tv_oh_card)
val Activity.view_detail_bg: View get() = findViewById(R.id.view_detail_bg)
val Activity.iv_bottom_gif_bg: McdImage get() = findViewById(R.id.iv_bottom_gif_bg)
val Activity.ll_line_bg: View get() = findViewById(R.id.ll_line_bg)
val Activity.pro_price_view: ProductBottomProView get() = findViewById(R.id.pro_price_view)
val Activity.rl_image: RelativeLayout get() = findViewById(R.id.rl_image)
val Activity.img_half_anim: ImageView get() = findViewById(R.id.img_half_anim)
val Activity.include_product_explain: View get() = findViewById(R.id.include_product_explain)
val Activity.sl_view: ProductNestedScrollLayout get() = findViewById(R.id.sl_view)
val Activity.tv_product_explain: TextView get() = findViewById(R.id.tv_product_explain)
val Activity.view_line_in_single_detail: FrameLayout get() = findViewById(R.id.view_line_in_single_detail)
val Activity.view_product_customized: ProductCustomizedView get() = findViewById(R.id.view_product_customized)
