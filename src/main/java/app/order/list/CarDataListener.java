/*
 * Picks one car from the list the server returns and passes it to the presenter, or passes null
 * when no usable car came back or the request failed. The loading dialog is hidden first on both
 * paths, but only while the view is attached.
 */
package app.order.list;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.order.model.list.CarData;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The user's cars for a drive-through order: the one marked default (else the first) fills the car
 * row of the confirmation page; no car leaves the row asking to add one.
 */
public class CarDataListener implements APICallback<List<CarData>> {

    public final OrderConfirmPresenter presenter;

    public CarDataListener(OrderConfirmPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(List<CarData> cars) {
        if (presenter.view != null) {
            presenter.view.hideLoadingDialog();
        }
        CarData chosen = null;
        if (cars != null) {
            for (CarData car : cars) {
                if (car == null) continue;
                // The first non-null car is kept as a fallback. For example, [A, B(default)] picks
                // B, while [A, C] with no default keeps A, and null entries are skipped.
                if (chosen == null) chosen = car;
                // "1" and "true" in any case both count as default. Calling equals on the literal
                // keeps a null isDefault from throwing.
                if ("1".equals(car.isDefault()) || "true".equalsIgnoreCase(car.isDefault())) {
                    chosen = car;
                    break;
                }
            }
        }
        presenter.setCarData(chosen);
    }

    @Override
    public void onError(@NotNull APIException exception) {
        if (presenter.view != null) {
            presenter.view.hideLoadingDialog();
        }
        // A failed request is handled like an empty list, so the row falls back to asking for a
        // car.
        presenter.setCarData(null);
    }
}
