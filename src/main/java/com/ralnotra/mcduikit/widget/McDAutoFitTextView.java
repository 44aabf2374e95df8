package com.ralnotra.mcduikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * McD Auto fit text view.
 */
public class McDAutoFitTextView extends McDTextView {

    private Paint mPaint;
    private float mTextSize;

    /**
     * Basic instantiation - Constructor
     *
     * @param context The {@link Context}.
     */
    public McDAutoFitTextView(Context context) {
        super(context);
    }

    /**
     * Basic instantiation - Constructor
     *
     * @param context The {@link Context}.
     * @param attrs   The {@link AttributeSet}
     */
    public McDAutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Method called on every draw of the UI element.
     *
     * @param canvas The {@link Canvas} to draw on.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Measured against the full view width; padding and the compound drawable gap are
        // subtracted inside refitText.
        refitText(getText().toString(), this.getWidth());
    }

    /**
     * Resizes the TextView text till it fits in one line.
     *
     * @param text           The text to fit into the view.
     * @param availableWidth The available width.
     */
    private void refitText(String text, int availableWidth) {
        // A view not yet laid out has zero width, so nothing is resized until it has a real width.
        if (availableWidth > 0) {
            mTextSize = getTextSize();
            mPaint = new Paint();
            // A copy of the view's paint is measured, so trial sizes never change the paint used
            // for drawing.
            mPaint.set(this.getPaint());
            availableWidth = availableWidth - getPaddingLeft()
                    - getPaddingRight()
                    - getCompoundDrawablePadding();
            float length = getTextLength(mTextSize, text);
            // Shrinks by one pixel per pass until the text fits on one line. Text that never fits
            // stops shrinking at one pixel.
            while (length > availableWidth && mTextSize > 1) {
                mTextSize = mTextSize - 1;
                mPaint.setTextSize(mTextSize);
                length = getTextLength(mTextSize, text);
            }
            // Pixels, because getTextSize returns pixels; the default unit, scaled pixels, would
            // rescale the value.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
    }

    private float getTextLength(float textSize, String text) {
        mPaint.setTextSize(textSize);
        return mPaint.measureText(text);
    }
}
