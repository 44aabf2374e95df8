/*
 * Serializable holder for three nullable texts, each null until set.
 */
package com.elrotia.pay.model

import java.io.Serializable

class ChannelBrokeTip : Serializable {

    var title: String? = null
    var phrase: String? = null
    var buttonText: String? = null
}
