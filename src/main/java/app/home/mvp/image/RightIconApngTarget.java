/*
 * Glide target that receives the loaded resource as a File and shows it as an animated PNG in the
 * holder's right icon. Because of the File cast, the request must load a file. The drawable is
 * built and set inside ThreadUtils.runOnUiThread, so the view is updated on the UI thread.
 * Clearing the load does nothing, so the last drawable stays.
 */
package app.home.mvp.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.FileLoader;
import com.elrotia.library.utils.ThreadUtils;
import com.ralnotra.gma.cn.viewmode.model.ViewHomeIndexModel;

import java.io.File;

public class RightIconApngTarget extends CustomTarget {
    public final ViewHomeIndexModel.ViewHolder holder;

    public RightIconApngTarget(ViewHomeIndexModel.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        File file = (File) resource;
        ThreadUtils.runOnUiThread(() -> {
            FileLoader apngLoader = new FileLoader(file.getPath());
            APNGDrawable apngDrawable = new APNGDrawable(apngLoader);
            holder.rightIcon.setImageDrawable(apngDrawable);
        });
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }
}
