/*
 * Callback for a tap on a banner page, given that page's data item and its index in the data.
 */
package com.elrotia.library.ui.banner.listener;

/**
 * Banner 某一页被点击：该页的数据与它在数据里的位置
 */
public interface OnBannerListener<T> {

    void OnBannerClick(T data, int position);
}
