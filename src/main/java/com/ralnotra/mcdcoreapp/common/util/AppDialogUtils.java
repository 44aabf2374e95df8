/*
 * Builds and shows the app's modal popups through static methods: plain title-and-message alerts,
 * custom-layout dialogs wired to caller listeners, order, store, offer, terms and CVV prompts, and
 * a nested busy indicator. Most dialog methods share one static slot, mAlertDialog. Each of them
 * calls hideAlertDialog to dismiss whatever the slot holds, fills views found by fixed ids in a
 * caller-supplied or freshly inflated layout, and stores the new dialog in the slot. It then
 * usually shows the dialog and calls clearDialogBackground, which strips inner backgrounds on
 * older releases and one ROM type. The PopupWindow and showAlertDialogWithView variants and the
 * CVV prompt keep their own dialog outside the slot. The progress indicator counts nested start
 * and stop calls so only the outermost pair shows and hides one dialog. These methods touch views
 * and unsynchronized static fields, so calls belong on the main thread.
 */
package com.ralnotra.mcdcoreapp.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.ViewTarget;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.interfaces.DriveAlertDialogCallback;
import com.ralnotra.mcdcoreapp.common.view.McDProgressDialog;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.activity.ScanWebViewActivity;
import com.ralnotra.mcdcoreapp.order.adapter.BAOrderProductAdapter;
import com.ralnotra.mcdcoreapp.order.adapter.ReProductAdapter;
import com.ralnotra.mcdcoreapp.order.adapter.UpsellAdapter;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.order.util.SubZeroAndDotUtils;
import com.ralnotra.mcdcoreapp.order.view.CardScaleHelper;
import com.ralnotra.mcdcoreapp.order.view.MaxHeightRecyclerView;
import com.ralnotra.mcdcoreapp.permmission.OSUtils;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDRotateTextView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.utils.SerializableSparseArray;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.PaymentCard;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.sso.model.MemberPointData;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.sso.model.TermsVersionResponse;
import com.ralnotra.sdk.sso.model.TextLink;
import com.ralnotra.sdk.sso.model.TnCPopup;
import com.ralnotra.sdk.sso.model.UnreadMessageDetailInfo;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * AppDialogUtils is used to show AlertDialog.
 */
@SuppressLint ("InflateParams")
public class AppDialogUtils {
    private static final String TAG = "AppDialogUtils";
    // Minimum number of characters, counted after AppCoreUtils.getTrimmedText, that enables the
    // CVV OK button in handleCvvTextChange. With 3, input "12" keeps the button disabled and "123"
    // enables it.
    private static final int CVV_PIN_LENGTH = 3;
    // The one CVV prompt built by promptCVVDialog. It is held statically so its button handlers,
    // which run later, can dismiss it, and each new prompt overwrites the field. It uses the
    // support-library AlertDialog, unlike mAlertDialog.
    private static android.support.v7.app.AlertDialog mCvvDialog = null;
    // Shared slot for the dialog that most show methods build. Each of them first calls
    // hideAlertDialog, which dismisses and clears whatever is here, then stores its new dialog
    // here, so at most one slot dialog is on screen at a time. Close-button handlers dismiss
    // whatever the slot holds at tap time, and the no-argument clearDialogBackground works on it
    // too.
    private static AlertDialog mAlertDialog = null;
    // Nesting depth of busy indicators. startActivityIndicator shows a dialog only when this is 0
    // and then increments it, stopActivityIndicator hides the dialog only when this is 1, and
    // stopAllActivityIndicators resets it to 0 at once.
    private static int sIndicatorCount = 0;
    // Progress dialogs currently attached, keyed by insertion index. attachIndicator empties it
    // before adding, so it normally holds at most one entry, at key 0. detachIndicator dismisses
    // and removes every entry.
    private static final SparseArray<McDProgressDialog> mcDProgressArray = new SparseArray<>(1);
    // Text logged by the CVV TextWatcher callbacks that have no work to do.
    private static String METHOD_NOT_USED = "METHOD_NOT_USED";
    // Callback for showAlertDialogWithView. It receives the dialog itself and the tapped view, so
    // one handler can branch on the view id and dismiss that dialog, which is not kept in the
    // shared slot.
    public interface AlertDialogWithViewClickListener {
        void onClick(AlertDialog dialog, View view);
    }

    // Callback for the PopupWindow-based showCustomAlertDialog overloads. The popup is passed in
    // because nothing else keeps a reference to it, so the handler is the only place that can
    // dismiss it.
    public interface CustomAlertDialogClickListener {
        void onClick(PopupWindow popupWindow, View view);
    }


    // Holds only static members, so no instance is ever created.
    private AppDialogUtils() {
    }

    // Resolves the message id and shows it as an error alert with a common_ok button and no
    // listener. Because it is a standard AlertDialog button, a tap simply closes the dialog.
    public static void showAlert(Activity activity, int messageId) {
        showAlert(activity, activity.getString(messageId));
    }

    // Error-titled alert with only a common_ok button. The null listeners mean a tap on the button
    // just dismisses the dialog.
    public static void showAlert(Activity activity, String message) {
        String okButtonString = activity.getString(R.string.common_ok);
        String headerMessage = activity.getString(R.string.error_title);
        showDialog(activity, headerMessage, message, okButtonString, null, null, null);
    }

    // Same as the String-message overload, but it resolves messageId first. The listener runs when
    // the OK button is tapped.
    public static void showAlert(Activity activity, int messageId, DialogInterface.OnClickListener onClickListener) {
        showAlert(activity, activity.getString(messageId), onClickListener);
    }

    // Error title, the caller's text as the message, and a common_ok button wired to
    // onClickListener. Despite the parameter name it takes message text, not a resource id; a null
    // listener leaves a plain dismissing button.
    public static void showAlert(@NonNull Activity activity, String messageId, DialogInterface.OnClickListener onClickListener) {
        String okButtonString = activity.getString(R.string.common_ok);
        String headerMessage = activity.getString(R.string.error_title);
        showDialog(activity, headerMessage, messageId, okButtonString, onClickListener, null, null);
    }

    // Uses the R.string.ok label, not common_ok as the error-title overloads do, under a
    // caller-chosen title resource.
    public static void showAlert(@NonNull Activity activity, @StringRes int titleId, String message, DialogInterface.OnClickListener listener) {
        String okButtonString = activity.getString(R.string.ok);
        String headerMessage = activity.getString(titleId);
        showDialog(activity, headerMessage, message, okButtonString, listener, null, null);
    }

    // Title and message both come from resources, and the button label is R.string.ok.
    public static void showAlert(@NonNull Activity activity, @StringRes int titleId, @StringRes int messageId, DialogInterface.OnClickListener listener) {
        String okButtonString = activity.getString(R.string.ok);
        String headerMessage = activity.getString(titleId);
        String message = activity.getString(messageId);
        showDialog(activity, headerMessage, message, okButtonString, listener, null, null);
    }

    // The message resource is formatted with errDesc as its argument, so it should hold one
    // placeholder. For example, a template with %1$s and errDesc "E12" yields that template with
    // "E12" put in its place.
    public static void showAlert(@NonNull Activity activity, @StringRes int titleId, @StringRes int messageId, String errDesc, DialogInterface.OnClickListener listener) {
        String okButtonString = activity.getString(R.string.ok);
        String headerMessage = activity.getString(titleId);
        String message = activity.getString(messageId, errDesc);
        showDialog(activity, headerMessage, message, okButtonString, listener, null, null);
    }

    // Resolves both ids and delegates to the two-string overload, which uses common_ok and no
    // listener.
    public static void showAlert(@NonNull Activity activity, @StringRes int titleId, @StringRes int messageId) {
        showAlert(activity, activity.getString(titleId), activity.getString(messageId));
    }

    // Caller-supplied title, with a common_ok button and no listener.
    public static void showAlert(Activity activity, String headerMessage,
                                 String message) {
        String okButtonString = activity.getString(R.string.common_ok);
        showDialog(activity, headerMessage, message, okButtonString, null, null, null);
    }

    // Caller-supplied title, with an R.string.ok button wired to the listener.
    // showDriveAlertDialog builds on this overload.
    public static void showAlert(Activity activity, String headerMessage,
                                 String message, DialogInterface.OnClickListener listener) {
        String okButtonString = activity.getString(R.string.ok);
        showDialog(activity, headerMessage, message, okButtonString, listener, null, null);
    }

