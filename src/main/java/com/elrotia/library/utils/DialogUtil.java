/*
 * Builds dialogs, sizes dialog windows and shows toasts for any Context. Most createCustomDialog
 * overloads fill defaults and reach ConfirmDialog.bindContent, either directly or through other
 * overloads, while createAlertDialog wraps the platform AlertDialog.Builder. The toast methods
 * drop null, empty or literal "null" text and skip finishing or destroyed activities. Each toast
 * that passes is reported through EventUtil before it shows. The short toasts with a view or
 * centring reuse the lazily created static Toast fields, and the other short and long toasts
 * create a fresh Toast per call. Progress dialogs are handed to the context when it implements
 * ProgressDialogCallback.
 */
package com.elrotia.library.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.elrotia.appcatch.appEvent.EventUtil;

import app.api.AppConfig;
import app.ui.ProgressDialogCallback;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.CustomAlertDialog;

/**
 * 对话诓工具类
 */

public class DialogUtil {

    public static final String TAG = DialogUtil.class.getSimpleName();

    /**
     * Shared plain-text toast, created on first use from the application context and reused by
     * showShortPromptToast(context, tips, view) and showShortCenterPromptToast(context, tips,
     * view) when their view is null; setGravity(CENTER) from the centred path stays set on this
     * instance for later callers.
     */
    public static Toast toast;

    /**
     * Toast reused for custom-view prompts; its view is replaced on every call, so only the last
     * view passed is shown.
     */
    public static Toast viewPromptToast;

    /**
     * Toast reused for centred custom-view prompts, kept apart from viewPromptToast so the two
     * never swap views with each other.
     */
    public static Toast viewCenterToast;

