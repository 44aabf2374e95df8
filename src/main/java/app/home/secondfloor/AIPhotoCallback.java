/*
 * Forwards a successful AI photo response straight to the presenter's view through
 * onAIPhotoLoaded. Errors are dropped, so the view only hears about successes.
 */
package app.home.secondfloor;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.ralnotra.gma.cn.model.home.AIPhotoOutput;

import org.jetbrains.annotations.NotNull;

public class AIPhotoCallback implements APICallback<AIPhotoOutput> {
    public final HomeSecondPresenter owner;

    public AIPhotoCallback(HomeSecondPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onNext(AIPhotoOutput data) {
        // The view is used without a null check, so it must be set on the presenter by the time
        // the response arrives.
        owner.view.onAIPhotoLoaded(data);
    }

    @Override
    public void onError(@NotNull APIException e) {

    }
}
