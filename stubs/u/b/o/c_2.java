// Shim (not project code): RxJava 2's io.reactivex.functions.Consumer under the obfuscated name
// u.b.o.c_2.
package u.b.o;

import io.reactivex.functions.Consumer;

public interface c_2<T> extends Consumer<T> {
}
