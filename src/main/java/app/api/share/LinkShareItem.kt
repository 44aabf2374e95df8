/*
 * Shares to the timeline by building an ImageShareItem with this item's shareType and changing
 * only its request's scene before handing it the model.
 */
package app.api.share

import android.content.Context
import com.elrotia.library.R
import com.elrotia.library.model.sso.ShareModel
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

/**
 * 朋友圈分享: the same share kinds as ImageShareItem (shareType 0 text, 1 image, 2 web page), posted
 * to the moments timeline instead of a chat.
 */
class LinkShareItem(val context: Context, shareType: Int) : ShareItem(shareType) {

    override fun getType(): Int {
        return 1
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.lib_share_wemoment)
    }

    override fun getIcon(): Int {
        return R.drawable.lib_share_moment
    }

    /**
     * The callback isn't passed on; the share runs through the one-argument form.
     */
    override fun share(model: ShareModel, callback: ShareCallback) {
        share(model)
    }

    override fun share(model: ShareModel) {
        // A fresh ImageShareItem per share, so the scene set here never reaches another share.
        val item = ImageShareItem(context, shareType)
        item.request.scene = SendMessageToWX.Req.WXSceneTimeline
        item.share(model)
    }
}
