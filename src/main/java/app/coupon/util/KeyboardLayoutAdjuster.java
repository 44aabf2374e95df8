/*
 * Resizes the activity's root content view so it stays above the soft keyboard. The constructor
 * attaches a global layout listener to the first child of the content frame. On each layout pass,
 * adjustForKeyboard measures the visible window area and decides whether a keyboard is showing. It
 * then sets that child's layout height to either the space above the keyboard or the full root
 * height. lastHeight keeps the last measured value so that repeated passes do nothing.
 */
package app.coupon.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardLayoutAdjuster {

    public Activity activity;
    public int lastHeight;
    public View contentView;
    public FrameLayout.LayoutParams contentParams;

    public KeyboardLayoutAdjuster(Activity activity) {
        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        // The listener only fires on later layout passes, and by then contentParams below has been
        // set.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustForKeyboard();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public final void adjustForKeyboard() {
        // 获取当前窗口的可见区域高度
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int realTop = rect.top;
        contentView.getWindowVisibleDisplayFrame(rect);
        // 计算内容区域的可见高度
        int visibleHeight = rect.bottom - rect.top;
        // 计算控件可见高度
        int height = visibleHeight + realTop;
        // 如果已经和上次可见高度相等就不用重新布局了
        if (height == lastHeight) {
            return;
        }
        // 计算屏幕高度
        int screenHeight = contentView.getRootView().getHeight();
        // 当输入法显示高度
        int keyboardHeight = screenHeight - height;
        // 如果输入法可见高度超过屏幕高度的1/4，则认为为输入法弹出了
        if (keyboardHeight > screenHeight / 4) {
            // 让控件以上移一个输入法高度的位置
            contentParams.height = screenHeight - keyboardHeight;
        } else {
            // 键盘隐藏后让控件恢复原来的位置
            contentParams.height = screenHeight;
        }
        contentView.requestLayout();
        // 记住当前可见高度，以便下次比较
        lastHeight = height;
    }
}
