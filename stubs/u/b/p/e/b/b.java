// Shim (not project code): RxJava 2's internal ObservableCreate under its obfuscated name; the code
// casts the emitter of u.b.e_2.a(g) (create) to its CreateEmitter, b.a, and emits through it.
package u.b.p.e.b;

import io.reactivex.ObservableEmitter;

public final class b {

    private b() {
    }

    /** CreateEmitter: hands each call on to the real emitter. */
    public static final class a<T> implements u.b.f<T> {

        private final ObservableEmitter<T> emitter;

        public a(ObservableEmitter<T> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void a(T value) {
            emitter.onNext(value);
        }

        @Override
        public void a(Throwable error) {
            emitter.onError(error);
        }

        @Override
        public void a() {
            emitter.onComplete();
        }
    }
}
