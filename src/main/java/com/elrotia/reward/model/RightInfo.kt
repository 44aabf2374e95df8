/*
 * Mutable benefit entry: icon, name and id, each starting as empty strings.
 */
package com.elrotia.reward.model

class RightInfo {
    var benefitIcon: String? = ""
    var benefitName: String? = ""
    var benefitId: String? = ""
}
