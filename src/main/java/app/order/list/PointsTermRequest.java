/*
 * Supplies the confirmation page's configuration to an Observable. It reuses the copy kept on the
 * device when that copy's version equals the order's pageConfigV. Otherwise it fetches a new copy
 * synchronously and stores it. The emitter receives either the info followed by completion, or the
 * error alone.
 */
package app.order.list;

import android.text.TextUtils;

import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.order.model.order.PageConfigInfo;

import java.util.HashMap;

import app.order.net.OrderApi;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The confirmation page's configuration for the points terms: the kept one when its version is the
 * order's, else fetched (and kept) again.
 */
public class PointsTermRequest implements ObservableOnSubscribe<PageConfigInfo> {
    public final OrderConfirmPresenter presenter;

    public PointsTermRequest(OrderConfirmPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void subscribe(ObservableEmitter<PageConfigInfo> emitter) {
        PageConfigInfo info = RightCardTermNotify.cached();
        String version = presenter.orderOutput != null ? presenter.orderOutput.pageConfigV : null;
        try {
            // A fetch happens when nothing is kept, when the order has no version (including a
            // null orderOutput), or when the versions differ; for example, kept version 3 with
            // order version 4 fetches again.
            if (info == null || TextUtils.isEmpty(version) || !version.equals(info.getPageConfigV())) {
                HashMap<String, String> header = new HashMap<>();
                header.put("biz_from", "1030");
                header.put("biz_scenario", "202");
                // blockingFirst holds the subscribing thread until the first response arrives, and
                // any failure it throws lands in the catch below.
                info = HttpManager.Companion.getInstance().getService(OrderApi.class).getPageConfig(header).blockingFirst();
                // The fetched copy is stored at once, so the next look-up with the same version
                // skips the request.
                new RightCardTermNotify(presenter, info).run();
            }
        } catch (Exception e) {
            // Returning here keeps onNext and onComplete from following the error.
            emitter.onError(e);
            return;
        }
        emitter.onNext(info);
        emitter.onComplete();
    }
}
