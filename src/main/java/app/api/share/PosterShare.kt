/*
 * Image share channel whose single-argument share ignores the item and reports success with type 5
 * to the callback passed at construction. The context argument is not stored.
 */
package app.api.share

import android.content.Context
import com.elrotia.library.R
import com.elrotia.library.model.sso.ShareModel

class PosterShare(context: Context, val callback: ShareCallback) : ShareChannel {

    override fun getTitle(context: Context): String {
        return context.getString(R.string.lib_share_img)
    }

    override fun getIcon(): Int {
        return R.drawable.lib_share_image
    }

    override fun share(item: ShareModel, shareCallback: ShareCallback) {

    }

    override fun share(item: ShareModel) {
        callback.callback(true, 5)
    }

    override fun getType(): Int {
        return 5
    }
}
