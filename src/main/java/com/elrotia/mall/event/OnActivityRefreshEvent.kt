package com.elrotia.mall.event

/**
 * @ClassName OnActivityRefreshEvent
 */
class OnActivityRefreshEvent {
}
