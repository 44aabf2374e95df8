// Shim (not project code): Glide 4's GlideException as the code's request listeners receive it,
// under the obfuscated name e.k.a.p.o.r_2 (the real exception is its cause).
package e.k.a.p.o;

import com.bumptech.glide.load.engine.GlideException;

public final class r_2 extends Exception {

    public r_2(GlideException cause) {
        super(cause.getMessage(), cause);
    }
}
