/*
 * Supplies the shared lifecycle of a page. onAttach takes the host, onCreate reads the data and
 * builds and attaches the presenter, and onCreateView inflates and binds the views. onViewCreated
 * then hands the page the host's title bar before bindData runs. The presenter follows the page's
 * start, resume, pause and destroy events, and loading, message and result calls are forwarded to
 * the host.
 */
package cn.bramelio.mcbalancecard.plugin.core.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.loading.hud.LoadingStyle;
import app.net.http.RequestResult;
import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.toolbar.IpnToolbar;
import mvp.view.BasePresenter;
import mvp.view.PayView;
import mvp.view.ToolbarView;
import pay.flow.PayWorkflow;

/**
 * Base of the plugin's pages. A page is made with its data under "DATA" in its arguments, builds its
 * presenter from that data, and lives in the plugin's host screen (payView), which shows pages, keeps
 * the title bar and ends the flow; the page's loading and messages go through the host.
 *
 * @param <D> the page's data
 * @param <P> the page's presenter
 */
public abstract class BaseFragment<D extends MhtDataModel, P extends BasePresenter> extends Fragment implements PayView {

    public D dataModel;
    public P presenter;
    /**
     * Set in onAttach; every forwarding method below depends on it.
     */
    public ToolbarView payView;

    public abstract int getLayoutId();

    public abstract P createPresenter();

    public abstract void initViews(View view);

    public abstract void setupToolbar(IpnToolbar toolbar);

    /**
     * Called once the views are bound and the title bar is set.
     */
    public void bindData() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must implement ToolbarView, or this cast throws ClassCastException.
        payView = (ToolbarView) context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, or without a "DATA" entry, dataModel stays null.
        if (getArguments() != null) {
            dataModel = (D) getArguments().getParcelable("DATA");
        }
        // createPresenter may return null, and every presenter call below is guarded for that.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar is set only after initViews has run, so setupToolbar may use the bound
        // views.
        setupToolbar(payView.getToolbar());
        bindData();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        // The presenter pauses before the fragment does and is destroyed and detached before it,
        // the reverse of the order used for start and resume.
        if (presenter != null) {
            presenter.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
            presenter.detachView(false);
        }
        super.onDestroy();
    }

    public void hideKeyboard() {
        View view = getView();
        // Does nothing before the view exists or after it is destroyed.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onPayResult(PayWorkflow.Result result) {
        payView.onPayResult(result);
    }

    @Override
    public void showFragmentWithTitle(LoadingStyle style, String title) {
        payView.showFragmentWithTitle(style, title);
    }

    @Override
    public void showFragment(LoadingStyle style) {
        payView.showFragment(style);
    }

    @Override
    public void dismissDialog() {
        payView.dismissDialog();
    }

    @Override
    public void showMessageRes(int messageRes) {
        payView.showMessageRes(messageRes);
    }

    @Override
    public void showToast(String message) {
        // Unlike the other calls, toasts are shown here rather than by the host; requireContext
        // throws when the page is detached.
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showPage(RequestResult result) {
        payView.showPage(result);
    }
}
