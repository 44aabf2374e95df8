// Stand-in (not project code) for the Skeleton library's RecyclerViewSkeletonScreen (not served by
// Maven Central), under the package name the code uses: show() puts a placeholder adapter on the
// list (the item layout repeated, tinted with the colour), hide() puts the real adapter back.
package vendor.skeleton.screen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class SkeletonScreen {

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter<?> actualAdapter;

    protected SkeletonScreen(Builder builder) {
        this.recyclerView = builder.recyclerView;
        this.actualAdapter = builder.actualAdapter;
        recyclerView.setAdapter(new PlaceholderAdapter(builder.itemLayout, builder.itemCount, builder.colorRes));
    }

    public void hide() {
        recyclerView.setAdapter(actualAdapter);
    }

    public static class Builder {

        final RecyclerView recyclerView;
        public int itemLayout;
        public RecyclerView.Adapter<?> actualAdapter;
        public int itemCount = 10;
        /** shimmer (the stand-in draws none) */
        public boolean shimmer = true;
        int colorRes;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public Builder color(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        public SkeletonScreen show() {
            return new SkeletonScreen(this);
        }
    }

    private static final class PlaceholderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int layout;
        private final int count;
        private final int colorRes;

        PlaceholderAdapter(int layout, int count, int colorRes) {
            this.layout = layout;
            this.count = count;
            this.colorRes = colorRes;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            // A colour resource of 0 leaves the inflated layout's own background; the Skeleton
            // library uses this colour for its shimmer overlay, not as a background.
            if (colorRes != 0) {
                view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), colorRes));
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
