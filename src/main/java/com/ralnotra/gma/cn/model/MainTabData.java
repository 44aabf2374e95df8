/*
 * Mutable state for one bottom tab, identified by one of the four tab constants. It holds the
 * tab's label, icon resources and animation paths, plus flags for whether the tab is selected and
 * whether its animation has already played.
 */
package com.ralnotra.gma.cn.model;

public class MainTabData {
    public static final int TAB_HOME = 0;
    public static final int TAB_REWARD = 1;
    public static final int TAB_ACTIVITY = 2;
    public static final int TAB_MY = 3;

    public int tabId = TAB_HOME;
    public String tabName = "";
    public int tabSelectRes = 0;
    public int tabUnSelectRes = 0;
    //图片为gif或者svga时，使用此路径
    public String tabAnim = "";
    public boolean isSelect = false;
    //动画执行的次数
    public int gifLoopCount = 1;
    //gif或者svga是否已经播放过
    public boolean hasPlayed = false;
    public String tabSelectGif;
    public String tabUnselectGif;
}
