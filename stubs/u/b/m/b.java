// Shim (not project code): RxJava 2's io.reactivex.disposables.Disposable under the obfuscated
// name u.b.m.b.
package u.b.m;

import io.reactivex.disposables.Disposable;

public interface b extends Disposable {

    /** A real Disposable seen as b. */
    static b from(Disposable disposable) {
        if (disposable instanceof b) {
            return (b) disposable;
        }
        return new b() {
            @Override
            public void dispose() {
                disposable.dispose();
            }

            @Override
            public boolean isDisposed() {
                return disposable.isDisposed();
            }
        };
    }
}
