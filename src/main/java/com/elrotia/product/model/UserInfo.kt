package com.elrotia.product.model

import java.io.Serializable

/**
 * Serializable holder for an integer membership flag and a head image string.
 */
class UserInfo : Serializable{
    var membershipFlag:Int? = null
    var headImg:String? = null
}
