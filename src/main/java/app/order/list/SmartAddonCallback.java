/*
 * Handles the smart add-on answer for the cart's products. The offer's images are requested first,
 * then the page's view shows the offer. A null offer, a closed view or an error changes nothing.
 */
package app.order.list;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.order.model.order.AddonOutput;

import org.jetbrains.annotations.NotNull;

/**
 * The smart add-on offer for the products in the cart: its images are fetched ahead and the page
 * shows the offer. No offer (or a failed request) shows nothing.
 */
public class SmartAddonCallback implements APICallback<AddonOutput> {

    public final OrderTimePresenter presenter;

    public SmartAddonCallback(OrderTimePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(AddonOutput output) {
        // A null view means the page has gone, so no images are fetched either.
        if (output == null || presenter.view == null) return;
        presenter.downloadAddonImages(output);
        presenter.view.onShowAddon(output);
    }

    @Override
    public void onError(@NotNull APIException exception) {
    }
}
