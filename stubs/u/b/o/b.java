// Shim (not project code): RxJava 2's io.reactivex.functions.BiFunction under the obfuscated name
// u.b.o.b, whose implementations write apply as a.
package u.b.o;

import io.reactivex.functions.BiFunction;

public interface b<T1, T2, R> extends BiFunction<T1, T2, R> {

    R a(T1 t1, T2 t2) throws Exception;

    @Override
    default R apply(T1 t1, T2 t2) throws Exception {
        return a(t1, t2);
    }
}
