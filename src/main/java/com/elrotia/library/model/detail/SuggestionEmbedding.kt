/*
 * Holds an abt_code and an optional upgrade status, which toString renders as JSON.
 */
package com.elrotia.library.model.detail

import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil

class SuggestionEmbedding(var abt_code: String, var package_upgrade_status: String?) {

    /**
     * Encodes itself with JsonUtil. Any exception is logged under the class name and yields an
     * empty string instead.
     */
    override fun toString(): String {
        return try {
            JsonUtil.encode(this)
        } catch (e: Exception) {
            LogUtil.e(SuggestionEmbedding::class.java.simpleName, e.message ?: "")
            ""
        }
    }
}
