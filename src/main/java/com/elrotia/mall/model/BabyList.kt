/*
 * Wraps a nullable list of BabyItem entries, so null and empty are distinct states.
 */
package com.elrotia.mall.model

data    class BabyList(var selectBabys: List<BabyItem>?)
