package app.db.dao

import androidx.room.Dao

/**
 * @Description 营销
 */

@Dao
interface MarketingDao
