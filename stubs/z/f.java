// Shim (not project code): Retrofit 2's retrofit2.Callback under the obfuscated name z.f
// (a = onResponse / onFailure).
package z;

public interface f<T> {

    void a(d<T> call, g0<T> response);

    void a(d<T> call, Throwable t);
}
