/*
 * Computes scaled price totals for a product with an optional promotional price, picks and checks
 * default choices in combo groups tagged with a fixed brand identity, and stores combo selections
 * per key and spec in shared preferences. The offsets set through setOffsets shift the promotional
 * threshold that buildPriceOutput uses. findDefaultChoice and checkMccafeChoice both resolve each
 * choice through getComboProduct and apply the same default rule. getCouponComboCache is the read
 * side of the map that saveCouponComboProduct merges into and rewrites whole.
 */
package com.elrotia.product.models

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import app.router.UrlRouter
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ComboProduct
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.product.model.detail.ProductPriceOutput
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

class ProductPriceModel : ViewModel() {

    /**
     * Subtracted from pmtMinCount to get the number of units priced at pmtPrice; kept at zero or
     * above.
     */
    private var subtractValue: Int = 0
    /**
     * Added to pmtMinCount alongside subtractValue; kept at zero or above.
     */
    private var addValue: Int = 0
    private val TAG = ProductPriceModel::class.java.simpleName

    fun setOffsets(addValue: Int, subtractValue: Int, modifyValue: Int) {
        // Negative offsets are clamped to 0, so the threshold can only be lowered by subtractValue
        // and raised by addValue.
        this.subtractValue = if (subtractValue < 0) 0 else subtractValue
        this.addValue = if (addValue < 0) 0 else addValue
    }

    /**
     *构建价格Output
     */
    fun buildPriceOutput(
        quantity: Long,
        pmtMinCount: Int?,
        pmtPrice: BigDecimal?,
        price: BigDecimal?,
        subPrice: BigDecimal?,
        pmtType: Int?,
        pmtDiscountName: String?
    ): ProductPriceOutput? {
        if (price == null) {
            return null
        }

        // Unit prices are scaled by 100, and the outputs are scaled by 100 again. Example: price
        // 10, pmtPrice 8 gives 800 and 1000 here.
        var trueBrandProductPrice: BigDecimal = if (null != pmtPrice) {
            pmtPrice.multiply(BigDecimal(100))
        } else {
            price.multiply(BigDecimal(100))
        }
        var trueBrandProductPriceTotal: BigDecimal = price.multiply(BigDecimal(100))
        trueBrandProductPrice.setScale(2)
        trueBrandProductPriceTotal.setScale(2)
        if (subPrice != null) {
            // subPrice is divided by 100 before it is added to the already scaled prices, so it
            // meets them on a different scale.
            trueBrandProductPrice = trueBrandProductPrice.add(subPrice.divide(BigDecimal(100)))
            trueBrandProductPriceTotal =
                trueBrandProductPriceTotal.add(subPrice.divide(BigDecimal(100)))
        }
        // Only the first pmtCount units get the promotional price, and only when quantity is above
        // pmtCount. Example: quantity 5, pmtMinCount 2, offsets 0 gives 800×2 + 1000×3 = 4600.
        // With quantity 2 or less, every unit takes the promotional price.
        val productSumPrice: BigDecimal? =
            if (null != pmtMinCount && quantity > (pmtMinCount - subtractValue + addValue).toLong()) {
                val pmtCount = pmtMinCount - subtractValue + addValue
                val pmtSumPrice =
                    trueBrandProductPrice.multiply(BigDecimal(pmtCount))
                val noPmtSumPrice: BigDecimal =
                    trueBrandProductPriceTotal.multiply(BigDecimal((quantity - pmtCount).toString()))
                pmtSumPrice.add(noPmtSumPrice)
            } else {
                trueBrandProductPrice.multiply(BigDecimal(quantity.toString()))
            }
        // Full-price total for all units with no promotion, e.g. 1000×5 = 5000.
        val pmtDiscount: BigDecimal = trueBrandProductPriceTotal.multiply(BigDecimal(quantity.toString()))
        val productPriceOutput = ProductPriceOutput()
        productPriceOutput.singleBuyPrice = pmtDiscount.multiply(BigDecimal(100))
        productPriceOutput.price = productSumPrice?.multiply(BigDecimal(100))

        // Saving is full price minus promotional price, e.g. 500000 − 460000 = 40000. It is null
        // when price is null.
        productPriceOutput.pmtDiscount =
            productPriceOutput.singleBuyPrice?.subtract(productPriceOutput.price)
        productPriceOutput.pmtType = pmtType
        productPriceOutput.pmtDiscountName = pmtDiscountName

        return productPriceOutput
    }

