/*
 * Holds a list of tasks, each with names, pictures, texts, an optional AdvancedStep and numeric
 * progress fields.
 */
package com.elrotia.pay.model

class PayTaskModel {
    var tasks: List<Task>? = null

    class Task {
        /**
         * Numeric fields start at 0, not null, so a value missing from the source reads as 0.
         */
        var preStatus = 0
        var taskName: String? = null
        var rewardName: String? = null
        var taskPic: String? = null
        var rewardPic: String? = null
        var preAchievement = 0
        var stepTarget = 0
        var text: String? = null
        var advancedStep: AdvancedStep? = null
        var failedText: String? = null
        var endSeconds = 0

        class AdvancedStep {
            var text: String? = null
            var rewardName: String? = null
        }
    }
}
