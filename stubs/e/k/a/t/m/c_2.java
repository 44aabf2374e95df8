// Shim (not project code): Glide 4's CustomTarget under the obfuscated name e.k.a.t.m.c_2; the
// code's targets receive the transition as e.k.a.t.n.b.
package e.k.a.t.m;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class c_2<Z> extends CustomTarget<Z> {

    public abstract void onResourceReady(Z resource, e.k.a.t.n.b<? super Z> transition);

    @Override
    public final void onResourceReady(Z resource, Transition<? super Z> transition) {
        onResourceReady(resource, transition != null ? new e.k.a.t.n.b<>(transition) : null);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
