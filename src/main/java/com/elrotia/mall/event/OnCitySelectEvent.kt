/*
 * Carries a selected city's code, name and coordinates, each defaulting to empty.
 */
package com.elrotia.mall.event

/**
 * @ClassName OnCitySelectEvent
 */
class OnCitySelectEvent{
    var code:String ?=""
    var name:String ?=""
    var latitude:String ?=""
    var longitude:String ?=""
}
