/*
 * View contract of the main host activity, joining base view operations, fragment navigation and
 * toolbar access.
 */
package cn.bramelio.mcbalancecard.plugin.core.view;

import cn.bramelio.mcbalancecard.plugin.core.view.widget.toolbar.IpnToolbar;

/**
 * <br> 作用：主控制台 Activity view 层
 */

public interface MainActivityViewAble extends BaseViewAble, MainActivityActionAble {
    IpnToolbar getToolbar();
}
