/*
 * Location prompt with icon, optional title, info text and confirm and cancel buttons that
 * forwards button taps and cancellation to a LocationListener and uploads a dialog event through
 * EventUtil. titleText holds the title reported with each event. autoDismiss decides whether
 * dismiss() uploads a "_" button event; button taps clear it so a later dismiss is not reported
 * again. Buttons respond only after setListener, since their click handlers are attached there.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elrotia.appcatch.appEvent.EventUtil;
import com.elrotia.library.R;
import com.elrotia.library.utils.ExtendUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 Func: 定位弹窗
 */
public class LocationDialog extends Dialog {

    public LocationListener listener;
    public ImageView iconView;
    public TextView titleView;
    public TextView infoView;
    public TextView confirmView;
    public TextView cancelView;
    public String titleText = "";
    public String confirmText = "";
    public String cancelText = "";
    /**
     * Starts true; set false only by a button tap and never reset in this class.
     */
    public Boolean autoDismiss = true;

    public LocationDialog(@NonNull Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lib_layout_dialog_location, null);
        setContentView(view);
        iconView = view.findViewById(R.id.iv_image);
        titleView = view.findViewById(R.id.tv_title);
        RelativeLayout infoLayout = view.findViewById(R.id.rl_info);
        infoView = view.findViewById(R.id.tv_info);
        TextView info1View = view.findViewById(R.id.tv_info_1);
        TextView info2View = view.findViewById(R.id.tv_info_2);
        confirmView = view.findViewById(R.id.tv_confirm);
        cancelView = view.findViewById(R.id.tv_cancel);
        ConstraintLayout clIcon = view.findViewById(R.id.cl_icon);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        TextView tvIcon = view.findViewById(R.id.tv_icon);
    }

    @Override
    public void setTitle(int titleId) {
        // A zero id hides the title and moves the info text down 70 dp; titleText keeps its
        // previous value.
        if (titleId == 0) {
            titleView.setVisibility(View.GONE);
            final RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) infoView.getLayoutParams();
            layoutParams2.topMargin = ExtendUtil.dip2px(getContext(), 70);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleId);
            // Stores the resolved string so later events carry the visible title.
            titleText = titleView.getText().toString();
        }
    }
    public void setListener(LocationListener listener) {
        this.listener = listener;
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Checks the captured parameter, which shadows the field; with a null listener the
                // tap only reaches Sensors Data tracking.
                if (listener != null) {
                    // Cleared before reporting so a dismiss after the tap does not also upload
                    // "_". The dialog does not dismiss itself here; the listener must.
                    autoDismiss = false;
                    reportEvent(confirmText);
                    listener.onConfirm();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    autoDismiss = false;
                    reportEvent(cancelText);
                    listener.onCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Back press or an outside tap calls only onCancel here; Dialog.cancel then calls
        // dismiss(), which uploads "_" while autoDismiss is still true.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }
    public void setContent(int titleId, int infoId) {
        if (titleId == 0) {
            titleView.setVisibility(View.GONE);
            final RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) infoView.getLayoutParams();
            layoutParams2.topMargin = ExtendUtil.dip2px(getContext(), 70);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleId);
        }
        this.infoView.setText(infoId);
        // In this method titleText is taken from the info text, so events report the info string
        // as the title.
        titleText = infoView.getText().toString();
    }
    @Override
    public void dismiss() {
        // True unless a button was tapped first.
        if (autoDismiss) {
            reportEvent("_");
        }
        super.dismiss();
    }
    /**
     * Sends titleText with the given button label, empty for confirmText or cancelText unless they
     * are set elsewhere.
     */
    public final void reportEvent(String button) {
        EventUtil.INSTANCE.dialogEventUpload(getContext(), titleText, button);
    }

    public interface LocationListener {
        void onConfirm();
        void onCancel();
    }

}
