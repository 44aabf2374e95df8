/*
 * Draws its text turned clockwise by 45 degrees about the view's centre. Only the drawing turns,
 * so the layout size and touch area stay those of the unrotated view.
 */
package com.ralnotra.mcduikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * A text view drawn turned by 45 degrees about its centre, as a corner tag over an item.
 */
public class McDRotateTextView extends McDTextView {

    private static final float ANGLE = 45f;

    public McDRotateTextView(Context context) {
        super(context);
    }

    public McDRotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore bracket the rotation so it does not carry over into anything drawn
        // after this view.
        canvas.save();
        canvas.rotate(ANGLE, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
