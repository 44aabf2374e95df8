/*
 * Works as an RxJava mapping step. It hands the red-envelope info to the presenter's fetchMiniCode
 * and passes on whatever that returns to the next stage of the chain.
 */
package app.order.list;

import com.elrotia.order.model.detail.RedEnvelopeInfo;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class RedEnvelopeMapper implements Function {
    public final OrderDetailPresenter presenter;

    // Constructor

    public RedEnvelopeMapper(OrderDetailPresenter presenter) {
        this.presenter = presenter;
    }

    // Function implementation

    @Override
    public Object apply(@NonNull Object o) throws Exception {
        RedEnvelopeInfo redEnvelopeInfo = (RedEnvelopeInfo) o;

        return presenter.fetchMiniCode(redEnvelopeInfo);
    }
}
