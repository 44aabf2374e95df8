/*
 * City-switch event type with no fields of its own and an empty companion object.
 */
package com.elrotia.appcatch.appEvent

/**
 * @Desc: 城市切换
 */
class SelectCityEventInfo: BaseAppEventInfo {

    companion object
}
