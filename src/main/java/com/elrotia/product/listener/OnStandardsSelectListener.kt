/*
 * An implementer learns which spec was picked and in which group, as two ints.
 */
package com.elrotia.product.listener

/**
 * A spec was picked: its position within its group, and the group (the standards type).
 */
interface OnStandardsSelectListener {
    fun notifyUpdateEnable(position: Int, standardsType: Int)
}
