package app.db.dao

import androidx.room.Dao
import app.db.entity.TidEntity

/**
 * Room DAO for TidEntity rows (TidDaoImpl is its generated code).
 */
@Dao
interface TidDao {
    fun insert(tidEntity: TidEntity)

    fun delete(tidEntity: TidEntity)

    /** All rows, newest id first. */
    val all: List<TidEntity>

    fun deleteAll()
}
