/*
 * Groups five nullable strings for sharing: app id, download link, image, title and URL.
 */
package com.elrotia.mall.model

data class AuctionShareOutput(var appId: String?, var downUrl: String?, var img: String?, var title: String?, var url: String?)
