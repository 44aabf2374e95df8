package com.elrotia.order.model.detail

import com.google.gson.annotations.SerializedName

/**
 * 退款审核信息
 */
class OrderRefundReviewVo {

    /**
     * 申请时间
     */
    @SerializedName("applyTime")
    var applyTime: String? = null

    /**
     * 申请退款的金额
     */
    @SerializedName("refundAmount")
    var refundAmount: String? = null

    /**
     * 退款来源
     */
    @SerializedName("refundSource")
    var refundSource: String? = null

    /**
     * 退款类型
     */
    @SerializedName("refundType")
    var refundType: String? = null

    /**
     * 拒绝退款的原因
     */
    @SerializedName("refuseRefundReason")
    var refuseRefundReason: String? = null

    /**
     * 审核状态
     */
    @SerializedName("reviewStatus")
    var reviewStatus: String? = null

    /**
     * 审核状态描述
     */
    @SerializedName("reviewStatusString")
    var reviewStatusString: String? = null

    /**
     * 审核状态描述提示
     */
    @SerializedName("reviewStatusStringTip")
    var reviewStatusStringTip: String? = null

    /**
     * 撤销原因
     */
    @SerializedName("revokeReason")
    var revokeReason: String? = null
}
