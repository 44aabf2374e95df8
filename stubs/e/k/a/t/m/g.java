// Shim (not project code): Glide 4's PreloadTarget under the obfuscated name e.k.a.t.m.g: loading
// into it only downloads and caches the image.
package e.k.a.t.m;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import android.graphics.drawable.Drawable;

import e.k.a.k_2;

public class g<Z> extends CustomTarget<Z> {

    public g(k_2 requestManager, int width, int height) {
        super(width, height);
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
