/*
 * Describes one grid cell of a home promotion block, and getValidData turns a raw cell list into a
 * DisplayType plus the cells to show. Its loop builds a result list but holds back a TYPE_MORE
 * cell found away from index 2, then puts that cell at index 2 or appends it. Results of zero or
 * two cells are rejected.
 */
package com.ralnotra.gma.cn.model.home

import android.text.TextUtils
import androidx.annotation.Keep
import com.elrotia.library.utils.LogUtil

@Keep
data class HomePmtGridAdItem(
    val palaceLatticeType: String? = null,
    val title: String? = null,
    val titleColor: String? = null,
    val subtitle: String? = null,
    val subtitleColor: String? = null,
    val gridIcon: String? = null,
    val gridURL: String? = null
) {

    companion object {
        private const val TAG = "HomePmtGridAdItem"
        const val TYPE_NORMAL = "normal"
        const val TYPE_MORE = "more"
        const val MAX_EXPECTED_SIZE = 3

        private const val EXPECTED_MORE_INDEX = 2

        enum class DisplayType {
            Single,
            AllNormalItems,
            ItemsWithMore
        }

        /**
         * Returns null for a null list or a result of 0 or 2 cells; otherwise returns the type and
         * at most three cells.
         */
        fun getValidData(gridAdItems: List<HomePmtGridAdItem>?): Pair<DisplayType, List<HomePmtGridAdItem>>? {
            val result = arrayListOf<HomePmtGridAdItem>()
            var moreData: HomePmtGridAdItem? = null
            var hasMoreData = false
            gridAdItems?.forEachIndexed { index, item ->
                item ?: return@forEachIndexed
                if (TextUtils.equals(TYPE_MORE, item.palaceLatticeType)) {
                    // If several TYPE_MORE cells sit away from index 2, only the last one is held
                    // back and the earlier ones are dropped.
                    if (index != EXPECTED_MORE_INDEX) {
                        // keep the "more" item aside.
                        moreData = item
                        hasMoreData = true
                    } else {
                        // "more" at last, no move.
                        result.add(item)
                        hasMoreData = true
                    }
                } else {
                    // non-more type, is normal, add to list directly.
                    result.add(item)
                }
            }
            // process "more" item
            moreData?.let {
                // Example: for [normal, normal, normal, normal, more], the more cell is held back
                // and the result becomes [normal, normal, more, normal]; with fewer than three
                // cells it is appended instead.
                if (result.size >= 3) {
                    // replace the item at index 2 with "more".
                    result[EXPECTED_MORE_INDEX] = it
                } else {
                    // add data
                    result.add(it)
                }
            }
            // outer filter.
            if (result.size > 0 && result.size != 2) {
                var type = DisplayType.AllNormalItems
                if (result.size == 1) {
                    type = DisplayType.Single
                } else {
                    if (hasMoreData) {
                        type = DisplayType.ItemsWithMore
                    }
                    if (result.size != MAX_EXPECTED_SIZE) {
                        // Only sizes above three reach here, so this keeps the first three cells;
                        // subList is a view of result.
                        return Pair(type, result.subList(0, MAX_EXPECTED_SIZE))
                    }
                }
                return Pair(type, result)
            } else {
                LogUtil.i(TAG, "filter invalid data size:" + result.size)
                return null
            }
        }
    }


}
