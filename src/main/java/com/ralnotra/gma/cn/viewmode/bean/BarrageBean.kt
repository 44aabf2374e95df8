/*
 * Holds one barrage entry's image URL, nickname, display width and own-entry flag.
 */
package com.ralnotra.gma.cn.viewmode.bean

class BarrageBean(var url: String?, var nickName: String?) {
    var width /*弹幕的长度*/ = 0
    var oneself //是否是自己
            = false

    override fun toString(): String {
        return "BarrageBean(url='$url', nickName='$nickName')"
    }
}
