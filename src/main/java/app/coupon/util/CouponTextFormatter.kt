/*
 * Builds coupon display text. It produces a validity string of dates followed by weekdays and time
 * ranges, and an expiry status with a hint measured against AppConfig.serverDate. It also fills
 * numbered placeholders in a description, optionally enlarging them and setting a bold font.
 * formatValidPeriod delegates its weekday and time part to formatTradeTime; the other two methods
 * stand alone. Missing input yields a fallback instead of an exception: an empty string, the
 * default hint with status 0, or null.
 */
package app.coupon.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import app.api.AppConfig
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.utils.FontUtil
import com.elrotia.user.R
import com.elrotia.user.model.CouponTradeTime
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 券文本/日期格式化器
 *
 * 优惠券相关的日期、时间段、文本格式化逻辑。
 */
object CouponTextFormatter {

    /**
     * 格式化券有效期文本
     *
     * 输出格式: "2024.01.01-2024.06.30 周一、周二、周三 10:00-14:00"
     *
     * @param context  Context（用于获取星期字符串资源）
     * @param validStart 有效期开始日期（格式 yyyy-MM-dd）
     * @param validEnd   有效期结束日期（格式 yyyy-MM-dd）
     * @param tradeTime  交易时间段列表（可空）
     * @param weekArr    星期数组，元素为 "1"-"7"（可空）
     */
    fun formatValidPeriod(
        context: Context,
        validStart: String?,
        validEnd: String?,
        tradeTime: List<CouponTradeTime?>?,
        weekArr: Array<out String?>?
    ): String {
        // Both dates are required; if either is null the result is an empty string, even when
        // weekdays or times are present.
        if (validStart == null || validEnd == null) return ""
        val sb = StringBuilder()
        sb.append(validStart.replace('-', '.'))
        sb.append('-')
        sb.append(validEnd.replace('-', '.'))

        // 有周数组或交易时间段时拼接时间信息
        if (weekArr != null || tradeTime != null) {
            sb.append(' ')
            sb.append(formatTradeTime(context, tradeTime, weekArr))
        }
        return sb.toString()
    }

    /**
     * 格式化交易时间文本
     *
     * @param context   Context
     * @param tradeTime 交易时间段列表
     * @param weekArr   星期数组
     */
    fun formatTradeTime(
        context: Context,
        tradeTime: List<CouponTradeTime?>?,
        weekArr: Array<out String?>?
    ): String {
        val sb = StringBuilder()

        // 拼接星期信息
        if (weekArr != null) {
            // Codes map from "1" for Sunday through "7" for Saturday. An unknown code yields empty
            // text but still gets a separator, so ["2","9"] gives the Monday string followed by a
            // bare 、.
            weekArr.forEachIndexed { index, value ->
                val weekStr = when (value) {
                    "1" -> context.getString(R.string.user_coupon_sunday)
                    "2" -> context.getString(R.string.user_coupon_monday)
                    "3" -> context.getString(R.string.user_coupon_tuesday)
                    "4" -> context.getString(R.string.user_coupon_wednesday)
                    "5" -> context.getString(R.string.user_coupon_thursday)
                    "6" -> context.getString(R.string.user_coupon_friday)
                    "7" -> context.getString(R.string.user_coupon_saturday)
                    else -> ""
                }
                sb.append(weekStr)
                if (index != weekArr.size - 1) {
                    sb.append('、')
                }
            }
            // A space always follows the weekday block, so output with weekdays but no time ranges
            // ends in a trailing space.
            sb.append(' ')
        }

        // 拼接时间段（截取前5位: HH:mm）
        if (tradeTime != null) {
            for (index in tradeTime.indices) {
                // Each time is cut to at most its first five characters, so "10:00:00" becomes
                // "10:00"; a null slot or null time prints as empty on its side of the hyphen.
                val start = tradeTime[index]?.startTime
                    ?.let { it.subSequence(0, minOf(it.length, 5)) } ?: ""
                val end = tradeTime[index]?.endTime
                    ?.let { it.subSequence(0, minOf(it.length, 5)) } ?: ""
                sb.append(start)
                sb.append('-')
                sb.append(end)
                // Ranges are separated by spaces with none after the last; two slots give
                // "10:00-14:00 17:00-21:00".
                if (index != tradeTime.size - 1) {
                    sb.append(' ')
                }
            }
        }

        return sb.toString()
    }

