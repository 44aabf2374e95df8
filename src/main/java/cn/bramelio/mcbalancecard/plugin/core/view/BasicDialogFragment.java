/*
 * Sets up a dialog in lifecycle order. onCreate sets the untitled style with the chosen theme and
 * reads the data. onCreateView inflates the layout and binds views, then listeners. onStart
 * applies the outside-touch rule, the window size and the gravity. The dialog keeps at most one
 * loading overlay of its own, and on a result it clears that overlay, delivers to PayWorkflow's
 * holder and closes.
 */
package cn.bramelio.mcbalancecard.plugin.core.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import android.widget.Toast;

import app.loading.hud.LoadingStyle;
import app.loading.hud.SimpleProgressHud;
import app.net.http.RequestResult;
import cn.bramelio.mcbalancecard.plugin.core.view.model.BaseModel;
import pay.api.enums.ResultStatus;
import pay.flow.PayWorkflow;

/**
 * Base of the plugin's dialogs: the data comes under "DATA" in the arguments; a dialog gives its
 * layout and binds its views, and may set its size, gravity, theme and whether a touch outside
 * closes it. A dialog that is a pay view shows its own loading and messages, and ends the flow with
 * the result itself.
 *
 * @param <D> the dialog's data
 */
public abstract class BasicDialogFragment<D extends BaseModel> extends DialogFragment {

    public D dataModel;

    public abstract int getLayoutId();

    public abstract void initViews(View view);

    /**
     * Listeners are bound after initViews.
     */
    public void bindListeners() {
    }

    /**
     * Width and height of the window.
     */
    public int[] getWindowSize() {
        // Index 0 is the width and index 1 the height, both passed to Window.setLayout; the
        // default fills the width and fits the height to the content.
        return new int[]{ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT};
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    public int getThemeRes() {
        // 0 keeps the default theme for STYLE_NO_TITLE.
        return 0;
    }

    public boolean isCancelableOnTouchOutside() {
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which happens after onCreate.
        setStyle(STYLE_NO_TITLE, getThemeRes());
        if (getArguments() != null) {
            // dataModel is null when there are no arguments or no "DATA" entry.
            dataModel = (D) getArguments().getParcelable("DATA");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        bindListeners();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The dialog and its window exist by onStart; a fragment without a dialog skips the window
        // setup.
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
            Window window = dialog.getWindow();
            if (window != null) {
                int[] size = getWindowSize();
                window.setLayout(size[0], size[1]);
                window.setGravity(getGravity());
            }
        }
    }

    /**
     * The overlay currently shown, or null; only one exists at a time.
     */
    private SimpleProgressHud loading;

    public void showFragment(LoadingStyle style) {
        // Any earlier overlay is dismissed first so it is not left on screen.
        dismissDialog();
        loading = new SimpleProgressHud(requireContext(), style);
        loading.show();
    }

    public void showFragmentWithTitle(LoadingStyle style, String title) {
        showFragment(style);
        // loading is non-null here because showFragment has just set it.
        loading.setLabel(title);
    }

    public void dismissDialog() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    public void showToast(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showMessageRes(int messageRes) {
        showToast(getString(messageRes));
    }

    public void showPage(RequestResult result) {
        // A page-level error ends the flow as a failure carrying the result's code and message.
        onPayResult(PayWorkflow.Result.newFailure(result.code, result.message));
    }

    /**
     * Ends the flow with the result and closes the dialog.
     */
    public void onPayResult(PayWorkflow.Result result) {
        // The overlay is closed before delivery so it does not outlive the dialog.
        dismissDialog();
        if (result.status == ResultStatus.RESP_SUCC) {
            PayWorkflow.Holder.INSTANCE.deliverSuccess(result);
        } else if (result.status == ResultStatus.RESP_CANCEL) {
            PayWorkflow.Holder.INSTANCE.deliverCancel();
        } else {
            PayWorkflow.Holder.INSTANCE.deliverFail(result);
        }
        dismiss();
    }
}