    // Dismisses the slot dialog and empties the slot, and does nothing when the slot is already
    // empty. An exception from dismiss is logged and swallowed. Because the null assignment comes
    // after dismiss, the reference is then kept, and the next call tries again.
    public static void hideAlertDialog() {
        try {
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    // Resolves all four string ids with getString, so each must name an existing string resource,
    // the negative label included. To get a single button, use the String overload with null for
    // the negative text.
    public static void showDialog(Activity activity, @StringRes int headerMessageId, @StringRes int messageId,
                                  @StringRes int positiveButtonString, DialogInterface.OnClickListener positiveOnClickListener,
                                  @StringRes int negativeButtonString, DialogInterface.OnClickListener negativeOnClickListener) {
        String headerMessage = activity.getString(headerMessageId);
        String message = activity.getString(messageId);
        String positiveButton = activity.getString(positiveButtonString);
        String negativeButton = activity.getString(negativeButtonString);
        showDialog(activity, headerMessage, message, positiveButton, positiveOnClickListener, negativeButton, negativeOnClickListener);
    }

    // Like the all-id overload, but the message is given as text. The header and both button
    // labels must still be valid resource ids.
    public static void showDialog(Activity activity, @StringRes int headerMessageId, String message,
                                  @StringRes int positiveButtonString, DialogInterface.OnClickListener positiveOnClickListener,
                                  @StringRes int negativeButtonString, DialogInterface.OnClickListener negativeOnClickListener) {
        String headerMessage = activity.getString(headerMessageId);
        String positiveButton = activity.getString(positiveButtonString);
        String negativeButton = activity.getString(negativeButtonString);
        showDialog(activity, headerMessage, message, positiveButton, positiveOnClickListener, negativeButton, negativeOnClickListener);
    }

    // Central builder for plain alerts; every showAlert variant ends here. Empty strings and null
    // button labels simply leave that part out, as setDialogContent shows.
    public static void showDialog(Activity activity, String headerMessage, String message,
                                  String positiveButton, DialogInterface.OnClickListener positiveOnClickListener,
                                  String negativeButton, DialogInterface.OnClickListener negativeOnClickListener) {
        // A null activity makes the whole call a no-op, leaving any current slot dialog on screen.
        if (activity != null) {
            // Runs before the finishing check, so the previous slot dialog is dismissed even when
            // the new one is not shown.
            hideAlertDialog();
            if (!activity.isFinishing()) {
                // Hides every busy indicator and resets its count, so no spinner sits over the
                // alert. Pending stopActivityIndicator calls then find the count at 0 and do
                // nothing.
                stopAllActivityIndicators();
                mAlertDialog = setDialogContent(activity, headerMessage, message, positiveButton, positiveOnClickListener, negativeButton,
                        negativeOnClickListener);
                // Back presses and outside taps are both blocked, so the dialog closes only
                // through its buttons or hideAlertDialog.
                mAlertDialog.setCancelable(false);
                mAlertDialog.setCanceledOnTouchOutside(false);
                mAlertDialog.show();
                // Runs after show, once the dialog's view tree exists, because it looks up
                // android.R.id.content inside the dialog.
                clearDialogBackground();
            }
        }
    }

    // The caller's view must contain tvDone and tvCancel, since both are cast and used without a
    // null check. done and cancel are attached directly and nothing here dismisses the dialog on
    // those taps, so the listeners must close it, for example with hideAlertDialog. There is no
    // activity-state check before show.
    public static void showSelectSizeDialog(Activity activity, View convertView, OnClickListener done, OnClickListener cancel) {
        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        McDTextView title = (McDTextView) convertView.findViewById(R.id.tvDone);
        McDTextView cancelSize = (McDTextView) convertView.findViewById(R.id.tvCancel);
        // Set ContentDescription for Custom AlertDialog
        title.setContentDescription(title.getText() + " " + activity.getString(R.string.acs_button));
        // Each button gets its visible text plus the acs_button suffix, so screen readers announce
        // both of them as buttons.
        cancelSize.setContentDescription(cancelSize.getText() + " " + activity.getString(R.string.acs_button));
        title.setOnClickListener(done);
        cancelSize.setOnClickListener(cancel);
        builder.setView(convertView);
        mAlertDialog = builder.create();
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
        clearDialogBackground();
    }

    // Two-button variant without a subheading; the full overload below lists the view ids it
    // needs.
    public static void showDialog(Activity activity, View convertView, @NonNull int imageRes, String headerMessage, String positiveButton,
                                  OnClickListener positiveOnClickListener, String negativeButton,
                                  OnClickListener negativeOnClickListener) {
        showDialog(activity, convertView, imageRes, headerMessage, null, positiveButton, positiveOnClickListener,
                negativeButton, negativeOnClickListener);
    }

    // Passes false for both cancelable and canceledOnTouchOutside, so only the buttons, the
    // close_btn or hideAlertDialog can end the dialog.
    public static void showDialog(Activity activity, View convertView, @NonNull int imageRes, String headerMessage, String subHeaderMessage,
                                  String positiveButton, OnClickListener positiveOnClickListener, String negativeButton,
                                  OnClickListener negativeOnClickListener) {
        showDialog(activity, convertView, imageRes, headerMessage, subHeaderMessage, positiveButton, positiveOnClickListener,
                negativeButton, negativeOnClickListener, false, false);
    }

    // Fills a caller-inflated layout that must contain section_content, posBtnText, negBtnText,
    // header_image and section_sub_content; close_btn is optional. The dialog is stored in the
    // slot and returned even when the activity is finishing and it is never shown, so callers can
    // still dismiss it.
    public static AlertDialog showDialog(Activity activity, View convertView, @NonNull int imageRes, String headerMessage, String subHeaderMessage,
                                         String positiveButton, OnClickListener positiveOnClickListener, String negativeButton,
                                         OnClickListener negativeOnClickListener, boolean cancelable, boolean canceledOnTouchOutside) {
        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The builder is made non-cancelable, but the flags set on the created dialog below take
        // over from it.
        builder.setCancelable(false);
        McDTextView title = (McDTextView) convertView.findViewById(R.id.section_content);
        McDTextView positive = (McDTextView) convertView.findViewById(R.id.posBtnText);
        McDTextView negative = (McDTextView) convertView.findViewById(R.id.negBtnText);
        ImageView header = (ImageView) convertView.findViewById(R.id.header_image);
        McDTextView subHeader = (McDTextView) convertView.findViewById(R.id.section_sub_content);

        title.setText(headerMessage);
        // The image is set as the view background, so it fills the view bounds rather than being
        // scaled as image content.
        header.setBackgroundResource(imageRes);

        positive.setText(positiveButton);
        negative.setText(negativeButton);

        // A null or empty subheading leaves section_sub_content's visibility untouched; only
        // non-empty text sets it and makes it visible.
        if (!TextUtils.isEmpty(subHeaderMessage)) {
            subHeader.setText(subHeaderMessage);
            subHeader.setVisibility(View.VISIBLE);
        }

        // Set ContentDescription for Custom AlertDialog
        positive.setContentDescription(positive.getText() + " " + activity.getString(R.string.acs_button));
        negative.setContentDescription(negative.getText() + " " + activity.getString(R.string.acs_button));

        // The caller's listeners are attached unwrapped, so nothing here dismisses the dialog when
        // the buttons are tapped.
        positive.setOnClickListener(positiveOnClickListener);
        negative.setOnClickListener(negativeOnClickListener);

        // close_btn is optional in the layout. When present, it dismisses whatever the slot holds
        // at tap time, which is this dialog unless another show method has replaced it.
        View closeBtn = convertView.findViewById(R.id.close_btn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        builder.setView(convertView);
        mAlertDialog = builder.create();
        // Replaces the default window background with the white_transparent colour so the layout
        // supplies the visible frame, and centres the window.
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.white_transparent);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.setCancelable(cancelable);
        mAlertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Skips show for a null or finishing activity, but the dialog stays in the slot and is
        // still returned.
        if (activity != null && !activity.isFinishing()) {
            mAlertDialog.show();
            clearDialogBackground();
        }
        return mAlertDialog;
    }

    // Same steps as the overload above, plus an optional dismiss listener set before show. It
    // therefore also fires for back presses, outside taps and close-button dismissals.
    public static AlertDialog showDialog(Activity activity, View convertView, @NonNull int imageRes, String headerMessage, String subHeaderMessage,
                                         String positiveButton, OnClickListener positiveOnClickListener, String negativeButton,
                                         OnClickListener negativeOnClickListener, boolean cancelable, boolean canceledOnTouchOutside,
                                         DialogInterface.OnDismissListener dismissListener) {
        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        McDTextView title = (McDTextView) convertView.findViewById(R.id.section_content);
        McDTextView positive = (McDTextView) convertView.findViewById(R.id.posBtnText);
        McDTextView negative = (McDTextView) convertView.findViewById(R.id.negBtnText);
        ImageView header = (ImageView) convertView.findViewById(R.id.header_image);
        McDTextView subHeader = (McDTextView) convertView.findViewById(R.id.section_sub_content);

        title.setText(headerMessage);
        header.setBackgroundResource(imageRes);

        positive.setText(positiveButton);
        negative.setText(negativeButton);

        if (!TextUtils.isEmpty(subHeaderMessage)) {
            subHeader.setText(subHeaderMessage);
            subHeader.setVisibility(View.VISIBLE);
        }

        // Set ContentDescription for Custom AlertDialog
        positive.setContentDescription(positive.getText() + " " + activity.getString(R.string.acs_button));
        negative.setContentDescription(negative.getText() + " " + activity.getString(R.string.acs_button));

        positive.setOnClickListener(positiveOnClickListener);
        negative.setOnClickListener(negativeOnClickListener);

        View closeBtn = convertView.findViewById(R.id.close_btn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        builder.setView(convertView);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.white_transparent);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.setCancelable(cancelable);
        mAlertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (dismissListener != null) {
            mAlertDialog.setOnDismissListener(dismissListener);
        }
        if (activity != null && !activity.isFinishing()) {
            mAlertDialog.show();
            clearDialogBackground();
        }
        return mAlertDialog;
    }

    // Single-button variant that delegates with closeBtnVisable and tapDismiss both true, so back
    // presses and outside taps cancel the dialog.
    public static void showDialog(Activity activity, View convertView, @NonNull int imageRes, String headerMessage, String subHeaderMessage,
                                  String positiveButton, OnClickListener positiveOnClickListener) {
        showDialog(activity, convertView, imageRes, headerMessage, subHeaderMessage, positiveButton, positiveOnClickListener, true, true);
    }

    // Single-button dialog using the dialog_button and sub_content ids. It returns early for a
    // null or finishing activity, always lets back presses and outside taps cancel, and attaches
    // dismissListener when one is given.
    public static void showHastenOrderDialog(Activity activity, View convertView, @NonNull int imageRes, String headerMessage, String subHeaderMessage,
                                             String buttonTxt, OnClickListener onButtonClickListener, DialogInterface.OnDismissListener dismissListener) {

        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (activity != null) {
            hideAlertDialog();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        McDTextView title = (McDTextView) convertView.findViewById(R.id.section_content);
        McDTextView positive = (McDTextView) convertView.findViewById(R.id.dialog_button);
        ImageView header = (ImageView) convertView.findViewById(R.id.header_image);
        McDTextView subHeader = (McDTextView) convertView.findViewById(R.id.sub_content);

        title.setText(headerMessage);
        header.setBackgroundResource(imageRes);

        positive.setText(buttonTxt);

        if (!TextUtils.isEmpty(subHeaderMessage)) {
            subHeader.setText(subHeaderMessage);
            subHeader.setVisibility(View.VISIBLE);
        }

        // Set ContentDescription for Custom AlertDialog
        positive.setContentDescription(positive.getText() + " " + activity.getString(R.string.acs_button));

        positive.setOnClickListener(onButtonClickListener);

        builder.setView(convertView);

        View closeBtn = convertView.findViewById(R.id.close_btn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.white_transparent);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        if (dismissListener != null) {
            mAlertDialog.setOnDismissListener(dismissListener);
        }
        mAlertDialog.show();
        clearDialogBackground();
    }

    // Delegates with an empty h5 label, so the link row is not touched.
    public static void showDialog(Activity activity, View convertView, @NonNull int imageRes, String headerMessage, String subHeaderMessage,
                                  String positiveButton, OnClickListener positiveOnClickListener, boolean closeBtnVisable,
                                  boolean tapDismiss) {
        showDialog(activity, convertView, imageRes, headerMessage, subHeaderMessage, positiveButton, positiveOnClickListener, closeBtnVisable,
                tapDismiss, "", null);
    }

    // Delegates with an empty imageUrl, so the header shows imageRes directly.
    public static void showDialog(Activity activity, View convertView, @NonNull int imageRes, String headerMessage, String subHeaderMessage,
                                  String positiveButton, OnClickListener positiveOnClickListener, boolean closeBtnVisable,
                                  boolean tapDismiss, String h5, OnClickListener h5OnClickListener) {
        showDialog(activity, convertView, "", imageRes, headerMessage, subHeaderMessage, positiveButton, positiveOnClickListener, closeBtnVisable,
                tapDismiss, h5, h5OnClickListener);
    }

    // Delegates with no dismiss listener.
    public static void showDialog(Activity activity, View convertView, String imageUrl, @NonNull int imageRes, String headerMessage, String subHeaderMessage,
                                  String positiveButton, OnClickListener positiveOnClickListener, boolean closeBtnVisable,
                                  boolean tapDismiss, String h5, OnClickListener h5OnClickListener) {
        showDialog(activity, convertView, imageUrl, imageRes, headerMessage, subHeaderMessage, positiveButton, positiveOnClickListener, closeBtnVisable,
                tapDismiss, h5, h5OnClickListener, null);
    }

    // Full single-button builder. Besides the ids used by showHastenOrderDialog, it can use rl_h5
    // and tv_h5 for a text link. closeBtnVisable becomes the dialog's cancelable flag and
    // tapDismiss its canceledOnTouchOutside flag; neither one changes whether close_btn is
    // visible.
    public static void showDialog(Activity activity, View convertView, String imageUrl, @NonNull int imageRes, String headerMessage, String subHeaderMessage,
                                  String positiveButton, OnClickListener positiveOnClickListener, boolean closeBtnVisable,
                                  boolean tapDismiss, String h5, OnClickListener h5OnClickListener, DialogInterface.OnDismissListener dismissListener){
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (activity != null) {
            hideAlertDialog();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        McDTextView title = (McDTextView) convertView.findViewById(R.id.section_content);
        McDTextView positive = (McDTextView) convertView.findViewById(R.id.dialog_button);
        ImageView header = (ImageView) convertView.findViewById(R.id.header_image);
        McDTextView subHeader = (McDTextView) convertView.findViewById(R.id.sub_content);
        RelativeLayout h5LinkLayout = (RelativeLayout) convertView.findViewById(R.id.rl_h5);
        McDTextView h5LinkBut = (McDTextView) convertView.findViewById(R.id.tv_h5);

        title.setText(headerMessage);

        // With a URL, Glide loads the image through the SDK's static context rather than the
        // activity. imageRes is shown while the image loads and again if the load fails.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(McDonalds.getContext())
                    .load(imageUrl).placeholder(imageRes)
                    .dontAnimate()
                    .error(imageRes)
                    .into(new ViewTarget<ImageView, Drawable>(header) {
                @Override
                public void onResourceReady(Drawable glideDrawable, Transition<? super Drawable> anim) {
                    applyDrawable(glideDrawable, anim);
                }

                // The loaded drawable goes in as the background, matching the
                // setBackgroundResource call used when there is no URL.
                public void applyDrawable(Drawable d, Transition<? super Drawable> anim) {
                    header.setBackground(d);
                }
            });

            // Fixes the header at 60dp square for remote images. At a display density of 3.0, for
            // example, that is 180 pixels for both width and height; the local-resource path keeps
            // the layout's size.
            int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0f, activity.getResources().getDisplayMetrics());
            header.getLayoutParams().width = w;
            header.getLayoutParams().height = w;
        } else {
            header.setBackgroundResource(imageRes);
        }

        positive.setText(positiveButton);

        if (!TextUtils.isEmpty(subHeaderMessage)) {
            subHeader.setText(subHeaderMessage);
            subHeader.setVisibility(View.VISIBLE);
        }

        // Set ContentDescription for Custom AlertDialog
        positive.setContentDescription(positive.getText() + " " + activity.getString(R.string.acs_button));

        positive.setOnClickListener(positiveOnClickListener);

        builder.setView(convertView);

        View closeBtn = convertView.findViewById(R.id.close_btn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        // The link row appears only when both views exist in the layout and h5 is non-empty. Its
        // listener is attached as given.
        if (h5LinkLayout != null && h5LinkBut != null && !TextUtils.isEmpty(h5)) {
            h5LinkLayout.setVisibility(View.VISIBLE);
            h5LinkBut.setText(h5);
            h5LinkBut.setOnClickListener(h5OnClickListener);
        }

        mAlertDialog = builder.create();
        // Set before show, so the listener also fires when the close_btn, a back press or an
        // outside tap ends this dialog.
        if (dismissListener != null) {
            mAlertDialog.setOnDismissListener(dismissListener);
        }
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.white_transparent);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.setCancelable(closeBtnVisable);
        mAlertDialog.setCanceledOnTouchOutside(tapDismiss);
        // Needs no finishing check here, because the method already returned for a null or
        // finishing activity.
        mAlertDialog.show();
        clearDialogBackground();
    }

    // Uses member_info_pop, member_offer, gift_pop_layout and tv_check_rules. The rules listener
    // is always attached, but the rules row is made visible only for a member offer.
    public static void showGiftDialog(Activity activity, View convertView, boolean isMemberOffer, String message,
                                      OnClickListener positiveOnClickListener, OnClickListener rulesOnClickListener) {
        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        McDTextView messageInfo = (McDTextView) convertView.findViewById(R.id.member_info_pop);
        McDTextView buttonText = (McDTextView) convertView.findViewById(R.id.member_offer);
        LinearLayout ruleLayout = (LinearLayout) convertView.findViewById(R.id.gift_pop_layout);
        McDTextView rulesText = (McDTextView) convertView.findViewById(R.id.tv_check_rules);
        rulesText.setOnClickListener(rulesOnClickListener);
        // For member offers it shows the rules row, replaces the message only when it is
        // non-empty, and labels the button mcd_member_offer. Otherwise the button reads
        // location_allow_ok and the row keeps its visibility.
        if (isMemberOffer) {
            ruleLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(message)) {
                messageInfo.setText(message);
            }
            buttonText.setText(activity.getString(R.string.mcd_member_offer));
        } else {
            buttonText.setText(activity.getString(R.string.location_allow_ok));
        }
        buttonText.setOnClickListener(positiveOnClickListener);
        builder.setView(convertView);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.white_transparent);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
        clearDialogBackground();
    }

