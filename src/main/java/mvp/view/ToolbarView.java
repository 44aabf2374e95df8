/*
 * Combines a payment view with page navigation and exposes its toolbar.
 */
package mvp.view;

import cn.bramelio.mcbalancecard.plugin.core.view.widget.toolbar.IpnToolbar;

public interface ToolbarView extends PayView, PageValidator {
    IpnToolbar getToolbar();
}
