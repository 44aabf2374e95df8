/*
 * Each call builds one map and sends it as a buttonClick event through AppTrackUtil.track. The
 * three required fields are always set, while each null optional field is left out rather than
 * sent as null.
 */
package app.core.track.analytics

import com.elrotia.library.track.AppTrackUtil

/**
 * Tracking of a product's buttons on a content page: the page, the button, and which content
 * and product they were.
 */
object Analytics {

    @JvmStatic
    fun trackEvent(belongPage: String, buttonName: String, sourceId: Int?, productCode: String,
                   productUrl: String?, pageId: String?, sourceName: String?) {
        val map = HashMap<String, Any>()
        map["belong_page"] = belongPage
        map["button_name"] = buttonName
        map["product_code"] = productCode
        // For example, sourceId 7 with a null productUrl gives source_id = 7 and no product_url
        // key.
        sourceId?.let { map["source_id"] = it }
        productUrl?.let { map["product_url"] = it }
        pageId?.let { map["page_id"] = it }
        sourceName?.let { map["source_name"] = it }
        AppTrackUtil.track("buttonClick", map)
    }
}
