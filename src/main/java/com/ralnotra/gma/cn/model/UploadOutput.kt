/*
 * Mutable holder for a nullable task id, which stays null until it is assigned.
 */
package com.ralnotra.gma.cn.model

class UploadOutput {
    var taskId: String? = null
}
