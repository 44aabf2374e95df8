/*
 * Contract that each screen view offers its presenter: context access, toasts, a loading indicator
 * in a chosen LoadingStyle with an optional message, status bar color, expired-token handling, and
 * returning to the calling app with a plugin response.
 */
package cn.bramelio.mcbalancecard.plugin.core.view;

import android.content.Context;

import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.mamanger.CallBackAppManager;
import app.loading.hud.LoadingStyle;

/**
 * <br> 作用：基础 View 接口
 */

public interface BaseViewAble {

    void showTokenExpiredView(ErrorMsg errorMsg);

    Context getContext();

    void showToast(String msg);

    /**
     * 默认 loading type1
     */
    void showLoading(LoadingStyle loadingStyle);

    void showLoading(LoadingStyle loadingStyle, String msg);

    void dismissLoading();

    /**
     * 设置状态栏颜色
     */
    void setStatusBarColor(int color);

    /**
     * 跳转商户并回调，清除顶部 Activity 堆栈
     *
     * @param pluginResp
     */
    void jumpToAppAndClearBackStack(CallBackAppManager.PluginResp pluginResp);
}
