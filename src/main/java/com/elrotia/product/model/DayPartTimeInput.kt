/*
 * Mutable request fields for a day-part time query: date, type, store number, day-part code and
 * group-meal flag.
 */
package com.elrotia.product.model

class DayPartTimeInput {
    /**
     *日期
     */
    var fixedOptDate: String? = null
    /**
     *时间段类型
     */
    var type: String? = null
    /**
     * 门店号
     */
    var beCode: String? = ""
    /**
     * 餐段编码
     */
    var daypartCode: String? = ""
    /**
     * 是否团餐
     */
    var isGroupMeal: Int? = 0
}
