/*
 * When the return scroll animation ends, this writes false to is_first_show_scroll_grid in shared
 * preferences to mark the scroll grid guide as shown. Before writing the flag, it unregisters
 * itself from the default EventBus.
 */
package app.ui.anim.scrollgrid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.elrotia.library.utils.SharedPreferenceUtil;

import app.api.AppConfig;
import org.greenrobot.eventbus.EventBus;

public class ScrollGridFinishListener extends AnimatorListenerAdapter {


    public ScrollGridFinishListener(ScrollGridAnimationListener scrollGridAnimationListener) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);

        EventBus.getDefault().unregister(this);
        //将首次展示标记置为否，说明已经引导过了
        SharedPreferenceUtil.setSharedPreferences(AppConfig.context, "is_first_show_scroll_grid", false);

    }
}
