/*
 * CC component named ComponentReward. The reward_fragment action is answered at once with a new
 * RewardFragment; any other action gets an error that names it.
 */
package app.reward.component

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.elrotia.reward.fragment.RewardFragment

/**
 * Reward component: hands the rewards tab its fragment (reward_fragment).
 */
class ComponentReward : IComponent {

    override fun getName(): String = "ComponentReward"

    override fun onCall(cc: CC): Boolean {
        if ("reward_fragment" == cc.actionName) {
            CC.sendCCResult(cc.callId, CCResult.successWithNoKey(RewardFragment()))
        } else {
            CC.sendCCResult(cc.callId, CCResult.error("unknown action " + cc.actionName))
        }
        // Returning false tells CC that the result was already sent inside onCall.
        return false
    }
}
