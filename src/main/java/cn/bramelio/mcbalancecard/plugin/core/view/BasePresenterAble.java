package cn.bramelio.mcbalancecard.plugin.core.view;

import android.os.Bundle;

/**
 * <br> 作用：分发 Activity 生命周期事件，绑定/解绑 View
 * <br> 功能：业务代码与 Activity 生命周期代码统一
 */

public interface BasePresenterAble<V extends BaseViewAble> {

    /**
     * 绑定 View 视图、相绑者并执行必要的初始化工作
     *
     * @param view
     */
    void attachView(V view);

    /**
     * 相绑者调用，解除 View 视图、相绑者
     *
     * @param retainInstance 若治理者为 Activity ，则该参数代表 Activity 是否将要重新用于显示
     */
    void onDetachView(boolean retainInstance);

    /**
     * Lifecycle methods mirror the host Activity or Fragment callbacks of the same name.
     */
    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

}
