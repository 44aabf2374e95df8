/*
 * Share channel that copies the item's URL to the system clipboard as plain text and confirms with
 * a short toast. Both share overloads go through copyToClipboard, and type code 4 identifies this
 * channel.
 */
package app.api.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.elrotia.library.R
import com.elrotia.library.model.sso.ShareModel
import com.elrotia.library.utils.DialogUtil

class CopyLinkShare(var context: Context) : ShareChannel {

    override fun share(item: ShareModel) {
        copyToClipboard(item)
    }

    fun copyToClipboard(item: ShareModel) {
        // A null URL is copied as an empty string. If the clipboard service is missing, nothing is
        // copied, but the success toast still shows.
        val url = item.url ?: ""
        with(context) {
            (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?)?.setPrimaryClip(ClipData.newPlainText("Label", url))
        }
        DialogUtil.showShortPromptToast(context, R.string.lib_share_copy_success)
    }

    override fun getIcon(): Int {
        return R.drawable.lib_share_copy
    }

    override fun share(item: ShareModel, shareCallback: ShareCallback) {
        copyToClipboard(item)
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.lib_share_copy)
    }

    override fun getType(): Int {
       return 4
    }
}
