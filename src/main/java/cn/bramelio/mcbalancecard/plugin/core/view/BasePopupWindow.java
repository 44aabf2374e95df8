/*
 * Base for full-width popups. The constructor inflates the subclass layout and applies fixed
 * window settings with the popup animation style. It then passes the inflated view to initView so
 * the subclass can find its widgets.
 */
package cn.bramelio.mcbalancecard.plugin.core.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.bramelio.mcbalancecard.plugin.R;

public abstract class BasePopupWindow extends PopupWindow {



    public BasePopupWindow(Context context) {
        super(context);
        View view  = LayoutInflater.from(context).inflate(getLayoutId(),null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());
        // 设置弹出动画-
        setAnimationStyle(R.style.payselect_popup_anim_style);

        // getLayoutId and initView run inside the superclass constructor, so fields that a
        // subclass sets in its own declarations or constructor are not yet assigned when they run.
        initView(view);
    }

    protected abstract int getLayoutId();


    protected abstract void initView(View v);
}
