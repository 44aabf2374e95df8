/*
 * Builds event property maps for home-page analytics and passes them to AppTrackUtil, either under
 * an event name or as a page view or button click. Each nullable input is replaced by an empty
 * string or 0 before it goes into the map, so every key but url is present with a non-null value.
 * The companion functions are static to Java callers. The coupon events go through the shared
 * instance, where the exposure and click variants both funnel into one private builder with a
 * fixed belong_page.
 */
package app.home.track

import com.elrotia.library.track.AppTrackUtil
import com.ralnotra.gma.cn.model.home.AIPhotoOutput

/**
 * The home page's tracking events (operation slots, right-card coupons, the AI photo page), sent
 * through AppTrackUtil.
 */
class PageTrackUtil {

    companion object {
        @JvmField
        val instance = PageTrackUtil()

        /**
         * One operation slot of a home module; isExposure picks the exposure event over the click
         * event.
         */
        @JvmStatic
        fun trackOperation(
            pageName: String?,
            serviceName: String?,
            moduleName: String?,
            rank: Int?,
            isExposure: Boolean,
            itemName: String?,
            index: Int,
            clickurl: String? = null
        ) {
            val map = HashMap<String, Any>()
            map["belong_page"] = pageName ?: ""
            map["service_name"] = serviceName ?: ""
            map["module_name"] = moduleName ?: ""
            map["module_rank"] = rank ?: 0
            map["Operation_bit_name"] = itemName ?: ""
            map["Operation_bit_rank"] = index
            // url is added only when a click URL is given, so calls that leave clickurl at its
            // null default send no url key at all.
            if (clickurl != null) {
                map["url"] = clickurl
            }
            AppTrackUtil.track(if (isExposure) "operationExpose" else "operationClick", map)
        }

        /**
         * The AI photo activity page was opened from pageSource.
         */
        @JvmStatic
        fun trackBelongPage(pageSource: String?, belongPage: String, data: AIPhotoOutput?) {
            val map = HashMap<String, Any>()
            map["belong_page"] = belongPage
            map["page_source"] = pageSource ?: ""
            map["activity_status"] = data?.status ?: 0
            AppTrackUtil.trackPageView(map)
        }

        /**
         * A button of the AI photo page (title) or, without one, the page itself was shown.
         */
        @JvmStatic
        fun track(controller: String, pageName: String, title: String, data: AIPhotoOutput?) {
            val map = HashMap<String, Any>()
            map["belong_page"] = controller
            map["module_name"] = pageName
            map["button_name"] = title
            map["activity_status"] = data?.status ?: 0
            AppTrackUtil.trackBtnClick(map)
        }

        /**
         * Unlike the four-argument track, this overload sends a page view. Its first argument
         * fills page_source while pageName fills belong_page, the reverse of where controller goes
         * in the other overload.
         */
        @JvmStatic
        fun track(controller: String, pageName: String, data: AIPhotoOutput?) {
            val map = HashMap<String, Any>()
            map["belong_page"] = pageName
            map["page_source"] = controller
            map["activity_status"] = data?.status ?: 0
            AppTrackUtil.trackPageView(map)
        }
    }

    fun trackCouponExpose(couponId: String?, couponName: String?, cardType: Int) {
        trackCoupon("couponExpose", couponId, couponName, cardType)
    }

    fun trackCouponClick(couponId: String?, couponName: String?, cardType: Int?) {
        // A null cardType is sent as 0, matching the non-null Int that the exposure variant
        // requires.
        trackCoupon("couponClick", couponId, couponName, cardType ?: 0)
    }

    private fun trackCoupon(event: String, couponId: String?, couponName: String?, cardType: Int) {
        val map = HashMap<String, Any>()
        map["belong_page"] = "首页"
        map["coupon_id"] = couponId ?: ""
        map["coupon_name"] = couponName ?: ""
        map["card_type"] = cardType
        AppTrackUtil.track(event, map)
    }
}
