/*
 * Selection event holding an item id and its own copy of the given positions.
 */
package com.elrotia.mall.event

/**
 * 选择事件
 */
class OnStartMapEvent(
    /**
     *  条目 id
     */
    var itemId: Int?,
    /**
     * 选择或取消的位置
     */
    selectList: MutableList<Int>
){
    /**
     * 选择或取消的位置
     */
    var selectList = mutableListOf<Int>()
    init {
        this.selectList.clear()
        this.selectList.addAll(selectList)
    }
}
