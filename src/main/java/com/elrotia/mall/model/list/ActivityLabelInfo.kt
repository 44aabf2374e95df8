/*
 * Plain holder for one activity's label text and its two colors; each field starts empty and may
 * be set to null.
 */
package com.elrotia.mall.model.list

class ActivityLabelInfo {
    var activityId: String? = ""            //活动ID
    var label: String? = ""                 //标签文案
    var labelBgColor: String? = ""          //标签背景色
    var labelColor: String? = ""            //标签文字色
}
