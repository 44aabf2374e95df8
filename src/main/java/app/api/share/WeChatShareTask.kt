/*
 * Maps a numeric share type to one ImageShareItem action: 0 text, 1 image, 2 webpage, and 3 a mini
 * program share through MiniProgramHelper with the item's context. Any other value does nothing.
 */
package app.api.share

import com.elrotia.library.model.sso.ShareModel

open class WeChatShareTask(
    private val handler: ImageShareItem,
    private val shareType: Int,
    private val model: ShareModel
) {
    open fun run() {
        when (shareType) {
            0 -> {
                // 文本
                handler.shareText(model)

            }
            1 -> {
                // 图片
                handler.shareImage(model)
            }
            2 -> {
                // 网页
                handler.shareWebpage(model)
            }
            3 -> {
                // 小程序
                MiniProgramHelper.shareMiniProgram(
                    handler.context,
                    model,
                    0
                )
            }
        }
    }
}
