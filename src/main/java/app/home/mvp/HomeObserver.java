/*
 * Receives decoded home data from an RxJava stream and binds it to the presenter when the data is
 * non-null and the presenter is not released. It then starts the activity-item load, so those
 * items arrive after the home list. Subscription, error and completion are ignored.
 */
package app.home.mvp;

import com.ralnotra.gma.cn.viewmode.bean.BrowseHomeOutput;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class HomeObserver implements Observer {

    public final HomePresenter presenter;

    public HomeObserver(HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(Object output) {
        BrowseHomeOutput data = (BrowseHomeOutput) output;
        if(data != null && !HomePresenter.isReleased(presenter)) {
            presenter.bindHomeData(data);
            presenter.loadActivityItems();
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
