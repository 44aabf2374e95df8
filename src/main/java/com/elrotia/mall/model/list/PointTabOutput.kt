/*
 * A typed list of point tab items whose overrides only delegate to ArrayList, so it behaves
 * exactly like the plain list.
 */
package com.elrotia.mall.model.list

/**
 * 积分账户信息 列表返回Model
 */
class PointTabOutput : ArrayList<PointTabOutputItem>() {
    /**
     * Lookups use data-class equality, so any item with the same ruleId and tab matches.
     */
    override fun contains(`object`: PointTabOutputItem): Boolean {
        return super.contains(`object`)
    }

    override fun indexOf(`object`: PointTabOutputItem): Int {
        return super.indexOf(`object`)
    }

    override fun lastIndexOf(`object`: PointTabOutputItem): Int {
        return super.lastIndexOf(`object`)
    }

    override fun removeAt(index: Int): PointTabOutputItem {
        return super.removeAt(index)
    }

    override fun remove(`object`: PointTabOutputItem): Boolean {
        return super.remove(`object`)
    }

    override val size: Int
        get() = super.size
}
