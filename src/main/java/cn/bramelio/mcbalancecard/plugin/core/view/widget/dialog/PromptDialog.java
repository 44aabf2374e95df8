/*
 * Shows a prompt dialog configured by its nested Builder: the caller chains setters and calls
 * build(), and the private constructor copies every builder field into the dialog. onCreate
 * inflates the layout, fills in the title and content, then picks one of three button modes (none,
 * a single positive button, or positive plus negative) and applies one of two visual styles.
 * Button and close-icon clicks go to the stored callbacks, or dismiss the dialog when no callback
 * is set. Every click is also reported to the analytics helper.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.content.res.AppCompatResources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.utils.SizeUtils;
import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 提示消息弹窗
 */
public class PromptDialog extends Dialog {
    /**
     * Click handlers for the two buttons. When one is null, the matching click just dismisses the
     * dialog, and the close icon reuses the negative handler.
     */
    private SingleButtonClickCallback positiveBtnClickCallback;
    private SingleButtonClickCallback negativeBtnClickCallback;
    private Context context;
    private String title;
    private String contentText;
    private String positiveText;
    private String negativeText;
    /**
     * In onCreate, isNoButton takes priority: isSingleButton is read only when isNoButton is
     * false.
     */
    private boolean isSingleButton;
    private boolean isUseMcDonaldStyle;
    private boolean isNoButton;

    /**
     * Copies every builder field, so changing the builder after build() does not alter this
     * dialog, and the same builder can build another one.
     */
    private PromptDialog(Builder builder) {
        super(builder.context);

        this.context = builder.context;
        this.title = builder.title;
        this.contentText = builder.contentText;
        this.positiveText = builder.positiveText;
        this.negativeText = builder.negativeText;
        this.negativeBtnClickCallback = builder.negativeBtnClickCallback;
        this.positiveBtnClickCallback = builder.positiveBtnClickCallback;
        this.isNoButton = builder.isNoButton;
        this.isSingleButton = builder.isSingleButton;
        this.isUseMcDonaldStyle = builder.isUseMcDonaldStyle;
    }

