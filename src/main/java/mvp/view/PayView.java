/*
 * Callbacks a presenter uses to drive a payment screen: report a workflow result, show or dismiss
 * loading pages and dialogs, and show messages.
 */
package mvp.view;

import android.content.Context;

import app.net.http.RequestResult;

import app.loading.hud.LoadingStyle;

import pay.flow.PayWorkflow;

public interface PayView {
    void onPayResult(PayWorkflow.Result result);

    void showFragmentWithTitle(LoadingStyle style, String title);

    void showMessageRes(int messageRes);

    Context getContext();

    void showToast(String message);

    void dismissDialog();

    void showPage(RequestResult result);

    void showFragment(LoadingStyle style);
}
