/*
 * Passes each value from an RxJava stream to the listener as a store code. Each value is cast to
 * String before the listener check, so an item that is not a String throws ClassCastException.
 */
package app.home.secondfloor;

import com.ralnotra.gma.cn.fragment.GetMarketingStoreListener;

import io.reactivex.functions.Consumer;

public final class StoreCodeConsumer implements Consumer {
    private final GetMarketingStoreListener listener;

    @Override
    public final void accept(Object o) {
        GetMarketingStoreListener listener = this.listener;
        String it = (String) o;
        // With a null listener, each value is simply ignored.
        if (listener != null) {
            listener.onGetStoreCode(it);
        }

    }

    public StoreCodeConsumer(GetMarketingStoreListener listener) {
        this.listener = listener;
    }
}
