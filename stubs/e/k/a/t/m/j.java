// Shim (not project code): the target Glide 4 hands to a request listener (Target), as the code's
// listeners (e.k.a.t.h) receive it under the obfuscated name e.k.a.t.m.j.
package e.k.a.t.m;

import com.bumptech.glide.request.target.Target;

public final class j<R> {

    private final Target<R> target;

    public j(Target<R> target) {
        this.target = target;
    }
}
