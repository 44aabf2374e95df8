// Stand-in (not project code) for the Skeleton library's screen and its builder under the
// obfuscated names the code uses (e.n.a.a): b(list) = bind, builder fields a = adapter,
// e = item layout, c = shimmer; a(colour) = color, a() = show; screen a() = hide. Part of the
// Skeleton stand-in (vendor.skeleton.screen.SkeletonScreen does the work).
package e.n.a;

import androidx.recyclerview.widget.RecyclerView;

import vendor.skeleton.screen.SkeletonScreen;

public class a extends SkeletonScreen {

    private a(SkeletonScreen.Builder builder) {
        super(builder);
    }

    /** bind */
    public static Builder b(RecyclerView recyclerView) {
        return new Builder(recyclerView);
    }

    /** hide */
    public void a() {
        hide();
    }

    public static final class Builder {

        private final SkeletonScreen.Builder builder;
        /** adapter */
        public RecyclerView.Adapter<?> a;
        /** shimmer (the stand-in draws none) */
        public boolean c = true;
        /** item layout */
        public int e;

        Builder(RecyclerView recyclerView) {
            builder = new SkeletonScreen.Builder(recyclerView);
        }

        /** color */
        public Builder a(int colorRes) {
            builder.color(colorRes);
            return this;
        }

        /** show */
        public e.n.a.a a() {
            builder.actualAdapter = a;
            builder.itemLayout = e;
            return new e.n.a.a(builder);
        }
    }
}
