/*
 * Wraps the marketing popup data, which stays null when no popup is present.
 */
package com.elrotia.library.model

/**
 * 营销活动封装类
 */
class MarketingOutput {

    var pop: MarketingInfo? = null

}
