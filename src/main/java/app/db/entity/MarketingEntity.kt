package app.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * @Description 营销模型
 */

@Entity(tableName = "mcd_marketing")
data class MarketingEntity(

    @PrimaryKey
    @JvmField var id: Int,

    @JvmField var time: Long,
    @JvmField var freq: Int
)
