// Shim (not project code): RxJava 2's io.reactivex.observers.DisposableObserver under the
// obfuscated name u.b.q.a (the base of the app's API subscribers).
package u.b.q;

import io.reactivex.observers.DisposableObserver;

public abstract class a<T> extends DisposableObserver<T> {

    // re-declared as nullable: the Kotlin subscribers take a nullable item
    @Override
    public abstract void onNext(@io.reactivex.annotations.Nullable T t);
}
