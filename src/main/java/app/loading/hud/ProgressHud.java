/*
 * Holds the settings of a loading overlay and the HudDialog that shows it. setStyle creates the
 * indicator view for a LoadingStyle and hands it to the dialog. HudDialog.onCreate reads the
 * enclosing hud's dim amount, background color, corner radius, indicator color and speed when the
 * dialog is first created, so those must be set beforehand. The handler and dismissed flag are
 * shared with SimpleProgressHud's show and dismiss and with ShowDialogTask, which skips a delayed
 * show once dismissed is set.
 */
package app.loading.hud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.loading.AVLoadingIndicatorView;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.loading.AnnularView;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.loading.BackgroundLayout;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.loading.BarView;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.loading.PieView;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.loading.SpinView;

import app.util.AmountUtil;

public class ProgressHud {

    public Context context;
    /**
     * Created only for delayed shows and cleared on dismiss; null otherwise.
     */
    public Handler handler;
    public HudDialog dialog;
    /**
     * Dim amount of the area around the progress indicator.
     */
    public float dimAmount;
    /**
     * Corner radius of the background layout.
     */
    public float cornerRadius;
    /**
     * HUD background color.
     */
    public int color;
    /**
     * HUD indicator color.
     */
    public int indicatorColor;
    /**
     * Delay before showing the HUD, in milliseconds.
     */
    public int delayMillis;
    /**
     * Rotation speed of the spin view.
     */
    public int speed;
    public LoadingStyle style;
    /**
     * Set once dismissed; a pending delayed show is then skipped.
     */
    public boolean dismissed;

    /**
     * Create a circle progress hud. Default is SPIN_INDETERMINATE style.
     */
    public ProgressHud(Context context) {
        this.context = context;
        // The dialog is constructed before setStyle, so the style's view can be handed to it.
        this.dialog = new HudDialog(context);
        this.dimAmount = 0f;
        this.color = context.getResources().getColor(R.color.kprogresshud_default_color);
        // Speed 1 gives a spin frame delay of 83 ms in HudDialog.onCreate.
        this.speed = 1;
        this.cornerRadius=6;
        this.delayMillis = 0;
        this.dismissed = false;
        setStyle(LoadingStyle.SPIN_INDETERMINATE);
    }

    /**
     * Sets the progress style.
     */
    public ProgressHud setStyle(LoadingStyle style) {
        View view = null;
        this.style = style;
        // Each call builds a fresh view; a null style makes the switch throw NullPointerException.
        switch (style) {
            case SPIN_INDETERMINATE:
                view = new SpinView(context);
                break;
            case PIE_DETERMINATE:
                view = new PieView(context);
                break;
            case ANNULAR_DETERMINATE:
                view = new AnnularView(context);
                break;
            case BAR_DETERMINATE:
                view = new BarView(context);
                break;
            case POINT_RHYTHM:
                view = new AVLoadingIndicatorView(context);
                break;
        }
        // If the dialog is already showing, the new view replaces the old one at once; otherwise
        // it is stored for onCreate.
        dialog.setCustomView(view);
        return this;
    }

    /**
     * @return true if dialog is visible
     */
    public boolean isVisible() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Inner class, so onCreate reads the enclosing hud's fields as they are at creation time.
     */
    public class HudDialog extends Dialog {
        public BackgroundLayout background;
        public FrameLayout container;
        public View customView;

        public IndicatorView indicator;
        public Marker marker;
        public TextView labelView;
        public String label;
        /**
         * Label and details text default to opaque white.
         */
        public int labelColor = 0xffffffff;
        public TextView detailsView;
        public String detailsLabel;
        public int detailsColor = 0xffffffff;
        /**
         * Sizes in dp; width 0 keeps the layout's size, and height is only applied when width is
         * non-zero.
         */
        public int width;
        public int height;

        public HudDialog(Context context) {
            super(context);
        }

        public void setCustomView(View view) {
            if (view != null) {
                // The view is checked against both types so onCreate can color it or set its spin
                // delay.
                if (view instanceof IndicatorView) {
                    indicator = (IndicatorView) view;
                }
                if (view instanceof Marker) {
                    marker = (Marker) view;
                }
                customView = view;
                // Before the dialog is created the container does not exist yet, so the view waits
                // for addToContainer in onCreate.
                if (isShowing()) {
                    container.removeAllViews();
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    container.addView(view, params);
                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, since window features cannot be requested after
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.kprogresshud_hud);
            // Set dialog attribute
            Window window = getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Dimming is switched on but uses dimAmount, which the constructor sets to 0,
                // giving no visible dim unless changed first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.dimAmount = dimAmount;
                lp.gravity = Gravity.CENTER;
                window.setAttributes(lp);
            }
            // Touches outside the HUD do not cancel it.
            setCanceledOnTouchOutside(false);
            // Init background of dialog view.
            background = (BackgroundLayout) findViewById(R.id.background);
            background.setBaseColor(color);
            background.setCornerRadius(cornerRadius);
            if (width != 0) {// set width and height of background
                ViewGroup.LayoutParams params = background.getLayoutParams();
                // width and height are both converted from dp by AmountUtil.dpToPx.
                params.width = AmountUtil.dpToPx(width, getContext());
                params.height = AmountUtil.dpToPx(height, getContext());
                background.setLayoutParams(params);
            }
            container = (FrameLayout) findViewById(R.id.container);
            // Adds the view chosen by setStyle; nothing is added if none was set.
            addToContainer(customView);
            if (indicator != null) {
                indicator.setColor(indicatorColor);
            }
            // The Marker is cast to SpinView; the delay is 83 / speed truncated, e.g. speed 2
            // gives 41 ms, and speed 0 gives Integer.MAX_VALUE because the division is done in
            // float.
            if (marker != null) {
                ((SpinView) marker).frameDelay = (int) (83.0F / speed);
            }

            // Label text, color and visibility come from fields set earlier; a null label hides
            // the view.
            labelView = (TextView) findViewById(R.id.label);
            if (labelView != null) {
                if (label != null) {
                    labelView.setText(label);
                    labelView.setTextColor(labelColor);
                    labelView.setVisibility(View.VISIBLE);
                } else {
                    labelView.setVisibility(View.GONE);
                }
            }
            detailsView = (TextView) findViewById(R.id.details_label);
            if (detailsView != null) {
                if (detailsLabel != null) {
                    detailsView.setText(detailsLabel);
                    detailsView.setTextColor(detailsColor);
                    detailsView.setVisibility(View.VISIBLE);
                } else {
                    detailsView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Null views are ignored; the container must exist, so this is only valid during or after
         * onCreate.
         */
        public final void addToContainer(View view) {
            if(view==null) return;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(view, params);
        }
    }
}
