/*
 * Holds the header title text for a web page screen, set once at construction and read through its
 * getter.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.common.entity;

public class WebShowTemplateUIData {
    /** 标题样式 */
    private String headTitle;

    public WebShowTemplateUIData(String headTitle) {
        this.headTitle = headTitle;
    }

    public String getHeadTitle() {
        return headTitle;
    }
}
