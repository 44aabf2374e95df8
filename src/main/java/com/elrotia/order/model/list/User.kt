/*
 * Holds a user's head image string, which may be null.
 */
package com.elrotia.order.model.list

data class User(
        val headImage: String?
)
