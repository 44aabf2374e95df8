// Shim (not project code): Glide 4's Transition as the code's targets (e.k.a.t.m.c_2 / h) receive it,
// under the obfuscated name e.k.a.t.n.b.
package e.k.a.t.n;

import com.bumptech.glide.request.transition.Transition;

public final class b<R> {

    private final Transition<? super R> transition;

    public b(Transition<? super R> transition) {
        this.transition = transition;
    }
}
