/*
 * Builds and immediately shows a full-width drop-down under an anchor view for filtering
 * transaction records by type. The builder collects the activity, anchor, callback and current
 * type flag. Constructing the window inflates the layout, shows it below the anchor and pre-checks
 * the radio button for the current flag. Each new choice is reported through the callback with a
 * flag and a label, and then the window closes. Flags are -1 for all types and 1 to 5 for the
 * single types. The callback also hears every dismissal.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import cn.bramelio.mcbalancecard.plugin.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SelectTransRecordTypePopupWindow {

    private Activity mContext;
    private SelectCallback closeCallback;
    /**
     * Type flag whose radio button starts checked, where -1 selects the all-types button. It is
     * overwritten from the builder during initialization.
     */
    private int currentFlag = -1;
    private View parent;

    /**
     * Building the object is what shows the popup; there is no separate show call.
     */
    private SelectTransRecordTypePopupWindow(Builder builder) {
        initPopUpWindow(builder);
    }

    private void initPopUpWindow(Builder builder) {
        mContext = builder.mContext;
        parent = builder.parent;
        closeCallback = builder.selectCallback;
        currentFlag = builder.currentFlag;
        View content = LayoutInflater.from(mContext)
                .inflate(R.layout.popup_select_trans_record_type_show, null);

        // Stays 0 if currentFlag is none of -1 or 1 to 5.
        int checkItem = 0;

        final PopupWindow popupWindow = getPopupWindow(content);

        int[] location = new int[2];
        // The window is placed at the anchor's screen x, just below its bottom edge. For example,
        // an anchor at y=200 with height 48 puts the popup's top at y=248.
        parent.getLocationOnScreen(location);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
                location[1] + parent.getHeight());

        // The listener calls closeCallback with no null check, so setSelectCallback must be called
        // before build.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                closeCallback.onPopupWindowDismiss();
            }
        });
        RadioGroup rg = (RadioGroup) content.findViewById(R.id.selectRadioGroup);

        //选中初始选项
        if (currentFlag == -1) {
            checkItem = R.id.allItemRb;
        } else if (currentFlag == 1){
            checkItem = R.id.rechargeOnlineRb;
        } else if (currentFlag == 2){
            checkItem = R.id.rechargeGiftRb;
        } else if (currentFlag == 3){
            checkItem = R.id.rechargeFailRb;
        } else if (currentFlag == 4){
            checkItem = R.id.balanceConsumeRb;
        } else if (currentFlag == 5){
            checkItem = R.id.refundRb;
        }

        // The initial check is made before the listener is attached, so pre-selecting the current
        // type neither fires onSelect nor dismisses the popup.
        rg.check(checkItem);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each radio id maps to the same flag used for pre-checking above, paired with a
                // display label; for example, refundRb gives flag 5 with label "消费退款".
                if (checkedId == R.id.allItemRb) {
                    //全部
                    closeCallback.onSelect(-1, "全部");

                } else if (checkedId == R.id.rechargeOnlineRb) {
                    //余额充值
                    closeCallback.onSelect(1,
                            "余额充值 - 线上支付");

                } else if (checkedId == R.id.rechargeGiftRb) {
                    //赠送
                    closeCallback.onSelect(2,
                            "余额充值 - 礼品卡激活");

                } else if (checkedId == R.id.balanceConsumeRb) {
                    //消费
                    closeCallback.onSelect(4,
                            "余额消费");

                } else if (checkedId == R.id.refundRb) {
                    //退款
                    closeCallback.onSelect(5,
                            "消费退款");

                }else if (checkedId ==R.id.rechargeFailRb){
                    closeCallback.onSelect(3,
                            "充值失败");
                }
                // Any change dismisses the window, even to an id no branch matches. Dismissing in
                // turn fires onPopupWindowDismiss, after onSelect.
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });

    }


    /**
     * 弹出窗口.
     *
     * @return the pop up window
     */
    private PopupWindow getPopupWindow(View contentView) {
        // Full width and wrap-content height; focusable so back and outside taps go to the popup.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(false);
        // ARGB value with alpha 0x80 over black, giving a half-transparent dark backdrop behind
        // the list.
        int grayColor = 0x80000000;
        ColorDrawable cd = new ColorDrawable(grayColor);
        popupWindow.setBackgroundDrawable(cd);

        popupWindow.setAnimationStyle(R.style.select_trans_record_type_style);

        return popupWindow;
    }


    /**
     * If setCurrentTransFlag is never called, currentFlag stays at Java's default 0, which selects
     * no button above. The parent must be set, because building reads its screen location and
     * height.
     */
    public static class Builder {

        private Activity mContext;
        private SelectCallback selectCallback;

        private View parent;

        private int currentFlag;

        public Builder(Activity mContext) {
            this.mContext = mContext;
        }

        public Builder setParent(View parent) {
            this.parent = parent;

            return this;
        }

        public Builder setSelectCallback(SelectCallback selectCallback) {
            this.selectCallback = selectCallback;
            return this;
        }

        public SelectTransRecordTypePopupWindow build() {
            return new SelectTransRecordTypePopupWindow(this);
        }

        public Builder setCurrentTransFlag(int currentFlag) {
            this.currentFlag = currentFlag;
            return this;
        }
    }

    /**
     * onSelect receives the type flag and its display label. onPopupWindowDismiss fires on every
     * dismissal, including the one that follows a selection.
     */
    public interface SelectCallback {
        void onSelect(int transFlag, String showText);

        void onPopupWindowDismiss();
    }
}
