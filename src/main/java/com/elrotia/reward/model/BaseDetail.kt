/*
 * Base for detail entries that expose a numeric type distinguishing their kind.
 */
package com.elrotia.reward.model

abstract class BaseDetail {
    abstract val type: Int
}
