/*
 * Plain mutable holder of seven nullable contract and phone string fields, each null until set.
 */
package com.elrotia.user.model

class FreepaySignOutput {
    var contractId: String? = null
    var meddyId: String? = null
    var contractData: String? = null
    var contractOrderId: String? = null
    var phoneNum: String? = null
    var contractStatus: String? = null
    var contractSignTime: String? = null
}
