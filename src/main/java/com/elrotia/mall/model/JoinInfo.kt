package com.elrotia.mall.model

/**
 *拼团信息
 * @property desc String?
 * @property getShotImg String?
 * @property getShotName String?
 * @property imgList ArrayList<String>?
 * @constructor
 */
data class JoinInfo(
    var desc: String?,
    var getShotImg: String?,
    var getShotName: String?,
    var imgList: ArrayList<String>?,
)
