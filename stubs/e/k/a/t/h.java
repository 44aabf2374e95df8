// Shim (not project code): Glide 4's RequestListener under the obfuscated name e.k.a.t.h; the code's
// listeners take the failure, target and data source as e.k.a.p.o.r_2, e.k.a.t.m.j and e.k.a.p.a.
package e.k.a.t;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import e.k.a.p.o.r_2;
import e.k.a.t.m.j;

public interface h<R> extends RequestListener<R> {

    boolean onLoadFailed(r_2 e, Object model, j<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, j<R> target, e.k.a.p.a dataSource, boolean isFirstResource);

    @Override
    default boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource) {
        return onLoadFailed(e != null ? new r_2(e) : null, model, new j<>(target), isFirstResource);
    }

    @Override
    default boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource,
                                    boolean isFirstResource) {
        return onResourceReady(resource, model, new j<>(target), e.k.a.p.a.valueOf(dataSource.name()), isFirstResource);
    }
}
