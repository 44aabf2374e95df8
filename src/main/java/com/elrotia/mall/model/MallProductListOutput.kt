/*
 * Gathers the content of a product list view: four lists of entries, a switch interval, titles
 * with English variants and links, and four image links.
 */
package com.elrotia.mall.model

import com.elrotia.mall.model.list.MallFlashSaleInfo
import com.elrotia.mall.model.list.NewRecommendInfo
import com.elrotia.mall.model.list.PointInfo
import com.elrotia.mall.model.list.RecommendInfo
import java.math.BigDecimal

class MallProductListOutput {

    /**
     * The lists start null rather than empty, so callers must handle a missing list apart from an
     * empty one.
     */
    var newons: ArrayList<NewRecommendInfo>?= null

    var points: ArrayList<PointInfo>?= null

    var recommends: ArrayList<RecommendInfo>?= null

    var secondKills: ArrayList<MallFlashSaleInfo>?= null

    var switchInterval: BigDecimal ?=null

    /**
     * Every title and link string starts empty, not null.
     */
    var firstTitle: String?=""

    var secondTitle: String?=""
    var secondTitleEN: String?=""
    var thirdTitle: String?=""
    var thirdTitleEN: String?=""
    var thirdTitleUrl: String?=""
    var secondTitleUrl: String?=""

    /**
     * fourTitle has no link field, unlike the second and third titles.
     */
    var fourTitle: String?=""
    var fourTitleEN: String?=""

    var hotUrl: String?=""
    var goldUrl: String?=""
    var silverUrl: String?=""
    var copperUrl: String?=""

}
