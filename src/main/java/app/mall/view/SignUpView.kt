/*
 * A single callback that delivers a nullable sign-up result with cartNum and a code.
 */
package app.mall.view

import app.ui.loading.LoadingDialogView
import com.elrotia.mall.model.SignUpOutput

interface SignUpView : LoadingDialogView{
    fun onSignUpResult(output: SignUpOutput?,cartNum:String?,code: String?)
}
