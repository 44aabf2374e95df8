/*
 * View side of recharge cards, with numeric error codes and nullable info, recharge and bind
 * results.
 */
package app.redpacket.contract

import app.ui.loading.LoadingDialogView
import com.elrotia.user.model.BindRechargeCardResult
import com.elrotia.user.model.RechargeCardInfo
import com.elrotia.user.model.RechargeCardResult

/**
 * MVP接口：rechargeCard
 */
interface RechargeCardView : LoadingDialogView {

    /**
     * Errors arrive as a code plus an optional message.
     */
    fun dealErrorCode(errorCode: Int, errorMsg: String?)

    fun updateRechargeInfo(info: RechargeCardInfo?)

    fun updateRechargeResult(result: RechargeCardResult?)

    fun updateBindCardResult(result: BindRechargeCardResult?)

}
