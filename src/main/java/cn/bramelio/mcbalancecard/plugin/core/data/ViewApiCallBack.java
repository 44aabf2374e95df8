/*
 * Base for plugin request callbacks that drive a BaseViewAble. A constructor shows the loading
 * indicator, and every result callback dismisses it. Success only logs and dismisses, leaving
 * further handling to subclasses. A failure with error code AE3000 opens the token-expired view;
 * other failures toast a message when the toast flag is on. The request and response timeout
 * callbacks only dismiss.
 */
package cn.bramelio.mcbalancecard.plugin.core.data;

import cn.bramelio.mcbalancecard.plugin.core.conf.PluginError;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BaseCallBack;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;
import app.loading.hud.LoadingStyle;
import cn.bramelio.mcbalancecard.plugin.log.IpLogUtils;
import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;

/**
 * Base callback that ties a request to a view: each constructor shows loading at once, and every
 * terminal callback dismisses it. A null view turns all UI work into no-ops.
 */
public abstract class ViewApiCallBack<R> extends BaseCallBack<R> {

    private BaseViewAble view;

    /**
     * Defaults to true, so constructors without the flag still toast on failures.
     */
    private  boolean isShowErrorToast = true;

    /**
     * Uses SPIN_INDETERMINATE when no style is given, and the error toast stays on.
     */
    public ViewApiCallBack(BaseViewAble view) {
        this.view = view;
        if(this.view != null){
            this.view.showLoading(LoadingStyle.SPIN_INDETERMINATE);
        }
    }

    public ViewApiCallBack(BaseViewAble view, LoadingStyle loadingStyle) {
        this.view = view;
        if(this.view != null){
            this.view.showLoading(loadingStyle);
        }
    }

    public ViewApiCallBack(BaseViewAble view, LoadingStyle loadingStyle, String loadingMsg) {
        this.view = view;
        if(this.view != null){
            this.view.showLoading(loadingStyle,loadingMsg);
        }
    }

    /**
     * The flag is set before showLoading, though no constructor reads it during loading.
     */
    public ViewApiCallBack(BaseViewAble view, LoadingStyle loadingStyle, String loadingMsg,boolean isShowErrorToast) {
        this.isShowErrorToast = isShowErrorToast;
        this.view = view;
        if(this.view != null){
            this.view.showLoading(loadingStyle,loadingMsg);
        }
    }

    public ViewApiCallBack(BaseViewAble view, LoadingStyle loadingStyle, boolean isShowErrorToast) {
        this.isShowErrorToast = isShowErrorToast;
        this.view = view;

        if(this.view != null){
            this.view.showLoading(loadingStyle);
        }

    }

    /**
     * Same default spinner as the one-argument constructor, with the toast flag chosen by the
     * caller.
     */
    public ViewApiCallBack(BaseViewAble view, boolean isShowErrorToast) {
        this.isShowErrorToast = isShowErrorToast;
        this.view = view;

        if(this.view != null){
            this.view.showLoading(LoadingStyle.SPIN_INDETERMINATE);
        }

    }



    @Override
    public void onSucc(R t) {
        // The result is logged before the view is touched. A subclass that overrides without
        // calling super leaves the loading indicator showing.
        IpLogUtils.d(t);
        if (view != null) {
            view.dismissLoading();
        }
    }


    @Override
    public void onError(ErrorMsg errorMsg) {
        // Logged before the null-view check, so errors are recorded even without a view.
        IpLogUtils.d(errorMsg);
        if (view != null) {
            view.dismissLoading();

            // isEquals is given the server code first; a null code falls through to the toast
            // branch.
            if(StringUtils.isEquals(errorMsg.getErrorCode(),"AE3000")){
                // AE3000 goes to the token-expired view even when the toast flag is off, and never
                // toasts.
                view.showTokenExpiredView(errorMsg);
            }else if(isShowErrorToast){
                view.showToast(errorMsg.getErrorMsg());
            }
        }
    }


    /**
     * 验签异常
     */
    @Override
    public void onCheckSignError() {
        if (view != null) {
            // A signature check failure shows the plugin's fixed message, not one from the server.
            view.dismissLoading();
            if(isShowErrorToast){
                view.showToast(PluginError.CHECK_SIGN_ERROR.getErrorMsg());
            }

        }
    }

    /**
     * 网络超时
     */
    @Override
    public void onTimeOut() {
        if (view != null) {
            view.dismissLoading();
            if(isShowErrorToast){
                view.showToast(PluginError.TIME_OUT.getErrorMsg());
            }

        }
    }

    @Override
    public void onDecryptError() {
        if (view != null) {
            view.dismissLoading();
            // Each fixed-error branch reads its text from PluginError, so changing a message there
            // changes these toasts.
            if(isShowErrorToast){
                view.showToast(PluginError.DECRYPT_ERROR.getErrorMsg());
            }

        }
    }

    @Override
    public void onException(Exception e) {
        // The exception is printed and logged before the view check, so it is recorded even with
        // no view. The toast shows getLocalizedMessage, which is null for an exception built
        // without a message.
        e.printStackTrace();
        IpLogUtils.e(e);

        if (view != null) {
            view.dismissLoading();
            if(isShowErrorToast){
                view.showToast(e.getLocalizedMessage());
            }

        }
    }

    @Override
    public void onReqTimeOut() {
        // Request and response timeouts only dismiss loading; unlike onTimeOut they never toast,
        // whatever the flag.
        if (view != null) {
            view.dismissLoading();
        }
    }

    @Override
    public void onRespTimeOut() {
        if (view != null) {
            view.dismissLoading();
        }
    }
}
