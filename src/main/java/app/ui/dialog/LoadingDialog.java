/*
 * Loading dialog with a Lottie view and message text that loops an animation while shown and
 * cancels it on dismiss. The constructor registers the dialog as its own show and dismiss
 * listener, so onShow starts playback and onDismiss stops it. onStart makes the window background
 * transparent with no dimming.
 */
package app.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.api.AnimationPaths;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.elrotia.library.R;

/**
 Func: 自定义加载窗体
 */
public class LoadingDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    public LottieAnimationView lottieView;
    public TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.NoAnimDialog);
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.lib_loading_lottie_dialog, null);
        setContentView(view);
        lottieView = view.findViewById(R.id.lottie_loading);
        messageView = view.findViewById(R.id.tv_loading);

        // Dialog holds one listener of each kind, so a caller setting its own show or dismiss
        // listener replaces these and the animation would stop being started or cancelled.
        setOnDismissListener(this);
        setOnShowListener(this);
    }
    @Override
    public void onStart() {
        super.onStart();
        // getWindow can return null, hence the check before styling.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setDimAmount(0);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The animation source and infinite repeat are set again on every show.
        lottieView.setAnimation(AnimationPaths.refreshMorePath);
        lottieView.setRepeatCount(ValueAnimator.INFINITE); //循环
        // The tag is a flag so the composition listener is added once; a null composition clears
        // it, so the next show adds a new listener.
        if (lottieView.getTag() == null) {
            lottieView.setTag(true);
            lottieView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition mComposition) {
                    if (mComposition == null) {
                        lottieView.setTag(null);
                        return;
                    }
                    lottieView.setTag(true);
                }
            });
        }
        lottieView.playAnimation(); //开启播放
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        lottieView.cancelAnimation(); //停止播放
    }

}
