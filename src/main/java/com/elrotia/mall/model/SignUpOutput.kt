/*
 * Sign-up result: a message and a success flag, both possibly null.
 */
package com.elrotia.mall.model

data class SignUpOutput(
    var msg:String?,
    var success:Boolean?
)
