package app.ui;

/**
 Func: 显示和关闭进度弹窗的接口
 */
public interface ProgressDialogCallback {

    /** 显示进度弹窗 */
    void showProgressDialog(String message);

    /** 关闭进度弹窗 */
    void dismissProgressDialog();

}
