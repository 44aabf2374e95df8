/*
 * Each entry ties a scene code to a menu, an order type and an order model. The "Pin" variants
 * differ from their base entries only by order model "1". NOTHING has an empty scene and no
 * values.
 */
package com.elrotia.user.model

/**
 * The ways a coupon can be used: the scene code the server lists in CouponInfo.jumpUseScenes, the
 * menu it opens (beType: 1 restaurant, 2 delivery, 3 cafe, 4 kiosk, 6 group meal), the order type
 * (1 pick-up, 2 delivery) and the order model ("1" ordering together).
 */
enum class CouponMethod(val scene: String, val beType: Int?, val orderType: Int?, val orderModel: String?) {
    PICK_UP("pickUp", 1, 1, null),
    PICK_UP_PIN("pickUpPin", 1, 1, "1"),
    MDS("mds", 2, 2, null),
    MDS_PIN("mdsPin", 2, 2, "1"),
    CAFE("cafe", 3, 1, null),
    KIOSK("kiosk", 4, 1, null),
    GROUP("group", 6, 2, null),
    GROUP_PIN("groupPin", 6, 2, "1"),
    NOTHING("", null, null, null)
}
