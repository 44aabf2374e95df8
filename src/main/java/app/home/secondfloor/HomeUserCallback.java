/*
 * Stores the home user response on the presenter's index model and then tells the view to refresh
 * through onUserLoad. A failed request leaves both untouched.
 */
package app.home.secondfloor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.ralnotra.gma.cn.model.home.HomeUserOutput;

public class HomeUserCallback implements APICallback<HomeUserOutput> {
    public final HomeSecondPresenter owner;

    public HomeUserCallback(HomeSecondPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onNext(@Nullable HomeUserOutput data) {
        // The null checks let a late response skip a missing model or view. A null data value is
        // still stored as is.
        if (owner.indexModel != null) {
            owner.indexModel.setUserModel(data);
        }
        if (owner.view != null) {
            owner.view.onUserLoad();
        }
    }

    @Override
    public void onError(@NonNull APIException e) {
        // do nothing
    }
}
