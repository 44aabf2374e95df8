/*
 * Nested mutable holders for hot activity data: groups hold a title, style codes and a list of
 * activity items, and each item carries links, media, a login flag, optional gift-for-new details
 * and named extra URLs.
 */
package com.ralnotra.gma.cn.model.home

class HotActivityOutput {
    var groups: List<HotActivityItem>? = null

    class HotActivityItem {
        /**
         * Style codes default to -1, not null, so an unassigned group reads as -1.
         */
        var groupStyle: Int = -1
        var list: List<ActivityItem>? = null
        var showStyle: Int = -1
        var title: String? = null

        class ActivityItem {
            var activityKey: String? = null
            var extraInfo: ExtraInfo? = null
            var image: String? = null
            var images: List<String>? = null
            /**
             * Nullable Booleans: null stays distinct from false for isVideo and needLogin.
             */
            var isVideo: Boolean? = null
            var needLogin: Boolean? = null
            var subTitle: String? = null
            var title: String? = null
            var url: String? = null
            var urls: List<MoreUrl>? = null
            var videoUrl: String? = null

            class ExtraInfo {
                var giftForNew: GiftForNew? = null

                class GiftForNew {
                    var channel: String? = null
                    /**
                     * Times stay strings here; nothing parses or orders startTime and endTime.
                     */
                    var endTime: String? = null
                    var image: String? = null
                    var ruleUrl: String? = null
                    var startTime: String? = null
                    var title: String? = null
                    var titleEn: String? = null
                    var toastTip: String? = null
                    var toastTipEn: String? = null
                    var url: String? = null
                }
            }

            class MoreUrl {
                var name: String? = null
                var url: String? = null
            }
        }
    }
}
