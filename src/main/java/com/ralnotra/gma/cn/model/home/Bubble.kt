/*
 * Mutable model of bubble text, colours, images and button settings. Its type starts at -1 rather
 * than null, and every other field starts at null.
 */
package com.ralnotra.gma.cn.model.home

class Bubble {
	var type: Int? = -1
	var text : String? = null
	var textColor: String? = null//字体颜色
	var number: String? = null
	var numberColor: String? = null//数字颜色
	var bubbleImg: String? = null//弹窗背景图
	var buttonImg: String? = null//按钮背景图片
	var buttonUrl: String? = null
	var button : String? = null//字体内容
	var buttonColor : String? = null//字体颜色
}
