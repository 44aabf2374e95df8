/*
 * Supports a customization screen by showing a dialog for a fixed set of failure codes and by
 * flattening a customization group into one display list. buildCustomizations wraps the group's
 * options in a single display-mode-2 entry, titled from a string resource, and places it ahead of
 * the group's items.
 */
package app.product.detail

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.elrotia.library.model.detail.CustomizationsGroup
import com.elrotia.library.model.detail.DetailCustomization
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import product.router.ui.view.CustomizationView

class CustomizationPresenter(val mContext: Context, val view: CustomizationView?,val dayPartTimeData: DayPartTimeData?) :
    CoffeePresenter<CustomizationView>(mContext, view) {

    /**
     * Returns true only if the dialog was shown: a FragmentActivity context, a non-empty message,
     * a listed code and an activity that is not finishing. CustomizationCartListener falls back to
     * the view on false.
     */
    fun showErrorDialog(context: Context?, code: Int?, message: String?): Boolean {
        if (context is FragmentActivity && !TextUtils.isEmpty(message) && code != null && listOf<Int>(
                11003,
                11004,
                11005,
                11006,
                11010,
                11014,
                11018,
                11020
            ).contains(code)
        ) {
            val errorDialog =
                DialogUtil.createCustomDialog(context, "", message, "", context.getString(R.string.ok), null, null, false)
            if (!context.isFinishing) {
                errorDialog.show()
                return true
            }
        }
        return false
    }

    fun buildCustomizations(customizationsGroup: CustomizationsGroup?): ArrayList<DetailCustomization>? {
        val customizationList = ArrayList<DetailCustomization>()
        // A null group gives an empty list, never null. For example, 3 options and 2 items give 3
        // entries: one wrapper holding the 3 options, then the 2 items.
        customizationsGroup ?: return customizationList

        if (!ExtendUtil.isListNull(customizationsGroup.options)) {
            val detailCustomization = DetailCustomization()
            detailCustomization.displayMode = 2
            detailCustomization.name = mContext.getString(R.string.product_title_food_customization)
            detailCustomization.values = ArrayList()
            detailCustomization.values?.addAll(customizationsGroup.options!!)
            customizationList.add(detailCustomization)
        }

        if (!ExtendUtil.isListNull(customizationsGroup.items)) {
            customizationList.addAll(customizationsGroup.items!!)
        }

        return customizationList
    }
}
