/*
 * Hosts a SpinDrawable: it sizes the drawable to the view, ties its animation to the view being
 * attached to a window, and recolours it through setColor.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.loading.hud.IndicatorView;
import app.loading.hud.SpinDrawable;

/**
 * Three pulsing dots (the rhythm loading style), drawn by a SpinDrawable that runs while the view
 * is attached.
 */
public class AVLoadingIndicatorView extends View implements IndicatorView {

    private final SpinDrawable drawable = new SpinDrawable();

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Together with verifyDrawable, this lets the drawable's invalidations redraw this view.
        drawable.setCallback(this);
    }

    @Override
    public void setColor(int color) {
        drawable.paint.setColor(color);
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40dp in pixels, so 80 at density 2; resolveSize lets an exact or smaller size from the
        // parent win.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The drawable always fills the view, so it is redrawn at the new size.
        drawable.setBounds(0, 0, w, h);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        drawable.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before the super call so the drawable does not keep running for a detached view.
        drawable.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawable.draw(canvas);
    }
}
