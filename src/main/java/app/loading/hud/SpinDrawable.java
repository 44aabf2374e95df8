/*
 * Subclass of LoadingDrawable that owns the per-dot scale array the base class draws from, with
 * every entry starting at 1 for full size.
 */
package app.loading.hud;

public class SpinDrawable extends LoadingDrawable {
    public float[] scales = new float[5];

    {
        for (int i = 0; i < 5; i++) {
            scales[i] = 1;
        }
    }

}
