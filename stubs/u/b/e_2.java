// Shim (not project code): RxJava 2's io.reactivex.Observable under the obfuscated name u.b.e_2 that
// the code and its Retrofit services use. Each member hands on to the real Observable operator and
// returns e_2 again, so the code's chains compile and run on RxJava. Only the members called exist.
package u.b;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;

import u.b.o.d;
import u.b.p.e.b.b;

public abstract class e_2<T> extends Observable<T> {

    /** A real Observable (a Retrofit call's, an operator's result) seen as e_2. */
    public static <T> e_2<T> from(ObservableSource<T> source) {
        if (source instanceof e_2) {
            return (e_2<T>) source;
        }
        return new e_2<T>() {
            @Override
            protected void subscribeActual(Observer<? super T> observer) {
                source.subscribe(observer);
            }
        };
    }

    /** create */
    public static <T> e_2<T> a(g<T> source) {
        return from(Observable.<T>create(emitter -> source.a(new b.a<>(emitter))));
    }

    /** just */
    public static <T> e_2<T> b(T item) {
        return from(Observable.just(item));
    }

    /** merge */
    public static <T> e_2<T> a(e_2<? extends T> first, e_2<? extends T> second) {
        return from(Observable.<T>merge(first, second));
    }

    /** zip */
    public static <T1, T2, R> e_2<R> a(e_2<? extends T1> first, e_2<? extends T2> second,
                                       u.b.o.b<? super T1, ? super T2, ? extends R> zipper) {
        return from(Observable.<T1, T2, R>zip(first, second, zipper));
    }

    /** subscribeOn */
    public final e_2<T> b(Scheduler scheduler) {
        return from(subscribeOn(scheduler));
    }

    /** unsubscribeOn */
    public final e_2<T> c(Scheduler scheduler) {
        return from(unsubscribeOn(scheduler));
    }

    /** observeOn */
    public final e_2<T> a(Scheduler scheduler) {
        return from(observeOn(scheduler));
    }

    /** map */
    public final <R> e_2<R> b(d<? super T, ? extends R> mapper) {
        return from(map(mapper));
    }

    /** flatMap */
    public final <R> e_2<R> a(d<? super T, ? extends ObservableSource<? extends R>> mapper) {
        return from(flatMap(mapper));
    }

    /** flatMap(mapper, delayErrors, maxConcurrency) */
    public final <R> e_2<R> a(d<? super T, ? extends ObservableSource<? extends R>> mapper,
                              boolean delayErrors, int maxConcurrency) {
        return from(flatMap(mapper, delayErrors, maxConcurrency));
    }

    /** onErrorReturnItem */
    public final e_2<T> a(T item) {
        return from(onErrorReturnItem(item));
    }

    /** subscribe(observer) */
    public final void a(Observer<? super T> observer) {
        subscribe(observer);
    }

    /** subscribe(onNext) */
    public final u.b.m.b c(Consumer<? super T> onNext) {
        return u.b.m.b.from(subscribe(onNext));
    }

    /** subscribe(onNext, onError) */
    public final u.b.m.b a(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return u.b.m.b.from(subscribe(onNext, onError));
    }
}
