package com.ralnotra.gma.cn.model.home

/**
 * 首页引导点击关闭事件
 */
class GuideFinishEvent(
)
