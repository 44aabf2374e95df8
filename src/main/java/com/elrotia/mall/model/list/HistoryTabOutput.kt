/*
 * Holds the nullable list of options for a history tab.
 */
package com.elrotia.mall.model.list

data class HistoryTabOutput(
    var option: List<Option>?
)