    // Delegates with no close-button listener and no dismiss listener.
    public static void showStandardNoGpsDialog(Activity activity, View dialogView, int imageId, boolean showSingleBtn,
                                               String content, String contentSub, String btn1Txt, String btn2Txt, OnClickListener up1ClickListener,
                                               OnClickListener up2ClickListener) {

        showStandardNoGpsDialog(activity, dialogView, imageId, showSingleBtn, content, contentSub, btn1Txt, btn2Txt, up1ClickListener,
                up2ClickListener, null, null);

    }

    // Two-line dialog on the mcdtv_text and mcdtv_text2 ids. The second line is always made
    // visible and set, even when contentSub is empty. The dialog can be cancelled by back presses
    // and outside taps.
    public static void showStandardNoGpsDialog(Activity activity, View dialogView, int imageId, boolean showSingleBtn,
                                               String content, String contentSub, String btn1Txt, String btn2Txt, OnClickListener up1ClickListener,
                                               OnClickListener up2ClickListener, OnClickListener closeBtnListener, DialogInterface.OnDismissListener dismissListener) {

        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);

        McDTextView mcdtvContent = (McDTextView) dialogView.findViewById(R.id.mcdtv_text);
        McDTextView mcdLeftBtn = (McDTextView) dialogView.findViewById(R.id.mcd_continue);
        McDTextView mcdRightBtn = (McDTextView) dialogView.findViewById(R.id.mcd_cancle);
        ImageView dialogIcon = (ImageView) dialogView.findViewById(R.id.iv_logo);
        McDTextView mcdtvSub = (McDTextView) dialogView.findViewById(R.id.mcdtv_text2);

        mcdtvSub.setVisibility(View.VISIBLE);
        mcdtvSub.setText(contentSub);

        mcdtvContent.setText(content);
        mcdLeftBtn.setText(btn1Txt);

        mcdLeftBtn.setOnClickListener(up1ClickListener);
        // Setting 0 first removes the previous background before imageId is applied; the
        // single-button branch below then swaps it for popup1.
        dialogIcon.setBackgroundResource(0);
        dialogIcon.setBackgroundResource(imageId);

        // Single-button mode hides mcd_cancle, uses the popup1 icon instead of imageId, and shows
        // the second line at 14sp in a dark grey. btn2Txt and up2ClickListener are then ignored.
        if (showSingleBtn) {
            mcdRightBtn.setVisibility(View.GONE);
            dialogIcon.setBackgroundResource(0);
            dialogIcon.setBackgroundResource(R.drawable.popup1);

            mcdtvSub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mcdtvSub.setTextColor(Color.parseColor("#1a1a1a"));
        } else {
            mcdRightBtn.setVisibility(View.VISIBLE);
            mcdRightBtn.setText(btn2Txt);
            mcdRightBtn.setOnClickListener(up2ClickListener);
        }

        View closeBtn = dialogView.findViewById(R.id.close_btn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                    // The caller's close listener runs after dismiss has been called, so it sees
                    // the dialog already closing.
                    if (closeBtnListener != null) {
                        closeBtnListener.onClick(view);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        builder.setView(dialogView);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        if (dismissListener != null) {
            mAlertDialog.setOnDismissListener(dismissListener);
        }
        mAlertDialog.show();
        clearDialogBackground();
    }

    // Delegates with no dismiss listener.
    public static void showStandardTwoBtnDialog(Activity activity, View dialogView, boolean cancel,
                                                String content, String btn2Txt, String mcdCancle, OnClickListener mcdContinueListener, OnClickListener mcdCancleListener) {

        showStandardTwoBtnDialog(activity, dialogView, cancel, content, btn2Txt, mcdCancle, mcdContinueListener, mcdCancleListener, null);

    }

    // Here cancel selects single-button mode. True hides mcd_cancle and switches the icon to
    // popup1. False shows the second button with mcdCancle and its listener, and leaves the icon
    // untouched. A null or finishing activity skips the call.
    public static void showStandardTwoBtnDialog(Activity activity, View dialogView, boolean cancel,
                                                String content, String btn2Txt, String mcdCancle, OnClickListener mcdContinueListener, OnClickListener mcdCancleListener, DialogInterface.OnDismissListener dismissListener) {

        if (activity == null || activity.isFinishing()) {
            return;
        }

        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);

        McDTextView mcdtvContent = (McDTextView) dialogView.findViewById(R.id.mcdtv_text);
        McDTextView mcdLeftBtn = (McDTextView) dialogView.findViewById(R.id.mcd_continue);
        McDTextView mcdRightBtn = (McDTextView) dialogView.findViewById(R.id.mcd_cancle);
        ImageView dialogIcon = (ImageView) dialogView.findViewById(R.id.iv_logo);

        mcdtvContent.setText(content);
        mcdLeftBtn.setText(btn2Txt);

        mcdLeftBtn.setOnClickListener(mcdContinueListener);

        if (cancel) {
            mcdRightBtn.setVisibility(View.GONE);
            dialogIcon.setBackgroundResource(0);
            dialogIcon.setBackgroundResource(R.drawable.popup1);
        } else {
            mcdRightBtn.setVisibility(View.VISIBLE);
            mcdRightBtn.setText(mcdCancle);
            mcdRightBtn.setOnClickListener(mcdCancleListener);
        }

        View closeBtn = dialogView.findViewById(R.id.close_btn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        builder.setView(dialogView);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        if (dismissListener != null) {
            mAlertDialog.setOnDismissListener(dismissListener);
        }
        mAlertDialog.show();
        clearDialogBackground();
    }

    // Non-cancelable one-button dialog: back presses and outside taps are ignored. close_btn gets
    // the caller's closeBtnListener instead of a dismissing handler, so the caller's listeners
    // must close the dialog, for example with hideAlertDialog.
    public static void showStandardOneBtnDialog(Activity activity, View view, String text, String btnTxt,
                                                OnClickListener continueListener, OnClickListener closeBtnListener) {

        if (activity == null || activity.isFinishing()) {
            return;
        }

        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);

        McDTextView mcdtvContent = (McDTextView) view.findViewById(R.id.mcdtv_text);
        McDTextView continueBut = (McDTextView) view.findViewById(R.id.mcd_continue);
        McDTextView cancelBut = (McDTextView) view.findViewById(R.id.mcd_cancle);
        ImageView dialogIcon = (ImageView) view.findViewById(R.id.iv_logo);

        mcdtvContent.setText(text);
        continueBut.setText(btnTxt);

        continueBut.setOnClickListener(continueListener);
        cancelBut.setVisibility(View.GONE);
        dialogIcon.setBackgroundResource(0);
        dialogIcon.setBackgroundResource(R.drawable.popup1);

        View closeBtn = view.findViewById(R.id.close_btn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(closeBtnListener);
        }

        builder.setView(view);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
        clearDialogBackground();
    }

    // Account-cancellation dialog with two modes. With showCancelLayout true it hides the reasons
    // list, shows the agreement row and gates the continue button on the checkbox. With it false
    // it shows the reasons list and divider and hides the checkbox.
    public static void showUnregisterReasonDialog(Activity activity, View view, boolean showCancelLayout, String text,
                                                  String btnSubTxt, String btn1Txt, String btn2Txt, OnClickListener cancelListener,
                                                  OnClickListener continueListener, DialogInterface.OnDismissListener dismissListener) {

        if (activity == null || activity.isFinishing()) {
            return;
        }

        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        McDTextView mcdtvContent = (McDTextView) view.findViewById(R.id.mcdtv_text);
        McDTextView mcdtvSubContent = (McDTextView) view.findViewById(R.id.mcdtv_text2);
        McDTextView continueBut = (McDTextView) view.findViewById(R.id.mcd_continue);
        McDTextView cancelBut = (McDTextView) view.findViewById(R.id.mcd_cancle);
        ImageView dialogIcon = (ImageView) view.findViewById(R.id.iv_logo);
        ScrollView scrollReason = (ScrollView) view.findViewById(R.id.sv_reasons);
        View closeBtn = view.findViewById(R.id.close_btn);
        CheckBox cbAgree = (CheckBox) view.findViewById(R.id.cb_agreement);
        View line = view.findViewById(R.id.divider);
        McDTextView tvAgree = (McDTextView) view.findViewById(R.id.tv_cancel_deal);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_cancle_deal);
        mcdtvContent.setText(text);
        mcdtvSubContent.setText(btnSubTxt);
        continueBut.setText(btn1Txt);
        continueBut.setOnClickListener(continueListener);
        cancelBut.setText(btn2Txt);
        cancelBut.setOnClickListener(cancelListener);

