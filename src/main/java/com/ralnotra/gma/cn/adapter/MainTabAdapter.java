/*
 * Drives a bottom tab bar in which each MainTabData row is shown either as a GIF loaded from a
 * file or as a static title plus a Lottie or image icon, depending on selection state. selectTab
 * updates each tab's isSelect flag and selectedPosition and then rebinds all rows, and
 * onBindViewHolder reads both to decide between a select GIF, an unselect GIF and the static look.
 * A GIF with a finite loop count switches to the static look when it ends. The adapter is also the
 * click and long-click listener of every row: it recovers the row from the position tag written at
 * bind time and forwards the event to the MainActivity behind listener.
 */
package com.ralnotra.gma.cn.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.ui.view.McdImage;
import com.ralnotra.gma.cn.R;
import com.ralnotra.gma.cn.activity.MainActivity;
import com.ralnotra.gma.cn.model.MainTabData;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MainTabAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

    public ArrayList<MainTabData> tabs;
    public Context context;
    public TabListener listener;
    /**
     * Index of the tab that was selected before the last selectTab call, so that tab can play its
     * unselect GIF. A value of -1 means the last call re-selected the current tab, and binding
     * then keeps what is already shown.
     */
    public int selectedPosition = 0;

    /**
     * Has no methods. onClick and onLongClick cast the instance to MainActivity.TabClickListener
     * and reach the activity through its activity field, so another implementation would make
     * those casts throw ClassCastException.
     */
    public interface TabListener {

    }

    public MainTabAdapter(Context mContext, ArrayList<MainTabData> tabs, TabListener listener) {
        this.context = mContext;
        this.tabs = tabs;
        this.listener = listener;
        // Field initializers run before the constructor body, so scaleAnimation already exists
        // here and only gets its 400 ms duration.
        scaleAnimation.setDuration(400);
    }

    public ArrayList<MainTabData> getTabs() {
        return tabs;
    }

    public MainTabData getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return tabs.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return tabs == null ? 0 : tabs.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder comes from createTabViewHolder, so this cast holds, and the typed overload
        // does the binding.
        onBindViewHolder((MainTabViewHolder)viewHolder, position);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Every exit path calls SensorsDataAutoTrackHelper.trackViewOnClick, so the click is
        // reported even when it is ignored.
        if (null == v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // onBindViewHolder stores the position under R.id.main_btn; a view without an Integer
        // there has its click dropped.
        Object tag = v.getTag(R.id.main_btn);
        if (!(tag instanceof Integer)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        int position = (int) tag;
        MainTabData tabData = getItem(position);
        if (tabData == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (listener != null) {
            MainActivity.TabClickListener clickListener = (MainActivity.TabClickListener) listener;
            // Clicks are ignored while isCanTabClick is false. The tab is looked up again through
            // the activity's mAdapter, and rank is 1-based, so position 0 is tracked as rank 1.
            if (clickListener.activity.isCanTabClick) {
                MainTabData tabData1 = clickListener.activity.mAdapter.getItem(position);
                HashMap<String, Object> data = new HashMap<>();
                data.put("belong_page", clickListener.activity.getTabName(position));
                data.put("rank", (position + 1));
                data.put("button_name", clickListener.activity.getTabName(position));
                AppTrackUtil.track("bottomNagivationClick", data);
                if (tabData1 != null) {
                    clickListener.activity.isClicked = true;
                    MainActivity.handleTabClick(clickListener.activity, tabData1.tabId, null);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createTabViewHolder(viewGroup);
    }

    @Override
    public boolean onLongClick(View v) {
        if (null == v) {
            return false;
        }
        Object tag = v.getTag(R.id.main_btn);
        if (!(tag instanceof Integer)) {
            return false;
        }
        int position = (int) tag;
        if (listener != null) {
            MainActivity.TabClickListener clickListener = (MainActivity.TabClickListener) listener;
            if (clickListener.activity.isCanTabClick) {
                MainTabData tabData = clickListener.activity.mAdapter.getItem(position);
                if (tabData != null) {
                    clickListener.activity.tabLongClick(tabData.tabId);
                }
            }
        }
        // Returning false leaves the long press unconsumed, so Android still delivers the click
        // when the finger lifts, and onClick runs after tabLongClick.
        return false;
    }

    public void setTabs(ArrayList<MainTabData> tabs) {
        // A null or empty list is ignored and the old tabs stay. Otherwise the given list object
        // itself is kept, so later changes to it show up here.
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    public void selectTab(int tabId) {
        if (tabs == null || tabId < 0) {
            return;
        }
        // A selected tab with another id gives its index to selectedPosition and is deselected,
        // and the tab matching tabId becomes selected. If the matching tab is already selected,
        // selectedPosition becomes -1 and the loop stops. Example with ids 0, 1, 2 and tab 0
        // selected: selectTab(2) leaves selectedPosition 0 and only tab 2 selected, while
        // selectTab(0) gives -1 and changes no flag.
        for (MainTabData tab : tabs) {
            if (tab.isSelect && tab.tabId != tabId) {
                selectedPosition = tabs.indexOf(tab);
            }
            if (tab.isSelect && tab.tabId == tabId) {
                selectedPosition = -1;
                break;
            }
            tab.isSelect = tab.tabId == tabId;
        }
        notifyDataSetChanged();
    }

    @NonNull
    public MainTabViewHolder createTabViewHolder(@NonNull ViewGroup viewGroup) {
        MainTabViewHolder holder = new MainTabViewHolder(LayoutInflater.from(context).inflate(2131558647, viewGroup, false));
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        return holder;
    }

    public void onBindViewHolder(@NonNull MainTabViewHolder holder, int position) {
        MainTabData item = getItem(position);
        if (item == null) {
            return;
        }
        // A selected tab with a select GIF plays it unless the bind follows a re-selection (-1).
        // An unselected tab with an unselect GIF plays it only if it is the tab just left or has
        // never played, and then marks hasPlayed. In any other case it switches to the static look
        // only when its loop count is 1 and the GIF image is already hidden.
        if (!TextUtils.isEmpty(item.tabSelectGif) && item.isSelect && selectedPosition != -1) {
            holder.iconImage.setVisibility(View.VISIBLE);
            holder.titleText.setVisibility(View.GONE);
            holder.lottieIcon.setVisibility(View.GONE);
            loadTabGif(holder, new File(item.tabSelectGif), item);
        } else if (!TextUtils.isEmpty(item.tabUnselectGif) && !item.isSelect && selectedPosition != -1) {
            if (selectedPosition == position || !item.hasPlayed) {
                holder.iconImage.setVisibility(View.VISIBLE);
                holder.titleText.setVisibility(View.GONE);
                holder.lottieIcon.setVisibility(View.GONE);
                item.hasPlayed = true;
                loadTabGif(holder, new File(item.tabUnselectGif), item);
            } else {
                if (item.gifLoopCount == 1 && holder.iconImage.getVisibility() == View.GONE) {
                    bindStaticTab(holder, item);
                }
            }
        } else {
            // Other tabs take the static look, except after a re-selection, where a row still
            // showing its GIF is left as it is.
            if (selectedPosition != -1 || (holder.iconImage.getVisibility() != ImageView.VISIBLE)) {
                bindStaticTab(holder, item);
            }
        }
        holder.itemView.setTag(R.id.main_btn, position);
    }

    public final void loadTabGif(MainTabViewHolder holder, File file, MainTabData data) {
        if (holder == null || file == null || data == null) {
            return;
        }
        if (!file.exists()) {
            bindStaticTab(holder, data);
            return;
        }
        // Using the current drawable as the placeholder keeps the last image on screen during the
        // load instead of a blank icon.
        Drawable drawable = holder.iconImage.getDrawable();
        Glide.with(holder.iconImage).asDrawable().load(file).placeholder(drawable).listener(new RequestListener() {
            // Both callbacks return false, so Glide still puts the result into iconImage itself;
            // onResourceReady only adds the loop handling.
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                onGifReady((Drawable) resource, holder, data);
                return false;
            }
        }).into(holder.iconImage);
    }

    private void onGifReady(Drawable resource, MainTabViewHolder holder, MainTabData data) {
        playGifLoop(resource, holder, data);
    }

    public final void playGifLoop(Drawable resource, MainTabViewHolder holder, MainTabData data) {
        if (resource instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) resource;
            // A gifLoopCount of 0 leaves the drawable's loop setting alone; any other value, such
            // as 1 for a single play, is applied.
            if (data.gifLoopCount != 0) {
                gifDrawable.setLoopCount(data.gifLoopCount);
            }
            if (!gifDrawable.isRunning()) {
                try {
                    gifDrawable.start();
                } catch (Exception ignored) {
                }
            }
            // With -1 the GIF loops without end, so no end callback is registered. Otherwise the
            // old callbacks are cleared first so a reused drawable does not collect several of
            // them, and when playback ends the row switches to the static look.
            if (data.gifLoopCount != -1) {
                gifDrawable.clearAnimationCallbacks();
                gifDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        super.onAnimationEnd(drawable);
                        rebindTab(holder, data);

                    }

                    @Override
                    public void onAnimationStart(Drawable drawable) {
                        super.onAnimationStart(drawable);
                    }
                });
            }

        }
    }

    private void rebindTab(MainTabViewHolder holder, MainTabData data) {
        bindStaticTab(holder, data);
    }

    public final void bindStaticTab(MainTabViewHolder holder, MainTabData item) {
        holder.iconImage.setVisibility(View.GONE);
        holder.titleText.setVisibility(View.VISIBLE);
        holder.lottieIcon.setVisibility(View.VISIBLE);
        holder.titleText.setText(item.tabName);
        holder.titleText.setTextColor(ContextCompat.getColor(context, item.isSelect ? 2131099851 : 2131099879));
        holder.titleText.setTypeface(item.isSelect ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // The tag on lottieIcon records which tabId's animation is loaded, so setAnimation runs
        // only when a recycled view shows a different tab or has no tag yet.
        if (!TextUtils.isEmpty(item.tabAnim)) {
            Object tag = holder.lottieIcon.getTag();
            if (tag instanceof Integer) {
                if (item.tabId != (Integer) tag) {
                    holder.lottieIcon.setAnimation(item.tabAnim);
                    holder.lottieIcon.setTag(item.tabId);
                }
            } else {
                holder.lottieIcon.setAnimation(item.tabAnim);
                holder.lottieIcon.setTag(item.tabId);
            }
            // A selected tab plays and lifts its icon 5 pixels (translationY 0 to -5). An
            // unselected tab rewinds to frame 0 if it has moved and animates from its current
            // offset back to 0.
            if (item.isSelect) {
                holder.lottieIcon.playAnimation();
                ObjectAnimator.ofFloat(holder.lottieIcon, "translationY", 0, -5).start();
            } else {
                if (holder.lottieIcon.getFrame() != 0) {
                    holder.lottieIcon.pauseAnimation();
                    holder.lottieIcon.setFrame(0);
                }
                ObjectAnimator.ofFloat(holder.lottieIcon, "translationY", holder.lottieIcon.getTranslationY(), 0).start();
            }
        } else {
            holder.lottieIcon.setImageResource(item.isSelect ? item.tabSelectRes : item.tabUnSelectRes);
        }
    }

    /**
     * Scales from 0 to full size around the view's center.
     */
    public ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);


    public static class MainTabViewHolder extends RecyclerView.ViewHolder {

        public LottieAnimationView lottieIcon;
        public TextView titleText;
        public McdImage iconImage;

        public MainTabViewHolder(@NonNull View itemView) {
            super(itemView);
            lottieIcon = itemView.findViewById(R.id.tab_icon_lottie);
            titleText = itemView.findViewById(R.id.tab_text);
            TextView titleEnText = itemView.findViewById(R.id.tab_text_en);
            itemView.findViewById(R.id.tab_frame);
            iconImage = itemView.findViewById(R.id.tab_icon);
        }
    }

}
