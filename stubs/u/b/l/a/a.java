// Shim (not project code): RxAndroid 2's io.reactivex.android.schedulers.AndroidSchedulers under the
// obfuscated name u.b.l.a.a.
package u.b.l.a;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class a {

    private a() {
    }

    /** AndroidSchedulers.mainThread() */
    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
