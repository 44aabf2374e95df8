// Shim (not project code): Kotlin's kotlin.jvm.functions.Function1 under the obfuscated name w.u.b.l.
package w.u.b;

import kotlin.jvm.functions.Function1;

public interface l<P1, R> extends Function1<P1, R> {
}
