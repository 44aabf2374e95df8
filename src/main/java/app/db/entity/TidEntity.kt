package app.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Stored in the mcd_tid table; id is assigned by Room on insert when left at 0.
 */
@Entity(tableName = "mcd_tid")
class TidEntity {
    @PrimaryKey(autoGenerate = true)
    var id = 0
    var sendCount = 0
    var successCount = 0
    var failCount = 0
    var status = 0
    var priority = 0
    var timestamp: Long = 0
    var tid: String = ""
}
