/*
 * Draws twelve rounded spokes, each more opaque than the one before, with the whole set turned by
 * the rotation field. Attaching to a window sets spinning and posts rotateTask. Detaching clears
 * spinning and removes the task, so nothing stays queued on the view.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.loading.hud.Marker;
import app.loading.hud.SpinRotateTask;

/**
 * Indeterminate spinner: twelve spokes, turned a step every frameDelay ms while attached.
 */
public class SpinView extends View implements Marker {

    /**
     * This is the canvas angle in degrees that onDraw applies before drawing the spokes. It is
     * public, as are spinning and frameDelay, and rotateTask holds a reference to this view.
     */
    public float rotation;
    public boolean spinning;
    public int frameDelay = 83;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable rotateTask = new SpinRotateTask(this);

    public SpinView(Context context) {
        this(context, null);
    }

    public SpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        spinning = true;
        post(rotateTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        spinning = false;
        removeCallbacks(rotateTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Taking the smaller half keeps a non-square view's spokes inside it. Each spoke runs from
        // 0.5 to 0.9 of this radius, with a stroke one sixth of it.
        float radius = Math.min(cx, cy);
        paint.setStrokeWidth(radius / 6);
        canvas.save();
        canvas.rotate(rotation, cx, cy);
        for (int i = 0; i < 12; i++) {
            // Integer arithmetic gives alpha values rising from 21 for the first spoke to 255 for
            // the twelfth.
            paint.setAlpha(255 * (i + 1) / 12);
            canvas.drawLine(cx, cy - radius / 2, cx, cy - radius * 0.9f, paint);
            // Twelve steps of 30 degrees make one full turn, and restore then undoes every
            // rotation.
            canvas.rotate(30, cx, cy);
        }
        canvas.restore();
    }
}
