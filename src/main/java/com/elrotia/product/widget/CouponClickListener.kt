/*
 * Handles taps on a cart promotion card. It ignores rapid repeat taps and cards that cannot be
 * selected, sends analytics events for show types 103, 104 and 105, and then passes the promotion
 * to the cart view's usePromotionListener. The analytics step reads the view's trackName and
 * searches its cartList for the combo the card belongs to, so it relies on that list having been
 * filled by the view's data setters.
 */
package com.elrotia.product.widget

import android.text.TextUtils
import android.view.View

import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.model.cart.CartPromotionsInfo

class CouponClickListener(private val info:CartPromotionsInfo, private val shopCarView:ShopCarDetailListView, private val width:Int, private val margin:Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Returning here also skips the promotion listener, so a rejected tap changes nothing.
        if (ExtendUtil.isFastDoubleClick()) return
        // A null canSelect counts as not selectable.
        if (info.canSelect != true) return

        val showType = info.showType?:0
        // Type 101 and every other show type skip the analytics block but still reach the listener
        // call at the end.
        if(showType == 104 || showType == 103 || showType == 105){
            var moduleName = shopCarView.trackName
            var title = info.couponName?:""
            var buttonName = StringBuilder()
            // The button name is the coupon name plus one of two fixed suffixes, chosen by whether
            // the card was in use before the tap.
            if(info.used == true){
                buttonName.append(info.couponName?:"").append("反选")
            }else{
                buttonName.append(info.couponName?:"").append("勾选")
            }
            var buttonNameS = buttonName.toString()

            var map = HashMap<String, Any>()
            map["belong_page"] = moduleName
            map["module_name"] = title
            map["button_name"] = buttonNameS
            AppTrackUtil.track("buttonClick", map)

            var combo_id = ""
            var combo_name = ""

            // The first matching cart item wins. Kotlin's == is null-safe, so an item whose cardId
            // is null also matches a card whose cardId is null.
            for (item in shopCarView.cartList) {
                if(item == null) continue
                if(info.cardId == item.cardId || info.membershipCode == item.membershipCode) {
                    combo_id = item.code?:""
                    combo_name = item.name?:""
                    break
                }
            }

            // Only an explicit false sends the add event; true and null both fall through to the
            // cancel event below.
            if(info.used == false){
                var modeName:String = shopCarView.trackName
                var combo_id:String = combo_id
                var combo_name:String = combo_name
                var member_type:String = info.studentCode?:""
                // A non-empty membershipCode is used as the id and makes couponName the name.
                // Otherwise cardId is the id and the name comes from the cardType table, where a
                // null type counts as 0 and unlisted types give an empty name.
                var cardstock_id:String = if(!TextUtils.isEmpty(info?.membershipCode?:"")) info?.membershipCode?:"" else info?.cardId?:""
                var cardstock_name:String = if(!TextUtils.isEmpty(info?.membershipCode?:"")) info?.couponName?:"" else when(info?.cardType?:0){
                    0-> "OH麦卡"
                    1-> "麦乐送月卡"
                    2-> "早餐月卡"
                    3-> "月享卡"
                    6-> "OH麦宝贝卡"
                    else-> ""
                }


                var paramsTrack = HashMap<String, Any>()
                paramsTrack["belong_page"] = modeName
                paramsTrack["combo_id"] = combo_id
                paramsTrack["combo_name"] = combo_name
                paramsTrack["member_type"] = member_type
                paramsTrack["cardstock_id"] = cardstock_id
                paramsTrack["cardstock_name"] = cardstock_name
                AppTrackUtil.track("addCardStock", paramsTrack)


            }else{
                var modeName:String = shopCarView.trackName
                var combo_id:String = combo_id
                var combo_name:String = combo_name
                var member_type:String = info.studentCode?:""
                var cardstock_id:String = if(!TextUtils.isEmpty(info?.membershipCode?:"")) info?.membershipCode?:"" else info?.cardId?:""
                var cardstock_name:String = if(!TextUtils.isEmpty(info?.membershipCode?:"")) info?.couponName?:"" else when(info?.cardType?:0){
                    0-> "OH麦卡"
                    1-> "麦乐送月卡"
                    2-> "早餐月卡"
                    3-> "月享卡"
                    6-> "OH麦宝贝卡"
                    else-> ""
                }


                var paramsTrack = HashMap<String, Any>()
                paramsTrack["belong_page"] = modeName
                paramsTrack["combo_id"] = combo_id
                paramsTrack["combo_name"] = combo_name
                paramsTrack["member_type"] = member_type
                paramsTrack["cardstock_id"] = cardstock_id
                paramsTrack["cardstock_name"] = cardstock_name
                AppTrackUtil.track("cancelCardStock", paramsTrack)
            }

        }

        // Called for every accepted tap, including show types that sent no analytics.
        shopCarView.usePromotionListener?.onUsePromotionClick(info)
    }

}
