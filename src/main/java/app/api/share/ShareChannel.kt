/*
 * Contract for one share target: its label, icon resource, integer type code and two share entry
 * points.
 */
package app.api.share

import android.content.Context
import com.elrotia.library.model.sso.ShareModel

interface ShareChannel {
    /**
     * 渠道获取标题
     */
    fun getTitle(context: Context): String

    /**
     * 渠道获取图标
     */
    fun getIcon(): Int

    fun share(item: ShareModel, shareCallback: ShareCallback)

    fun share(item: ShareModel)

    fun getType(): Int
}
