/*
 * Holds add-on dialog data (images, titles and products) and an exposure flag, and
 * exposureSwitch() decides from these whether the dialog shows.
 */
package com.elrotia.order.model.order

class AddonOutput {

    companion object {
        const val ADDON_DIALOG_HIDE: Int = 0 // 加取弹窗不弹出
        const val ADDON_DIALOG_POP: Int = 1 // 加取
    }

    var exposureSwitch:Int = 0 // 是否有加取
    var exposureImg: String? = null // 加取icon
    var openBoxImg: String? = null // 打开箱子icon
    var openBoxRightImg: String? = null // 打开箱子icon右上角图标
    var openImg: String? = null // 打开弹窗icon
    var productList: List<ProductItem>? = null // 加取商品
    var subTitle: String? = null // 副标题
    var title: String? = null // 标题
    var behindTitle: String? = null

    fun exposureSwitch(): Boolean{ // 不展示加取弹窗逻辑
        if(exposureSwitch == ADDON_DIALOG_HIDE) {
            return false
        }
        // This hides the dialog only when both images are non-null and empty, so a null image
        // still lets it show.
        if(exposureImg?.isEmpty() == true && openImg?.isEmpty() == true) {
            return false
        }
        return true
    }
}
