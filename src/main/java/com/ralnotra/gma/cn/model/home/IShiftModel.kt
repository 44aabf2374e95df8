/*
 * Abstract base giving subclasses an operated flag and a percent starting at 0.0.
 */
package com.ralnotra.gma.cn.model.home

abstract class IShiftModel {
    var isOperation = false//是否操作过该卡片数据
    var percent = 0.0//百分比
}
