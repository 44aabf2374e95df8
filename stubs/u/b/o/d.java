// Shim (not project code): RxJava 2's io.reactivex.functions.Function under the obfuscated name
// u.b.o.d.
package u.b.o;

import io.reactivex.functions.Function;

public interface d<T, R> extends Function<T, R> {
}
