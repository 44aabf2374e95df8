/*
 * Wraps the outcome of a call as a nullable Boolean, which stays null until it is assigned.
 */
package com.elrotia.product.model

class CallMdsOutput {
    var callRst: Boolean?= null // call结果
}
