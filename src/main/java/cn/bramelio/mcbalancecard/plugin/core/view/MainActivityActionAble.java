package cn.bramelio.mcbalancecard.plugin.core.view;

/**
 * Intro: 定义 MainActivity 的操作行为
 *
 */

public interface MainActivityActionAble {
    /**
     * Returns whether the replacement was performed; isAddBackStack decides whether back
     * navigation can undo it.
     */
    boolean replaceToTargetFragment(BaseFragment targetFragment, boolean isAddBackStack);

    /**
     * 目标FragmentM不为空则显示，当前Fragment隐藏；
     * 目标Fragment为空则当前Fragment不隐藏，Fragment加入MainFragment容器显示
     *
     * @param targetFragment
     * @param currentFragment
     * @return
     */
    boolean showAndHintToTargetFragment(BaseFragment targetFragment, BaseFragment currentFragment);

    /**
     * 目标Fragment与源Fragment为同一个会 隐藏源Fragment
     *
     * @param targetFragment 目标Fragment
     * @param currentFragment 源Fragment
     * @return
     */
    boolean showAndRemoveToTargetFragment(BaseFragment targetFragment, BaseFragment currentFragment);

    /**
     * 逐级向前 FragmentManager回退栈中弹出栈顶Fragment 如果FragmentManager中只有一个Fragment则执行预设的操作 直到最上层(用户输入)
     */
    boolean backToLastFragment();
    /**
     * 直接回退到指定的fragment,如果目标fragment没有返回false
     *@param fragmentTag   fragment 的tag
     * */
    boolean backToTargetFragment(String fragmentTag);
}
