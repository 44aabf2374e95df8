// Shim (not project code): Glide 4's SimpleTarget under the obfuscated name e.k.a.t.m.h; the code's
// targets receive the transition as e.k.a.t.n.b.
package e.k.a.t.m;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

@SuppressWarnings("deprecation")
public abstract class h<Z> extends SimpleTarget<Z> {

    public abstract void onResourceReady(Z resource, e.k.a.t.n.b<? super Z> transition);

    @Override
    public final void onResourceReady(Z resource, Transition<? super Z> transition) {
        onResourceReady(resource, transition != null ? new e.k.a.t.n.b<>(transition) : null);
    }
}
