/*
 * Holds an association promotion's display text and icon path, and both start as empty strings
 * rather than null.
 */
package com.elrotia.product.model

//咖啡加点关联促销
class AssociationPromotionOutput {
    var text = ""  //	关联文案(AssociationRule：贝果优惠、牛奶优惠、加配优惠)
    var image = "" // 关联图标路径
}
