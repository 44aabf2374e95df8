package app.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * @Description 营销模型
 */

@Entity(tableName = "mcd_marketing")
data class MarketingEntity(

    @PrimaryKey
    var id: Int,

    var time: Long,
    var freq: Int
)
