/*
 * Empty type implemented by ChooseFilePresenterImpl.
 */
package web.share;

public interface ChooseFilePresenter {

}