    /**
     *寻找McCafe mapping coupon 默认选择项 comboProductDetailInfo
     */
    fun findDefaultChoice(
        choiceData: ArrayList<ComboComprise>?,
        isMapping: Boolean?,
        callback: (groupIndex: Int, choiceIndex: Int) -> Unit
    ) {
        if (ExtendUtil.isListNull(choiceData)) return
        var mainFirstGroupIndex = -1
        var mainFirstChoiceIndex = -1
        var slaveFirstGroupIndex = -1
        var slaveFirstChoiceIndex = -1
        // slave tracks the first entry seen across all matching groups, whether it is a default or
        // not. main tracks the first entry of a group that is not a default.
        choiceData?.forEachIndexed { groupIndex, group ->
            if (group?.brandIdentity == "MCCAFE" && !group.brandChoiceIndexList.isNullOrEmpty()) {
                var entryIndex = 0
                group.brandChoiceIndexList?.forEach { entry ->
                    val choiceIndex = entry.value ?: -1
                    if (slaveFirstGroupIndex == -1 && slaveFirstChoiceIndex == -1) {
                        slaveFirstGroupIndex = groupIndex
                        slaveFirstChoiceIndex = choiceIndex
                    }
                    val comboProduct = getComboProduct(group, choiceIndex, isMapping)
                    // Only mapping coupons honour the group's own single-choice flag
                    val isSingleChoice = if (isMapping == true) group.isSingleChoice else true
                    // Multi-choice groups count a choice as a default when its quantity is above
                    // 0, and single-choice groups when isDefault equals 1. Non-mapping coupons are
                    // always treated as single-choice.
                    val isDefault = when {
                        !isSingleChoice && (comboProduct?.quantity ?: 0) > 0 -> true
                        isSingleChoice -> comboProduct?.isDefault == 1
                        else -> false
                    }
                    // A candidate found here is dropped again when a later entry of any group is a
                    // default. A following group's first entry may then set it anew.
                    if (entryIndex == 0 && !isDefault && mainFirstGroupIndex == -1 && mainFirstChoiceIndex == -1) {
                        mainFirstGroupIndex = groupIndex
                        mainFirstChoiceIndex = choiceIndex
                    } else if (entryIndex != 0 && isDefault) {
                        mainFirstGroupIndex = -1
                        mainFirstChoiceIndex = -1
                    }
                    entryIndex++
                }
            }
        }
        // With no main candidate left, the first entry seen is used instead.
        if (mainFirstGroupIndex == -1 && mainFirstChoiceIndex == -1) {
            mainFirstGroupIndex = slaveFirstGroupIndex
            mainFirstChoiceIndex = slaveFirstChoiceIndex
        }
        // No callback when no group matched, or when the chosen entry had a null value, which maps
        // to -1.
        if (mainFirstGroupIndex >= 0 && mainFirstChoiceIndex >= 0) {
            callback(mainFirstGroupIndex, mainFirstChoiceIndex)
        }
    }

    fun checkMccafeChoice(
        rcvContainer: RecyclerView?,
        isMapping: Boolean?,
        choiceData: ArrayList<ComboComprise>?,
        callback: (isChecked: Boolean) -> Unit
    ) {
        if (ExtendUtil.isListNull(choiceData)) return
        // The scan runs after the view's pending work. If rcvContainer is null, the post does not
        // happen and callback is never invoked.
        rcvContainer?.post {
            var isChecked = false
            choiceData?.forEach { group ->
                if (group?.brandIdentity == "MCCAFE" && !group.brandChoiceIndexList.isNullOrEmpty()) {
                    // Set when no choice of this group is selected by default
                    var noneDefault = true
                    group.brandChoiceIndexList?.forEach { entry ->
                        val choiceIndex = entry.value ?: -1
                        val comboProduct = getComboProduct(group, choiceIndex, isMapping)
                        val isSingleChoice = if (isMapping == true) group.isSingleChoice else true
                        val isDefault = when {
                            !isSingleChoice && (comboProduct?.quantity ?: 0) > 0 -> true
                            isSingleChoice -> comboProduct?.isDefault == 1
                            else -> false
                        }

                        if (isDefault) {
                            noneDefault = false
                        }
                    }
                    // A single matching group with no default entry is enough to report true.
                    if (noneDefault) {
                        isChecked = true
                    }
                }
            }

            // A true result reaches callback 300 ms after the posted scan; false is delivered at
            // once.
            if (isChecked) {
                rcvContainer?.postDelayed({ callback(isChecked) }, 300)
            } else {
                callback(isChecked)
            }
        }
    }

