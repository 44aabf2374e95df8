/*
 * Builds a full-screen popup that shows a message about the selected day part with two buttons:
 * Cancel only closes it, while Continue clears the basket, closes the popup and then runs the
 * caller's listener. All inputs come from a Params builder. The activity supplies the context and
 * string resources, and the day part name fills the default message. Optional content text
 * replaces that message.
 */
package com.ralnotra.mcdcoreapp.order.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Popup asking the user to confirm switching to the selected day part,
 * which clears the basket.
 */

public class OrderDayPartSwithView extends PopupWindow {

    private View contentView;
    private Params mParams;
    private McDTextView mCancelButton;
    private McDTextView mContinueButton;

    /**
     * Constructor that takes in the popup parameters
     *
     * @param params object
     */
    public OrderDayPartSwithView(Params params) {
        // The activity taken from params is both the popup's context and the source of the
        // inflater in initPop.
        super(params.getActivity());
        mParams = params;
        // initPop must run before setPopupWindow, which installs the contentView that initPop
        // inflates.
        initPop(params.getActivity(),params.getSelectedDayPart());
        setPopupWindow();
    }

    /**
     * Inflate the layout
     *
     * @param activity context for the popup
     */
    private void initPop(Activity activity, String selectedDayPart) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent, so layout params on the layout's root are not applied;
        // setPopupWindow sets the popup's width and height itself.
        contentView = inflater.inflate(R.layout.layout_day_part_switch, null);
        McDTextView contentText = (McDTextView) contentView.findViewById(R.id.day_part_switch_txt);

        mCancelButton = (McDTextView) contentView.findViewById(R.id.btn_cancel);
        mContinueButton = (McDTextView) contentView.findViewById(R.id.btn_continue);

        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Cancel leaves the basket untouched.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

        });
        mContinueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The basket is cleared before the listener runs, so the caller already sees an
                // empty basket when it reacts to the switch.
                OrderingManager.getInstance().clearBasket();
                dismiss();
                // The listener is optional; without one, Continue still clears the basket and
                // closes the popup.
                if(mParams.getContinueClickListener() != null)
                {
                    mParams.getContinueClickListener().onClick(view);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The default message inserts the day part name into a string resource; a non-null content
        // text set on params replaces it.
        contentText.setText(activity.getString(R.string.warning_switch_to_selected_day_part,selectedDayPart));
        if(mParams.getContentText() != null)
        {
            contentText.setText(mParams.getContentText());
        }
    }

    /**
     * Privately set some popup window properties
     */
    private void setPopupWindow() {
        this.setContentView(this.contentView);
        // Matching the parent in both directions with focus and outside touch enabled lets the
        // popup cover the screen and receive key events such as back.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {

            }

        });
    }

    /**
     * Builder-style holder: each setter returns this, so calls can be chained before the object is
     * passed to the constructor.
     */
    public static class Params {
        private Activity mActivity;
        private View mParent;
        private View.OnClickListener mContinueClickListener;
        private String mSelectedDayPart;
        private String mContentText;

        public Params setActivity(Activity activity) {
            this.mActivity = activity;
            return this;
        }

        public Activity getActivity() {
            return mActivity;
        }

        public Params setContinueClickListener(View.OnClickListener continueClickListener) {
            this.mContinueClickListener = continueClickListener;
            return this;
        }

        public View.OnClickListener getContinueClickListener() {
            return mContinueClickListener;
        }

        public Params setSelectedDayPart(String selectedDayPart) {
            this.mSelectedDayPart = selectedDayPart;
            return this;
        }

        public String getSelectedDayPart() {
            return mSelectedDayPart;
        }

        public Params setContentText(String contentText) {
            this.mContentText = contentText;
            return this;
        }

        public String getContentText() {
            return mContentText;
        }
    }
}