        // The span colours the agreement text and, when tapped, opens ScanWebViewActivity with the
        // exchange_deal_explain title. The URL is read from the configuration key
        // interface.ssoParams.cancelAccount, and the cast expects that value to be a String.
        ClickableSpan mClickSpandDealString = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.text_color_white_grey));
                ds.setUnderlineText(true);
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(activity, ScanWebViewActivity.class);
                intent.putExtra("title", activity.getString(R.string.exchange_deal_explain));
                intent.putExtra("url", (String) Configuration.getSharedInstance()
                        .getValueForKey("interface.ssoParams.cancelAccount"));
                activity.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };

        SpannableString dealStr = new SpannableString(activity.getString(R.string.cancel_agreement));
        // The span runs from 0 to the full length of cancel_agreement, so the whole string acts as
        // one link.
        dealStr.setSpan(mClickSpandDealString, 0, activity.getString(R.string.cancel_agreement).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // append adds to whatever text the checkbox and text view already hold, so reusing the
        // same view across calls repeats the wording.
        cbAgree.append(activity.getString(R.string.register_provision));
        tvAgree.append(dealStr);
        // LinkMovementMethod routes taps on tvAgree to the ClickableSpan; without it the span is
        // drawn but does not respond.
        tvAgree.setMovementMethod(LinkMovementMethod.getInstance());
        Drawable checkBoxDrawable = activity.getResources().getDrawable(R.drawable.custom_checkbox_selector);
        // Bounds are in pixels, so the 40 by 40 box is not scaled for density.
        // setCompoundDrawables needs explicit bounds, unlike its IntrinsicBounds variant.
        checkBoxDrawable.setBounds(0, 0, 40, 40);
        cbAgree.setCompoundDrawables(checkBoxDrawable, null, null, null);
        if (showCancelLayout) {
            scrollReason.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
            // Checking gives the continue button black text and full opacity and enables it.
            // Unchecking gives it white text and 0.4 alpha and disables it. This method sets no
            // button state before the first toggle.
            cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        continueBut.setTextColor(activity.getResources().getColor(R.color.text_color_black));
                        continueBut.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                        continueBut.setAlpha(1f);
                        continueBut.setEnabled(true);
                    } else {
                        continueBut.setTextColor(activity.getResources().getColor(R.color.white));
                        continueBut.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                        continueBut.setAlpha(0.4f);
                        continueBut.setEnabled(false);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
                }
            });
        } else {
            scrollReason.setVisibility(View.VISIBLE);
            cbAgree.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        }
        builder.setView(view);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        if (dismissListener != null) {
            mAlertDialog.setOnDismissListener(dismissListener);
        }
        // Attached after create, but the handler reads the slot at tap time, so the order does not
        // matter.
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        mAlertDialog.show();
        clearDialogBackground();
    }

    // Cancel-failed dialog in which only the left button's text is set, and the remaining texts
    // are not changed. A tap on rl_use3 opens the dialer with the number shown in tv_use3. A null
    // or finishing activity skips the call.
    public static void showCancelFailed(Activity activity, View view, String btn2Txt, OnClickListener mcdCancleListener,
                                        OnClickListener mcdContinueListener, DialogInterface.OnDismissListener dismissListener) {

        if (activity == null || activity.isFinishing()) {
            return;
        }

        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);

        McDTextView mcdtvContent = (McDTextView) view.findViewById(R.id.mcdtv_text);
        McDTextView mcdtvSubContent = (McDTextView) view.findViewById(R.id.mcdtv_text2);
        McDTextView mcdLeftBtn = (McDTextView) view.findViewById(R.id.mcd_continue);
        McDTextView mcdRightBtn = (McDTextView) view.findViewById(R.id.mcd_cancle);
        ImageView dialogIcon = (ImageView) view.findViewById(R.id.iv_logo);
        View closeBtn = view.findViewById(R.id.close_btn);
        McDTextView contact = (McDTextView) view.findViewById(R.id.tv_use3);
        RelativeLayout rlContact = (RelativeLayout) view.findViewById(R.id.rl_use3);

        mcdLeftBtn.setText(btn2Txt);

        mcdLeftBtn.setOnClickListener(mcdContinueListener);
        mcdRightBtn.setOnClickListener(mcdCancleListener);

        builder.setView(view);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        if (dismissListener != null) {
            mAlertDialog.setOnDismissListener(dismissListener);
        }

        rlContact.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The shown number is trimmed and placed after the tel: scheme, so " 12345 "
                // becomes tel:12345.
                String phone = contact.getText().toString().trim();
                // ACTION_DIAL opens the dialer with the number filled in and needs no permission.
                Intent callPhoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                activity.startActivity(callPhoneIntent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        if (closeBtn != null) {
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        mAlertDialog.show();
        clearDialogBackground();
    }

    // Applies the background clearing to whatever dialog the slot holds.
    public static void clearDialogBackground() {
        clearDialogBackground(mAlertDialog);
    }

    /**
     * Clears the backgrounds inside the dialog content on pre-Lollipop devices and YuLong ROMs.
     *
     * @param alertDialog
     */
    public static void clearDialogBackground(AlertDialog alertDialog) {
        // On Lollipop and later it returns at once unless OSUtils reports the one ROM type checked
        // here. On that ROM, and on older releases, it walks two levels below the dialog's content
        // view.
        OSUtils.ROM romType = OSUtils.getRomType();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && romType != OSUtils.ROM.YuLong) {
            return;
        }
        // Needs the dialog's view tree, which is why callers run it after show. Only the children
        // of content's direct child groups are cleared: for content > frame > panel, the panel's
        // background is cleared, but neither the frame nor anything inside the panel.
        ViewGroup dialogViewGroup = (ViewGroup) alertDialog.findViewById(android.R.id.content);
        int count = dialogViewGroup.getChildCount();
        for (int j = 0; j < count; j++) {
            View child = dialogViewGroup.getChildAt(j);
            if (child instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) child;
                int childAccount = viewGroup.getChildCount();
                for (int i = 0; i < childAccount; i++) {
                    viewGroup.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    // Builds the popup for a server message. Type 1 picks one of five layouts by style and type 2
    // shows an offer card. The dialog is shown only when one of these branches sets show;
    // otherwise it is built and stored in the slot but stays hidden.
    public static void showUnreadMessageDialog(Activity activity, View view, final UnreadMessageDetailInfo messageInfo,
                                               OnClickListener continueListener) {
        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        boolean show = false;
        McDTextView mcdtvContent = (McDTextView) view.findViewById(R.id.mcdtv_text);
        McDTextView mcdtvTitle = (McDTextView) view.findViewById(R.id.mcdtv_title);
        McDTextView mcdtvSubTitle = (McDTextView) view.findViewById(R.id.mcdtv_subtitle);
        McDTextView mcdContinue = (McDTextView) view.findViewById(R.id.mcd_continue);
        McDTextView mcdtvSubTitle2 = (McDTextView) view.findViewById(R.id.mcdtv_text2);
        ImageView dialogIcon = (ImageView) view.findViewById(R.id.iv_logo);
        ImageView ivPic = (ImageView) view.findViewById(R.id.iv_pic);
        RelativeLayout rlOffer = (RelativeLayout) view.findViewById(R.id.rl_offer);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.sv_detail);
        ImageView ivOffer = (ImageView) view.findViewById(R.id.offer_image);
        McDTextView tvOffer = (McDTextView) view.findViewById(R.id.offer_title);
        McDTextView leftTextV = (McDTextView) view.findViewById(R.id.offer_price_desc_left);
        McDTextView rightTextV = (McDTextView) view.findViewById(R.id.offer_price_desc_right);
        McDRotateTextView mcdRoMcdTextView0 = (McDRotateTextView) view.findViewById(R.id.offer_tag);
        McDTextView tvUseTime = (McDTextView) view.findViewById(R.id.tv_use_time);
        McDTextView tvUseProduction = (McDTextView) view.findViewById(R.id.tv_product_name);
        McDTextView mcdMemberGot = (McDTextView) view.findViewById(R.id.member_rules_got);

        // Title and content are written first as defaults; the style branches below hide or
        // overwrite them.
        mcdtvContent.setText(messageInfo.getMsgdata().getTitle());
        mcdtvTitle.setText(messageInfo.getMsgdata().getTitle());
        mcdtvSubTitle2.setText(messageInfo.getMsgdata().getContent());

        // When the message carries popup buttons, the first one's text labels mcd_continue. An
        // analytics event with that text is sent now, at build time, before any tap.
        if (messageInfo != null && messageInfo.getMsgdata() != null && !ListUtils.isEmpty(messageInfo.getMsgdata().getPopupbuttons())) {
            mcdContinue.setText(messageInfo.getMsgdata().getPopupbuttons().get(0).getText());
            trackClickOnUnread("tctydm_cx",
                    messageInfo.getMsgdata().getPopupbuttons().get(0).getText());
        }

        // Style 1 hides the button and picture, leaving the text. Style 2 swaps the body for the
        // description. Style 3 shows the title and picture with no button. Style 4 shows a 14sp
        // title and the picture and keeps the button. Style 5 adds a description line and an
        // underlined link. Other styles leave show false.
        if (messageInfo.getMsgdata().getType() == 1) {
            if (messageInfo.getMsgdata().getStyle() == 1) {
                mcdContinue.setVisibility(View.GONE);
                ivPic.setVisibility(View.GONE);
                show = true;
            } else if (messageInfo.getMsgdata().getStyle() == 2) {
                mcdtvSubTitle2.setText(messageInfo.getMsgdata().getDescription());
                show = true;
            } else if (messageInfo.getMsgdata().getStyle() == 3) {
                mcdtvTitle.setVisibility(View.VISIBLE);
                mcdtvSubTitle2.setText(messageInfo.getMsgdata().getTitle());
                mcdContinue.setVisibility(View.GONE);
                mcdtvContent.setVisibility(View.GONE);
                mcdtvSubTitle2.setVisibility(View.GONE);
                ivPic.setVisibility(View.VISIBLE);
                // The picture styles load the message image without animation and fall back to
                // default_image if the load fails.
                Glide.with(McDonalds.getContext()).load(messageInfo.getMsgdata().getImage()).dontAnimate().
                        error(R.drawable.default_image).into(ivPic);
                show = true;
            } else if (messageInfo.getMsgdata().getStyle() == 4) {
                mcdtvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mcdtvTitle.setVisibility(View.VISIBLE);
                mcdtvContent.setVisibility(View.GONE);
                mcdtvSubTitle2.setVisibility(View.GONE);
                ivPic.setVisibility(View.VISIBLE);
                Glide.with(McDonalds.getContext()).load(messageInfo.getMsgdata().getImage()).dontAnimate().
                        error(R.drawable.default_image).into(ivPic);
                show = true;
            } else if (messageInfo.getMsgdata().getStyle() == 5) {
                mcdtvTitle.setVisibility(View.VISIBLE);
                mcdtvContent.setVisibility(View.GONE);
                ivPic.setVisibility(View.VISIBLE);
                mcdtvSubTitle2.setVisibility(View.GONE);
                mcdtvSubTitle.setVisibility(View.VISIBLE);
                mcdtvSubTitle.setText(messageInfo.getMsgdata().getDescription());
                mcdMemberGot.setVisibility(View.VISIBLE);
                // The underline is set on the paint, so the whole text is underlined without a
                // span.
                mcdMemberGot.getPaint().setUnderlineText(true);
                mcdMemberGot.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The link opens only when the message has a TextLink with a non-empty
                        // value. Otherwise the tap is only tracked.
                        TextLink textLink = messageInfo.getMsgdata().getTextLink();

                        if (textLink != null) {
                            String url = textLink.getValue();
                            if (!TextUtils.isEmpty(url)) {
                                Intent intent = new Intent(activity, ScanWebViewActivity.class);
                                intent.putExtra("title", "");
                                intent.putExtra("url", url);
                                activity.startActivity(intent);
                            }

                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                Glide.with(McDonalds.getContext()).load(messageInfo.getMsgdata().getImage()).dontAnimate().
                        error(R.drawable.default_image).into(ivPic);
                show = true;
            }
        } else if (messageInfo.getMsgdata().getType() == 2) {
            // The offer card replaces the text area. Its name, image, tag, price and validity
            // lines come from the message's OfferInfo reference, and each is skipped when that
            // reference is null.
            mcdtvTitle.setVisibility(View.VISIBLE);
            mcdtvContent.setVisibility(View.GONE);
            rlOffer.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            if (messageInfo.getMsgdata().getReference() != null) {
                tvOffer.setText(messageInfo.getMsgdata().getReference().getName());
                Glide.with(McDonalds.getContext()).load(messageInfo.getMsgdata().getReference().getImageBaseName()).dontAnimate().
                        error(R.drawable.default_image).into(ivOffer);
            }

            String offerTag = "";
            String offerPriceDesc = "";
            SpannableStringBuilder offerPriceDescLeft = new SpannableStringBuilder("");
            OfferInfo offerInfo = messageInfo.getMsgdata().getReference();

            if (offerInfo != null) {
                if (!TextUtils.isEmpty(offerInfo.getOperationTag())) {
                    mcdRoMcdTextView0.setVisibility(View.VISIBLE);
                    mcdRoMcdTextView0.setText(offerInfo.getOperationTag());
                }

                // A null or -1 prime value means there is no original price. Otherwise the
                // formatted value fills offer_base_original_price when the start flag is true, and
                // offer_original_price when it is false or null; the result is later struck
                // through.
                Double primeValue = offerInfo.getPrimeValue();

                if (primeValue != null && primeValue != -1) {
                    Boolean isValueStart = offerInfo.getIsPrimeValueStart();
                    String value = PriceUtil.numberFormat(String.valueOf(primeValue));

                    if (isValueStart != null && isValueStart) {
                        offerPriceDesc = activity.getString(R.string.offer_base_original_price, value);
                    } else {
                        offerPriceDesc = activity.getString(R.string.offer_original_price, value);
                    }
                }

                Double reduceValue = offerInfo.getReduceValue();

                // The discounted price follows the same rule and goes to the left text view as a
                // span-styled builder.
                if (reduceValue != null && reduceValue != -1) {
                    Boolean isValueStart = offerInfo.getIsReduceValueStart();
                    String value = PriceUtil.numberFormat(String.valueOf(reduceValue));


                    if (isValueStart != null && isValueStart) {
                        String originalPrice = activity.getString(R.string.offer_base_discounted_price, value);
                        offerPriceDescLeft.append(originalPrice);
                        // count is the length after appending, so the half-size span covers only
                        // the final character.
                        int count = offerPriceDescLeft.length();
                        // Shrink the last character
                        offerPriceDescLeft.setSpan(new RelativeSizeSpan(0.5f),
                                count - 1, count,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        offerPriceDescLeft.append(activity.getString(R.string.offer_discounted_price, value));
                    }
                    // Every discounted price also gets its first character at half size. For a
                    // five-character string with the start flag, characters 0 and 4 are half size
                    // and 1 to 3 stay full size.
                    offerPriceDescLeft.setSpan(new RelativeSizeSpan(0.5f),
                            0, 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // With neither price present, the offer's value text, or an empty string when that
                // is null, is shown in the left view at 14sp instead.
                if (offerPriceDescLeft.length() == 0 && offerPriceDesc.isEmpty()) {
                    offerTag = offerInfo.getOfferValueText();
                    if (offerTag == null) {
                        offerTag = "";
                    }
                    leftTextV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
            }

            // There are three display cases. With no prices, only the left view shows offerTag.
            // Otherwise each view appears only when its own text is non-empty, so either view or
            // both may show.
            if (offerPriceDescLeft.length() == 0 && offerPriceDesc.isEmpty()) {
                rightTextV.setVisibility(View.GONE);
                leftTextV.setVisibility(View.VISIBLE);
                leftTextV.setText(offerTag);
            } else {
                if (offerPriceDesc.isEmpty()) {
                    rightTextV.setVisibility(View.GONE);
                } else {
                    rightTextV.setVisibility(View.VISIBLE);
                    SpannableString priceColorSpan = new SpannableString(offerPriceDesc);
                    // The original price is struck through across its whole length.
                    priceColorSpan.setSpan(new StrikethroughSpan(), 0, offerPriceDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    rightTextV.setText(priceColorSpan);
                }

                if (offerPriceDescLeft.length() == 0) {
                    leftTextV.setVisibility(View.GONE);
                } else {
                    leftTextV.setVisibility(View.VISIBLE);
                    leftTextV.setText(offerPriceDescLeft);
                }
            }

            String startTime = "";
            if (offerInfo != null && offerInfo.getLocalValidFrom() != null) {
                // Keeps the part before the first space and turns hyphens into dots, so a value
                // shaped "YYYY-MM-DD hh:mm" becomes "YYYY.MM.DD". A missing date leaves an empty
                // string.
                startTime = offerInfo.getLocalValidFrom().split(" ")[0].replace("-", ".");
            }

            String endTime = "";

            if (offerInfo != null && offerInfo.getLocalValidThru() != null) {
                endTime = offerInfo.getLocalValidThru().split(" ")[0].replace("-", ".");
            }

            // deals_offer_expired receives the start date and then the end date as its two format
            // arguments.
            tvUseTime.setText(String.format(activity.getString(R.string.deals_offer_expired), startTime, endTime));

            if (offerInfo != null && offerInfo.getShortDescription() != null && !offerInfo.getShortDescription().isEmpty()) {
                tvUseProduction.setText(offerInfo.getShortDescription());
                tvUseProduction.setVisibility(View.VISIBLE);
            } else {
                tvUseProduction.setVisibility(View.GONE);
            }

            // Every type-2 message is shown, whichever price fields are present.
            show = true;
        }

        // The continue listener and the icon are set for every type, including the case where the
        // dialog stays hidden.
        mcdContinue.setOnClickListener(continueListener);
        // The icon loads with no placeholder or error image, so a failed load leaves the view as
        // it was.
        Glide.with(McDonalds.getContext()).load(messageInfo.getMsgdata().getIcon()).dontAnimate().into(dialogIcon);

        View closeBtn = view.findViewById(R.id.close_btn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mAlertDialog != null) {
                        // Tracks the first popup button's text when there is at least one button.
                        if (!ListUtils.isEmpty(messageInfo.getMsgdata().getPopupbuttons())) {
                            trackClickOnUnread("tctydm_cx",
                                    messageInfo.getMsgdata().getPopupbuttons().get(0).getText());
                        }
                        mAlertDialog.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);

                }
            });
        }

        builder.setView(view);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        // Popup model 1 allows back and outside dismissal. Model 2 blocks both and hides
        // close_btn. Any other value keeps the builder's non-cancelable setting.
        if (messageInfo.getPopupmodel() == 1) {
            mAlertDialog.setCancelable(true);
            mAlertDialog.setCanceledOnTouchOutside(true);
        } else if (messageInfo.getPopupmodel() == 2) {
            mAlertDialog.setCancelable(false);
            mAlertDialog.setCanceledOnTouchOutside(false);
            if (closeBtn != null) {
                closeBtn.setVisibility(View.GONE);
            }

        }

        // The dialog is already in the slot, so a hidden one can still be dismissed later with
        // hideAlertDialog.
        if (show) {
            mAlertDialog.show();
        }
        clearDialogBackground();
    }

    // Sends one analytics event. Its map carries the event name under EVENT_NAME and the button
    // text under content, passed through the builder's setJice argument.
    private static void trackClickOnUnread(String eventName, String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put("EVENT_NAME", eventName);
        map.put("content", text);
        AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder().setJice(map).build();
        Analytics.track(AnalyticType.Event, analyticsArgs);
    }

    // The null check guards only this overload; the three-argument form uses the activity
    // directly.
    public static void showStardardNetWorkDialog(Activity activity) {
        if (activity != null) {
            showStardardNetWorkDialog(activity, null, null);
        }
    }

    // Inflates dialog_network. The confirm button dismisses the slot dialog and then runs the
    // optional listener. Back presses and outside taps cancel the dialog and call cancelListener,
    // which may be null.
    public static void showStardardNetWorkDialog(Activity activity, OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_network, null);
        McDTextView confirm = (McDTextView) view.findViewById(R.id.mcd_continue);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Dismissing before the listener runs means a dialog opened by the listener finds
                // the slot already empty when it calls hideAlertDialog.
                AppDialogUtils.hideAlertDialog();
                if (listener != null) {
                    listener.onClick(view);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        View closeBtn = view.findViewById(R.id.close_btn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        builder.setView(view);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.setOnCancelListener(cancelListener);
        mAlertDialog.show();
        clearDialogBackground();
    }

    // Order-placed popup with delivery or pickup wording and member points. A null or finishing
    // activity skips the call.
    public static void showOrderDialog(Activity activity, boolean isDelivery, boolean showDeliveryPop, String deliveryTime, MemberPointData memberPointData) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_order_point, null);

        McDTextView title = (McDTextView) view.findViewById(R.id.order_remind);
        McDTextView subTitle = (McDTextView) view.findViewById(R.id.order_remind_subtitle);
        McDTextView expectedPoint = (McDTextView) view.findViewById(R.id.order_expected_point);
        LinearLayout memberCoffeeLayout = (LinearLayout) view.findViewById(R.id.member_coffee_point);
        LinearLayout coffeeLayout = (LinearLayout) view.findViewById(R.id.coffee_free_layout);
        ImageView coffeeImage = (ImageView) view.findViewById(R.id.coffee_free_img);
        McDTextView coffeeExchange = (McDTextView) view.findViewById(R.id.order_remind_coffee);
        View line = view.findViewById(R.id.order_dialog_line);
        McDTextView memberPointText = (McDTextView) view.findViewById(R.id.member_order_point);
        ImageView[] point = {(ImageView) view.findViewById(R.id.coffee_point_1),
                (ImageView) view.findViewById(R.id.coffee_point_2), (ImageView) view.findViewById(R.id.coffee_point_3),
                (ImageView) view.findViewById(R.id.coffee_point_4), (ImageView) view.findViewById(R.id.coffee_point_free)};

        // Delivery shows the delivery_order_pop title only when showDeliveryPop is true, and
        // always formats deliveryTime into the subtitle. Pickup always shows the pop_remind title
        // and a fixed subtitle.
        if (isDelivery) {
            if (showDeliveryPop) {
                title.setText(activity.getString(R.string.delivery_order_pop));
                title.setVisibility(View.VISIBLE);
            }
            subTitle.setText(String.format(activity.getString(R.string.delivery_expected), deliveryTime));
        } else {
            title.setText(activity.getString(R.string.pop_remind));
            subTitle.setText(activity.getString(R.string.pop_pickup_subtitle));
            title.setVisibility(View.VISIBLE);
        }

        // Without point data, the points and coffee sections keep their layout defaults.
        if (memberPointData != null) {
            String points = AppCoreUtils.formatPoints(memberPointData.getCur_traditional_points());
            expectedPoint.setText(String.format(activity.getString(R.string.pop_expected_point), points));
            Integer coffeeCount = memberPointData.getCoffee_exchange_count();
            // A null exchange count is treated as 0, which selects the stamp view instead of the
            // exchange view.
            coffeeCount = coffeeCount == null ? 0 : coffeeCount;
            if (coffeeCount == 0) {
                coffeeLayout.setVisibility(View.GONE);
                Double coffeePoint = memberPointData.getCur_coffee_points();
                coffeePoint = coffeePoint == null ? 0 : coffeePoint;
                // Only the integer part decides whether stamps show. For example, 0.5 points gives
                // 0, which hides the stamp row and the divider.
                int pointIndex = coffeePoint.intValue();
                if (pointIndex != 0) {
                    memberCoffeeLayout.setVisibility(View.VISIBLE);
                    memberPointText.setText(String.format(activity.getString(R.string.member_order_point_pop),
                            AppCoreUtils.formatPoints(coffeePoint)));
                    Double total = memberPointData.getTotal_coffee_points();
                    if (total != null) {
                        pointIndex = total.intValue();
                        // Stamps fill from the first image up to the total and are capped by the
                        // five images, which the i != point.length test enforces. A total of 3.0
                        // stamps three images and a total of 7.0 stamps all five.
                        for (int i = 0; i < pointIndex && i != point.length; i++) {
                            point[i].setImageResource(R.drawable.stamp);
                        }
                    }
                } else {
                    memberCoffeeLayout.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }
            } else {
                memberCoffeeLayout.setVisibility(View.GONE);
                coffeeLayout.setVisibility(View.VISIBLE);
                // The count is multiplied by 4 before formatting, so 2 exchanges puts "8" into
                // pop_point_coffee.
                coffeeExchange.setText(String.format(activity.getString(R.string.pop_point_coffee), String.valueOf(coffeeCount * 4)));
                // The exchange image is loaded only when a URL is present.
                if (!TextUtils.isEmpty(memberPointData.getCoffee_exchange_img())) {
                    Glide.with(McDonalds.getContext()).load(memberPointData.getCoffee_exchange_img()).dontAnimate().into(coffeeImage);
                }
            }
        }

        View closeBtn = view.findViewById(R.id.close_btn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        builder.setView(view);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.white_transparent);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
        clearDialogBackground();

    }

    // Delegates with no success message.
    public static void showOrderDialog2(Activity activity, boolean isDelivery, boolean showDeliveryPop, String deliveryTime, MemberPointData memberPointData) {
        showOrderDialog2(activity, isDelivery, showDeliveryPop, deliveryTime, memberPointData, null);
    }

    // Second order-placed popup, on dialog_order_point2. Delivery shows the expected time and,
    // with showDeliveryPop, an extra notice. Pickup shows the fixed reminder and
    // orderSuccessMessage when it is non-empty. ok_button and close_btn, when present, both
    // dismiss the slot dialog.
    public static void showOrderDialog2(Activity activity, boolean isDelivery, boolean showDeliveryPop, String deliveryTime, MemberPointData memberPointData, String orderSuccessMessage) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_order_point2, null);

        McDTextView expectedPoint = (McDTextView) view.findViewById(R.id.order_expected_point);
        McDTextView pickupRemind = (McDTextView) view.findViewById(R.id.pickup_order_remind);
        McDTextView deliveryRemind = (McDTextView) view.findViewById(R.id.delivery_order_remind);
        McDTextView largeRemind = (McDTextView) view.findViewById(R.id.large_order_remind);
        McDTextView orderSuccessMessageTextView = (McDTextView) view.findViewById(R.id.orderSuccessMessage);

        LinearLayout pickupLayout = (LinearLayout) view.findViewById(R.id.pickup_order_layout);
        LinearLayout deliveryLayout = (LinearLayout) view.findViewById(R.id.delivery_order_layout);

        if (isDelivery) {
            deliveryLayout.setVisibility(View.VISIBLE);
            deliveryRemind.setText(String.format(activity.getString(R.string.delivery_expected_2), deliveryTime));
            if (showDeliveryPop) {
                largeRemind.setVisibility(View.VISIBLE);
            }
        } else {
            pickupLayout.setVisibility(View.VISIBLE);
            pickupRemind.setText(activity.getString(R.string.pop_order_remind));
            if(!TextUtils.isEmpty(orderSuccessMessage)){
                orderSuccessMessageTextView.setVisibility(View.VISIBLE);
                orderSuccessMessageTextView.setText(orderSuccessMessage);
            }
        }

        View closeBtn = view.findViewById(R.id.close_btn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        View okBtn = view.findViewById(R.id.ok_button);
        if (okBtn != null) {
            okBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        builder.setView(view);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.white_transparent);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
        clearDialogBackground();

    }

    // Upsell dialog listing products through UpsellAdapter. The adapter is stored as the confirm
    // button's tag, so confirmListener can reach the user's choices through view.getTag(). Neither
    // listener dismisses the dialog here.
    public static void showCustomAlertDialog(Activity activity, List<Product> products, OnClickListener cancelListener,
                                             OnClickListener confirmListener) {
        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_upsell, null);

        RecyclerView upProductsList = (RecyclerView) view.findViewById(R.id.upsell_items_list);
        McDTextView upsellCancel = (McDTextView) view.findViewById(R.id.upsell_cancel);
        McDTextView upsellConfirm = (McDTextView) view.findViewById(R.id.upsell_confirm);

        upProductsList.setLayoutManager(new LinearLayoutManager(activity));
        UpsellAdapter adapter = new UpsellAdapter(activity, products);
        upProductsList.setAdapter(adapter);

        upsellCancel.setOnClickListener(cancelListener);

        upsellConfirm.setTag(adapter);
        upsellConfirm.setOnClickListener(confirmListener);

        View closeBtn = view.findViewById(R.id.close_btn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        builder.setView(view);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.white_transparent);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
        clearDialogBackground();
    }

    // Shows at most three stores from storeList, with a tick on the selected one. The store chosen
    // last travels to confirmListener as the confirm button's tag. A null or finishing activity
    // skips the call.
    public static void showNearStoresWithView(Activity activity, final List<Store> storeList, Store selectedStore, OnClickListener searchNearByListener,
                                              OnClickListener confirmListener, DialogInterface.OnDismissListener dismissListener) {

        if (activity == null || activity.isFinishing()) {
            return;
        }
        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_nearby_stores, null);

        McDTextView moreStoreText = (McDTextView) view.findViewById(R.id.more_store);
        McDTextView confirm = (McDTextView) view.findViewById(R.id.confirm);
        ImageView closeImage = (ImageView) view.findViewById(R.id.close_btn);

        moreStoreText.setOnClickListener(searchNearByListener);
        LinearLayout nearbyLayout = (LinearLayout) view.findViewById(R.id.nearby_stores);
        // Clears any rows already in the container before new ones are added.
        nearbyLayout.removeAllViews();
        // A missing selection, or one with store id 0, falls back to the first list entry, so
        // storeList must not be empty in that case.
        if (selectedStore == null || selectedStore.getStoreId() == 0) {
            selectedStore = storeList.get(0);
        }

        confirm.setTag(selectedStore);
        confirm.setOnClickListener(confirmListener);
        List<McDTextView> icont = new ArrayList<>();

        int i = 0;
        for (Store store1 : storeList) {
            // i counts only rows actually added, so null stores and stores with id 0 use no slot.
            // The list [id 0, B, C, D, E] shows B, C and D.
            if (i > 2) {
                break;
            }
            if (store1 != null && store1.getStoreId() != 0) {
                View storeView = activity.getLayoutInflater().inflate(R.layout.nearby_store_item, nearbyLayout, false);

                RelativeLayout storeDetail = (RelativeLayout) storeView.findViewById(R.id.store_details);
                // The tag is the row index among the displayed rows; the click handler uses it to
                // pick the matching tick icon.
                storeDetail.setTag(i);
                McDTextView storeIcon = (McDTextView) storeView.findViewById(R.id.store_icon);
                McDTextView storeName = (McDTextView) storeView.findViewById(R.id.store_name);
                McDTextView storeDistance = (McDTextView) storeView.findViewById(R.id.store_distance);
                McDTextView storeAddress = (McDTextView) storeView.findViewById(R.id.store_address);

                storeName.setText(store1.getAddress2());
                String distance = SubZeroAndDotUtils.subZeroAndDot(String.valueOf(store1.getDistance()));
                storeDistance.setText(String.format(activity.getString(R.string.distance_in_meter), distance));
                storeAddress.setText(store1.getAddress1());

                // icont holds one tick icon per shown row, in display order, so a row's tag index
                // also indexes this list.
                icont.add(storeIcon);

                nearbyLayout.addView(storeView);
                // Matching is by store id, so the tick goes on whichever shown row has the same id
                // as the selection.
                if (selectedStore.getStoreId() == store1.getStoreId()) {
                    storeIcon.setBackgroundResource(R.drawable.small_tick_selected);
                }

                storeDetail.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // The row tag gives the row index. The captured store1 becomes the confirm
                        // tag, and only the icon at that index is ticked while the rest are reset.
                        int position = (int) view.getTag();
                        Store selectedStore = store1;
                        confirm.setTag(selectedStore);

                        for (int j = 0; j < icont.size(); j++) {
                            if (j == position) {
                                icont.get(j).setBackgroundResource(R.drawable.small_tick_selected);
                            } else {
                                icont.get(j).setBackgroundResource(R.drawable.small_tick_holo);
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                i++;
            }
        }

        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }
        });

        builder.setView(view);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.white_transparent);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
        // Attached after show; it still fires, because dismissal happens later. A null listener
        // clears any earlier one.
        mAlertDialog.setOnDismissListener(dismissListener);
        clearDialogBackground();
    }

    // Builds a standard AlertDialog in which each part is added only when its text is non-empty.
    // An empty header gives no title, and an empty negative label gives a single button.
    private static AlertDialog setDialogContent(Activity activity, String headerMessage, String message, String positiveButton,
                                                DialogInterface.OnClickListener positiveOnClickListener, String negativeButton, DialogInterface.OnClickListener negativeOnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(headerMessage)) {
            // The title layout is inflated with the application context, and only its
            // section_header TextView is used as the custom title; the rest of dialog_title is not
            // used.
            View topDialogView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.dialog_title, null);
            McDTextView title = (McDTextView) topDialogView.findViewById(R.id.section_header);
            title.setText(headerMessage);
            topDialogView.requestFocus();
            builder.setCustomTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        if (!TextUtils.isEmpty(positiveButton)) {
            builder.setPositiveButton(positiveButton, positiveOnClickListener);
        }

        if (!TextUtils.isEmpty(negativeButton)) {
            builder.setNegativeButton(negativeButton, negativeOnClickListener);
        }
        return builder.create();
    }

    /**
     * startActivityIndicator
     */
    public static void startActivityIndicator(@NonNull Activity activity, @StringRes int messageId) {
        // Defaults to cancelable, unlike the String overloads, which default to blocking.
        startActivityIndicator(activity, messageId, true);
    }

    public static void startActivityIndicator(@NonNull Activity activity, @StringRes int messageId, boolean isCancelable) {
        // Resolves the message through the SDK's static context rather than the activity.
        startActivityIndicator(activity, McDonalds.getContext().getString(messageId), isCancelable);
    }

    public static void startActivityIndicator(@NonNull Activity activity, @NonNull String message) {
        // Defaults to a non-cancelable indicator.
        startActivityIndicator(activity, message, false);
    }

    public static void startActivityBlockIndicator(@NonNull Activity activity, @NonNull String message) {
        // Behaves exactly like the String overload above: a blocking indicator.
        startActivityIndicator(activity, message, false);
    }

    public static void startActivityIndicator(@NonNull Activity activity, @NonNull String message, boolean isCancelable) {
        // Only the outermost start shows a dialog. Later starts just deepen the count, and their
        // message and cancelable flag are ignored; two starts give a count of 2 with one dialog.
        if (sIndicatorCount == 0) {
            attachIndicator(activity, message, isCancelable);
        }
        sIndicatorCount++;
    }

    /**
     * stopActivityIndicator
     */
    public static void stopActivityIndicator() {
        // The dialog is hidden only when the last outstanding start is matched. From a count of 2,
        // the first stop leaves 1 with the dialog still up, and the second hides it and leaves 0.
        if (sIndicatorCount == 1) {
            detachIndicator();
        }
        // Decrements and then clamps, so extra stops at 0 leave the count at 0 rather than
        // negative.
        sIndicatorCount = Math.max(0, --sIndicatorCount);
    }

    public static void stopAllActivityIndicators() {
        // Throws away any nesting at once; showDialog uses it before showing a plain alert.
        sIndicatorCount = 0;
        detachIndicator();
    }

    /**
     * detachIndicator
     */
    private static void detachIndicator() {
        // Keeps removing index 0 until the array is empty, dismissing each dialog that is still
        // showing and just dropping the others.
        while (mcDProgressArray.size() > 0) {
            McDProgressDialog mcDProgressDialog = mcDProgressArray.valueAt(0);
            if (mcDProgressDialog != null && mcDProgressDialog.isShowing()) {
                mcDProgressDialog.dismiss();
            }
            mcDProgressArray.removeAt(0);
        }
    }

    /**
     * Attach Progress Indicator.
     */

    private static void attachIndicator(Activity activity, String progressMsg, boolean isCancelable) {
        // A null or finishing activity gets no dialog, although startActivityIndicator still
        // increments the count.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Clears any leftover dialog first, so at most one indicator exists.
        detachIndicator();
        McDProgressDialog mcDProgressDialog = new McDProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
        mcDProgressDialog.setIndeterminate(true);
        mcDProgressDialog.setMessage(progressMsg);
        // Outside taps never close the indicator, and back cancels it only when isCancelable is
        // true.
        mcDProgressDialog.setCanceledOnTouchOutside(false);
        mcDProgressDialog.setCancelable(isCancelable);
        mcDProgressDialog.show();
        Log.d(TAG, progressMsg);
        // The key is the current size, which is 0 right after detachIndicator above.
        mcDProgressArray.put(mcDProgressArray.size(), mcDProgressDialog);
    }

    // Does nothing for a null card. Otherwise it builds a support-library dialog with a title, a
    // message naming the card via AccountHelper, and dialog_cvv, which holds an input and OK and
    // Cancel text buttons.
    private static void promptCVVDialog(Context context, PaymentCard paymentCard, final OnClickListener confirmOnClick,
                                        final OnClickListener cancelOnClick) {
        if (paymentCard != null) {
            String cardNumber = AccountHelper.getCardDisplayName(paymentCard);
            android.support.v7.app.AlertDialog.Builder mCvvDialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
            LayoutInflater cvvLayout = LayoutInflater.from(context);
            mCvvDialogBuilder.setCancelable(false);
            mCvvDialogBuilder.setTitle(context.getString(R.string.order_cvv_popup_title_ios));
            mCvvDialogBuilder.setMessage(context.getString(R.string.order_cvv_popup_message, cardNumber));
            final View view = cvvLayout.inflate(R.layout.dialog_cvv, null);
            final McDEditText cvvInput = (McDEditText) view.findViewById(R.id.cvv_input);
            final McDTextView okButton = (McDTextView) view.findViewById(R.id.cvv_ok);
            McDTextView cancelBtn = (McDTextView) view.findViewById(R.id.cvv_cancel);


            // OK starts disabled and grey; handleCvvTextChange enables it once enough characters
            // are typed.
            okButton.setClickable(false);
            okButton.setEnabled(false);
            okButton.setTextColor(ContextCompat.getColor(context, R.color.mcd_grey_dark_bg));
            // Removes the stored ORDER_SUMMARY_PAYMENT_CARD entry from local data each time the
            // prompt opens.
            LocalDataManager.getSharedInstance().remove("ORDER_SUMMARY_PAYMENT_CARD");

            cvvInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Log.d(TAG, METHOD_NOT_USED);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every edit re-evaluates the OK button from the full current text.
                    handleCvvTextChange(s, okButton, context);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.d(TAG, METHOD_NOT_USED);
                }
            });

            okButton.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Hide the keyboard on click
                    hideKeyboard(cvvInput, context);

                    // confirmOnClick receives the input view rather than the OK button, so the
                    // caller can read the typed CVV from it. The keyboard is already hidden by
                    // then.
                    if (confirmOnClick != null) {
                        confirmOnClick.onClick(cvvInput);
                    }

                    // Dismiss the dialog
                    mCvvDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });

            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Hide the keyboard on click
                    hideKeyboard(cvvInput, context);
                    if (cancelOnClick != null) {
                        confirmOnClick.onClick(v);
                    }
                    // Dismiss the dialog
                    mCvvDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
            mCvvDialogBuilder.setView(view);
            // Stored in the static field so the button handlers, which run later, can dismiss it.
            mCvvDialog = mCvvDialogBuilder.create();
            mCvvDialog.show();
        }
    }

    /**
     * Handle the CVV text change
     *
     * @param sequence
     * @param okButton
     * @param c
     */
    private static void handleCvvTextChange(CharSequence sequence, McDTextView okButton, Context c) {
        // Empty input leaves the button as it is. Otherwise the text from
        // AppCoreUtils.getTrimmedText must be at least CVV_PIN_LENGTH long: "12" keeps OK disabled
        // and grey, while "123" or "1234" enables it and turns it black.
        if (!AppCoreUtils.isEmpty(sequence)) {
            String stringText = sequence.toString();
            String checkintText = AppCoreUtils.getTrimmedText(stringText);
            if (checkintText.length() >= CVV_PIN_LENGTH) {
                okButton.setClickable(true);
                okButton.setEnabled(true);
                okButton.setTextColor(ContextCompat.getColor(c, R.color.mcd_black));

            } else {
                okButton.setClickable(false);
                okButton.setEnabled(false);
                okButton.setTextColor(ContextCompat.getColor(c, R.color.mcd_grey_dark_bg));
            }
        }
    }

    /**
     * On press CVV button
     */
    public static void promptCVV(Context context, PaymentCard paymentCard, OnClickListener confirmOnClick) {
        // Public entry point for the CVV prompt; it passes no cancel listener.
        promptCVVDialog(context, paymentCard, confirmOnClick, null);
    }

    /**
     * On press of OK or Cancel
     */
    private static void hideKeyboard(EditText cvvInput, Context context) {
        // Uses the input's window token, so the keyboard is hidden for the dialog window that
        // holds the field.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(cvvInput.getWindowToken(), 0);
    }

    /**
     * showDriveAlertDialog
     *
     * @param activity The activity that sends the request (to show the alert view)*
     * @param title    The message to be displayed in the header section of the view
     * @param message  The actual message to be displayed in the view
     */
    public static void showDriveAlertDialog(final Activity activity, String title, String message) {
        // Shows an alert with an R.string.ok button. On OK, an activity that implements
        // DriveAlertDialogCallback gets onOkClicked before the dialog is dismissed; any other
        // activity just sees the dismissal.
        showAlert(activity, title, message, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                if (activity instanceof DriveAlertDialogCallback) {
                    ((DriveAlertDialogCallback) activity).onOkClicked();
                }
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);

            }
        });
    }

    public static void showCustomAlertDialog(@LayoutRes int layoutId, Activity activity, @IdRes int[] clickIds,
                                             CustomAlertDialogClickListener listener) {
        // Inflates the layout without a parent and shows it as a popup window.
        View contentView = activity.getLayoutInflater().inflate(layoutId, null);
        showCustomAlertDialog(contentView, activity, clickIds, listener);
    }

    public static void showCustomAlertDialog(View contentView, Activity activity, @IdRes int[] clickIds,
                                             CustomAlertDialogClickListener listener) {
        showCustomAlertDialog(contentView, activity, clickIds, listener, null);
    }

    public static void showCustomAlertDialog(@LayoutRes int layoutId, Activity activity, @IdRes int[] clickIds,
                                             CustomAlertDialogClickListener listener, PopupWindow.OnDismissListener dismissListener) {
        View contentView = activity.getLayoutInflater().inflate(layoutId, null);
        showCustomAlertDialog(contentView, activity, clickIds, listener, dismissListener);
    }

    public static void showCustomAlertDialog(View contentView, Activity activity, @IdRes int[] clickIds,
                                             CustomAlertDialogClickListener listener, PopupWindow.OnDismissListener dismissListener) {
        // Sizes the popup as WRAP_CONTENT in both directions.
        showCustomAlertDialog(contentView, activity, clickIds, listener, dismissListener, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static void showCustomAlertDialog(View contentView, Activity activity, @IdRes int[] clickIds,
                                             CustomAlertDialogClickListener listener, PopupWindow.OnDismissListener dismissListener, int width, int high) {
        // A PopupWindow, not an AlertDialog. It is not stored in the slot, so hideAlertDialog does
        // not close it; the listener receives it and must dismiss it.
        PopupWindow customDialog = new PopupWindow(contentView, width, high);
        // Focusable, so the popup can take input focus and key events.
        customDialog.setFocusable(true);
        OnClickListener clickListener = new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(customDialog, v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        if (clickIds != null) {
            for (int id : clickIds) {
                // Every id in clickIds must exist in contentView, because the result of
                // findViewById is used directly.
                contentView.findViewById(id).setOnClickListener(clickListener);
            }
        }

        // Centred over the activity's root view with no offset.
        customDialog.showAtLocation(activity.getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);
        // Attached after showing; it still fires, because dismissal happens later.
        if (dismissListener != null) {
            customDialog.setOnDismissListener(dismissListener);
        }
    }

    public static void showAlertDialogWithView(@LayoutRes int layoutId, Activity activity, @IdRes int[] clickIds,
                                               AlertDialogWithViewClickListener listener) {
        showAlertDialogWithView(layoutId, activity, clickIds, listener, null);
    }

    public static void showAlertDialogWithView(@LayoutRes int layoutId, Activity activity, @IdRes int[] clickIds,
                                               AlertDialogWithViewClickListener listener, DialogInterface.OnDismissListener onDismissListener) {
        View content = View.inflate(activity, layoutId, null);
        showAlertDialogWithView(content, activity, clickIds, listener, onDismissListener);
    }

    public static void showAlertDialogWithView(View content, Activity activity, @IdRes int[] clickIds,
                                               AlertDialogWithViewClickListener listener) {
        showAlertDialogWithView(content, activity, clickIds, listener, null);
    }

    public static void showAlertDialogWithView(View content, Activity activity, @IdRes int[] clickIds,
                                               AlertDialogWithViewClickListener listener, DialogInterface.OnDismissListener dismissListener) {
        // A separate dialog that is neither stored in the slot nor preceded by hideAlertDialog, so
        // it can appear over a slot dialog. The listener gets this instance so it can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(content);
        dialog.setCancelable(true);
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        OnClickListener clickListener = new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog, v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        if (clickIds != null) {
            for (int id : clickIds) {
                // Each id must exist in content, for the same reason as in the popup variant.
                content.findViewById(id).setOnClickListener(clickListener);
            }
        }
        View closeBtn = content.findViewById(R.id.close_btn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        dialog.show();
        // Passes this dialog explicitly, because the no-argument form would act on the slot
        // instead.
        clearDialogBackground(dialog);
    }

    // Result code 1 shows the success title and subtitle. Any other code is formatted into
    // cancel_order_error with no subtitle, so code 5 puts "5" into the message. The single button
    // hides the slot dialog.
    public static void showCancelOrderDialog(Activity activity, int resultCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String title = null;
        String subtitle = null;
        if (resultCode == 1) {
            title = activity.getString(R.string.cancel_order_success);
            subtitle = activity.getString(R.string.cancel_order_subtitle);
        } else {
            title = String.format(activity.getString(R.string.cancel_order_error), String.valueOf(resultCode));
        }
        // Goes through the single-button showDialog chain, so back presses and outside taps can
        // also cancel it.
        showDialog(activity, activity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false),
                R.drawable.popup1, title, subtitle, activity.getString(R.string.location_iknow),
                new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
    }

    // One-button standard popup whose content appears only when non-empty. The confirm listener
    // belongs to the caller and does not dismiss. close_btn must exist in the layout, because it
    // is used without a null check.
    public static void showStandardDialog(Activity activity, String title, String content, OnClickListener listener) {
        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_standard_pop, null, false);
        McDTextView mcdtvTitle = (McDTextView) view.findViewById(R.id.title);
        McDTextView mcdtvContent = (McDTextView) view.findViewById(R.id.content);
        McDTextView didBut = (McDTextView) view.findViewById(R.id.confirm);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.close_btn);

        didBut.setOnClickListener(listener);
        mcdtvTitle.setText(title);

        if (!TextUtils.isEmpty(content)) {
            mcdtvContent.setVisibility(View.VISIBLE);
            mcdtvContent.setText(content);
        }

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        builder.setView(view);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.white_transparent);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
        clearDialogBackground();
    }

    // Two-button standard popup with an agreement tick. The confirm button starts disabled at half
    // opacity and follows the tick, and the cancel button runs leftListener.
    public static void showStandardDialog(Activity activity, String title, String content, OnClickListener leftListener, OnClickListener sendListener, ClickableSpan clickableSpan) {
        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_standard_two_btn, null, false);
        McDTextView mcdtvTitle = (McDTextView) view.findViewById(R.id.title);
        McDTextView mcdtvContent = (McDTextView) view.findViewById(R.id.content);
        McDTextView didBut = (McDTextView) view.findViewById(R.id.confirm);
        McDTextView cancel = (McDTextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(leftListener);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.close_btn);

        didBut.setOnClickListener(sendListener);
        ImageView cbAgree = (ImageView) view.findViewById(R.id.cb_checkbox);
        McDTextView btnExchange = (McDTextView) view.findViewById(R.id.exchange_deal);
        SpannableString dealStr = new SpannableString(activity.getString(R.string.exchange_deal));
        // The clickable span covers the last 14 characters of exchange_deal, so that string must
        // be at least 14 characters long.
        dealStr.setSpan(clickableSpan, dealStr.length() - 14, dealStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnExchange.setText(dealStr);
        btnExchange.setClickable(true);
        btnExchange.setMovementMethod(LinkMovementMethod.getInstance());
        mcdtvTitle.setText(title);

        if (!TextUtils.isEmpty(content)) {
            mcdtvContent.setVisibility(View.VISIBLE);
            mcdtvContent.setText(content);
        }
        didBut.setEnabled(false);
        didBut.setAlpha(0.5f);
        // The tick state lives in the view's tag as a Boolean that starts false, and each tap
        // flips it. On the first tap, false becomes true, the tick turns active and confirm is
        // enabled at full opacity.
        cbAgree.setTag(false);
        cbAgree.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                boolean state = !(boolean) v.getTag();
                if (state) {
                    cbAgree.setBackgroundResource(R.drawable.icon_tick_active);
                    didBut.setEnabled(true);
                    didBut.setAlpha(1f);
                } else {
                    cbAgree.setBackgroundResource(R.drawable.icon_tick_unchecked);
                    didBut.setEnabled(false);
                    didBut.setAlpha(0.5f);
                }
                v.setTag(state);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        builder.setView(view);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.white_transparent);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
        clearDialogBackground();
    }

    // Lists the order's products as text rows and asks for one of two options. The choice reaches
    // recommendListener as the confirm button's tag: 0 after a tap on remove_product_icon, 1 after
    // a tap on remove_offer_icon.
    public static void showExternalProductDialog(Activity activity, List<OrderProduct> orderProducts, OnClickListener recommendListener) {
        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_standard, null, false);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.close_btn);
        FrameLayout content = (FrameLayout) view.findViewById(R.id.content);
        McDTextView recommend = (McDTextView) view.findViewById(R.id.confirm);
        // Confirm starts disabled and translucent until one of the option icons is tapped.
        recommend.setAlpha(0.5f);
        recommend.setEnabled(false);
        recommend.setVisibility(View.VISIBLE);
        recommend.setOnClickListener(recommendListener);

        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_external_product, content, false);
        ImageView offer = (ImageView) contentView.findViewById(R.id.remove_product_icon);
        ImageView share = (ImageView) contentView.findViewById(R.id.remove_offer_icon);
        MaxHeightRecyclerView products = (MaxHeightRecyclerView) contentView.findViewById(R.id.product_desc_view);
        products.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        List<String> list = new ArrayList<>();
        for (OrderProduct orderProduct : orderProducts) {
            Product product = orderProduct.getProduct();
            String name = product.getLongName();
            int quantity = orderProduct.getQuantity();
            // A quantity above 1 appends total_quantity formatted with the number, so quantity 3
            // adds that string with "3". A single item shows its name alone.
            if (quantity > 1) {
                String quantityString = String.format(activity.getString(R.string.total_quantity), String.valueOf(quantity));
                name = name + quantityString;
            }
            list.add(name);
        }
        products.setAdapter(new ReProductAdapter(activity, list));

        offer.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                recommend.setTag(0);
                recommend.setAlpha(1f);
                recommend.setEnabled(true);
                offer.setBackgroundResource(R.drawable.small_tick_selected);
                share.setBackgroundResource(R.drawable.small_tick_holo);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        share.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                recommend.setTag(1);
                recommend.setAlpha(1f);
                recommend.setEnabled(true);
                offer.setBackgroundResource(R.drawable.small_tick_holo);
                share.setBackgroundResource(R.drawable.small_tick_selected);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The option view was inflated against content only for layout params; it is attached
        // here.
        content.addView(contentView);

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        builder.setView(view);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.white_transparent);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
        clearDialogBackground();
    }

    // Confirmation shown before deleting the last product. confirm_1 runs cancelListener and
    // confirm_2 runs deleteListener, and neither dismisses the dialog here, while close_btn does.
    public static void showLastProductDialog(Activity activity, OnClickListener cancelListener, OnClickListener deleteListener) {
        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_standard, null, false);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.close_btn);
        View confirmLayout = view.findViewById(R.id.confirm_layout);
        confirmLayout.setVisibility(View.VISIBLE);
        McDTextView did = (McDTextView) view.findViewById(R.id.confirm_1);
        McDTextView cancel = (McDTextView) view.findViewById(R.id.confirm_2);
        did.setOnClickListener(cancelListener);
        cancel.setOnClickListener(deleteListener);
        McDTextView descHolder = (McDTextView) view.findViewById(R.id.desc_holder);
        descHolder.setText(activity.getString(R.string.delete_pop_content));

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        builder.setView(view);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.white_transparent);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
        clearDialogBackground();
    }

    // Cancel-order prompt. isCancelable true shows one confirm button wired to keepListener. False
    // shows the two-button row, with keepListener on the cancel id and cancelListener on
    // no_cancel. Null listeners leave those buttons without handlers, while the dialog itself is
    // always cancelable.
    public static void showCancelOrderStandardDialog(Activity activity, String subject, String proceed, boolean isCancelable,
                                                     OnClickListener keepListener, OnClickListener cancelListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        hideAlertDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_cancel_order, null);
        McDTextView subjectTxt = (McDTextView) view.findViewById(R.id.title);
        McDTextView proceedTxt = (McDTextView) view.findViewById(R.id.subtitle);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.close_btn);
        McDTextView confirmBtn = (McDTextView) view.findViewById(R.id.confirm);
        LinearLayout cancelLayout = (LinearLayout) view.findViewById(R.id.cancel_layout);
        McDTextView mcdTxtCancelBtn = (McDTextView) view.findViewById(R.id.cancel);
        McDTextView mcdTxtNocancelBtn = (McDTextView) view.findViewById(R.id.no_cancel);

        if (isCancelable) {
            confirmBtn.setVisibility(View.VISIBLE);
            cancelLayout.setVisibility(View.GONE);

            if (keepListener != null) {
                confirmBtn.setOnClickListener(keepListener);
            }
        } else {
            cancelLayout.setVisibility(View.VISIBLE);
            confirmBtn.setVisibility(View.GONE);

            if (keepListener != null) {
                mcdTxtCancelBtn.setOnClickListener(keepListener);
            }
            if (cancelListener != null) {
                mcdTxtNocancelBtn.setOnClickListener(cancelListener);
            }
        }

        subjectTxt.setText(subject);
        proceedTxt.setText(proceed);

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        builder.setView(view);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.white_transparent);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
        clearDialogBackground();
    }

    // Campaign dialog for a product. With choices, one horizontal card list per choice lets the
    // user pick an ingredient. Without them, a single card shows the product name, price and
    // image. addToBasket is attached as given.
    public static void showBACampaignDialog(Activity activity, OrderProduct product, OnClickListener addToBasket) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_campaign, null);
        McDTextView title = (McDTextView) view.findViewById(R.id.title);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.close_btn);
        LinearLayout choice = (LinearLayout) view.findViewById(R.id.choice_layout);
        McDTextView addToBasketTxt = (McDTextView) view.findViewById(R.id.add_to_basket);
        addToBasketTxt.setOnClickListener(addToBasket);

        title.setText(product.getDisplayName());

        List<Choice> choices = product.getRealChoices();
        // Clears any earlier rows before new ones are added.
        choice.removeAllViews();
        SerializableSparseArray<OrderProduct> sparseArray;
        if (!ListUtils.isEmpty(choices)) {
            List<String> choiceTxt = new ArrayList<>();
            for (final Choice oneChoice : choices) {
                choiceTxt.add(oneChoice.getDisplayName());
            }
            // One sparse array is passed to OrderHelper.setSelectedProduct for every choice row,
            // both at setup and on each scroll change.
            sparseArray = new SerializableSparseArray<>();
            for (int i = 0; i < choiceTxt.size(); i++) {
                View choiceView = activity.getLayoutInflater().inflate(R.layout.dialog_campaign_holder, choice, false);
                McDTextView choiceTxtWord = (McDTextView) choiceView.findViewById(R.id.choice_title);
                RecyclerView recyclerView = (RecyclerView) choiceView.findViewById(R.id.choice_recyclerview);
                ImageView choiceBg = (ImageView) choiceView.findViewById(R.id.choice_bg);

                choiceTxtWord.setText(choiceTxt.get(i));
                choiceTxtWord.setTextColor(activity.getResources().getColor(R.color.text_color_black_light));
                choiceTxtWord.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.ba_white), null, null, null);
                choiceBg.setBackgroundResource(R.drawable.ba_whitezone);
                // The loop index serves as both the choice type and the position, so row i works
                // on choice i and on ingredient group i.
                int typePosition = i;
                int position = i;
                addRecyclerView(activity, recyclerView, product, typePosition, position, sparseArray);
                choice.addView(choiceView);
            }
        } else {
            View ingredientView = activity.getLayoutInflater().inflate(R.layout.layout_ba_comboo, choice, false);
            McDTextView choiceTxtWord = (McDTextView) ingredientView.findViewById(R.id.product_name);
            McDTextView price = (McDTextView) ingredientView.findViewById(R.id.price);
            ImageView choiceBg = (ImageView) ingredientView.findViewById(R.id.product_image);
            choiceTxtWord.setText(product.getDisplayName());
            // The price is taken for the current order price type, converted by
            // OrderHelper.getPrice, formatted, and then placed into sign_price_symbol.
            String originalPriceString = PriceUtil.numberFormat(OrderHelper.getPrice(product.getDownTotalPrice(OrderHelper.getOrderPriceType())));
            String priceString = String.format(activity.getString(R.string.sign_price_symbol), originalPriceString);
            price.setText(priceString);
            Glide.with(McDonalds.getContext()).load(product.getProduct().getImageUrl()).dontAnimate().into(choiceBg);
            choice.addView(ingredientView);
        }
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        builder.setView(view);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.white_transparent);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
        clearDialogBackground();
    }

    // Sets up one row's horizontal carousel of ingredients for choice typePosition. It preselects
    // the item that matches the current choice and keeps the adapter and the order selection in
    // step with scrolling.
    private static void addRecyclerView(Activity activity, RecyclerView recyclerView, OrderProduct product, int typePosition, int position,
                                        SerializableSparseArray<OrderProduct> sparseArray) {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // getBAIngredients must hold an entry at typePosition.
        final List<Ingredient> baProductList = product.getBAIngredients().get(typePosition);
        //init select position
        int choicePosition = getSelection(typePosition, product, baProductList);
        BAOrderProductAdapter mChoiceAdapter = new BAOrderProductAdapter(typePosition, baProductList, choicePosition);
        recyclerView.setAdapter(mChoiceAdapter);
        mChoiceAdapter.setRecyclerView(recyclerView);

        CardScaleHelper cardScaleHelper = new CardScaleHelper();
        cardScaleHelper.setCurrentItemPos(choicePosition);
        // Records the preselected item before any input, so the order holds a pick even if the
        // user never scrolls.
        OrderHelper.setSelectedProduct(product, baProductList, position, choicePosition, typePosition, sparseArray);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean mIsUserDragging;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A drag sets the flag in onScrollStateChanged. The first onScrolled after it
                // clears the flag and updates the adapter once, so each drag triggers one update
                // rather than one per scroll frame.
                if (mIsUserDragging) {
                    mIsUserDragging = false;
                    mChoiceAdapter.updateUIForUserDrag();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mIsUserDragging = true;
                }
            }
        });
        // The card width is 300dp converted to pixels. When the centred card changes, both the
        // adapter's selection and the order's record move to it; a tap on the card already centred
        // only updates the adapter.
        cardScaleHelper.attachTorecycleView(recyclerView, AppCoreUtils.dPToPixels(300.0f), new CardScaleHelper.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int position1, int positionOffset) {
                // The ingredient list is read from the tag of the first choice_item_layout found
                // under this RecyclerView; if none is found, nothing is recorded.
                LinearLayout layout = (LinearLayout) recyclerView.findViewById(R.id.choice_item_layout);
                if (layout != null) {
                    List<Ingredient> list = (List<Ingredient>) layout.getTag();
                    ((BAOrderProductAdapter) cardScaleHelper.getAdapter()).setSelectedChoicePosition(position1);
                    int choicePosition = position1;
                    OrderHelper.setSelectedProduct(product, list, position, choicePosition, typePosition, sparseArray);
                }
            }

            @Override
            public void onSameItemSelected(int selectedPosition) {
                ((BAOrderProductAdapter) cardScaleHelper.getAdapter()).setSelectedChoicePosition(selectedPosition);
            }
        });
    }

    // Returns the index in ingredientList whose product external id matches the choice's current
    // selection. No choices, no selection, an empty list or no match all give 0. A selection with
    // id X against list ids [A, X, B] gives 1.
    private static int getSelection(int typePosition, OrderProduct product, List<Ingredient> ingredientList) {
        List<Choice> choices = product.getRealChoices();
        if (!ListUtils.isEmpty(choices)) {
            OrderProduct oneChoice = choices.get(typePosition).getSelection();
            if (oneChoice != null && !ListUtils.isEmpty(ingredientList)) {
                for (int i = 0; i < ingredientList.size(); i++) {
                    if (oneChoice.getProduct().getExternalId().equals(ingredientList.get(i).getProduct().getExternalId())) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    // Terms-update dialog. Two spans in read_terms open the privacy and member-terms pages, and
    // the confirm button carries the newest popup version as its tag. Back presses and outside
    // taps cannot dismiss it, so closeListener and confirmListener must.
    public static void showTermsDialog(Activity activity, TermsVersionResponse termsVersionResponse,
                                       OnClickListener confirmListener, OnClickListener closeListener) {
        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_terms, null);
        McDTextView didBut = (McDTextView) view.findViewById(R.id.confirm_2);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.close_btn);
        McDTextView mcdReadDetail = (McDTextView) view.findViewById(R.id.read_terms_details);
        String url1 = (String) ServerConfig.getSharedInstance().getValueForKey("urls.privacy_policy.zh_url");
        String url2 = (String) ServerConfig.getSharedInstance().getValueForKey("urls.member_terms.zh_url");
        String title1 = activity.getString(R.string.register_provision_six);
        String title2 = activity.getString(R.string.member_terms);
        SpannableString ss = new SpannableString(activity.getString(R.string.read_terms));
        // The spans use fixed offsets into read_terms: characters 11 to 18, and 22 up to the one
        // before last. The string must therefore be at least 23 characters long and laid out to
        // match. The URLs come from ServerConfig keys and are cast to String.
        ss.setSpan(new MyUrlSpan(activity, title1, url1), 11, 19, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new MyUrlSpan(activity, title2, url2), 22, ss.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mcdReadDetail.setText(ss);
        mcdReadDetail.setClickable(true);
        mcdReadDetail.setMovementMethod(LinkMovementMethod.getInstance());

        List<TnCPopup> inCPopup = termsVersionResponse.getInCPopup();
        // Takes the version of the last list entry, so inCPopup must not be empty.
        int inCPopupVersion = inCPopup.get(inCPopup.size() - 1).getVersion();

        closeBtn.setOnClickListener(closeListener);
        didBut.setTag(inCPopupVersion);
        didBut.setOnClickListener(confirmListener);
        builder.setView(view);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        // Dims whatever is behind the dialog to half.
        mAlertDialog.getWindow().setDimAmount(0.5f);
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
        clearDialogBackground();
    }

    // Offer-type chooser. For each name, a case-insensitive "Pickup", "Delivery" or "Coffee" makes
    // the matching row visible and clickable. Unknown names are skipped, and rows with no matching
    // name keep their layout visibility.
    public static void showSelectOfferTypeDialog(Activity activity, View convertView, List<String> offerTypes,
                                                 OnClickListener pickUpListener, OnClickListener deliveryListener, OnClickListener coffeeListener) {

        if (activity == null || activity.isFinishing()) {
            return;
        }

        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        LinearLayout pickUpLayout = (LinearLayout) convertView.findViewById(R.id.pickup_layout);
        LinearLayout deliveryLayout = (LinearLayout) convertView.findViewById(R.id.delivery_layout);
        LinearLayout coffeeLayout = (LinearLayout) convertView.findViewById(R.id.coffee_layout);
        for (String offerType : offerTypes) {
            if (offerType.equalsIgnoreCase("Pickup")) {
                pickUpLayout.setOnClickListener(pickUpListener);
                pickUpLayout.setVisibility(View.VISIBLE);
            } else if (offerType.equalsIgnoreCase("Delivery")) {
                deliveryLayout.setOnClickListener(deliveryListener);
                deliveryLayout.setVisibility(View.VISIBLE);
            } else if (offerType.equalsIgnoreCase("Coffee")) {
                coffeeLayout.setOnClickListener(coffeeListener);
                coffeeLayout.setVisibility(View.VISIBLE);
            }
        }

        View closeBtn = convertView.findViewById(R.id.close_btn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        builder.setView(convertView);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.getWindow().setDimAmount(0.5f);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
        clearDialogBackground();
    }

    // Clickable text span that opens ScanWebViewActivity with its title and URL as extras, drawn
    // underlined in text_color_black_light.
    private static class MyUrlSpan extends ClickableSpan {

        private Activity activity;
        private String url;
        private String title;

        /**
         * Keeps the activity so onClick can start the page and updateDrawState can resolve the
         * colour.
         */
        public MyUrlSpan(Activity activity, String title, String url) {
            this.activity = activity;
            this.url = url;
            this.title = title;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            Intent intent = new Intent(activity, ScanWebViewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            activity.startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Calls super first so the default link styling applies, then sets the colour and
            // forces the underline.
            super.updateDrawState(ds);
            ds.setColor(activity.getResources().getColor(R.color.text_color_black_light));
            ds.setUnderlineText(true);
        }

    }
}
