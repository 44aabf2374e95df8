// Stand-in (not project code) for ViewAnimator's AnimationBuilder (the library is not served by
// Maven Central): collects one animator per view and property for its ViewAnimator step.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {

    /** the ViewAnimator, to set up before start */
    public final ViewAnimator viewAnimator;
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    private boolean valuesInDp;

    protected AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    List<Animator> animators() {
        return animators;
    }

    private float[] px(float[] values) {
        if (!valuesInDp || views.length == 0) {
            return values;
        }
        float density = views[0].getResources().getDisplayMetrics().density;
        float[] out = new float[values.length];
        for (int k = 0; k < values.length; k++) {
            out[k] = values[k] * density;
        }
        return out;
    }

    /** The values given after this are in dp. */
    public AnimationBuilder dp() {
        valuesInDp = true;
        return this;
    }

    public AnimationBuilder property(String propertyName, float... values) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, propertyName, px(values)));
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public AnimationBuilder custom(AnimationListener.Update update, float... values) {
        for (View view : views) {
            ValueAnimator animator = ValueAnimator.ofFloat(px(values));
            animator.addUpdateListener(animation -> update.update(view, (Float) animation.getAnimatedValue()));
            animators.add(animator);
        }
        return this;
    }

    public AnimationBuilder translationX(float... x) {
        return property("translationX", x);
    }

    public AnimationBuilder translationY(float... y) {
        return property("translationY", y);
    }

    public AnimationBuilder alpha(float... alpha) {
        return property("alpha", alpha);
    }

    public AnimationBuilder scaleX(float... scaleX) {
        return property("scaleX", scaleX);
    }

    public AnimationBuilder scaleY(float... scaleY) {
        return property("scaleY", scaleY);
    }

    public AnimationBuilder scale(float... scale) {
        scaleX(scale);
        return scaleY(scale);
    }

    public AnimationBuilder rotation(float... rotation) {
        return property("rotation", rotation);
    }

    public AnimationBuilder fadeIn() {
        return alpha(0f, 0.25f, 0.5f, 0.75f, 1f);
    }

    public AnimationBuilder pivotX(float pivotX) {
        for (View view : views) {
            view.setPivotX(pivotX);
        }
        return this;
    }

    public AnimationBuilder pivotY(float pivotY) {
        for (View view : views) {
            view.setPivotY(pivotY);
        }
        return this;
    }

    public AnimationBuilder height(float... height) {
        return custom((AnimationListener.Update<View>) (view, value) -> {
            view.getLayoutParams().height = (int) value;
            view.requestLayout();
        }, height);
    }

    public AnimationBuilder width(float... width) {
        return custom((AnimationListener.Update<View>) (view, value) -> {
            view.getLayoutParams().width = (int) value;
            view.requestLayout();
        }, width);
    }

    public AnimationBuilder backgroundColor(int... colors) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofArgb(view, "backgroundColor", colors));
        }
        return this;
    }

    /** Moves the views along the path. */
    public AnimationBuilder path(Path path) {
        PathMeasure measure = new PathMeasure(path, false);
        float[] point = new float[2];
        return custom((AnimationListener.Update<View>) (view, distance) -> {
            measure.getPosTan(distance, point, null);
            view.setX(point[0]);
            view.setY(point[1]);
        }, 0f, measure.getLength());
    }

    public AnimationBuilder duration(long duration) {
        viewAnimator.duration = duration;
        return this;
    }

    public AnimationBuilder startDelay(long startDelay) {
        viewAnimator.startDelay = startDelay;
        return this;
    }

    public AnimationBuilder interpolator(Interpolator interpolator) {
        viewAnimator.interpolator = interpolator;
        return this;
    }

    public AnimationBuilder repeatCount(int repeatCount) {
        viewAnimator.repeatCount = repeatCount;
        return this;
    }

    public AnimationBuilder repeatMode(int repeatMode) {
        viewAnimator.repeatMode = repeatMode;
        return this;
    }

    public AnimationBuilder onStart(AnimationListener.Start start) {
        viewAnimator.startListener = start;
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop stop) {
        viewAnimator.stopListener = stop;
        return this;
    }

    public AnimationBuilder andAnimate(View... views) {
        return viewAnimator.addAnimationBuilder(views);
    }

    public AnimationBuilder thenAnimate(View... views) {
        return viewAnimator.thenAnimate(views);
    }

    public ViewAnimator start() {
        return viewAnimator.start();
    }
}
