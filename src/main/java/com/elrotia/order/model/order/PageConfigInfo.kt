/*
 * Page config holder with a version string, defaulting to empty, and an optional list of
 * right-card agreements.
 */
package com.elrotia.order.model.order

class PageConfigInfo {

    var pageConfigV: String? = ""
    var rightCardAgreements: List<RightCardAgreement>? = null

}
