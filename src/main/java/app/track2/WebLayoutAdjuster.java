/*
 * Keeps the activity's content frame as tall as the bottom edge of the visible window. A global
 * layout listener calls adjustHeight, which resizes the frame only when that edge moves.
 */
package app.track2;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class WebLayoutAdjuster {
   public View contentView;
   public ViewGroup.LayoutParams contentParams;
   public int lastBottom;
   
   public WebLayoutAdjuster(Activity activity) {
       // With a null activity, no listener is registered and the fields stay null.
       if (null == activity) {
           return;
       }
       contentView = activity.findViewById(android.R.id.content);
       contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
               @Override public void onGlobalLayout() { adjustHeight(); } 
       });
       contentParams = contentView.getLayoutParams();
   }
   
   public final void adjustHeight() {
       Rect r = new Rect();
       contentView.getWindowVisibleDisplayFrame(r);
       int bottom = r.bottom;
       // For example, a bottom of 1200 sets the height to 1200; an unchanged bottom skips
       // requestLayout and avoids another layout pass.
       if (bottom != lastBottom) {
           contentParams.height = bottom;
           contentView.requestLayout();
           lastBottom = bottom;
       }
   }
}
