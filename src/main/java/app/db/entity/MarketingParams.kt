/*
 * Holds a nullable server id, code and message; code and message start empty.
 */
package app.db.entity

/**
 * @Description 营销相关模型
 */
class MarketingParams {
    var serverId: Int? = null
    var code: String? = ""
    var message: String? = ""
}
