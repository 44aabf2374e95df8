/*
 * Builds and shows a full-width type selection popup directly below an anchor view, with the radio
 * button for the current type already selected. The Builder only carries the activity, anchor,
 * listener and selected type into the constructor, which shows the popup at once. Selections go to
 * TypeCheckedChangeListener and dismissal goes to TypePopupDismissListener, and both of these cast
 * the listener to TransTypeSelector.
 */
package app.wallet.transrecord;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import cn.bramelio.mcbalancecard.plugin.R;

/**
 * @desc: 交易类型选择Popup
 */

public class TransTypePopup {
    public Activity activity;
    public TypeSelectListener listener;
    public View anchorView;

    //当前选择的交易类型
    public int selectedType = -1;

    /**
     * The constructor both builds and shows the popup. The builder's activity and anchorView must
     * be set, and the anchor must already be laid out, because its screen position and height
     * place the popup.
     */
    public TransTypePopup(Builder builder, TypePopupDismissListener dismissListener) {
        this.activity = builder.activity;
        this.anchorView = builder.anchorView;
        this.listener = builder.listener;
        this.selectedType = builder.selectedType;
        View movePopupView = LayoutInflater.from(activity)
                .inflate(R.layout.popup_select_trans_record_type_show, null);
        // The last argument makes the popup focusable, so it takes input focus while it is shown.
        final PopupWindow popup = new PopupWindow(movePopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置弹窗外部不可点击
        popup.setOutsideTouchable(false);
        //设置半透明背景
        ColorDrawable dw = new ColorDrawable(0x80000000);
        popup.setBackgroundDrawable(dw);
        //设置弹窗的动画效果
        popup.setAnimationStyle(R.style.select_trans_record_type_style);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        // The popup's top left corner sits at the anchor's screen x and at the anchor's bottom
        // edge; for an anchor at y 200 that is 48 pixels tall, the popup starts at y 248.
        popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1] + anchorView.getHeight());
        //关闭回调固定为TypePopupDismissListener，参数dismissListener不使用
        popup.setOnDismissListener(new TypePopupDismissListener(this));

        RadioGroup typeRadioGroup = movePopupView.findViewById(R.id.selectRadioGroup);

        // Type codes map to radio ids as follows: -1 allItemRb, 1 rechargeOnlineRb, 2
        // rechargeGiftRb, 3 rechargeFailRb, 4 balanceConsumeRb, 5 refundRb, 6 rechargeRefundRb;
        // any other value leaves selRbId at 0.
        int selRbId = 0;
        if (selectedType == -1) {
            selRbId = R.id.allItemRb;
        } else if (selectedType == 1) {
            selRbId = R.id.rechargeOnlineRb;
        } else if (selectedType == 2) {
            selRbId = R.id.rechargeGiftRb;
        } else if (selectedType == 3) {
            selRbId = R.id.rechargeFailRb;
        } else if (selectedType == 4) {
            selRbId = R.id.balanceConsumeRb;
        } else if (selectedType == 5) {
            selRbId = R.id.refundRb;
        } else if (selectedType == 6) {
            selRbId = R.id.rechargeRefundRb;
        }
        // The initial check runs before the change listener is attached, so it does not trigger a
        // selection or a reload.
        typeRadioGroup.check(selRbId);
        typeRadioGroup.setOnCheckedChangeListener(new TypeCheckedChangeListener(this, popup));
    }

    public static class Builder {
        public Activity activity;
        public TypeSelectListener listener;
        public View anchorView;
        //当前选择的交易类型
        public int selectedType;

        public Builder(Activity activity) {
            this.activity = activity;
        }
    }

    /**
     * 交易类型的选择状态改变监听
     */
    public interface TypeSelectListener {
    }
}
