/*
 * Draws a horizontal strike line across the text when showLine enables it; hideLine turns it off,
 * and both redraw at once. The line sits at half the view height plus an offset and runs from
 * lineStartX to the width minus an end padding. setLineLayout only stores positions, so they take
 * effect at the next draw.
 */
package com.elrotia.library.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自带删除线的TextView。
 */
public class TextViewWithLine extends AppCompatTextView {

    /**
     * Shared across draws; showLine sets its color and stroke width, and until then it keeps
     * Paint's defaults.
     */
    public final Paint linePaint = new Paint();

    //删除线是否可见
    public boolean lineVisible = false;

    //删除线位置
    public int lineY = 0;
    public int lineStartX = 0;
    public int lineEndPadding = 0;
    public int lineOffsetY = 0;


    public TextViewWithLine(Context context) {
        super(context);
    }


    public TextViewWithLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does not invalidate, so new positions appear only when the view next redraws.
     */
    public void setLineLayout(int lineStartX, int offsetY, int paddingWith){
        this.lineStartX = lineStartX;
        this.lineOffsetY = offsetY;
        this.lineEndPadding = paddingWith;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The text is drawn first, so the line is painted over it.
        super.onDraw(canvas);
        if (lineVisible){
            // For example, a height of 40 and an offset of -2 put the line at y = 18.
            lineY = getHeight() / 2 + lineOffsetY;
            canvas.drawLine(lineStartX,lineY,getWidth() - lineEndPadding, lineY, linePaint);
        }
    }

    /**
     * 显示删除线
     * @param lineColor  线条颜色
     * @param lineWidth  线条粗细
     */
    public void showLine(int lineColor, int lineWidth){
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        lineVisible = true;
        invalidate();
    }

    /**
     * 隐藏删除线
     */
    public void hideLine(){
        lineVisible = false;
        invalidate();
    }
}
