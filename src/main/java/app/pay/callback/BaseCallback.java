/*
 * Base for HTTP callbacks that drive a PayView. Each constructor opens a loading indicator on the
 * view, and each outcome hook closes it with dismissDialog, sometimes followed by a toast.
 * showErrorToast decides whether those toasts appear. The view may be null; then only logging and
 * response checking run. A subclass that overrides a hook without calling super skips that hook's
 * dismissDialog.
 */
package app.pay.callback;

import app.api.AppConfig;
import app.core.ErrorLogger;
import app.pay.sdk.core.log.ResponseChecker;
import app.net.http.CallbackAdapter;
import app.net.http.RequestResult;
import app.pay.error.ErrorCode;
import app.util.AmountUtil;
import mvp.view.PayView;
import app.loading.hud.LoadingStyle;

public abstract class BaseCallback<R> extends CallbackAdapter<R> {

    /**
     * May be null; every hook checks it before touching the UI.
     */
    public PayView view;

    /**
     * Starts as true, so the constructors without a flag argument always toast on error outcomes.
     */
    public boolean showErrorToast = true;

    /**
     * Uses the indeterminate spinner as the default loading style.
     */
    public BaseCallback(PayView view) {
        this.view = view;
        if (view != null) {
            view.showFragment(LoadingStyle.SPIN_INDETERMINATE);
        }
    }

    public BaseCallback(PayView view, boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
        this.view = view;
        if (view != null) {
            view.showFragment(LoadingStyle.SPIN_INDETERMINATE);
        }
    }

    public BaseCallback(PayView view, LoadingStyle style) {
        this.view = view;
        if (view != null) {
            view.showFragment(style);
        }
    }

    public BaseCallback(PayView view, LoadingStyle style, boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
        this.view = view;
        if (view != null) {
            view.showFragment(style);
        }
    }

    /**
     * Shows the loading indicator with a caption instead of the bare style.
     */
    public BaseCallback(PayView view, LoadingStyle style, String title) {
        this.view = view;
        if (view != null) {
            view.showFragmentWithTitle(style, title);
        }
    }

    public BaseCallback(PayView view, LoadingStyle style, String title, boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
        this.view = view;
        if (view != null) {
            view.showFragmentWithTitle(style, title);
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        try {
            ResponseChecker.reset();
            ErrorLogger.INSTANCE.log(AppConfig.context, e);
        } catch (Exception ignored) {
        }
        if (view != null) {
            view.dismissDialog();
            if (showErrorToast)
                view.showToast(e.getLocalizedMessage());
        }
    }

    @Override
    public void onSessionExpired() {
        if (view != null) {
            view.dismissDialog();
        }
    }

    @Override
    public void onEmpty() {
        if (view != null) {
            view.dismissDialog();
            if (showErrorToast)
                view.showToast(ErrorCode.CHECK_SIGN_ERROR.message);
        }
    }

    @Override
    public void onMaintenance() {
        if (view != null) {
            view.dismissDialog();
        }
    }

    @Override
    public void onSuccess(R r) {
        ResponseChecker.check(r);
        if (view != null) {
            view.dismissDialog();
        }
    }

    @Override
    public void onComplete() {
        if (view != null) {
            view.dismissDialog();
            if (showErrorToast)
                view.showToast(ErrorCode.TIME_OUT.message);
        }
    }

    @Override
    public void onFailure(RequestResult result) {
        // The check runs before the null-view test, so it happens for every failure.
        ResponseChecker.check(result);
        if (view != null) {
            view.dismissDialog();
            // AE3000 is handed to the view instead of being shown as a toast
            if (AmountUtil.isEqual(result.message, "AE3000")) {
                view.showPage(result);
            } else {
                if (showErrorToast)
                    view.showToast(result.displayCode);
            }
        }
    }
}
