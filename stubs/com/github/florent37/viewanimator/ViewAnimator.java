// Stand-in (not project code) for the ViewAnimator library (not served by Maven Central), written
// from the app's calls and animating for real with android.animation: each step is one AnimatorSet
// of its builders' animators played together; thenAnimate chains a step that starts when the
// previous one ends. It carries the real names and the obfuscated ones the code uses (fields b
// duration, c start delay, d interpolator, i start and j stop listener).
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

    private static final long DEFAULT_DURATION = 3000;

    /** duration */
    public long b = DEFAULT_DURATION;
    /** startDelay */
    public long c;
    /** interpolator */
    public Interpolator d;
    /** start listener */
    public AnimationListener.Start i;
    /** stop listener */
    public AnimationListener.Stop j;

    int repeatCount;
    int repeatMode = ValueAnimator.RESTART;
    private final List<AnimationBuilder> builders = new ArrayList<>();
    private ViewAnimator prev;
    private ViewAnimator next;
    private AnimatorSet running;
    private boolean cancelled;

    public static AnimationBuilder animate(View... views) {
        return new ViewAnimator().addAnimationBuilder(views);
    }

    /** animate */
    public static e.p.a.a.a c(View... views) {
        return new ViewAnimator().addAnimationBuilder(views);
    }

    /** A builder for more views animated in this step (andAnimate). */
    public e.p.a.a.a addAnimationBuilder(View... views) {
        e.p.a.a.a builder = new e.p.a.a.a(this, views);
        builders.add(builder);
        return builder;
    }

    /** addAnimationBuilder */
    public e.p.a.a.a a(View... views) {
        return addAnimationBuilder(views);
    }

    /** A builder for the step that starts when this one ends. */
    public e.p.a.a.a thenAnimate(View... views) {
        ViewAnimator following = new ViewAnimator();
        following.prev = this;
        next = following;
        return following.addAnimationBuilder(views);
    }

    /** thenAnimate */
    public e.p.a.a.a b(View... views) {
        return thenAnimate(views);
    }

    /** onStart */
    public ViewAnimator a(AnimationListener.Start start) {
        i = start;
        return this;
    }

    /** interpolator */
    public ViewAnimator a(Interpolator interpolator) {
        d = interpolator;
        return this;
    }

    /** Starts the chain from its first step. */
    public ViewAnimator start() {
        if (prev != null) {
            prev.start();
        } else {
            play();
        }
        return this;
    }

    /** start */
    public ViewAnimator b() {
        return start();
    }

    public ViewAnimator onStop(AnimationListener.Stop stop) {
        j = stop;
        return this;
    }

    /** Stops every step of the chain. */
    public void cancel() {
        ViewAnimator first = this;
        while (first.prev != null) {
            first = first.prev;
        }
        for (ViewAnimator step = first; step != null; step = step.next) {
            step.cancelled = true;
            if (step.running != null) {
                step.running.cancel();
            }
        }
    }

    /** cancel */
    public void a() {
        cancel();
    }

    private void play() {
        cancelled = false;
        List<Animator> animators = new ArrayList<>();
        for (AnimationBuilder builder : builders) {
            animators.addAll(builder.animators());
        }
        for (Animator animator : animators) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(repeatCount);
                ((ValueAnimator) animator).setRepeatMode(repeatMode);
            }
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(b);
        set.setStartDelay(c);
        if (d != null) {
            set.setInterpolator(d);
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (i != null) {
                    i.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                running = null;
                if (j != null) {
                    j.onStop();
                }
                if (next != null && !cancelled) {
                    next.play();
                }
            }
        });
        running = set;
        set.start();
    }
}
