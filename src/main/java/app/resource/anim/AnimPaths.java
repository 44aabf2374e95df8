package app.resource.anim;

import java.io.File;

/**
 * Anim Resource URIs
 * 资源路径
 */
public interface AnimPaths {
    /**
     * 首页 Icon -> anim/tab_home.json
     */
    String TAB_HOME_ANIM = "anim" + File.separator + "tab_home.json";

    /**
     * 列表 Icon -> anim/tab_list.json
     */
    String TAB_LIST_ANIM = "anim" + File.separator + "tab_list.json";

    /**
     * 我的 Icon -> anim/tab_user.json
     */
    String TAB_USER_ANIM = "anim" + File.separator + "tab_user.json";

    /**
     * Reward tab animation, under the same anim folder as the others.
     */
    String TAB_REWARD_ANIM = "anim" + File.separator + "tab_reward.json";

    /**
     * The home's order-status hint -> anim/order_hint.json
     */
    String ORDER_HINT_ANIM = "anim" + File.separator + "order_hint.json";
}
