// Shim (not project code): Glide 4's RequestBuilder under the obfuscated name e.k.a.j: each member
// hands on to the real builder and returns j again; a(view / target) = into, n() = submit.
// Field H is the request's RequestManager (as e.k.a.k_2).
package e.k.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import e.k.a.t.h;

public final class j<T> {

    /** the RequestManager */
    public final k_2 H;
    private RequestBuilder<T> builder;

    j(k_2 manager, RequestBuilder<T> builder) {
        this.H = manager;
        this.builder = builder;
    }

    private j<T> with(RequestBuilder<T> next) {
        builder = next;
        return this;
    }

    /** load */
    public j<T> a(Object model) {
        return with(builder.load(model));
    }

    /** apply(options) */
    public j<T> a(RequestOptions options) {
        return with(builder.apply(options));
    }

    /** placeholder */
    public j<T> a(Drawable placeholder) {
        return with(builder.placeholder(placeholder));
    }

    /** override(width, height) */
    public j<T> a(int width, int height) {
        return with(builder.override(width, height));
    }

    /** diskCacheStrategy */
    public j<T> a(DiskCacheStrategy strategy) {
        return with(builder.diskCacheStrategy(strategy));
    }

    /** transform (required) or optionalTransform */
    public j<T> a(Transformation<Bitmap> transformation, boolean required) {
        return with(required ? builder.transform(transformation) : builder.optionalTransform(transformation));
    }

    /** transform (required) or optionalTransform for one resource class */
    public <Y> j<T> a(Class<Y> resourceClass, Transformation<Y> transformation, boolean required) {
        return with(required ? builder.transform(resourceClass, transformation)
                : builder.optionalTransform(resourceClass, transformation));
    }

    /** dontAnimate */
    public j<T> a() {
        return with(builder.dontAnimate());
    }

    /** addListener */
    @SuppressWarnings("unchecked")
    public j<T> a(h<? super T> listener) {
        return with(builder.addListener((RequestListener<T>) listener));
    }

    /** listener */
    @SuppressWarnings("unchecked")
    public j<T> b(h<? super T> listener) {
        return with(builder.listener((RequestListener<T>) listener));
    }

    /** into(view) */
    public ViewTarget<ImageView, T> a(ImageView view) {
        return builder.into(view);
    }

    /** into(target) */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <Y extends Target> Y a(Y target) {
        return (Y) builder.into((Target<T>) target);
    }

    /** submit */
    public FutureTarget<T> n() {
        return builder.submit();
    }
}
