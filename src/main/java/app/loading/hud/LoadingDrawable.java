/*
 * Draws three dots in a row whose sizes pulse, and runs the animators behind the pulse. start()
 * builds three repeating animators once, each paired through a map with a FrameUpdater that writes
 * its value into the SpinDrawable's scales and invalidates. draw() reads those scales to size each
 * dot. stop() detaches the listeners and ends the animators; a later start() re-adds them from the
 * map. The code casts itself to SpinDrawable, so only that subclass can be drawn or started.
 */
package app.loading.hud;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class LoadingDrawable extends Drawable implements Animatable {
    public static final Rect EMPTY_BOUNDS = new Rect();
    public ArrayList<ValueAnimator> animators;
    public boolean initialized;
    /**
     * Keeps each animator's listener so it can be re-attached after stop() removed all update
     * listeners.
     */
    public HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> listeners = new HashMap<>();
    public int alpha = 255;
    /**
     * Starts as the shared empty Rect, so width and height are 0 until onBoundsChange runs.
     */
    public Rect bounds = EMPTY_BOUNDS;
    public Paint paint;

    public LoadingDrawable() {
        this.paint = new Paint();
        this.paint.setColor(Color.WHITE);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
    }

    public int getHeight() {
        return this.bounds.height();
    }

    public int getWidth() {
        return this.bounds.width();
    }

    public void draw(Canvas canvas) {
        Paint paint=this.paint;
        float[] scales=((SpinDrawable) this).scales;

        // For 120 by 120 bounds: Padding is 30, dot radius (120-60)/6 = 10, startX 60-(20+30) =
        // 10, so centers fall at x 10, 60 and 110 on y 60.
        int Padding=getWidth()/4;

        // 每个小圆的半径
        float outerRingDiameter=(Math.min(getWidth(),getHeight())-Padding*2.0F)/6.0F;

        float startX=getWidth()/2-(2*outerRingDiameter+Padding);
        float startY=getHeight()/2;

        for(int i=0;i<3;i++){
            canvas.save();
            canvas.translate(Padding*i+2*outerRingDiameter*i+startX,startY);

            // Scaling after translating shrinks each dot about its own center.
            canvas.scale(scales[i],scales[i]);
            canvas.drawCircle(0,0,outerRingDiameter,paint);
            canvas.restore();
        }
    }

    public int getAlpha() {
        return this.alpha;
    }

    public boolean isRunning() {
        // 只看第一个动画
        Iterator<ValueAnimator> iterator = this.animators.iterator();
        // All three animators are started and stopped together, so the first stands for the group.
        if (iterator.hasNext()) {
            return iterator.next().isRunning();
        }
        return false;
    }

    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Keeps its own copy, so later changes to the passed Rect do not alter the drawing size.
        this.bounds = new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setColorFilter(ColorFilter cf) {
    }

    public void start() {
        // Built only once: each animator goes 1.0 to 0.3 and back over 750 ms, repeating forever,
        // with start delays of 240, 360 and 480 ms so the dots pulse left to right.
        if (!this.initialized) {
            SpinDrawable drawable = (SpinDrawable) this;
            ArrayList<ValueAnimator> animators = new ArrayList<>();
            int[] delays = {240, 360, 480};
            for (int i = 0; i < 3; i++) {
                ValueAnimator animator = ValueAnimator.ofFloat(1.0F, 0.3F, 1.0F);
                animator.setDuration(750L);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setStartDelay(delays[i]);
                this.listeners.put(animator, new FrameUpdater(drawable, i));
                animators.add(animator);
            }
            this.animators = animators;
            this.initialized = true;
        }

        if (this.animators != null) {
            // 只看第一个动画是否已启动
            Iterator<ValueAnimator> iterator = this.animators.iterator();
            // If the first animator is already started, nothing is re-added, which avoids
            // attaching listeners twice.
            boolean started = iterator.hasNext() && iterator.next().isStarted();
            if (!started) {
                for (int i = 0; i < this.animators.size(); ++i) {
                    ValueAnimator animator = this.animators.get(i);
                    ValueAnimator.AnimatorUpdateListener listener = this.listeners.get(animator);
                    if (listener != null) {
                        animator.addUpdateListener(listener);
                    }

                    animator.start();
                }

                this.invalidateSelf();
            }
        }
    }

    public void stop() {
        if (this.animators != null) {
            for (ValueAnimator animator : this.animators) {
                if (animator != null && animator.isStarted()) {
                    // Listeners are removed before end(), so the end value is not written to
                    // scales and each dot keeps its last size until restarted.
                    animator.removeAllUpdateListeners();
                    animator.end();
                }
            }
        }
    }

    public int getOpacity() {
        return -1;
    }
}
