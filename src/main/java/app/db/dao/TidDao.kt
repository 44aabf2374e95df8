package app.db.dao

import androidx.room.Dao

/**
 * Room DAO for TidEntity rows; it declares no queries yet.
 */
@Dao
interface TidDao
