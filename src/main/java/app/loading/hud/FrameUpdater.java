/*
 * Copies one animator's current value into one dot's scale in a SpinDrawable and requests a
 * redraw, so each animator drives its own dot.
 */
package app.loading.hud;

import android.animation.ValueAnimator;

public class FrameUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final SpinDrawable drawable;
    public final int index;

    public FrameUpdater(SpinDrawable drawable, int index) {
        this.drawable = drawable;
        this.index = index;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float scale = (float) animation.getAnimatedValue();
        // index must be below the scales length of 5; start() only uses 0 to 2.
        drawable.scales[index] = scale;
        drawable.invalidateSelf();
    }
}
