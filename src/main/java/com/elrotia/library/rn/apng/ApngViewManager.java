/*
 * React Native view manager that exposes an ImageView to JavaScript as ApngImage for showing
 * animated PNGs. The resizeMode prop picks the scale type, and the src prop has Glide fetch the
 * source to a local file, which is wrapped in an APNGDrawable and set on the view. The view's tag
 * stores the path of the file being shown, so a repeated load of the same file keeps the running
 * drawable. A VERSION constant is exported for scripts to read.
 */
package com.elrotia.library.rn.apng;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.FileLoader;
import com.airbnb.android.react.lottie.LottieAnimationViewPropertyManager;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.LogUtil;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

public class ApngViewManager extends SimpleViewManager<ImageView> {

    public static final String REACT_CLASS = "ApngImage";
    public static final String TAG = "ApngViewManager";
    /**
     * Holds the drawable created most recently for any view this manager serves, and is
     * overwritten on each new load.
     */
    public APNGDrawable apngDrawable;
    public Map<LottieAnimationView, LottieAnimationViewPropertyManager> propManagersMap = new WeakHashMap<>();

    /**
     * 版本号
     */
    public static final int VERSION = 1;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map<String, Object> getExportedViewConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put("VERSION", Integer.valueOf(VERSION));
        return builder.build();
    }

    @ReactProp(name = "resizeMode")
    public void setScaleType(ImageView view, @Nullable String scaleType) {
        if (scaleType == null) {
            return;
        }

        // Only "stretch" maps to FIT_XY; any other value, e.g. "contain", falls back to
        // CENTER_INSIDE, and null leaves the current scale type.
        switch (scaleType) {
            case "stretch":
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            default:
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    @ReactProp(name = "src")
    public void setSource(ImageView view, @Nullable String url) {
        // Loading is skipped when the view's context is destroyed, is not a ThemedReactContext, or
        // belongs to a destroyed activity.
        if (ExtendUtil.isContextDestroy(view.getContext())) {
            return;
        }
        if (!(view.getContext() instanceof ThemedReactContext)) {
            return;
        }
        if (ExtendUtil.isActivityDestroy(((ThemedReactContext) view.getContext()).getCurrentActivity())) {
            return;
        }

        try {
            // asFile makes Glide deliver the downloaded or cached source as a File rather than a
            // decoded image, which the APNG decoder then reads by path.
            Glide.with(view.getContext()).asFile().
                    load((Object) url).
                    into(new CustomTarget() {
                        @Override
                        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                            File file = (File) resource;
                            // When the resolved path equals the tag, that file is already shown
                            // and no new drawable is built.
                            if (!file.getPath().equals(view.getTag())) {
                                apngDrawable = new APNGDrawable(new FileLoader(file.getPath()));
                                view.setTag(file.getPath());
                                view.setImageDrawable(apngDrawable);
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        } catch (IllegalArgumentException e) {
            // Glide.with throws IllegalArgumentException for a destroyed activity; it is logged
            // here instead of propagating.
            LogUtil.e(TAG, "load image error: " + e.getMessage());
        }

    }

    @Override
    public ImageView createViewInstance(ThemedReactContext reactContext) {
        ImageView imageView = new ImageView(reactContext);
        // Matches the resizeMode fallback until a prop arrives.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return imageView;
    }
}
