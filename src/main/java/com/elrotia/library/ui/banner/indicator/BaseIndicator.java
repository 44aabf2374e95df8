/*
 * Keeps an indicator's page count and current page in an IndicatorConfig and redraws when a page
 * turns. The banner reports a new page count through onPageChanged, which needs a new layout
 * because the size can change. It reports a page turn through onPageSelected, which only repaints.
 * Subclasses measure and draw from config with the shared mPaint.
 */
package com.elrotia.library.ui.banner.indicator;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elrotia.library.ui.banner.config.IndicatorConfig;
import com.elrotia.library.ui.banner.listener.OnPageChangeListener;

/**
 * Banner 指示器的基类：保存页数与当前页（config），翻页时重画
 */
public class BaseIndicator extends View implements OnPageChangeListener {

    protected IndicatorConfig config;
    protected Paint mPaint;

    public BaseIndicator(Context context) {
        this(context, null);
    }

    public BaseIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        config = new IndicatorConfig();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(config.getNormalColor());
    }

    public View getIndicatorView() {
        return this;
    }

    public IndicatorConfig getIndicatorConfig() {
        return config;
    }

    /** 数据变化：共 count 页，当前第 currentPosition 页 */
    public void onPageChanged(int count, int currentPosition) {
        config.setIndicatorSize(count);
        config.setCurrentPosition(currentPosition);
        // A new count can change the measured width, so a layout is requested rather than just a
        // repaint.
        requestLayout();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        config.setCurrentPosition(position);
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