    /**
     * 计算有效期剩余时间提示
     *
     * @param context    Context
     * @param startTime  开始日期（仅用于默认文案）
     * @param endTime    有效期截止日期（yyyy.MM.dd），与服务器日期比较
     * @return Pair(status, text) - status: 0=超过 90 天或无法计算, 1=已到期, 2=90 天内到期
     */
    fun getBalanceDaysHint(context: Context, startTime: String?, endTime: String?): Pair<Int, String> {
        val defaultText = context.getString(R.string.user_check_balance_date, startTime, endTime)
        if (startTime == null || endTime == null) return Pair(0, defaultText)

        return try {
            // The server date is read as yyyy-MM-dd, but endTime must use dots. An endTime with
            // hyphens fails to parse, and the outer catch returns status 0.
            val sdfStart = SimpleDateFormat("yyyy-MM-dd")
            val sdfEnd = SimpleDateFormat("yyyy.MM.dd")
            val nowDate = sdfStart.parse(AppConfig.serverDate)
            val endDate = sdfEnd.parse(endTime)
            if (nowDate != null && endDate != null) {
                val calendar = Calendar.getInstance()
                calendar.time = nowDate
                val endCalendar = Calendar.getInstance()
                endCalendar.time = endDate
                val diff = (endCalendar.timeInMillis - calendar.timeInMillis) / 86400000L
                // The day count comes from integer division of the millisecond gap, so it
                // truncates. Zero or fewer days, including an end date equal to the server date,
                // means expired.
                if (diff <= 0) {
                    return Pair(1, defaultText)
                }
                // 91 days or more returns status 0; 1 to 90 days falls through to the month and
                // day hint.
                if (diff > 90) return Pair(0, defaultText)
                try {
                    // Months are counted as 30 days: 45 days gives months 1 and days 15, while 20
                    // days gives months 0, empty month text and days 20.
                    val months = diff / 30
                    val days = diff - months * 30
                    val monthText = if (months > 0) {
                        context.getString(R.string.user_check_balance_month, months)
                    } else ""
                    val dayText = context.getString(R.string.user_check_balance_day, monthText, days)
                    return Pair(2, dayText)
                } catch (ignored: Exception) {}
                Pair(2, defaultText)
            } else Pair(0, defaultText)
        } catch (ignored: Exception) {
            Pair(0, defaultText)
        }
    }

    /**
     * 高亮描述中的占位符（{1}, {2}, {3}...）
     *
     * 在文本中找到 `{n}` 格式的占位符并替换为对应的值，可选高亮样式。
     *
     * @param context            Context
     * @param descInfo           原始描述文本
     * @param placeholderDataList 占位符替换值列表（按索引对应 {1}, {2}, ...）
     * @param highlight          是否高亮替换后的值
     */
    fun highlightPlaceholders(
        context: Context,
        descInfo: String?,
        placeholderDataList: List<String?>?,
        highlight: Boolean
    ): SpannableStringBuilder? {
        // A null or empty description returns null rather than an empty builder.
        if (descInfo == null || descInfo.isEmpty()) return null

        val ssb = SpannableStringBuilder(descInfo)
        if (placeholderDataList != null && placeholderDataList.isNotEmpty()) {
            // List index i fills {i+1}; a null value is skipped and leaves its placeholder in the
            // text.
            placeholderDataList.forEachIndexed { index, value ->
                if (value == null) return@forEachIndexed
                val text = "{${index + 1}}"
                // Only the first occurrence of each placeholder is replaced, searched in the text
                // as already changed by earlier entries.
                val startIndex = ssb.indexOf(text)
                if (startIndex < 0) return@forEachIndexed

                // Replacing before styling makes the spans cover exactly the inserted value; for
                // "Save {1}" with "5", that is the single character at index 5.
                ssb.replace(startIndex, startIndex + text.length, value)
                // The size is 18 density-independent pixels; SPAN_EXCLUSIVE_INCLUSIVE lets text
                // inserted right after the value inherit both styles.
                if (highlight) {
                    // 高亮替换后的值：设置字号
                    ssb.setSpan(
                        AbsoluteSizeSpan(18, true),
                        startIndex,
                        startIndex + value.length,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    // 高亮替换后的值：设置字体
                    ssb.setSpan(
                        CustomTypefaceSpan("", FontUtil.getSpeedeeBold(context)),
                        startIndex,
                        startIndex + value.length,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            }
        }
        return ssb
    }
}
