// Shim (not project code): Retrofit 2's retrofit2.Call under the obfuscated name z.d, as a service
// method returns it (z.k0.a.h adapts the real call); subscribe hands the callback on to enqueue.
package z;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class d<T> {

    private final Call<T> call;

    public d(Call<T> call) {
        this.call = call;
    }

    public void subscribe(f<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                callback.a(d.this, new g0<>(response));
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                callback.a(d.this, t);
            }
        });
    }
}
