/*
 * Mutable holder for text, title, web url and app url, all defaulting empty.
 */
package com.elrotia.mall.model.list

class PointInfo {
    var text: String? = ""
    var title: String? = ""
    var url: String? = ""
    var appUrl: String? = ""
}
