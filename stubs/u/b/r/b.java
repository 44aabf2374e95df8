// Shim (not project code): RxJava 2's io.reactivex.schedulers.Schedulers under the obfuscated name
// u.b.r.b.
package u.b.r;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class b {

    private b() {
    }

    /** Schedulers.io() */
    public static Scheduler a() {
        return Schedulers.io();
    }
}
