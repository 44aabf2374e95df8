/*
 * Carousel that wraps a ViewPager2, fans its page callbacks out to registered listeners including
 * the indicator, and auto-advances pages with a self-reposting task on the main thread. Setup is a
 * fluent chain. Set the adapter first, then the click listener and indicator, since several
 * setters act only on what is already present. start and stop switch the loop; a lifecycle
 * observer or detaching from the window can drive them.
 */
package com.elrotia.library.ui.banner;

import android.content.Context;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.elrotia.library.ui.banner.adapter.BannerAdapter;
import com.elrotia.library.ui.banner.config.IndicatorConfig;
import com.elrotia.library.ui.banner.indicator.BaseIndicator;
import com.elrotia.library.ui.banner.listener.OnBannerListener;
import com.elrotia.library.ui.banner.listener.OnPageChangeListener;
import com.elrotia.library.ui.banner.transformer.ScaleInTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播：ViewPager2 加指示器；start 后每隔 loopTime 毫秒翻到下一页，最后一页之后回到第一页
 */
public class Banner<T, BA extends BannerAdapter<T, ?>> extends FrameLayout {

    private static final long DEFAULT_LOOP_TIME = 3000L;

    private final ViewPager2 viewPager2;
    /**
     * One composite transformer is installed in the constructor, so transformers added later,
     * including those of the gallery effect, all stack on it in order.
     */
    private final CompositePageTransformer transformer = new CompositePageTransformer();
    /**
     * Receives every callback of the pager; the current indicator is kept in this list too.
     */
    private final List<OnPageChangeListener> pageChangeListeners = new ArrayList<>();
    /**
     * Main-looper handler, so the loop task touches the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BA adapter;
    private BaseIndicator indicator;
    private long loopTime = DEFAULT_LOOP_TIME;
    /**
     * True between start and stop; loopTask checks it before each step and repost.
     */
    private boolean looping;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getRealCount();
            if (looping && count > 1) {
                // Example with 3 pages: from page 0 it scrolls smoothly to 1, and from page 2 it
                // jumps without animation to 0. With fewer than two pages the task does not
                // repost, so the loop ends until start is called again.
                viewPager2.setCurrentItem((viewPager2.getCurrentItem() + 1) % count, viewPager2.getCurrentItem() + 1 < count);
                handler.postDelayed(this, loopTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager2 = new ViewPager2(context);
        viewPager2.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager2.setPageTransformer(transformer);
        // Registered once here and never replaced, so adding or removing listeners needs no
        // re-registration with the pager.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (OnPageChangeListener listener : pageChangeListeners) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (OnPageChangeListener listener : pageChangeListeners) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (OnPageChangeListener listener : pageChangeListeners) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
        addView(viewPager2);
    }

    public ViewPager2 getViewPager2() {
        return viewPager2;
    }

    public BA getAdapter() {
        return adapter;
    }

    public Banner<T, BA> setAdapter(BA adapter) {
        this.adapter = adapter;
        viewPager2.setAdapter(adapter);
        if (adapter != null) {
            // Only full-data changes, such as setDatas calling notifyDataSetChanged, refresh the
            // indicator; range notifications do not.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    refreshIndicator();
                }
            });
        }
        // Also refreshes right away, so the indicator shows the new count, which is zero for a
        // null adapter.
        refreshIndicator();
        return this;
    }

    private void refreshIndicator() {
        if (indicator != null) {
            indicator.onPageChanged(adapter == null ? 0 : adapter.getRealCount(), getCurrentItem());
        }
    }

    @SuppressWarnings("rawtypes")
    public Banner<T, BA> setOnBannerListener(OnBannerListener listener) {
        // Applies only to the adapter already set; called before setAdapter it is dropped, and a
        // later adapter gets no listener.
        if (adapter != null) {
            adapter.setOnBannerListener(listener);
        }
        return this;
    }

    public Banner<T, BA> addOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListeners.add(listener);
        return this;
    }

    public Banner<T, BA> setIndicator(BaseIndicator indicator) {
        return setIndicator(indicator, true);
    }

    /** attachToBanner 为 false 时指示器已在别处布局，只跟随翻页 */
    public Banner<T, BA> setIndicator(BaseIndicator indicator, boolean attachToBanner) {
        if (this.indicator != null) {
            // The old indicator stops receiving page callbacks, and it leaves this layout only if
            // it was added here, since a detached one is laid out elsewhere.
            pageChangeListeners.remove(this.indicator);
            if (this.indicator.getIndicatorConfig().isAttachToBanner()) {
                removeView(this.indicator);
            }
        }
        this.indicator = indicator;
        if (indicator != null) {
            // The attach flag is recorded before layoutIndicator, which reads it back from the
            // config.
            indicator.getIndicatorConfig().setAttachToBanner(attachToBanner);
            pageChangeListeners.add(indicator);
            if (attachToBanner) {
                addView(indicator);
                layoutIndicator();
            }
            refreshIndicator();
        }
        return this;
    }

    private void layoutIndicator() {
        if (indicator == null || !indicator.getIndicatorConfig().isAttachToBanner()) {
            return;
        }
        IndicatorConfig config = indicator.getIndicatorConfig();
        // Only LEFT and RIGHT map to a side; CENTER or any other value centres the indicator,
        // always along the bottom edge.
        int horizontal = config.getGravity() == IndicatorConfig.Direction.LEFT ? Gravity.START
                : config.getGravity() == IndicatorConfig.Direction.RIGHT ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | horizontal);
        // getMargins creates the Margins() defaults when none were set.
        IndicatorConfig.Margins margins = config.getMargins();
        params.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
        indicator.setLayoutParams(params);
    }

    public Banner<T, BA> setIndicatorGravity(int gravity) {
        // This setter and the other indicator setters do nothing until setIndicator has been
        // called.
        if (indicator != null) {
            indicator.getIndicatorConfig().setGravity(gravity);
            layoutIndicator();
        }
        return this;
    }

    public Banner<T, BA> setIndicatorMargins(IndicatorConfig.Margins margins) {
        if (indicator != null) {
            indicator.getIndicatorConfig().setMargins(margins);
            layoutIndicator();
        }
        return this;
    }

    public Banner<T, BA> setIndicatorWidth(int normalWidth, int selectedWidth) {
        if (indicator != null) {
            indicator.getIndicatorConfig().setNormalWidth(normalWidth).setSelectedWidth(selectedWidth);
            // Widths change the indicator's size, so it needs a new layout; the colour setters
            // only need a redraw.
            indicator.requestLayout();
        }
        return this;
    }

    public Banner<T, BA> setIndicatorNormalColorRes(int colorRes) {
        if (indicator != null) {
            indicator.getIndicatorConfig().setNormalColor(ContextCompat.getColor(getContext(), colorRes));
            indicator.invalidate();
        }
        return this;
    }

    public Banner<T, BA> setIndicatorSelectedColorRes(int colorRes) {
        if (indicator != null) {
            indicator.getIndicatorConfig().setSelectedColor(ContextCompat.getColor(getContext(), colorRes));
            indicator.invalidate();
        }
        return this;
    }

    public int getCurrentItem() {
        return viewPager2.getCurrentItem();
    }

    public Banner<T, BA> setCurrentItem(int position) {
        return setCurrentItem(position, true);
    }

    public Banner<T, BA> setCurrentItem(int position, boolean smoothScroll) {
        viewPager2.setCurrentItem(position, smoothScroll);
        return this;
    }

    public Banner<T, BA> setUserInputEnabled(boolean enabled) {
        viewPager2.setUserInputEnabled(enabled);
        return this;
    }

    public Banner<T, BA> setOrientation(int orientation) {
        viewPager2.setOrientation(orientation);
        return this;
    }

    public Banner<T, BA> addPageTransformer(ViewPager2.PageTransformer pageTransformer) {
        transformer.addTransformer(pageTransformer);
        return this;
    }

    /** 圆角（px） */
    public Banner<T, BA> setBannerRound(final float radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is asked for at the view's current size, so the rounded clip follows
                // later size changes; the radius is in pixels as given.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
        return this;
    }

    /**
     * 画廊效果：两侧各露出 leftItemWidth / rightItemWidth（dp），页间距 pageMargin（dp），两侧页缩放到 scale
     */
    public Banner<T, BA> setBannerGalleryEffect(int leftItemWidth, int rightItemWidth, int pageMargin, float scale) {
        float density = getResources().getDisplayMetrics().density;
        // ViewPager2's first child is its internal RecyclerView; padding it and turning off
        // clip-to-padding lets the neighbouring pages show at the sides.
        RecyclerView recyclerView = (RecyclerView) viewPager2.getChildAt(0);
        // Example at density 3 with leftItemWidth 20 and pageMargin 10: (20 + 10) * 3 = 90 px of
        // left padding.
        recyclerView.setPadding((int) ((leftItemWidth + pageMargin) * density), 0,
                (int) ((rightItemWidth + pageMargin) * density), 0);
        recyclerView.setClipToPadding(false);
        // Each call adds new transformers to the composite, so calling this twice stacks two
        // margins and two scalers.
        addPageTransformer(new MarginPageTransformer((int) (pageMargin * density)));
        // A scale of 1 or more adds no scaling transformer.
        if (scale < 1f) {
            addPageTransformer(new ScaleInTransformer(scale));
        }
        return this;
    }

    /** 页面可见时轮播，不可见时停，销毁时停 */
    public Banner<T, BA> addBannerLifecycleObserver(LifecycleOwner owner) {
        if (owner != null) {
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_START) {
                    start();
                } else if (event == Lifecycle.Event.ON_STOP || event == Lifecycle.Event.ON_DESTROY) {
                    stop();
                }
            });
        }
        return this;
    }

    public Banner<T, BA> start() {
        // Stopping first removes any pending task, so repeated start calls never leave two loops
        // running; the first page turn comes one loopTime after start.
        stop();
        looping = true;
        handler.postDelayed(loopTask, loopTime);
        return this;
    }

    public Banner<T, BA> stop() {
        looping = false;
        handler.removeCallbacks(loopTask);
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reattaching does not restart the loop; start or the next ON_START must do that.
        stop();
        super.onDetachedFromWindow();
    }
}
