/*
 * Opens the share URL returned by the server through UrlRouter. When the request fails with an
 * empty message, the order_warm_url_error toast is shown. It is also shown when the response is
 * null or carries an empty share URL. A non-empty error message from the server is shown in place
 * of that string.
 */
package app.order.action;

import android.content.Context;
import android.text.TextUtils;

import app.router.UrlRouter;
import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.order.R;
import com.elrotia.order.model.list.WarmShareOutput;

import org.jetbrains.annotations.NotNull;

public final class WarmShareCallback implements APICallback {
    public final Context context;

    public WarmShareCallback(Context context2) {
        this.context = context2;
    }

    @Override
    public void onError(@NotNull APIException aPIException) {
        DialogUtil.showShortCenterPromptToast(this.context, TextUtils.isEmpty(aPIException.getMessage()) ? this.context.getString(R.string.order_warm_url_error) : aPIException.getMessage());
    }

    @Override
    public void onNext(Object obj) {
        WarmShareOutput warmShareOutput = (WarmShareOutput) obj;
        // Navigation is only attempted with a non-empty URL; anything else ends in the error
        // toast.
        if (warmShareOutput != null && !TextUtils.isEmpty(warmShareOutput.getShareUrl())) {
            UrlRouter.openUrl(this.context, warmShareOutput.getShareUrl());
        } else {
            Context context2 = this.context;
            DialogUtil.showShortCenterPromptToast(context2, context2.getString(R.string.order_warm_url_error));
        }
    }
}
