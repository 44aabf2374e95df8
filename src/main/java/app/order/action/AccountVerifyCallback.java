/*
 * Decides whether an order link can be opened directly or whether the user should first be offered
 * a switch of account. A successful response with non-empty tips shows a dialog whose second
 * button routes to login through LoginButtonListener. A null response or empty tips opens the
 * stored url through UrlRouter. A failed request shows a short toast with the server message, or a
 * generic server-error string when the message is empty.
 */
package app.order.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import app.router.UrlRouter;
import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.order.R;
import com.elrotia.order.model.order.AccountVerifyOutput;

import org.jetbrains.annotations.NotNull;

public final class AccountVerifyCallback implements APICallback {
    public final Context context;
    public final String url;

    public AccountVerifyCallback(Context context2, String str) {
        this.context = context2;
        this.url = str;
    }

    @Override
    public void onError(@NotNull APIException aPIException) {
        DialogUtil.showShortPromptToast(this.context, TextUtils.isEmpty(aPIException.getMessage()) ? this.context.getString(R.string.order_error_server_info) : aPIException.getMessage());
    }

    @Override
    public void onNext(Object obj) {
        AccountVerifyOutput accountVerifyOutput = (AccountVerifyOutput) obj;
        // Both a null response and blank tips count as nothing to warn about, so both fall through
        // to direct navigation.
        if (accountVerifyOutput != null && !TextUtils.isEmpty(accountVerifyOutput.getTips())) {
            Context context2 = this.context;
            Dialog createCustomDialog = DialogUtil.createCustomDialog(context2, "", accountVerifyOutput.getTips(), context2.getString(R.string.order_detail_no_thanks), context2.getString(R.string.order_detail_switch_account), null, new LoginButtonListener(context2));
            // An Activity that is finishing, or a context that is not an Activity, gets neither
            // the dialog nor navigation.
            if ((context2 instanceof Activity) && !((Activity) context2).isFinishing()) {
                createCustomDialog.show();
            }
        } else {
            UrlRouter.openUrl(this.context, this.url);
        }
    }
}
