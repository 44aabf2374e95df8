/*
 * Lists per-user TaskItems, each mapping string keys to OrderDTInfo records.
 */
package com.elrotia.library.model.order

class OrderDTUploadTask {
    var taskList: ArrayList<TaskItem>? = null

    class TaskItem {
        var userId: String? = ""
        var taskMap: HashMap<String, OrderDTInfo>? = null
    }
}
