package com.ralnotra.gma.cn.model.home

//二楼动画数据类
class SecondFloorLottieConfig {
    /**
     * Most fields default to "" yet stay nullable, so check both null and empty.
     */
    var lottieZipUrl:String? = ""//二楼动画zip地址
    var lottieFileMD5:String? = ""//lottie zip文件的MD5
    var lottieBottomImgUrl:String? = ""//底部图片url
    /**
     * Sizes are kept as strings and must be parsed before use; only secondFloorImgHeight is an
     * Int.
     */
    var lottieImgWidth:String? = ""//动画文件宽度
    var lottieImgHeight:String? = ""//动画文件高度
    var homeTopBgWidth:String? = ""//首页顶部背景宽度
    var homeTopBgHeight:String? = ""//首页顶部背景高度
    var firstphasePre:String? = ""
    var firstphasePreA:String? = ""
    var secondFloorImgHeight:Int = 0//二楼图片高度
}
