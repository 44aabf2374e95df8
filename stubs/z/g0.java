// Shim (not project code): Retrofit 2's retrofit2.Response under the obfuscated name z.g0, handed to
// a z.f callback.
package z;

import retrofit2.Response;

public final class g0<T> {

    private final Response<T> response;

    g0(Response<T> response) {
        this.response = response;
    }
}
