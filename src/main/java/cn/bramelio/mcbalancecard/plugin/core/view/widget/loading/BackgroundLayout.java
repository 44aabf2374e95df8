/*
 * Gives a LinearLayout a rounded rectangle background. Each setter stores its value and then
 * rebuilds the whole drawable from both fields, so colour and radius can be set in either order.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.widget.loading;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Rounded, coloured panel behind the loading indicator.
 */
public class BackgroundLayout extends LinearLayout {

    private float cornerRadius;
    private int baseColor;

    public BackgroundLayout(Context context) {
        this(context, null);
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBaseColor(int color) {
        baseColor = color;
        updateBackground();
    }

    /**
     * Radius in dp.
     */
    public void setCornerRadius(float radius) {
        // The radius is stored in pixels: 8 dp at density 2.0 becomes 16 px.
        cornerRadius = radius * getResources().getDisplayMetrics().density;
        updateBackground();
    }

    private void updateBackground() {
        // Each call builds a new drawable. No background is set until a setter runs, and after
        // only setBaseColor the radius is still 0, giving square corners.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(baseColor);
        drawable.setCornerRadius(cornerRadius);
        setBackground(drawable);
    }
}
