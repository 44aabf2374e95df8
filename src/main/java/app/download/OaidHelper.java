/*
 * Registers itself with the identifier SDK in start. When the SDK reports back through onSupport,
 * it passes the supplier to the callback given at construction. The answer may arrive on another
 * thread, so the callback must switch threads before touching views.
 */
package app.download;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Asks the device-identifier SDK for the advertising id (OAID) and hands its answer to the
 * callback; the SDK may answer later, on its own thread.
 */
public class OaidHelper implements IIdentifierListener {

    public interface OaidCallback {
        void onOaidResult(IdSupplier idSupplier);
    }

    /**
     * Null is accepted; onSupport then drops every answer.
     */
    public final OaidCallback callback;

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    public void start(Context context) {
        MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void onSupport(IdSupplier supplier) {
        // A null supplier or a missing callback ends the request silently, so a caller waiting for
        // onOaidResult may never be called.
        if (supplier != null && callback != null) {
            callback.onOaidResult(supplier);
        }
    }
}
