/*
 * Two nullable string fields, marked Serializable for Java object serialization.
 */
package com.elrotia.library.model

import java.io.Serializable

data class RecommendInfo (
    var recommendId:String?,
    var recommendArea :String?
) : Serializable
