/*
 * A ShareItem for mini-program shares. The base class keeps shareType, and both share overloads
 * end in MiniProgramHelper with the context given at construction, not the one passed to getTitle.
 */
package app.core.base.share

import android.content.Context
import app.api.share.MiniProgramHelper
import app.api.share.ShareCallback
import app.api.share.ShareItem
import com.elrotia.library.R
import com.elrotia.library.model.sso.ShareModel

/**
 * An H5 page's share to the messaging app's mini program: the page names the program (userName),
 * its page (path) and, as the share type, the program's edition (0 release, 1 test, 2 preview).
 */
class MiniProgramShareItem(val context: Context, shareType: Int) : ShareItem(shareType) {

    override fun getType(): Int {
        return 3
    }

    override fun getTitle(context: Context): String {
        // The title and icon reuse the library's messaging-app share resources.
        return context.getString(R.string.lib_share_wechat)
    }

    override fun getIcon(): Int {
        return R.drawable.lib_share_wechat
    }

    override fun share(item: ShareModel, shareCallback: ShareCallback) {
        // Delegates to the one-argument overload, which does the share.
        share(item)
    }

    override fun share(item: ShareModel) {
        MiniProgramHelper.shareMiniProgram(context, item, shareType)
    }
}
