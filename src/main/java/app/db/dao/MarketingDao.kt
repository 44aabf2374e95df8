package app.db.dao

import androidx.room.Dao
import app.db.entity.MarketingEntity

/**
 * @Description 营销
 */

@Dao
interface MarketingDao {
    fun insert(entity: MarketingEntity)

    fun update(entity: MarketingEntity)

    /** The row with this id, or null. */
    fun findById(id: Int): MarketingEntity?
}
