/*
 * Reads one line's stored text, skips to a given stop's section and hands each of its entries to a
 * callback with today's day of month, day of week and month. A non-null exception returned by the
 * callback is thrown, ending the scan.
 */
package sk.nornelor.mhdmt

import android.content.Context
import java.util.Calendar
import java.util.Date

class WebActivity : WebActivityJava() {
    companion object {
        /**
         * Reads the stored data for [lineId] and passes each time entry of the stop [stopId]
         * to [addTime]. Stops are separated by '\u0001', entries by '\u0000'; characters below 16
         * are collected into [timeList].
         */
        @JvmStatic
        @Throws(Exception::class)
        fun loadStops(
            context: Context,
            stopId: Int,
            lineId: Int,
            addTime: (day: Int, dow: Int, month: Int, entry: StringBuilder?) -> Exception?,
            timeList: MutableList<Any>?
        ) {
            App.Log("SID: $lineId ZID: $stopId")
            val day: Int
            val dow: Int
            val month: Int

            val input = FileReader.Read(context, lineId.toString())

            var entry = StringBuilder()
            var i = 0
            var j = 0
            while (i < input.length && j < stopId) {
                if (input[i] == '\u0001') {
                    j++
                }
                i++
            }

            val cal = Calendar.getInstance()
            cal.time = Date()
            day = cal[Calendar.DAY_OF_MONTH]
            // Calendar months count from 0, so this gives 1 to 12.
            month = cal[Calendar.MONTH] + 1
            dow = cal[Calendar.DAY_OF_WEEK]

            var e: Exception?
            while (i < input.length && input[i] != '\u0001') {
                if (input[i] == '\u0000') {
                    e = addTime(day, dow, month, entry)
                    if (e != null) throw e
                    entry = StringBuilder()
                } else if (input[i].code < 16) {
                    timeList?.add(input[i].code)
                } else {
                    entry.append(input[i])
                }
                i++
            }
            if (entry.length > 0) {
                e = addTime(day, dow, month, entry)
                if (e != null) throw e
            }
        }
    }
}
