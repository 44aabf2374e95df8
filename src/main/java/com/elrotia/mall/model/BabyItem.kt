/*
 * One child entry whose fields may all be null.
 */
package com.elrotia.mall.model

data class BabyItem(var name: String?,
                    /* 1: 男 */
                    var gender: Int?,
                    var constellation: String?,
                    var age: Int?,
                    var id: String?) {
    /**
     * A null gender, or any value other than 1, gives false.
     */
    fun isBoy() = gender == 1
}
