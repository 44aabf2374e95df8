/*
 * Display settings for a set-transaction-password screen, fixed at construction with getters only:
 * the toolbar title, the password input title, the password strength hint text, and flags for the
 * weak-password hint layout and the toolbar close icon.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.common.entity;

public class SetTransPwdTemplateUIData {
    /** Toolbar 标题文本内容 */
    private String toolbarTitleTvText;

    /** 密码输入标题文本 */
    private String passwordInputTitleTvText;

    /** 密码强度提示文本 */
    private String configPwdSafeHintText;

    /** 是否显示弱提示布局 */
    private boolean isShowWeakPwdSafeHintLout;

    /** 是否展示Toolbar Close 图标 */
    private boolean isShowToolbarCloseIv;

    /**
     * The two booleans come last, weak-hint flag first and close-icon flag second. Swapping them
     * at a call site still compiles, so keep this order when building the object.
     */
    public SetTransPwdTemplateUIData(String toolbarTitleTvText, String passwordInputTitleTvText, String configPwdSafeHintText, boolean isShowWeakPwdSafeHintLout, boolean isShowToolbarCloseIv) {
        this.toolbarTitleTvText = toolbarTitleTvText;
        this.passwordInputTitleTvText = passwordInputTitleTvText;
        this.configPwdSafeHintText = configPwdSafeHintText;
        this.isShowWeakPwdSafeHintLout = isShowWeakPwdSafeHintLout;
        this.isShowToolbarCloseIv = isShowToolbarCloseIv;
    }

    public String getConfigPwdSafeHintText() {
        return configPwdSafeHintText;
    }

    public String getToolbarTitleTvText() {
        return toolbarTitleTvText;
    }

    public String getPasswordInputTitleTvText() {
        return passwordInputTitleTvText;
    }

    public boolean isShowWeakPwdSafeHintLout() {
        return isShowWeakPwdSafeHintLout;
    }

    public boolean isShowToolbarCloseIv() {
        return isShowToolbarCloseIv;
    }
}
