/*
 * Packs a banner result and a QR result into one list for an RxJava zip step. The banner goes
 * first and the QR model second, which is the order DetailResultCallback reads back by index.
 */
package app.order.list;

import com.elrotia.order.model.detail.BannerModel;
import com.elrotia.order.model.detail.IBaseDetail;
import com.elrotia.order.model.detail.QrModel;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

public class BannerQrCombiner implements BiFunction {

    // Constructor

    public BannerQrCombiner(OrderDetailPresenter presenter) {

    }

    // BiFunction implementation

    @Override
    @NonNull
    public Object apply(@NonNull Object o1, @NonNull Object o2) throws Exception {
        BannerModel b = (BannerModel) o1;
        QrModel q = (QrModel) o2;

        // Both entries are added even when null, so the list always has two entries.
        List<IBaseDetail> items = new ArrayList<>();
        items.add(b);
        items.add(q);
        return items;
    }
}
