package com.elrotia.mall.event

/**
 * @ClassName OnListRefreshEvent
 */
class OnListRefreshEvent {

}
