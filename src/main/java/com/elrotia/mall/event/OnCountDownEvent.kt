package com.elrotia.mall.event

/**
 * @ClassName OnCountDownEvent
 */
class OnCountDownEvent {
}
