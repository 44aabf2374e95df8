/*
 * Mutable settings object shared between Banner and its indicator. Banner writes gravity, margins,
 * widths, colours and the attach flag, while the page count and current position are plain fields
 * for whoever updates them. Setters return the same object so calls can be chained, as
 * Banner.setIndicatorWidth does.
 */
package com.elrotia.library.ui.banner.config;

import com.elrotia.library.ui.banner.util.BannerUtils;

/**
 * 指示器的外观与状态：页数、当前页、位置、尺寸、颜色、边距
 */
public class IndicatorConfig {

    /** 指示器在 Banner 底部的位置 */
    public static class Direction {
        /**
         * Banner.layoutIndicator compares gravity only with LEFT and RIGHT; other values are
         * treated as centred.
         */
        public static final int LEFT = 0;
        public static final int CENTER = 1;
        public static final int RIGHT = 2;
    }

    public static class Margins {
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;

        public Margins() {
            // The no-argument form puts BannerUtils.dp2px(5) on all four sides.
            this((int) BannerUtils.dp2px(5));
        }

        public Margins(int margin) {
            this(margin, margin, margin, margin);
        }

        public Margins(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
            this.leftMargin = leftMargin;
            this.topMargin = topMargin;
            this.rightMargin = rightMargin;
            this.bottomMargin = bottomMargin;
        }
    }

    /**
     * Page count and selected page; both start at 0 and are stored as given.
     */
    private int indicatorSize;
    private int currentPosition;
    private int gravity = Direction.CENTER;
    /**
     * Size defaults are converted from dp once, when the config is created; indicatorSpace and
     * height have getters but no setters here.
     */
    private int indicatorSpace = (int) BannerUtils.dp2px(5);
    private int normalWidth = (int) BannerUtils.dp2px(5);
    private int selectedWidth = (int) BannerUtils.dp2px(12);
    private int height = (int) BannerUtils.dp2px(3);
    /**
     * Colours are ARGB ints; the setters take resolved colours, which Banner obtains from
     * resources with ContextCompat.getColor.
     */
    private int normalColor = 0x88FFFFFF;
    private int selectedColor = 0x88000000;
    /**
     * True means Banner adds the indicator as its own child and positions it; Banner sets this in
     * setIndicator.
     */
    private boolean attachToBanner = true;
    private Margins margins;

    public int getIndicatorSize() {
        return indicatorSize;
    }

    public IndicatorConfig setIndicatorSize(int indicatorSize) {
        this.indicatorSize = indicatorSize;
        return this;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public IndicatorConfig setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        return this;
    }

    public int getGravity() {
        return gravity;
    }

    public IndicatorConfig setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public int getIndicatorSpace() {
        return indicatorSpace;
    }

    public int getNormalWidth() {
        return normalWidth;
    }

    public IndicatorConfig setNormalWidth(int normalWidth) {
        this.normalWidth = normalWidth;
        return this;
    }

    public int getSelectedWidth() {
        return selectedWidth;
    }

    public IndicatorConfig setSelectedWidth(int selectedWidth) {
        this.selectedWidth = selectedWidth;
        return this;
    }

    public int getIndicatorHeight() {
        return height;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public IndicatorConfig setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public IndicatorConfig setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        return this;
    }

    public boolean isAttachToBanner() {
        return attachToBanner;
    }

    public IndicatorConfig setAttachToBanner(boolean attachToBanner) {
        this.attachToBanner = attachToBanner;
        return this;
    }

    public Margins getMargins() {
        // Created lazily, so setting null makes the next read return fresh default margins.
        if (margins == null) {
            margins = new Margins();
        }
        return margins;
    }

    public IndicatorConfig setMargins(Margins margins) {
        this.margins = margins;
        return this;
    }
}
