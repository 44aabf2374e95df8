// Shim (not project code): Retrofit 2's retrofit2.Retrofit (and its Builder, h0.b) under the
// obfuscated name z.h0; hands on to the real Retrofit.
package z;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class h0 {

    private final Retrofit retrofit;

    h0(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /** create */
    public <T> T a(Class<T> service) {
        return retrofit.create(service);
    }

    /** Retrofit.Builder; the code adds its factories to the public lists d and e. */
    public static final class b {

        private final Retrofit.Builder builder = new Retrofit.Builder();
        /** converterFactories */
        public final List<Converter.Factory> d = new ArrayList<>();
        /** callAdapterFactories */
        public final List<CallAdapter.Factory> e = new ArrayList<>();

        /** client */
        public b a(OkHttpClient client) {
            builder.client(client);
            return this;
        }

        /** baseUrl */
        public b a(String baseUrl) {
            builder.baseUrl(baseUrl);
            return this;
        }

        /** build */
        public h0 a() {
            for (Converter.Factory factory : d) {
                builder.addConverterFactory(factory);
            }
            for (CallAdapter.Factory factory : e) {
                builder.addCallAdapterFactory(factory);
            }
            return new h0(builder.build());
        }
    }
}
