/*
 * Guidance title, image and redirect link, each defaulting to empty strings.
 */
package com.elrotia.reward.model

class GuidanceInfo {
    var title: String?=""
    var imageUrl: String?=""
    var redirectUrl: String?=""
}