    fun getComboProduct(
        choice: ComboComprise?,
        choiceIndex: Int?,
        isMapping: Boolean?
    ): ComboProduct? {
        if (choiceIndex == null || choice == null || choice.comboProducts == null) {
            return null
        }
        // Mapping coupons resolve the index to a code and take the first product listed under that
        // code. An index out of range looks up an empty code.
        return if (isMapping == true) {
            var selectedCode = ""
            if (choiceIndex >= 0 && choiceIndex < (choice.codeList?.size ?: 0)) {
                selectedCode = choice.codeList?.get(choiceIndex) ?: ""
            }

            choice.comboProductsMap?.get(selectedCode)?.let {
                if (it.size > 0) {
                    it[0]
                } else {
                    null
                }
            }

        } else {
            // Non-mapping choices index comboProducts directly, returning null outside its bounds.
            if (choiceIndex > -1 && choiceIndex < choice.comboProducts!!.size) {
                choice.comboProducts!![choiceIndex]
            } else {
                null
            }
        }
    }

    /** 打开mcduser - cardProductDetail页面 */
    fun openCardProductDetail(context: Context, params: Map<String, String>) {
        val parameter = RNPageParameter().also {
            it.rctModule = "mcduser"
            it.rctModuleName = "cardProductDetail"
            // If encoding fails, the error is logged and the page still opens without module
            // parameters.
            try {
                it.rctModuleParams = JsonUtil.encode(params)
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message ?: "")
            }
        }
        UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", parameter)
    }

    fun getCouponComboCache(context: Context): MutableMap<String, ArrayList<HashMap<String, ArrayList<ComboComprise>>>>? {
        // The cached map holds key → list of maps from specId → combo groups. The safe cast only
        // checks the outer map type and yields null for anything else.
        @Suppress("UNCHECKED_CAST")
        return SharedPreferenceUtil.getSharedPreferenceMap(context, "coupon_combo_product") as? MutableMap<String, ArrayList<HashMap<String, ArrayList<ComboComprise>>>> ?: return null
    }

    fun saveCouponComboProduct(baseContext: Context, key: String, specId: String?, comboProduct: ArrayList<ComboComprise>?) {
        // Empty combos and blank spec ids are ignored, so nothing is written.
        if (comboProduct.isNullOrEmpty()) return
        if (specId.isNullOrBlank()) return

        val cache = getCouponComboCache(baseContext)
        if (!cache.isNullOrEmpty()) {
            if (cache.containsKey(key)) {
                // If the stored value for key is null, apply does not run and nothing is saved.
                cache[key]?.apply {
                    var isExistSpecId = false
                    // Only the first map holding specId is updated; otherwise a new single-entry
                    // map is appended.
                    for (spec in this) {
                        if (spec.containsKey(specId)) {
                            spec[specId] = comboProduct
                            isExistSpecId = true
                            break
                        }
                    }

                    if (!isExistSpecId) {
                        add(hashMapOf(specId to comboProduct))
                    }

                    SharedPreferenceUtil.setSharedPreferenceMap(baseContext, "coupon_combo_product", cache)
                }

            } else {
                cache[key] = arrayListOf(hashMapOf(specId to comboProduct))
                SharedPreferenceUtil.setSharedPreferenceMap(baseContext, "coupon_combo_product", cache)
            }

        } else {
            // A missing or empty cache is replaced by a map holding only this key.
            SharedPreferenceUtil.setSharedPreferenceMap(baseContext, "coupon_combo_product", hashMapOf(key to arrayListOf(hashMapOf(specId to comboProduct))))
        }
    }
}
