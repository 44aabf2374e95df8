/*
 * Page-turn callbacks with the same three methods as a pager's page callback; BaseIndicator
 * implements it to follow the current page.
 */
package com.elrotia.library.ui.banner.listener;

/**
 * Banner 翻页：位置是数据里的位置
 */
public interface OnPageChangeListener {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
