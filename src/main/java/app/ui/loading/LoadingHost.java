package app.ui.loading;

/**
 Func: 用来绑定显示 Loading 的控件
 */
public interface LoadingHost<T extends LoadingDialogView> {


}
