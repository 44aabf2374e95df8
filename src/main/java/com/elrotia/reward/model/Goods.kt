/*
 * Pairs a nullable item count with a nullable sku id.
 */
package com.elrotia.reward.model

class Goods(var count: Int?, var skuId: Long?)
