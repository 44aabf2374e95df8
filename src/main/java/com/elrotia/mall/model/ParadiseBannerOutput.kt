/*
 * Groups one page's banner data: images and a city-selection link at the top level, lists of
 * carousel entries and two advert grids, and one subscription buoy. Every field starts null, so
 * any part left unset stays null.
 */
package com.elrotia.mall.model

class ParadiseBannerOutput {

    var waveImg: String? = null
    var recommendImg: String? = null
    var citySelectUrl: String? = null //城市选择url
    var carousels: List<BannerInfo>? = null
    var bigGrids: List<AdvertInfo>? = null
    /**
     * Uses the same AdvertInfo shape as bigGrids.
     */
    var secondBigGrids: List<AdvertInfo>? = null
    var subscribeBuoy: BuoyInfo? = null

    class BannerInfo {//轮播图
          var title: String? = null    //标题
          var cartoonImage: String? = null    //卡通图片
          var background: String? = null   //背景图片
          var btnText: String? = null   //btn文案
          var btnUrl: String? = null  //跳转链接
          /**
           * The only non-nullable field in these holders. It starts false and is mutable.
           */
          var isExpose = false
    }

    class AdvertInfo { //大宫格
        var image: String? = null
        var jumpUrl: String? = null
        var title: String? = null
    }

    class BuoyInfo {
        var agreementText: String? = null
        var agreementUrl: String? = null
        var buoyImg: String? = null
        var optCompleteText: String? = null
        var popImg: String? = null
        var subTitle: String? = null
        var title: String? = null
        var btnText: String? = null
        /**
         * Child entries typed as BabyItem from the same package. The list defaults to null.
         */
        var kids: List<BabyItem>? = null
    }

}
