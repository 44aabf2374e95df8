/*
 * Caches the share configuration list in shared preferences under the key share_config. The key is
 * removed when the list is null or the request fails, so an old config is not kept.
 */
package app.home.secondfloor;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.utils.SharedPreferenceUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class ShareConfigCallback implements APICallback<ArrayList> {
    public final HomeSecondPresenter owner;

    public ShareConfigCallback(HomeSecondPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onNext(ArrayList data) {
        // A missing view counts the same as missing data here, and the cached entry is removed.
        if (data != null && owner.view != null) {
            SharedPreferenceUtil.setSharedPreferenceData(owner.activity, "share_config", data);
        } else {
            SharedPreferenceUtil.remove(owner.activity, "share_config");
        }
    }

    @Override
    public void onError(@NotNull APIException e) {
        SharedPreferenceUtil.remove(owner.activity, "share_config");
    }
}
