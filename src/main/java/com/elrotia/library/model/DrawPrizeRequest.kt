/*
 * Request body for a prize draw, carrying only a nullable activity code.
 */
package com.elrotia.library.model

class DrawPrizeRequest {
    var activityCode: String? = null
}
