/*
 * A CC component callback that binds the result's unkeyed data item to the user fragment.
 */
package app.base.user.callback

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.elrotia.user.fragment.UserFragment
import com.elrotia.user.model.PersonalInfo

/**
 * Shows the member's data that ComponentUser/get_personal_info sent on the "My" tab.
 */
class PersonalInfoCallback(private val fragment: UserFragment) : IComponentCallback {

    override fun onResult(cc: CC, result: CCResult) {
        // A failed call, or data of another type, gives null, and nothing is bound.
        val info = if (result.isSuccess) result.getDataItemWithNoKey<Any>() as? PersonalInfo else null
        // isAdded stops the bind when the fragment is no longer attached by the time the answer
        // arrives.
        if (info != null && fragment.isAdded) {
            fragment.bindPersonalInfo(info)
        }
    }
}
