/*
 * Stand-in for the Kotlin Android Extensions accessors of layout activity_product_dynamic_combo (the Gradle-only
 * compiler plugin that generated them is gone): the views its users read, looked up with findViewById.
 */
package kotlinx.android.synthetic.main.activity_product_dynamic_combo

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.product.widget.MoveTopAndDownView
import com.elrotia.product.widget.ProductAssociationView
import com.elrotia.product.widget.ProductComplimentaryView
import com.elrotia.product.widget.ProductCustomizedView
import com.elrotia.product.widget.ProductGoldBeanView
import com.elrotia.product.widget.ProductNestedScrollLayout
import com.elrotia.product.widget.ProductSuggestionView
import com.ralnotra.gma.cn.R

/**
 * Each read repeats findViewById, where the Kotlin Android Extensions accessors cached every view
 * per activity; an id missing from the current content view throws NullPointerException here,
 * where the plugin's platform-typed accessor gave null.
 */
val Activity.product_complimentary: ProductComplimentaryView get() = findViewById(R.id.product_complimentary)
val Activity.product_dc_association_view: ProductAssociationView get() = findViewById(R.id.product_dc_association_view)
val Activity.product_dc_suggestion_view: ProductSuggestionView get() = findViewById(R.id.product_dc_suggestion_view)
val Activity.product_gold_bean: ProductGoldBeanView get() = findViewById(R.id.product_gold_bean)
val Activity.rl_detail_dialog: MoveTopAndDownView get() = findViewById(R.id.rl_detail_dialog)
val Activity.rv_association: RecyclerView get() = findViewById(R.id.rv_association)
val Activity.rv_complimentary: RecyclerView get() = findViewById(R.id.rv_complimentary)
val Activity.rv_product: RecyclerView get() = findViewById(R.id.rv_product)
val Activity.sl_view: ProductNestedScrollLayout get() = findViewById(R.id.sl_view)
val Activity.view_product_customized: ProductCustomizedView get() = findViewById(R.id.view_product_customized)