    /**
     * 判断Activity是否活着
     */
    public static boolean checkActivityIsDestroy(Context context) {
        // Null counts as destroyed, so callers bail out; a non-Activity context such as the
        // application context is always reported alive because only Activity has a finishing or
        // destroyed state to check.
        boolean destroyed = false;
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                destroyed = true;
            }
        }
        return destroyed;
    }

    /**
     * 设置Dialog尺寸
     */
    public static void setDialog(Dialog dialog) {
        // Delegates with MATCH_PARENT, so the window spans the full width after its decor padding
        // is cleared.
        setDialog(dialog, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * default dialog screen width size
     */
    public static void setDialogWindowDefaultWidth(Dialog dialog) {
        // Width is 80% of AppConfig.screenWidth, truncated by the int cast: 1080 gives 864, and
        // 1079 gives 863.2, which becomes 863.
        setDialogWindowAttr(dialog, (int) (AppConfig.screenWidth * 0.8));
    }

    /**
     * Centres the window, sets the given width and lets the height wrap its content; a null dialog
     * does nothing.
     */
    public static void setDialogWindowAttr(Dialog dialog, int width) {
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Any exception here, such as a NullPointerException from a dialog without a window,
            // is discarded, and the dialog keeps its old size.
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.CENTER;
                lp.width = width;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(lp);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设置Dialog尺寸
     *
     * @param width  Dialog width
     * @param height Dialog height
     */
    public static void setDialog(Dialog dialog, int width, int height) {
        // A null dialog is a no-op; otherwise getWindow() is assumed non-null, since there is no
        // try block here unlike setDialogWindowAttr.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        View view = window.getDecorView();
        // Zeroing the decor view padding makes the given width and height the visible dialog size;
        // without this the platform's default insets stay inside the window.
        view.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);
    }

    /**
     * 设置Dialog尺寸
     *
     * @param width Dialog width
     */
    public static void setDialog(Dialog dialog, int width) {
        // Same as the width-and-height overload but leaves the height and the gravity untouched.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        View view = window.getDecorView();
        view.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        window.setAttributes(lp);
    }

    /**
     * 自定义Dialog
     */
    public static Dialog createCustomDialog(Context context, String title, String message,
                                            String buttonText, String buttonNegativeText, int iconResourceId,
                                            ConfirmDialog.DialogButtonListener onPositiveListener,
                                            ConfirmDialog.DialogButtonListener onNegativeListener, ConfirmDialog.DialogButtonListener onNeutralListener, boolean isCancelable, boolean autoDissmiss) {
        // Passes the String message in bindContent's second slot with null for the spannable slot,
        // and forwards autoDissmiss instead of the fixed true used by the other overloads.
        ConfirmDialog customDialog = new ConfirmDialog(context);
        customDialog.bindContent(title, message, null, buttonText, buttonNegativeText, iconResourceId,
                onPositiveListener, onNegativeListener, onNeutralListener, isCancelable, null, null, autoDissmiss);
        return customDialog;
    }


    /**
     * 自定义Dialog
     */
    public static Dialog createCustomDialog(Context context, String title, SpannableStringBuilder message,
                                            String buttonText, String buttonNegativeText, int iconResourceId,
                                            ConfirmDialog.DialogButtonListener onPositiveListener,
                                            ConfirmDialog.DialogButtonListener onNegativeListener, ConfirmDialog.DialogButtonListener onNeutralListener, boolean isCancelable) {
        // For styled text: the plain message slot gets "" and the SpannableStringBuilder goes in
        // the third slot, with auto-dismiss always true.
        ConfirmDialog customDialog = new ConfirmDialog(context);
        customDialog.bindContent(title, "", message, buttonText, buttonNegativeText, iconResourceId,
                onPositiveListener, onNegativeListener, onNeutralListener, isCancelable, null, null, true);
        return customDialog;
    }

    /**
     * 自定义Dialog
     */
    public static Dialog createCustomDialog(Context context, String title, String message,
                                            String buttonText, String buttonNegativeText, int iconResourceId,
                                            ConfirmDialog.DialogButtonListener onPositiveListener,
                                            ConfirmDialog.DialogButtonListener onNegativeListener, ConfirmDialog.DialogButtonListener onNeutralListener, boolean isCancelable) {
        // Same as the autoDissmiss overload, but auto-dismiss is always true.
        ConfirmDialog customDialog = new ConfirmDialog(context);
        customDialog.bindContent(title, message, null, buttonText, buttonNegativeText, iconResourceId,
                onPositiveListener, onNegativeListener, onNeutralListener, isCancelable, null, null, true);
        return customDialog;
    }

    /**
     * 自定义Dialog
     */
    public static Dialog createCustomDialog(Context context, String title, String buttonText,
                                            String buttonNegativeText, int iconResourceId, ConfirmDialog.DialogButtonListener onPositiveListener,
                                            ConfirmDialog.DialogButtonListener onNegativeListener) {
        // Title-only dialog: message slots are null, there is no neutral listener, and the dialog
        // is never cancelable.
        ConfirmDialog customDialog = new ConfirmDialog(context);
        customDialog.bindContent(title, null, null, buttonText, buttonNegativeText, iconResourceId,
                onPositiveListener, onNegativeListener, null, false, null, null, true);
        return customDialog;
    }

    /**
     * 自定义Dialog
     */
    public static Dialog createCustomDialog(Context context, String title, String message,
                                            String buttonText, String buttonNegativeText, ConfirmDialog.DialogButtonListener onPositiveListener,
                                            ConfirmDialog.DialogButtonListener onNegativeListener, boolean isCancelable) {
        // Icon id -1 and a null neutral listener are filled in; a String message makes this
        // resolve to the ten-argument String overload, not the spannable one.
        return createCustomDialog(context, title, message, buttonText, buttonNegativeText, -1,
                onPositiveListener, onNegativeListener, null, isCancelable);
    }

    /**
     * 自定义Dialog ， 可设置是否自动消失
     */
    public static Dialog createCustomDialog(Context context, String title, String message,
                                            String buttonText, String buttonNegativeText, ConfirmDialog.DialogButtonListener onPositiveListener,
                                            ConfirmDialog.DialogButtonListener onNegativeListener, boolean isCancelable, boolean autoDismiss) {
        // Same defaults as above, but routes to the overload that forwards autoDismiss.
        return createCustomDialog(context, title, message, buttonText, buttonNegativeText, -1,
                onPositiveListener, onNegativeListener, null, isCancelable, autoDismiss);
    }

    /**
     * 自定义Dialog
     */
    public static Dialog createCustomDialog(Context context, String title, String message,
                                            String buttonText, ConfirmDialog.DialogButtonListener onPositiveListener) {
        // Single-button form: empty negative text, null negative listener, cancelable.
        return createCustomDialog(context, title, message, buttonText, "", onPositiveListener, null, true);
    }

    /**
     * 自定义Dialog
     */
    public static Dialog createCustomDialog(Context context, String title, String message,
                                            String buttonText, String buttonNegativeText,
                                            ConfirmDialog.DialogButtonListener onPositiveListener,
                                            ConfirmDialog.DialogButtonListener onNegativeListener) {
        // Two-button form that is always cancelable.
        return createCustomDialog(context, title, message, buttonText, buttonNegativeText, onPositiveListener, onNegativeListener, true);
    }

    /**
     * 自定义对话诓，自定义布局
     */
    public static Dialog createCustomViewDialog(Context context, String title, View custom, String buttonText, String buttonNegativeText, CustomAlertDialog.ButtonClickListener onPositiveListener, CustomAlertDialog.ButtonClickListener onNegativeListener, boolean isCancelable) {
        // CustomAlertDialog takes the caller's view as its body; buttons and cancelability go
        // through configure in one call.
        CustomAlertDialog customDialog = new CustomAlertDialog(context);
        customDialog.configure(title, custom, buttonText, buttonNegativeText, onPositiveListener, onNegativeListener, isCancelable);
        return customDialog;
    }

    /**
     * 自定义Dialog
     */
    public static Dialog createCustomDialog(Context context, String title, String message, String buttonText, String buttonNegativeText, ConfirmDialog.DialogButtonListener onPositiveListener, ConfirmDialog.DialogButtonListener onNegativeListener, int iconResId, Drawable iconDrawable, Boolean autoDismiss) {
        ConfirmDialog customDialog = new ConfirmDialog(context);
        // Here the icon goes through the last icon pair (iconResId, iconDrawable) and the sixth
        // slot is null. The dialog is never cancelable, and autoDismiss is a boxed Boolean, so
        // null may reach bindContent.
        customDialog.bindContent(title, message, null, buttonText, buttonNegativeText, null, onPositiveListener, onNegativeListener, null, false, iconResId, iconDrawable, autoDismiss);
        return customDialog;
    }


    /**
     * 创建对话诓
     */
    public static Dialog createAlertDialog(Context context, String title, String message,
                                           String positiveText, String negativeText,
                                           DialogInterface.OnClickListener onPositiveListener, DialogInterface.OnClickListener onNegativeListener) {
        // Message dialog with positive and negative buttons; the listeners go straight to the
        // builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setTitle(title).setPositiveButton(positiveText, onPositiveListener)
                .setNegativeButton(negativeText, onNegativeListener);
        Dialog dialog = builder.create();
        // Touches outside do not close it, but back still cancels because cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling also calls the negative listener, with which = 0 rather than
                // DialogInterface.BUTTON_NEGATIVE (-2), so a listener can tell a cancel from a
                // button tap; with a null listener the cancel is silent.
                if (null != onNegativeListener) {
                    onNegativeListener.onClick(dialog, 0);
                }
            }
        });
        return dialog;
    }

    /**
     * 创建自定义Dialog
     */
    public static Dialog createAlertDialog(Context context, View content,
                                           String positiveText, String negativeText,
                                           DialogInterface.OnClickListener onPositiveListener, DialogInterface.OnClickListener onNegativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // negativeText is placed on the neutral button, so the platform reports that tap as
        // BUTTON_NEUTRAL to onNegativeListener.
        builder.setPositiveButton(positiveText, onPositiveListener).setNeutralButton(negativeText, onNegativeListener);
        builder.setView(content);
        Dialog dialog = builder.create();
        // Outside touches cancel this one, and no cancel listener is set, so cancelling does not
        // call onNegativeListener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * 创建自定义Dialog
     */
    public static Dialog createAlertDialog(Context context, View content) {
        // Bare view dialog with no buttons: it closes by back press or by code, since outside
        // touches are ignored.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(content);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    // ============================= Toast

    public static void showShortPromptToast(Context context, String tips, View view) {
        if (context == null) {
            return;
        }
        // Null, empty and the literal text "null" are all dropped before any event or toast, so
        // nothing is uploaded for them.
        if (!TextUtils.isEmpty(tips) && !"null".equals(tips)) {

            // The liveness check comes after the text check and before the event upload, so a
            // toast for a dead activity is neither reported nor shown.
            if (checkActivityIsDestroy(context)) {
                return;
            }

            // 发送Toast埋点
            EventUtil.INSTANCE.toastEventUpload(context, tips);

            // With a view, the tips text only decides whether to show and what is reported; the
            // toast displays the view.
            if (null != view) {
                if (null == viewPromptToast) {
                    // Built from the application context so the long-lived static toast does not
                    // hold on to the calling activity.
                    viewPromptToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
                }
                viewPromptToast.setView(view);
                viewPromptToast.show();
            } else {
                if (null == toast) {
                    toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
                }
                toast.setText(tips);
                toast.show();
            }
        }
    }

    /**
     * Delegates with a null view, so the shared text toast is used; any exception is only logged.
     */
    public static void showShortCenterPromptToast(Context context, String tips) {
        if (context == null) {
            return;
        }
        try {
            showShortCenterPromptToast(context, tips, null);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * An unknown resource id makes getString throw; the error is reported through
     * toastExceptionEventUpload and logged, and no toast shows.
     */
    public static void showShortCenterPromptToast(Context context, int tipsResId) {
        if (context == null) {
            return;
        }
        try {
            String tips = context.getString(tipsResId);
            showShortCenterPromptToast(context, tips, null);
        } catch (Exception e) {
            EventUtil.INSTANCE.toastExceptionEventUpload(context, e.getMessage());
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * Resource lookup errors here are logged only, not reported as an event.
     */
    public static void showShortCenterPromptToast(Context context, int tipsResId, View view) {
        if (context == null) {
            return;
        }
        try {
            String tips = context.getString(tipsResId);
            showShortCenterPromptToast(context, tips, view);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    // 短时居中Toast
    public static void showShortCenterPromptToast(Context context, String tips, View view) {
        // Same flow as showShortPromptToast with a view, but every path also centres the toast
        // with zero offsets.
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(tips) && !"null".equals(tips)) {

            if (checkActivityIsDestroy(context)) {
                return;
            }

            // 发送Toast埋点
            EventUtil.INSTANCE.toastEventUpload(context, tips);

            if (null != view) {
                if (null == viewCenterToast) {
                    viewCenterToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
                }
                viewCenterToast.setView(view);
                viewCenterToast.setGravity(Gravity.CENTER, 0, 0);
                viewCenterToast.show();
            } else {
                if (null == toast) {
                    toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
                }
                toast.setText(tips);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    public static void showLongPromptToast(Context context, String tips) {
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(tips) && !"null".equals(tips)) {

            if (checkActivityIsDestroy(context)) {
                return;
            }

            // 发送Toast埋点
            EventUtil.INSTANCE.toastEventUpload(context, tips);

            // A local Toast that hides the static field, so each long prompt is its own instance
            // and is never reused.
            Toast toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_LONG);
            toast.setText(tips);
            toast.show();
        }
    }

    /**
     * Resource failures are logged only.
     */
    public static void showLongPromptToast(Context context, int tipsResId) {
        if (context == null) {
            return;
        }
        try {
            String tips = context.getString(tipsResId);
            showLongPromptToast(context, tips);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public static void showShortPromptToast(Context context, String tips) {
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(tips) && !"null".equals(tips)) {

            if (checkActivityIsDestroy(context)) {
                return;
            }

            // 发送Toast埋点
            EventUtil.INSTANCE.toastEventUpload(context, tips);

            // Unlike the view overload, this builds a new Toast per call instead of reusing the
            // static toast.
            Toast toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
            toast.setText(tips);
            toast.show();
        }
    }

    /**
     * Resource failures are both reported and logged, matching the centred int overload.
     */
    public static void showShortPromptToast(Context context, int tipsResId) {
        if (context == null) {
            return;
        }
        try {
            String tips = context.getString(tipsResId);
            showShortPromptToast(context, tips);
        } catch (Exception e) {
            EventUtil.INSTANCE.toastExceptionEventUpload(context, e.getMessage());
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * Does nothing unless the context implements ProgressDialogCallback; a plain or null context
     * shows nothing.
     */
    public static void showProgressDialog(Context context, String tip) {
        if (context instanceof ProgressDialogCallback) {
            ((ProgressDialogCallback) context).showProgressDialog(tip);
        }
    }

    /**
     * Same check as showProgressDialog, so dismissal reaches only the context that could have
     * shown one.
     */
    public static void dismissProgressDialog(Context context) {
        if (context instanceof ProgressDialogCallback) {
            ((ProgressDialogCallback) context).dismissProgressDialog();
        }
    }
}
