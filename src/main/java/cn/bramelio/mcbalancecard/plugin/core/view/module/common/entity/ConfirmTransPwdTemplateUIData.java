/*
 * Display settings for a confirm-transaction-password screen: the toolbar title, the password
 * input title, whether the safety-lock hint layout shows, and whether the toolbar close icon
 * shows. They are set once in the constructor and exposed only through getters.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.common.entity;

public class ConfirmTransPwdTemplateUIData {
    /** Toolbar 标题文本内容 */
    private String toolbarTitleTvText;

    /** 密码输入标题文本 */
    private String passwordInputTitleTvText;

    /** 是否显示安全锁布局提示 */
    private boolean isShowSafeHintLout;

    /** 是否展示Toolbar Close 图标 */
    private boolean isShowToolbarCloseIv;

    /**
     * Values are stored exactly as given, including null, so each caller supplies the final text
     * and flags for the screen.
     */
    public ConfirmTransPwdTemplateUIData(String toolbarTitleTvText, String passwordInputTitleTvText, boolean isShowSafeHintLout, boolean isShowToolbarCloseIv) {
        this.toolbarTitleTvText = toolbarTitleTvText;
        this.passwordInputTitleTvText = passwordInputTitleTvText;
        this.isShowSafeHintLout = isShowSafeHintLout;
        this.isShowToolbarCloseIv = isShowToolbarCloseIv;
    }

    public String getToolbarTitleTvText() {
        return toolbarTitleTvText;
    }

    public String getPasswordInputTitleTvText() {
        return passwordInputTitleTvText;
    }

    public boolean isShowSafeHintLout() {
        return isShowSafeHintLout;
    }


    public boolean isShowToolbarCloseIv() {
        return isShowToolbarCloseIv;
    }
}
