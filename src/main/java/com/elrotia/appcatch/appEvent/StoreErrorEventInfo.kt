package com.elrotia.appcatch.appEvent

import com.elrotia.library.model.store.StoreInfoOutput

/**
 * @Desc: 门店异常
 */
class StoreErrorEventInfo: BaseAppEventInfo {
    /**
     * 页面栈列表
     */
    var stackPageListA: String? = null

    /**
     * 场景
     */
    var errorSceneA: String? = null

    /**
     * 跳转参数
     */
    var routerParamA: String? = null

    /**
     * 详情接口入参
     */
    var requestParamA: String? = null

    /**
     * 详情接口出参
     */
    var storeInfoA: StoreInfoOutput? = null
}
