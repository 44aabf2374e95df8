/*
 * Banner lists by bottom, middle and over position, null until assigned.
 */
package com.elrotia.reward.model

import java.util.ArrayList

class BannerOutput {
    var bottomPosition: ArrayList<BannerInfo>?= null
    var middlePosition:ArrayList<BannerInfo>?= null
    var overPosition: ArrayList<BannerInfo>?= null
}
