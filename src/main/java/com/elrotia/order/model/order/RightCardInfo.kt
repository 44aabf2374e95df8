/*
 * Holds an order's right-card data as plain mutable properties: a requestInfo flag and an optional
 * list of cards. Each card carries prices, titles, membership codes, its own RightItemInfo list
 * and optional FieldStyle text styles. Because the nested classes are inner, each card needs an
 * outer RightCardInfo instance, and each FieldStyle needs an outer card.
 */
package com.elrotia.order.model.order

import java.util.ArrayList

/**
 * 权益卡数据
 */
class RightCardInfo {
    var requestInfo: Boolean = true
    /**
     * Null by default, which is distinct from an empty list.
     */
    var cardList: List<RightCardModel>? = null

    inner class RightCardModel {

        var menuCardId: String? = ""
        /**
         * menuCardType and cardType start at -1 rather than 0, so an unset type can be told apart
         * from 0.
         */
        var menuCardType = -1
        var cardId           : String? = null
        var cardType         = -1
        /**
         * Most text fields default to an empty string, while cardId and smallArrowImage default to
         * null.
         */
        var  realPrice       : String? = ""
        var  price           : String? = ""
        var title            : String? = ""
        var subtitle         : String? = ""
        var subtitleUrl      : String? = ""
        var typeName         : String? = ""
        var  smallArrowImage :String? = null
        var  cardTypeBgImage : String? = ""
        /**
         * Nullable Boolean, so null is kept apart from false.
         */
        var  cardHas          : Boolean? = null

        var validateNum = 0
        var membershipCode: String? = null
        var menuMembershipCode: String? = null
        var membershipSpecId: String? = null
        var menuMembershipSpecId: String? = null
        var membershipName: String? = null
        var studentCode: String? = null

        var rightList        :ArrayList<RightItemInfo>? = null

        /**
         * 是否勾选协议，默认`false`
         * */
        var isAgreementChecked = false
        var titleFieldStyle: FieldStyle? = null
        var realPriceFieldStyle: FieldStyle? = null
        var priceFieldStyle: FieldStyle? = null
        var subtitleFieldStyle: FieldStyle? = null
        var validateNumFieldStyle: FieldStyle? = null
        var smallAttentionImage: String? = null
        var replaceTextField: FieldStyle? = null
        var agreementTipsFieldStyle: FieldStyle? = null
        var agreementTipsAgreeFieldStyle: FieldStyle? = null


        /**
         * Every property is nullable and starts as null.
         */
        inner class FieldStyle {
            var text:String? = null
            var color:String? = null
            var size:String? = null
            var bold:Boolean? = null
            var underlineText:String? = null
        }
    }
}
