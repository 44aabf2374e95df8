// Shim (not project code): RxJava 2's io.reactivex.ObservableEmitter under the obfuscated name
// u.b.f, with the emitter calls the code makes (see u.b.p.e.b.b.a).
package u.b;

public interface f<T> {

    /** onNext */
    void a(T value);

    /** onError */
    void a(Throwable error);

    /** onComplete */
    void a();
}
