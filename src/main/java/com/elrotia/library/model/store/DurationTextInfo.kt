package com.elrotia.library.model.store

import java.io.Serializable

/**
 * 预计配送(自取)时间信息
 */
class DurationTextInfo : Serializable {
    //value
    var value: String? = ""
    //颜色
    var color: String? = ""
    //文本类型
    var type: Int? = 1 //1-默认，0-预计送达时间 1-预计自取时间
}
