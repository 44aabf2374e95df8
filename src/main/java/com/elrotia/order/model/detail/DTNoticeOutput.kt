/*
 * Response holding a nullable flag and a returned message.
 */
package com.elrotia.order.model.detail

class DTNoticeOutput {
    var flg: Boolean? = null
    var returnMsg: String? = null
}
