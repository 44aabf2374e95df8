// Shim (not project code): Glide 4's DiskCacheStrategy constants under the obfuscated name
// e.k.a.p.o.k_2 (in the real class's order: a ALL, b NONE, c DATA, d RESOURCE, e AUTOMATIC).
package e.k.a.p.o;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class k_2 {

    public static final DiskCacheStrategy a = DiskCacheStrategy.ALL;
    public static final DiskCacheStrategy b = DiskCacheStrategy.NONE;
    public static final DiskCacheStrategy c = DiskCacheStrategy.DATA;
    public static final DiskCacheStrategy d = DiskCacheStrategy.RESOURCE;
    public static final DiskCacheStrategy e = DiskCacheStrategy.AUTOMATIC;

    private k_2() {
    }
}
