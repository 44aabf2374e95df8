package app.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Stored in the mcd_tid table; id is assigned by Room on insert when left at 0.
 */
@Entity(tableName = "mcd_tid")
class TidEntity {
    @PrimaryKey(autoGenerate = true)
    @JvmField var id = 0
    @JvmField var sendCount = 0
    @JvmField var successCount = 0
    @JvmField var failCount = 0
    @JvmField var status = 0
    @JvmField var priority = 0
    @JvmField var timestamp: Long = 0
    var tid: String = ""
}
