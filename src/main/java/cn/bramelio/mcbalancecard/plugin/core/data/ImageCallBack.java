/*
 * Abstract BaseCallBack whose sign-check and decrypt error hooks do nothing; Bitmap here is the
 * class's own type parameter, not a concrete type.
 */
package cn.bramelio.mcbalancecard.plugin.core.data;

import cn.bramelio.mcbalancecard.plugin.core.data.remote.BaseCallBack;

public abstract class ImageCallBack<Bitmap> extends BaseCallBack<Bitmap> {
    @Override
    public void onCheckSignError() {
    }

    @Override
    public void onDecryptError() {
    }
}
