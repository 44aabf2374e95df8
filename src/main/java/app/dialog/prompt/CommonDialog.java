/*
 * Builds and shows a prompt dialog with a title, body text, up to two buttons and an optional
 * close icon. Options are set on Builder's public fields and copied into the dialog when build()
 * runs. onCreate inflates the layout and picks between no buttons, one button or two. It wires the
 * buttons to PositiveClickListener and NegativeClickListener, which read confirmListener and
 * cancelListener from the dialog at click time. Texts and flags are read only in onCreate, so they
 * take effect only if set before the dialog is first created.
 */
package app.dialog.prompt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import cn.bramelio.mcbalancecard.plugin.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AmountUtil;

public class CommonDialog extends Dialog {
    public String title;
    public String content;
    public String negativeText;
    public String positiveText;
    public Context context;
    public DialogButtonListener2 confirmListener;
    public DialogButtonListener2 cancelListener;
    /**
     * When true, the button row is hidden and setCancelable(true) at the end of onCreate lets the
     * back key cancel the dialog.
     */
    public boolean cancelable;
    /**
     * Only consulted when cancelable is false; shows just the positive button and hides the second
     * divider.
     */
    public boolean singleButton;
    /**
     * Applied after the button choice, so it hides both dividers even when the branch above left
     * them visible.
     */
    public boolean showCloseIcon;

    /**
     * Button callback; it receives the dialog because dismissal is skipped whenever a listener is
     * set, leaving closing to the handler.
     */
    public interface DialogButtonListener2 {

        /**
         * 回调
         *
         * @param view    视图
         * @param basicDialog 参数
         */
        void onClick2(View view, CommonDialog basicDialog);
    }

    private CommonDialog(Builder builder) {
        super(builder.context);
        this.context = builder.context;
        this.title = builder.title;
        this.content = builder.content;
        this.positiveText = builder.positiveText;
        this.negativeText = builder.negativeText;
        this.cancelListener = builder.cancelListener;
        this.confirmListener = builder.confirmListener;
        this.cancelable = builder.cancelable;
        this.singleButton = builder.singleButton;
        this.showCloseIcon = builder.showCloseIcon;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_basic_prompt);
        // Looks up the platform title divider by name; if found, it is made transparent so no line
        // shows under the title area.
        View view = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (view != null) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        // 设置宽度
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            /*设置对话框宽高*/
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // 获取控件
        TextView titleTv = (TextView) findViewById(R.id.titleTv);
        ImageView topIv = (ImageView) findViewById(R.id.topIv);
        ImageView closeIv = (ImageView) findViewById(R.id.closeIv);
        TextView contentTv = (TextView) findViewById(R.id.contentTv);
        Button negativeBtn = (Button) findViewById(R.id.negativeBtn);
        Button positiveBtn = (Button) findViewById(R.id.positiveBtn);
        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
        LinearLayout bodyLayout = (LinearLayout) findViewById(R.id.bodyLayout);
        View line1 = findViewById(R.id.line1);
        View line2 = findViewById(R.id.line2);
        // 设置内容
        titleTv.setText(title);
        contentTv.setText(content);
        negativeBtn.setTextColor(getContext().getResources().getColor(R.color.color_000000));
        positiveBtn.setTextColor(getContext().getResources().getColor(R.color.color_000000));
        // Cancelable mode hides the whole button row and both divider lines, leaving the close
        // icon or the back key as ways out.
        if (cancelable) {
            buttonLayout.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else {
            if (singleButton) {
                line2.setVisibility(View.GONE);
                // Null or empty text keeps whatever label the layout already defines.
                if (!AmountUtil.isEmpty(positiveText)) {
                    positiveBtn.setText(positiveText);
                }
                negativeBtn.setVisibility(View.GONE);
                // Only the positive button gets a listener here, since the negative one is gone.
                positiveBtn.setOnClickListener(new PositiveClickListener(this));
            } else {
                if (!AmountUtil.isEmpty(positiveText)) {
                    positiveBtn.setText(positiveText);
                }
                if (!AmountUtil.isEmpty(negativeText)) {
                    negativeBtn.setText(negativeText);
                }
                positiveBtn.setOnClickListener(new PositiveClickListener(this));
                negativeBtn.setOnClickListener(new NegativeClickListener(this));
            }
        }
        // 是否显示右上角的按钮
        if (showCloseIcon) {
            topIv.setVisibility(View.VISIBLE);
            closeIv.setVisibility(View.VISIBLE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            // The cast requires buttonLayout's parent to be a LinearLayout; the bottom margin of
            // 20 is in pixels, unlike the dp margins below.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 20);
            buttonLayout.setLayoutParams(params);
            buttonLayout.setGravity(Gravity.TOP);
            negativeBtn.setBackground(AppCompatResources.getDrawable(context, R.drawable.shape_farme_line));
            positiveBtn.setBackground(AppCompatResources.getDrawable(context, R.drawable.shape_button_yellow_radius_bg));
            // Mirrors NegativeClickListener: calls cancelListener if set, else dismisses, then
            // reports the click to the auto-track helper.
            closeIv.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick2(v, CommonDialog.this);
                    } else {
                        dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            // Without the close icon, the body gets 32 dp side margins and a 30 dp top margin; the
            // cast requires a RelativeLayout parent.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bodyLayout.getLayoutParams();
            params.setMargins(AmountUtil.dip2px(32), AmountUtil.dip2px(30), AmountUtil.dip2px(32), 0);
            bodyLayout.setLayoutParams(params);
        }
        setCancelable(cancelable);
    }

    /**
     * Only showCloseIcon has a setter; other options are assigned directly to the public fields
     * before build().
     */
    public static class Builder {
        public String title;
        public String content;
        public String negativeText;
        public String positiveText;
        public boolean showCloseIcon;
        public Context context;
        public DialogButtonListener2 confirmListener;
        public DialogButtonListener2 cancelListener;
        public boolean cancelable;
        public boolean singleButton;

        public Builder(Context context) {
            this.context = context;
        }


        /**
         * The Boolean is auto-unboxed, so passing null throws NullPointerException.
         */
        public Builder setShowCloseIcon(Boolean showCloseIcon) {
            this.showCloseIcon = showCloseIcon;
            return this;
        }

        // 创建对象
        public CommonDialog build() {
            // Each call makes a new dialog from the builder's current field values.
            return new CommonDialog(this);
        }
    }
}
