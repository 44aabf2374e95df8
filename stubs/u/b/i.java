// Shim (not project code): RxJava 2's io.reactivex.Observer under the obfuscated name u.b.i; the
// code's observers take the subscription as u.b.m.b.
package u.b;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public interface i<T> extends Observer<T> {

    void onSubscribe(u.b.m.b disposable);

    @Override
    default void onSubscribe(Disposable disposable) {
        onSubscribe(u.b.m.b.from(disposable));
    }
}
