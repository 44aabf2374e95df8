package mvp.view;

import cn.bramelio.mcbalancecard.plugin.core.view.BaseFragment;

/**
 * 页面检测接口
 */

public interface PageValidator {
    /**
     * Shows a page over the current one; addToStack lets back return from it.
     */
    void showFragment(BaseFragment fragment, boolean addToStack);

    /**
     * Back to the page added under tag.
     */
    void backToFragment(String tag);

    /**
     * Back one page.
     */
    void goBack();
}
