/*
 * A notice dialog over SafePwdNoticeDataModel that closes when its back image is tapped. It spans
 * the full screen width, wraps its height and sits at the bottom under the BottomDialog theme.
 * Touches outside it do not dismiss it.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.BasicDialogFragment;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SafePwdNoticeDialog extends BasicDialogFragment<SafePwdNoticeDataModel> implements View.OnClickListener{
    public ImageView backImageView;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_safepwdnotice;
    }

    @Override
    public void initViews(@NonNull View view) {
        backImageView = view.findViewById(R.id.dialog_backimg_iv);
        backImageView.setOnClickListener(this);
    }

    @Override
    public int[] getWindowSize() {
       // Width first, then height: full parent width and content height.
       return new int[] {ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT};
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        // Returning false keeps the dialog open when the user taps outside it.
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_backimg_iv) {
            this.dismiss();
        }
        // Tracking runs whether or not the back image was the clicked view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getThemeRes() {
        return R.style.BottomDialog;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }
}
