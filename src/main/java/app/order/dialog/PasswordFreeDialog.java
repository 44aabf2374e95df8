/*
 * Builds a full-width dialog from order_password_free_dialog whose two actions, a confirm text and
 * a close icon, each call the matching PasswordFreeCallback method and then dismiss. A tap outside
 * does not cancel it. The constructor sizes the title image and places the content block from the
 * screen width, so the layout scales with the device.
 */
package app.order.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.R;

public class PasswordFreeDialog extends Dialog {

    public ImageView               titleView;
    public LinearLayout            contentLayout;
    public RelativeLayout          contentRoot;
    public TextView                confirmView;
    public ImageView               closeView;
    public PasswordFreeCallback callback;

    public PasswordFreeDialog(@NonNull Context context, PasswordFreeCallback callback) {
        super(context, R.style.order_Dialog);
        this.callback = callback;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_password_free_dialog, null);
        setContentView(view);
        // Setting even a null listener makes the view clickable, so taps on it are consumed and
        // not passed to its parent.
        view.findViewById(R.id.rl_dialog).setOnClickListener(null);
        setCanceledOnTouchOutside(false);
        confirmView = view.findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(new PasswordFreeConfirmListener(this));
        closeView = view.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new PasswordFreeCloseListener(this));
        titleView = view.findViewById(R.id.iv_title);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        params.width = ExtendUtil.getScreenWidth(getContext()) - ExtendUtil.dip2px(getContext(), 60);
        // The height is the width divided by 2.5, truncated: a 900 px wide image gets 360 px.
        params.height = (int) (params.width / 2.5);
        titleView.setLayoutParams(params);

        contentLayout = view.findViewById(R.id.ll_content);
        contentRoot = view.findViewById(R.id.rl_dialog_content);
        // Integer math scaled from a 375-wide reference: a 1080 px screen gives 113400 / 375 = 302
        // px after truncation.
        int marginTop = ExtendUtil.getScreenWidth(getContext()) * 105 / 375;
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) contentRoot.getLayoutParams();
        params1.topMargin = marginTop;
        contentRoot.setLayoutParams(params1);
        // This runs after setContentView, so the window spans the screen width and wraps its
        // content height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface PasswordFreeCallback {
        void onClose();

        void onConfirm();
    }


}
