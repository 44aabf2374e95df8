/*
 * Nullable warm-service display data. bindData shows title, word, tip, buttontext and coverUrl,
 * and opens targetUrlApp on click.
 */
package com.elrotia.order.model.order

class WarmServiceOutput {

    var uniCode: String? = null

    var coverUrl: String? = null

    var coverType: Int? = null

    var scene: Int? = null

    var title: String? = null

    var buttontext: String? = null

    var word: String? = null

    var tip: String? = null

    var targetUrlApp: String? = null

    var themeId: String? = null
}
