/*
 * Handles the hot activity zone response. It saves the output on the presenter, removes the
 * current activity cards, and then builds new activity models from the same output.
 */
package app.home.secondfloor;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.ralnotra.gma.cn.model.home.HotActivityOutput;

import org.jetbrains.annotations.NotNull;

/**
 * 热门专区接口
 */

public class HotActivityCallback implements APICallback<HotActivityOutput> {

    public final HomeSecondPresenter owner;

    public HotActivityCallback(HomeSecondPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onError(@NotNull APIException e) {
        // On failure the view gets a load-more failure with an empty message.
        if (owner.view != null) {
            owner.view.onLoadMoreFail("");
        }
    }

    @Override
    public void onNext(HotActivityOutput output) {
        owner.hotActivityOutput = output;
        owner.removeActivityCards();
        owner.buildHotActivityModels(output);
    }

}
