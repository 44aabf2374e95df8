package mvp.view;

import cn.bramelio.mcbalancecard.plugin.core.view.BaseFragment;

/**
 * 页面检测接口
 */

public interface PageValidator {
    /**
     * Decides whether a fragment may be shown, with auth indicating an authenticated page.
     */
    boolean checkFragment(BaseFragment fragment, boolean auth);

    boolean isValidInput(String value);

    boolean canGoBack();
}