    /**
     * Order matters. setContentView must run before any findViewById. The style block runs after
     * the button-mode block, so it can hide line1 and line2 again and restyle buttons that the
     * mode step may already have hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_basic_prompt);
        // Looks up the platform title divider by name. The null check covers layouts with no such
        // view, and the transparent colour hides its line.
        @SuppressLint("ResourceType") View dividerView =
                this.findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (dividerView != null){
            dividerView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Makes the window full width with height fitted to content. The transparent window
        // background lets the layout's own shapes show in place of the default dialog frame.
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        TextView titleTv = findViewById(R.id.titleTv);
        ImageView topIv = findViewById(R.id.topIv);
        ImageView closeIv = findViewById(R.id.closeIv);
        TextView contentTv = findViewById(R.id.contentTv);
        Button negativeBtn = findViewById(R.id.negativeBtn);
        Button positiveBtn = findViewById(R.id.positiveBtn);
        LinearLayout buttonLayout = findViewById(R.id.buttonLayout);
        LinearLayout bodyLayout = findViewById(R.id.bodyLayout);
        View line1 = findViewById(R.id.line1);
        View line2 = findViewById(R.id.line2);
        // Title and content are set without checks, so a null from the builder simply shows empty
        // text.
        titleTv.setText(title);
        contentTv.setText(contentText);
        // With no buttons, the whole button row and both dividers are hidden and no click
        // listeners are attached.
        if (isNoButton){
            buttonLayout.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }else{
            // With a single button, only the positive button gets a listener; the negative button
            // and line2 are hidden.
            if (isSingleButton){
                line2.setVisibility(View.GONE);
                // Empty or missing text keeps the label defined in the layout.
                if (!StringUtils.isEmpty(positiveText)){
                    positiveBtn.setText(positiveText);
                }
                negativeBtn.setVisibility(View.GONE);
                setPositiveBtnClickListener(positiveBtn);
            }else{
                if (!StringUtils.isEmpty(positiveText)){
                    positiveBtn.setText(positiveText);
                }
                if (!StringUtils.isEmpty(negativeText)){
                    negativeBtn.setText(negativeText);
                }
                setPositiveBtnClickListener(positiveBtn);
                setNegativeBtnClickListener(negativeBtn);
            }
        }

        // One branch shows the top image and close icon, hides both lines and swaps the button
        // backgrounds. The other branch only sets margins on the body.
        if (isUseMcDonaldStyle){
            topIv.setVisibility(View.VISIBLE);
            closeIv.setVisibility(View.VISIBLE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            // The casts require buttonLayout's parent to be a LinearLayout and bodyLayout's parent
            // to be a RelativeLayout. Changing either parent in the layout makes these lines throw
            // ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
            // setMargins takes pixels, so this 20 is raw pixels, while the other branch converts
            // its values from dp.
            layoutParams.setMargins(0, 0, 0, 20);
            buttonLayout.setLayoutParams(layoutParams);
            buttonLayout.setGravity(Gravity.TOP);
            negativeBtn.setBackground(AppCompatResources.getDrawable(context, R.drawable.shape_farme_line));
            positiveBtn.setBackground(AppCompatResources.getDrawable(context, R.drawable.shape_button_yellow_radius_bg));
            // The close icon behaves like the negative button: it calls the negative callback if
            // one is set, and otherwise dismisses.
            closeIv.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (negativeBtnClickCallback != null){
                        negativeBtnClickCallback.onClick(v, PromptDialog.this);
                    }else{
                        PromptDialog.this.dismiss();
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }else{
            RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams) bodyLayout.getLayoutParams();
            // Sets 32dp on both sides and 30dp on top, converted with SizeUtils.dp2px, and no
            // bottom margin.
            layoutParams.setMargins(SizeUtils.dp2px(32), SizeUtils.dp2px(30), SizeUtils.dp2px(32), 0);
            bodyLayout.setLayoutParams(layoutParams);
        }

        // Back-key and outside-touch cancelling are allowed only when there are no buttons.
        // Otherwise the dialog closes only through its button or close-icon handlers, or through
        // code calling dismiss.
        setCancelable(isNoButton);
    }

    /**
     * A callback that is set replaces the default dismiss and receives the dialog, so it must call
     * dismiss itself if the dialog should close. The analytics track call runs after either path.
     */
    private void setPositiveBtnClickListener(Button positiveBtn){
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (positiveBtnClickCallback != null){
                    positiveBtnClickCallback.onClick(v, PromptDialog.this);
                }else{
                    PromptDialog.this.dismiss();
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Follows the same pattern as the positive listener, using the negative callback.
     */
    private void setNegativeBtnClickListener(Button negativeBtn){
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (negativeBtnClickCallback != null){
                    negativeBtnClickCallback.onClick(v, PromptDialog.this);
                }else{
                    PromptDialog.this.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Receives the clicked view and the dialog, so the handler decides whether and when to
     * dismiss.
     */
    public interface SingleButtonClickCallback {
        void onClick(View view, PromptDialog dialog);
    }

    /**
     * Collects the dialog settings. A later setter call overwrites an earlier one, and build() can
     * be called repeatedly.
     */
    public static class Builder {
        Context context;
        String title;
        String contentText;
        String positiveText;
        String negativeText;
        boolean isSingleButton;
        boolean isNoButton;
        boolean isUseMcDonaldStyle;
        SingleButtonClickCallback positiveBtnClickCallback;
        SingleButtonClickCallback negativeBtnClickCallback;


        /**
         * Also overwrites positiveText and the positive callback, so values from an earlier
         * setPositiveText or setPositiveBtnClickCallback call are lost.
         */
        public Builder setSingleButton(boolean isSingleButton, String positiveText, SingleButtonClickCallback positiveBtnClickCallback) {
            this.isSingleButton = isSingleButton;
            this.positiveText = positiveText;
            this.positiveBtnClickCallback = positiveBtnClickCallback;
            return this;
        }

        /**
         * Takes a boxed Boolean that is unboxed into the field, so passing null throws
         * NullPointerException.
         */
        public Builder setUseMcDonaldStyle(Boolean isUseMcDonaldStyle){
            this.isUseMcDonaldStyle = isUseMcDonaldStyle;
            return this;
        }

        public Builder setNoButton(boolean isNoButton){
            this.isNoButton = isNoButton;
            return this;
        }



        public Builder setNegativeBtnClickCallback(SingleButtonClickCallback negativeBtnClickCallback) {
            this.negativeBtnClickCallback = negativeBtnClickCallback;
            return this;
        }

        public Builder setPositiveBtnClickCallback(SingleButtonClickCallback positiveBtnClickCallback) {
            this.positiveBtnClickCallback = positiveBtnClickCallback;
            return this;
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }



        /**
         * Creates a new dialog on each call. It still has to be shown, and its views are set up
         * only when onCreate runs.
         */
        public PromptDialog build() {
            return new PromptDialog(this);
        }



    }
}
