/*
 * Plain mutable holder of an image, title and URL, all null by default.
 */
package com.ralnotra.gma.cn.model.home

class MemberDay {
    var image: String? = null
    var title: String? = null
    var url: String? = null
}
