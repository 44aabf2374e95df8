/*
 * Advances a SpinView's rotation by 30 degrees each frame and reposts itself after frameDelay for
 * as long as spinning is set.
 */
package app.loading.hud;

import cn.bramelio.mcbalancecard.plugin.core.view.widget.loading.SpinView;

public class SpinRotateTask implements Runnable {

    public final SpinView spinView;

    public SpinRotateTask(SpinView spinView) {
        this.spinView=spinView;
    }

    @Override
    public void run() {
        spinView.rotation += 30f;
        float degrees = spinView.rotation;
        // Wraps at 360: 330 plus 30 gives 360, stored as 0, so twelve steps make one turn.
        spinView.rotation = degrees < 360 ? degrees : degrees - 360;
        spinView.invalidate();
        if (spinView.spinning)
            spinView.postDelayed(this, spinView.frameDelay);
    }
}
