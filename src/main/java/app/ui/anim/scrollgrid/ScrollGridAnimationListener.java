/*
 * When the first menu animation ends, this waits 850 ms and then scrolls the horizontal menu from
 * the stored scrollX back to 0 over 660 ms. ScrollGridFinishListener runs once that return scroll
 * is done.
 */
package app.ui.anim.scrollgrid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.widget.HorizontalScrollView;

import com.ralnotra.gma.cn.model.home.viewholder.SubMenuModel;

public class ScrollGridAnimationListener extends AnimatorListenerAdapter {
    public final HorizontalScrollView scrollView;

    public final int scrollX;

    public ScrollGridAnimationListener(SubMenuModel.ViewHolder vh,
                                       HorizontalScrollView menu,
                                       int scrollX) {

        this.scrollView = menu;
        this.scrollX = scrollX;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);

        //a.第一步，创建回滚动画结束时执行的监听器
        ScrollGridFinishListener scrollGridFinishListener =
                new ScrollGridFinishListener(ScrollGridAnimationListener.this);

        //b.第二步，将动画减到0，并添加 监听器，动画结束就调用监听器代码
        scrollView.postDelayed(() -> {
            // ObjectAnimator finds the scroll view's scrollX setter by its property name and moves
            // it from the stored offset down to 0.
            ObjectAnimator oa = ObjectAnimator.ofInt(scrollView, "scrollX", scrollX, 0);
            oa.setDuration(660);
            oa.addListener(scrollGridFinishListener);
            oa.start();

        }, 850);
    }
}
