// Shim (not project code): Retrofit 2's retrofit2.Converter (and Converter.Factory, l.a) under the
// obfuscated name z.l. The app's factory overrides the h0-typed methods of l.a.
package z;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public interface l<F, T> extends Converter<F, T> {

    abstract class a extends Converter.Factory {

        public l<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, h0 retrofit) {
            return null;
        }

        public l<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                      Annotation[] methodAnnotations, h0 retrofit) {
            return null;
        }

        @Override
        public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                      Retrofit retrofit) {
            return responseBodyConverter(type, annotations, new h0(retrofit));
        }

        @Override
        public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                    Annotation[] methodAnnotations, Retrofit retrofit) {
            return requestBodyConverter(type, parameterAnnotations, methodAnnotations, new h0(retrofit));
        }
    }
}
