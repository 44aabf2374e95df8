/*
 * Listens to a RecyclerView adapter and, on each kind of change notification, calls the static
 * PinnedHeaderItemDecoration.resetHeader for the decoration it was built with. Full changes,
 * inserts, removals, moves and both forms of range change all trigger the same reset. Each
 * override calls super first and then resets. For the reset to happen, the observer must be
 * registered on the adapter whose items the decoration pins headers for.
 */
package app.view.pinned;

import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.mall.custom.PinnedHeaderItemDecoration.PinnedHeaderItemDecoration;

public class PinnedHeaderDataObserver extends RecyclerView.AdapterDataObserver {

    /**
     * The decoration whose header state is reset whenever the adapter's data changes.
     */
    public final PinnedHeaderItemDecoration decoration;

    public PinnedHeaderDataObserver(PinnedHeaderItemDecoration decoration) {
        this.decoration = decoration;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        PinnedHeaderItemDecoration.resetHeader(this.decoration);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        super.onItemRangeChanged(positionStart, itemCount);
        PinnedHeaderItemDecoration.resetHeader(this.decoration);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        PinnedHeaderItemDecoration.resetHeader(this.decoration);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        PinnedHeaderItemDecoration.resetHeader(this.decoration);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        PinnedHeaderItemDecoration.resetHeader(this.decoration);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        super.onItemRangeChanged(positionStart, itemCount, payload);
        PinnedHeaderItemDecoration.resetHeader(this.decoration);
    }
}
