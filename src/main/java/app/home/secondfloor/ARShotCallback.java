/*
 * Forwards a successful AR shot response straight to the presenter's view through onARShotLoaded.
 * Errors are dropped, so the view only hears about successes.
 */
package app.home.secondfloor;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.ralnotra.gma.cn.model.home.ARShotOutput;

import org.jetbrains.annotations.NotNull;

public class ARShotCallback implements APICallback<ARShotOutput> {
    public final HomeSecondPresenter owner;

    public ARShotCallback(HomeSecondPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onNext(ARShotOutput data) {
        // The view is used without a null check, so it must be set on the presenter by the time
        // the response arrives.
        owner.view.onARShotLoaded(data);
    }

    @Override
    public void onError(@NotNull APIException e) {

    }
}
