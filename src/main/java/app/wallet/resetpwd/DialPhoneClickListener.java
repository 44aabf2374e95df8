/*
 * Dialog button handler that closes the prompt and then opens the phone dialer with a fixed
 * number, started from the given fragment.
 */
package app.wallet.resetpwd;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.resetpwd.CheckUserPhoneFragment;

import app.dialog.prompt.CommonDialog;

/**
 * 重置密码点击弹窗拨打客服电话的点击事件
 */

public class DialPhoneClickListener implements CommonDialog.DialogButtonListener2 {
    public final CheckUserPhoneFragment fragment;

    public DialPhoneClickListener(CheckUserPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick2(View view, CommonDialog dialog) {
        // The dialog is dismissed before the dialer opens; ACTION_DIAL only fills in the number
        // and leaves placing the call to the user.
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
        fragment.startActivity(intent);
    }
}
