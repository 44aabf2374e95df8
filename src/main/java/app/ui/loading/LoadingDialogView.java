package app.ui.loading;

/**
 Func: 封装一个自动显示开关 Loading 的View(加载动画)
 */
public interface LoadingDialogView {

    /**
     * The message may be shown alongside the loading animation.
     */
    void showLoadingDialog(String message);

    void hideLoadingDialog();


}
