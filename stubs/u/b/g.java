// Shim (not project code): RxJava 2's io.reactivex.ObservableOnSubscribe under the obfuscated name
// u.b.g; u.b.e_2.a(g) (create) hands it an emitter.
package u.b;

public interface g<T> {

    void a(f<T> emitter) throws Exception;
}
