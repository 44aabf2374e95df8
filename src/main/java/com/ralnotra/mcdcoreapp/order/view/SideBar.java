/*
 * Draws the letters in equal cells down its height and maps a touch's y position to the cell under
 * it. The listener hears each change of letter during a touch, not every move, and lifting or
 * cancelling clears the highlight.
 */
package com.ralnotra.mcdcoreapp.order.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index beside the city lists: "@" (hot cities), A to Z and "#", one over the other;
 * touching or dragging over a letter reports it to the listener.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"@", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener mListener;
    /**
     * Index into LETTERS of the highlighted letter, or -1 when none is touched.
     */
    private int mChosen = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getHeight() / (float) LETTERS.length;
        // The text fills 70% of a cell, with a floor of 1 px so that a zero height still draws.
        mPaint.setTextSize(Math.max(1f, cell * 0.7f));
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChosen ? Color.RED : Color.DKGRAY);
            // The baseline sits 20% of a cell above the cell's bottom. On a 560 px view each cell
            // is 20 px, so "A" (i = 1) sits at 40 - 4 = 36.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch at y = 300 on a 560 px view gives (int)(300 / 560 * 28) = 15, the letter "O". A
        // touch below the view gives an index past the end and is ignored.
        int index = getHeight() == 0 ? -1 : (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mChosen = -1;
        } else if (index >= 0 && index < LETTERS.length && index != mChosen) {
            mChosen = index;
            if (mListener != null) {
                mListener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        invalidate();
        // Returning true keeps the following move and up events coming to this view.
        return true;
    }
}
