/*
 * Update prompt dialog that inflates its layout and exposes title, scrollable info, image and
 * button views plus a callback field for other classes to wire up; the shown listener classes read
 * that callback at event time.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elrotia.library.R;
import com.elrotia.library.ui.view.McdImage;

/**
 Func: 版本更新强提示弹窗
 */
public class UpdateDialog extends Dialog {

    public UpdateCallback callback;
    public ScrollView scrollView;
    public TextView titleView;
    public TextView confirmView;
    public TextView cancelView;
    public McdImage imageView;

    public UpdateDialog(@NonNull Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lib_layout_dialog_update, null);
        setContentView(view);
        scrollView = view.findViewById(R.id.sv_info);
        titleView = view.findViewById(R.id.tv_title);
        confirmView = view.findViewById(R.id.tv_confirm);
        cancelView = view.findViewById(R.id.tv_cancel);
        imageView = view.findViewById(R.id.iv_image);
        // Outside taps do not close it; back press still cancels, reaching the callback only
        // through a cancel listener such as UpdateDismissListener.
        setCanceledOnTouchOutside(false);
    }

    public interface UpdateCallback{
        void update();
        void cancel();
    }

}
