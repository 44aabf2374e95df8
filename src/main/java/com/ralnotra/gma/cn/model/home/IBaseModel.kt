/*
 * Lets one list hold mixed row models and choose each row's view by type.
 */
package com.ralnotra.gma.cn.model.home

/**
 * type tells row kinds apart; each model returns its own fixed int.
 */
interface IBaseModel {
    val type: Int
}
