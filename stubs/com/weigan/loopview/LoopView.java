// Stand-in (not project code) for the LoopView wheel picker (com.weigan.loopview, not served by
// Maven Central): draws its items with the selected one in the middle, drag up or down to change
// the selection, and the listener hears the index when the drag ends. Only what the app calls.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private List<String> items = new ArrayList<>();
    private int selected;
    private int visibleCount = 7;
    private boolean loop = true;
    private OnItemSelectedListener listener;
    private float dragStartY;
    private int dragStartIndex;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.GRAY);
        selectedPaint.setColor(Color.BLACK);
        dividerPaint.setColor(Color.LTGRAY);
        setTextSize(16f);
    }

    public void setItems(List<String> items) {
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<>();
        selected = Math.max(0, Math.min(selected, this.items.size() - 1));
        invalidate();
    }

    public void setCurrentPosition(int position) {
        if (position >= 0 && position < items.size()) {
            selected = position;
            invalidate();
        }
    }

    public int getCurrentPosition() {
        return selected;
    }

    public int getSelectedItem() {
        return selected;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** text size in sp */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        textPaint.setTextSize(px);
        selectedPaint.setTextSize(px);
        invalidate();
    }

    public void setItemsVisibleCount(int count) {
        visibleCount = Math.max(1, count);
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    /** The wheel stops at its first and last item. */
    public void setNotLoop() {
        loop = false;
    }

    private float itemHeight() {
        return selectedPaint.getTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * visibleCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float rowHeight = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, dividerPaint);
        int half = visibleCount / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = indexAt(selected + offset);
            if (index < 0) {
                continue;
            }
            Paint paint = offset == 0 ? selectedPaint : textPaint;
            String text = items.get(index);
            float x = (getWidth() - paint.measureText(text)) / 2f;
            float y = centerY + offset * rowHeight - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, x, y, paint);
        }
    }

    /** The item index shown at a position, wrapping round when the wheel loops; -1 if none. */
    private int indexAt(int position) {
        int size = items.size();
        if (loop) {
            return ((position % size) + size) % size;
        }
        return position >= 0 && position < size ? position : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getY();
                dragStartIndex = selected;
                return true;
            case MotionEvent.ACTION_MOVE:
                int steps = Math.round((dragStartY - event.getY()) / itemHeight());
                int target = loop ? indexAt(dragStartIndex + steps)
                        : Math.max(0, Math.min(items.size() - 1, dragStartIndex + steps));
                if (target != selected) {
                    selected = target;
                    invalidate();
                }
                return true;
            // The wheel stops at once on release, with no fling or snap animation, unlike the
            // library's wheel, which keeps scrolling after a fling and then settles on a row.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null && selected != dragStartIndex) {
                    listener.onItemSelected(selected);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
