/*
 * Draws item dividers in a RecyclerView and keeps a copy of the nearest preceding header item
 * pinned at the top of the list. getItemOffsets captures the RecyclerView and adapter, registers a
 * PinnedHeaderDataObserver whenever the adapter changes, and reserves divider space according to
 * the layout manager. onDraw finds the first visible position and the header that precedes it, and
 * rebuilds and measures the pinned view only when that header position changes. It then computes
 * how far an incoming header pushes the pinned one up, and draws dividers through CollectionUtil.
 * onDrawOver paints the cached header using the position, offset and clip that onDraw stored, so
 * it depends on onDraw running first in the same frame, which RecyclerView does.
 */
package com.elrotia.mall.custom.PinnedHeaderItemDecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.elrotia.mall.R;
import com.elrotia.mall.custom.PinnedHeaderItemDecoration.callback.OnItemTouchListener;

import app.auth.request.error.CollectionUtil;
import app.view.pinned.PinnedHeaderDataObserver;

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gates only divider offsets and divider drawing; adapter tracking and the pinned header still
     * run when this is false.
     */
    public boolean      enabled;        // 配置控制，是否绘制Divider
    public boolean      headerOverlay;
    public int          dividerResId;   // Divider的显示资源ID
    /**
     * Loaded lazily in getItemOffsets, because resolving a resource needs the RecyclerView's
     * Context.
     */
    public Drawable     dividerDrawable;// Divider的显示样式
    public int[] headerTypes;


    public RecyclerView       recyclerView;
    public RecyclerView.Adapter adapter;
    /**
     * Written by onDraw and read by onDrawOver to decide whether the pinned header lies at or
     * above the top of the list.
     */
    public int firstVisiblePosition = 0;// 当前显示的第一个元素的位置

    /**
     * -1 means no header is cached, and the next onDraw that finds a header will rebuild the view;
     * adapter changes and resetHeader set it back to -1.
     */
    public  int headerPosition     = -1; // 被固定在顶部的Header的所在位置
    /**
     * The single item view type that isHeaderType treats as a header.
     */
    public int headerViewType;
    public  View headerView;            // 被固定在顶部的Header的View
    /**
     * When true, onDraw neither clips nor offsets, and onDrawOver skips the header and reports
     * -1000 to the touch listener.
     */
    public boolean headerSuppressed;            // 是否需要隐藏Header
    /**
     * Zero, or negative when the next header is pushing the pinned one upward; it is applied as a
     * vertical translation in onDrawOver.
     */
    public int headerOffset;
    /**
     * Together with the margin and bounds fields below, captured only when the header view is
     * rebuilt. The margins keep their previous values, initially 0, when the header's params are
     * not MarginLayoutParams.
     */
    public int listPaddingLeft;
    public int listPaddingTop;
    public int headerMarginLeft;
    public int headerMarginTop;
    public int headerMarginRight;
    public int headerLeft;
    public int headerTop;
    public int headerRight;
    public int headerBottom;
    /**
     * Canvas clip captured in onDraw and reused by onDrawOver, each adjusting its top edge.
     */
    public Rect clipBounds;

    /**
     * Receives headerOffset on every onDrawOver, or -1000 when no pinned header is drawn.
     */
    public OnItemTouchListener itemTouchListener;

    /**
     * Copies the config values only; the divider drawable and adapter are resolved later in
     * getItemOffsets.
     */
    public PinnedHeaderItemDecoration(HeaderConfig headerConfig, PinnedHeaderDataObserver dataObserver) {
        this.enabled = headerConfig.enabled;
        this.dividerResId = headerConfig.dividerResId;
        this.headerTypes = headerConfig.headerTypes;
        this.headerOverlay = headerConfig.overlay;
        this.headerViewType = headerConfig.viewType;
    }

    /**
     * 判断当前的View是否需要展示 PinnerHeader
     */
    public final boolean isHeader(final RecyclerView parent, final View view) {
        // Views being removed or not yet bound report NO_POSITION and are never treated as
        // headers.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }

        // Uses the cached adapter field rather than parent.getAdapter(), so getItemOffsets must
        // have run at least once first.
        return (isHeaderType(adapter.getItemViewType(position)));
    }

    /**
     * 判断ItemView的类型是否是 Header
     */
    public final boolean isHeaderType(int itemViewType) {
        return headerViewType == itemViewType;
    }

    /**
     * 设置当前元素的偏移位置
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, final RecyclerView parent, RecyclerView.State state) {
        if (recyclerView != parent) {
            recyclerView = parent;
        }

        final RecyclerView.Adapter adapter = parent.getAdapter();
        // True on the first call too, since the field starts null. Switching adapters drops the
        // cached header and registers a new observer on the new adapter.
        if (this.adapter != adapter) {
            headerView = null;
            headerPosition = -1;
            this.adapter = adapter;
            this.adapter.registerAdapterDataObserver(new PinnedHeaderDataObserver(this));
        }

        // Returns only after the adapter bookkeeping above, so the pinned header keeps working
        // even when dividers are off.
        if (!enabled) {
            return;
        }

        if (dividerDrawable == null) {
            // A dividerResId of 0 falls back to the module's default divider shape.
            dividerDrawable = ContextCompat.getDrawable(parent.getContext(), dividerResId == 0 ? R.drawable.mall_shape_divide_line : dividerResId);
        }

        // GridLayoutManager extends LinearLayoutManager, so it has to be tested before the linear
        // branch.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            if (!isHeader(parent, view)) {
                int spanCount = getSpanCount(parent);
                int childPosition = parent.getChildAdapterPosition(view);
                // Only the first column reserves a left gap, so shared column edges are not
                // doubled. Example: with a 1px divider, 2 spans and a header at 0, items 1 and 3
                // get (1,0,1,1) and item 2 gets (0,0,1,1).
                if (isFirstInRow(parent, childPosition, spanCount)) {
                    outRect.set(dividerDrawable.getIntrinsicWidth(), 0, dividerDrawable.getIntrinsicWidth(), dividerDrawable.getIntrinsicHeight());
                } else {
                    outRect.set(0, 0, dividerDrawable.getIntrinsicWidth(), dividerDrawable.getIntrinsicHeight());
                }

            } else {
                // Headers span the full row, so they get only a bottom gap.
                outRect.set(0, 0, 0, dividerDrawable.getIntrinsicHeight());
            }

        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {

            outRect.set(0, 0, 0, dividerDrawable.getIntrinsicHeight());

        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            if (isHeader(parent, view)) {
                outRect.set(0, 0, 0, dividerDrawable.getIntrinsicHeight());
            } else {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                // In a staggered grid the first column is taken from the span index the layout
                // manager assigned, not from adapter position.
                if (lp.getSpanIndex() == 0) {
                    outRect.set(dividerDrawable.getIntrinsicWidth(), 0, dividerDrawable.getIntrinsicWidth(), dividerDrawable.getIntrinsicHeight());
                } else {
                    outRect.set(0, 0, dividerDrawable.getIntrinsicWidth(), dividerDrawable.getIntrinsicHeight());
                }
            }
        }

    }

    /**
     * 绘制ItemView的下方布局，根据GridLayoutManager与LinearLayoutManager绘制不同样式的背景分割线
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        // The adapter stays null until getItemOffsets has seen one, so no header work happens
        // before the first layout.
        if (adapter != null) {


            int firstVisiblePosition = 0;
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            // 获取第一个可见的view
            if (layoutManager instanceof GridLayoutManager) {
                firstVisiblePosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            } else if (layoutManager instanceof LinearLayoutManager) {
                firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                int[] firstItems = new int[staggeredGridLayoutManager.getSpanCount()];
                // Empty spans report NO_POSITION (-1), so the minimum can be -1;
                // findHeaderPosition(-1) then returns -1.
                staggeredGridLayoutManager.findFirstVisibleItemPositions(firstItems);
                int minPosition = Integer.MAX_VALUE;
                for (int position : firstItems) {
                    minPosition = Math.min(position, minPosition);
                }
                firstVisiblePosition = minPosition;
            }

            // 记录当前显示的位置
            this.firstVisiblePosition = firstVisiblePosition;

            // Header位置改变时刷新Header
            int headerPos = findHeaderPosition(firstVisiblePosition);
            // With no header at or before the first visible item, the previously cached header is
            // left as it is.
            if (headerPos < 0) {
                // 没有Header不处理
            } else if (headerPosition != headerPos) {
                // The view is rebuilt only when the header position changes; new data at the same
                // position is picked up only after resetHeader clears the cache.
                headerPosition = headerPos;
                int viewType = adapter.getItemViewType(headerPosition);
                // The holder is created and bound outside RecyclerView's recycling and is never
                // attached to the parent; it exists only to be drawn manually.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, viewType);
                adapter.bindViewHolder(holder, headerPosition);

                headerView = holder.itemView;
                ViewGroup.LayoutParams lp = headerView.getLayoutParams();
                if (lp == null) {
                    // Without params the header defaults to full width and wrap-content height.
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    headerView.setLayoutParams(lp);
                }
                // 根据LayoutParams与Parent的高度测量Header大小
                int parentHeight = parent.getHeight();
                // childHeightSpec holds only a measure mode until the makeMeasureSpec call below.
                int childHeight = lp.height;
                int childHeightSpec;
                int childWidthMode = View.MeasureSpec.EXACTLY;
                int childWidthSpec;
                // A negative height is MATCH_PARENT (-1) or WRAP_CONTENT (-2). Both are bounded by
                // the parent height, MATCH_PARENT as EXACTLY and anything else as AT_MOST; a fixed
                // height is measured EXACTLY.
                if (childHeight < 0) {
                    switch (childHeight) {
                        case ViewGroup.LayoutParams.MATCH_PARENT:
                            childHeightSpec = View.MeasureSpec.EXACTLY;
                            childHeight = parentHeight;
                            break;
                        case ViewGroup.LayoutParams.WRAP_CONTENT:
                            childHeightSpec = View.MeasureSpec.AT_MOST;
                            childHeight = parentHeight;
                            break;
                        default:
                            childHeightSpec = View.MeasureSpec.AT_MOST;
                            childHeight = parentHeight;
                            break;
                    }

                } else {
                    childHeightSpec = View.MeasureSpec.EXACTLY;
                }

                listPaddingLeft = parent.getPaddingLeft();
                int listPaddingRight = parent.getPaddingRight();
                listPaddingTop = parent.getPaddingTop();
                int listPaddingBottom = parent.getPaddingBottom();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)lp;
                    headerMarginLeft = marginLayoutParams.leftMargin;
                    headerMarginTop = marginLayoutParams.topMargin;
                    headerMarginRight = marginLayoutParams.rightMargin;
                    int headerMarginBottom = marginLayoutParams.bottomMargin;
                }

                // Clamps to the padded list height. Example: parent 1000, top padding 20, bottom
                // padding 30 and WRAP_CONTENT give AT_MOST 950.
                childHeight = Math.min(childHeight, parentHeight - listPaddingTop - listPaddingBottom);
                int parentWidth = parent.getWidth();
                // Width is always exact. Example: parent 1080, paddings 16+16 and margins 8+8 give
                // EXACTLY 1032.
                int childWidth = parentWidth - listPaddingLeft - listPaddingRight - headerMarginLeft - headerMarginRight;
                childWidthSpec = View.MeasureSpec.makeMeasureSpec(childWidth, childWidthMode);

                childHeightSpec = View.MeasureSpec.makeMeasureSpec(childHeight, childHeightSpec);

                headerView.measure(childWidthSpec, childHeightSpec);
                headerLeft = listPaddingLeft + headerMarginLeft;
                headerRight = headerLeft + headerView.getMeasuredWidth();
                headerTop = listPaddingTop + headerMarginTop;
                headerBottom = headerTop + headerView.getMeasuredHeight();
                // Lays the view out at padding plus margin; View.draw ignores this position, so
                // onDrawOver translates the canvas itself, while getTop and getHeight below still
                // read these bounds.
                headerView.layout(headerLeft, headerTop, headerRight, headerBottom);

            }

        }

        // Same condition as in onDrawOver, so the offset and clip computed here are the ones that
        // method uses.
        if (!headerSuppressed && headerView != null && this.firstVisiblePosition >= this.headerPosition) {

            clipBounds = canvas.getClipBounds();

            int headerBorderY = headerView.getTop() + headerView.getHeight();
            // Probes the child at the horizontal centre, exactly at the pinned header's bottom
            // edge.
            View checkUnderView = parent.findChildViewUnder(canvas.getWidth() / 2, headerBorderY);

            // Only a later header touching that edge pushes the pinned one. Example: height 100,
            // zero top padding and margin, and a next header at top 60 give offset 60 - 100 = -40.
            if (parent.getChildAdapterPosition(checkUnderView) > this.firstVisiblePosition && isHeader(parent, checkUnderView)) {
                // 当被Header覆盖的View是Header View时，将固定的Header向上推开
                int collidingTop = checkUnderView.getTop();
                this.headerOffset = collidingTop - (headerView.getHeight() + listPaddingTop + headerMarginTop);
                clipBounds.top = listPaddingTop;
            } else {
                this.headerOffset = 0;
                clipBounds.top = listPaddingTop;
            }
            // Applied to this canvas without a save, so the divider drawing below is clipped too.
            canvas.clipRect(clipBounds);
        }

        // Divider drawing is gated here, after the pinned header state has already been updated.
        if (!enabled)
            return;
        if (adapter == null)
            return;

        // Keeps dividers out of the list's padding.
        canvas.clipRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getWidth() - parent.getPaddingRight(), parent.getHeight() - parent.getPaddingBottom());

        // 绘制分割线
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int childCount = parent.getChildCount();
            int spanCount = getSpanCount(parent);
            for (int infoInt = 0; infoInt < childCount; ++infoInt) {
                final View view = parent.getChildAt(infoInt);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = parent.getChildAdapterPosition(view);
                if (position == RecyclerView.NO_POSITION) {
                    continue;
                }
                if (isHeaderType(adapter.getItemViewType(position))) {
                    CollectionUtil.drawHeader(canvas, dividerDrawable, view, params);
                } else {
                    // The same first-column test as in getItemOffsets, so only items that reserved
                    // a left gap get the extra top-divider call.
                    if (isFirstInRow(parent, position, spanCount)) {
                        // 第一列
                        CollectionUtil.drawTopDivider(canvas, dividerDrawable, view, params);
                    }
                    CollectionUtil.drawDivider(canvas, dividerDrawable, view, params);
                    CollectionUtil.drawBottomDivider(canvas, dividerDrawable, view, params);
                }
            }

        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            int childCount = parent.getChildCount();
            for (int infoInt = 0; infoInt < childCount; ++infoInt) {
                final View view = parent.getChildAt(infoInt);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // In linear lists every child goes through drawHeader, with no header-type check.
                CollectionUtil.drawHeader(canvas, dividerDrawable, view, params);
            }
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            int childCount = parent.getChildCount();
            for (int infoInt = 0; infoInt < childCount; ++infoInt) {
                final View view = parent.getChildAt(infoInt);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (isHeader(parent, view)) {
                    CollectionUtil.drawHeader(canvas, dividerDrawable, view, params);
                } else {
                    // Unlike the grid branch, every non-header staggered item gets the top-divider
                    // call, not only the first column.
                    CollectionUtil.drawTopDivider(canvas, dividerDrawable, view, params);
                    CollectionUtil.drawDivider(canvas, dividerDrawable, view, params);
                    CollectionUtil.drawBottomDivider(canvas, dividerDrawable, view, params);
                }
            }
        }
    }

    /**
     * 绘制ItemView的上方布局，用来绘制顶部固定的Header View
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        // 需要在onDraw方法中执行完毕之后执行
        if (!headerSuppressed && headerView != null && this.firstVisiblePosition >= this.headerPosition) {

            // save and restore keep the clip and translation from leaking into later drawing.
            canvas.save();
            if (itemTouchListener != null) {
                itemTouchListener.offsetHeaders(headerOffset);
            }
            // Moves the clip top below the header's top margin, overriding the value set in
            // onDraw.
            clipBounds.top = listPaddingTop + headerMarginTop;
            canvas.clipRect(clipBounds, Region.Op.INTERSECT);
            // Positions the header at padding plus margin, shifted up by headerOffset when another
            // header is pushing it.
            canvas.translate(listPaddingLeft + headerMarginLeft, headerOffset + listPaddingTop + headerMarginTop);
            headerView.draw(canvas);
            canvas.restore();
        } else if (itemTouchListener != null) {
            itemTouchListener.offsetHeaders(-1000);
        }

    }

    /**
     * 根据当前位置判断前方最近的 HeaderView 的位置
     */
    public final int findHeaderPosition(int adapterPosition) {
        // Linear backward scan, called per item from isFirstInRow. Example: with types [H, A, A,
        // H, A], position 4 returns 3; it returns -1 when there is no header or the position is
        // negative.
        for (int infoInt = adapterPosition; infoInt >= 0; --infoInt) {
            if (isHeaderType(adapter.getItemViewType(infoInt))) {
                return infoInt;
            }
        }
        return -1;
    }

    /**
     * Clearing both fields makes the next onDraw create, bind and measure a fresh header view.
     */
    public static void resetHeader(PinnedHeaderItemDecoration headerItemDecoration) {
        headerItemDecoration.headerPosition = -1;
        headerItemDecoration.headerView = null;
    }

    /**
     * 判断当前的元素是否在 Grid Layout Manager中为第一列
     */
    public final boolean isFirstInRow(RecyclerView parent, int childPosition, int spanCount) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            // 判断在当前的parent中childView的位置是否为第一个
            int headerPos = findHeaderPosition(childPosition);
            // Counts columns from the item after the preceding header, so items before any header
            // are never first. Example: header at 5 with 3 spans makes 6, 9 and 12 first in their
            // rows.
            if (headerPos >= 0 && (childPosition - (headerPos + 1)) % spanCount == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前RecyclerView的SpanCount
     */
    public final int getSpanCount(RecyclerView parent) {
        // Stays -1 for layout managers other than the two grid types.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * Settings passed to the decoration's constructor. enabled defaults to false, so dividers are
     * off unless it is set, and a dividerResId of 0 selects the default drawable.
     */
    public static class HeaderConfig {
        public int viewType; // 需要显示PinnedHeader View的类型
        public boolean enabled = false;         // 配置控制，是否绘制Divider
        public int dividerResId = 0;   // Divider的显示资源ID
        public boolean overlay;
        public int[] headerTypes;

        public HeaderConfig(int viewType) {
            this.viewType = viewType;
        }
    }

}
