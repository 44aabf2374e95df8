/*
 * Three callbacks: show and hide progress, and report a failed request.
 */
package mvp.view.common.base;

/**
 * What a wallet flow shows while it talks to the wallet services, and how it reports a request that
 * failed with an exception.
 */
public interface BaseView {

    void show();

    void hide();

    void onRequestFailed();
}
