/*
 * WebPagePresenter calls setProgress on web view progress and setTitle on start.
 */
package app.web.contract;

import mvp.view.PayView;

public interface WebPageView extends PayView {

    void setProgress(int progress);

    void setTitle(String title);

}
