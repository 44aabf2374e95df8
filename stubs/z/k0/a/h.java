// Shim (not project code): Retrofit 2's RxJava2CallAdapterFactory under the obfuscated name
// z.k0.a.h. Service methods declared to return u.b.e_2 get the real RxJava 2 adapter's Observable
// seen as e_2; those returning z.d get the call wrapped.
package z.k0.a;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import u.b.e_2;
import z.d;

public final class h extends CallAdapter.Factory {

    private final RxJava2CallAdapterFactory rxJava = RxJava2CallAdapterFactory.create();

    private h() {
    }

    /** create */
    public static h a() {
        return new h();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(returnType);
        if (rawType == e_2.class) {
            Type itemType = getParameterUpperBound(0, (ParameterizedType) returnType);
            Type observableType = TypeToken.getParameterized(Observable.class, itemType).getType();
            @SuppressWarnings("unchecked")
            CallAdapter<Object, Observable<Object>> observable =
                    (CallAdapter<Object, Observable<Object>>) rxJava.get(observableType, annotations, retrofit);
            return new CallAdapter<Object, e_2<Object>>() {
                @Override
                public Type responseType() {
                    return observable.responseType();
                }

                @Override
                public e_2<Object> adapt(Call<Object> call) {
                    return e_2.from(observable.adapt(call));
                }
            };
        }
        if (rawType == d.class) {
            Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, d<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public d<Object> adapt(Call<Object> call) {
                    return new d<>(call);
                }
            };
        }
        return rxJava.get(returnType, annotations, retrofit);
    }
}
