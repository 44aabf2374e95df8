// Shim (not project code): Kotlin's kotlin.jvm.functions.Function0 under the obfuscated name
// w.u.b.a, whose implementations write invoke as a.
package w.u.b;

import kotlin.jvm.functions.Function0;

public interface a<R> extends Function0<R> {

    R a();

    @Override
    default R invoke() {
        return a();
    }
}
