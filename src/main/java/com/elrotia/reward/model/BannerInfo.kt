/*
 * Banner texts, image, target link and app id, each defaulting to empty.
 */
package com.elrotia.reward.model

class BannerInfo {
    var title: String?=""
    var subTitle: String?=""
    var imageUrl: String?=""
    var redirectUrl: String?=""
    var appId: String?=""
}
