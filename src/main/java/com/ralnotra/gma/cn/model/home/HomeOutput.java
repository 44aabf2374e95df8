/*
 * Top-level home response. It groups the carousel and the category modules (both as
 * HomeItemOutput) with the top ad slots, video, member-day and marketing banner data, plus
 * greeting and display strings. It also carries two nested style blocks: TopConfig for the top
 * area, and PushUpConfig with its own status bar type, background and line colors.
 */
package com.ralnotra.gma.cn.model.home;

import com.ralnotra.gma.cn.model.home.viewholder.TimeItem;

import java.util.List;

public class HomeOutput {
    public int categoryStyleType; // 分类体系类型
    public HomeItemOutput banner;//banner模块
    public SecondFloorInfo secondFloorInfo; //二楼信息
    public MemberDay memberDay;
    public String memberBackImg;
    public String greeting;
    public String nonLoginDesc; // 非登录状态展示文案
    public TopConfig topCfg;
    public PushUpConfig pushUpLineCfg;
    public List<HomeItemOutput> categoryList; // 分类列表
    public List<AdItem> topAds; // 资源位
    public VideoModel video; // 视频资源

    public MarketingBannerInfo marketingBanner; // 商圈广告位

    public static class TopConfig {
        public boolean hideBgImg; // 禁用背景，默认启用背景
        public String bgImg; // 背景图片
        public int bgImgHeight; // 背景图片下方占据高度
        public int statusBarFontColorType; // 状态栏文字颜色类型
        public String scaniconImg; // 扫码图片
        public String pointIconImg; // 积分图片
        public String titleFontColor; // 标题字体颜色
        public String subTitleFontColor; // 副标题字体颜色
        ////////////二楼skin参数////////////////
        public int skin; // 皮肤样式
        /**
         * These size values are strings, unlike the integer bgImgHeight above.
         */
        public String bgPagHeight;
        public String bgPagWidth;
        public String bgDynamicImg;
        /**
         * This block has its own time list, separate from the one in HomeItemOutput.
         */
        public List<TimeItem> timeList;
        ////二楼skin参数////
    }

    public static class PushUpConfig {
        public int statusBarFontColorType; // 状态栏文字颜色类型
        public String bgImg; // 背景图
        public String iconLineColor; // 顶部到标题 线条颜色
        public String bigIconLineColor; // 标题到灵动岛 线条颜色
        public String smallIconLineColor; // 灵动岛到轮播图
    }
}
