package sk.nornelor.mhdmt

import android.content.Context
import java.util.Calendar
import java.util.Date

class WebActivity : WebActivityJava() {
    companion object {
        /**
         * Reads the stored data for [linkId] and passes each time entry of the stop [stopId]
         * to [addTime]. Stops are separated by '\u0001', entries by '\u0000'; characters below 16
         * are collected into [timeList].
         */
        @JvmStatic
        @Throws(Exception::class)
        fun loadStops(
            context: Context,
            stopId: Int,
            linkId: Int,
            addTime: (day: Int, dow: Int, month: Int, timer: StringBuilder?) -> Exception?,
            timeList: MutableList<Any>?
        ) {
            App.Log("SID: $linkId ZID: $stopId")
            val day: Int
            val dow: Int
            val month: Int

            val sbInput = FileReader.Read(context, linkId.toString())

            var sbOutput = StringBuilder()
            var i = 0
            var j = 0
            while (i < sbInput.length && j < stopId) {
                if (sbInput[i] == '\u0001') {
                    j++
                }
                i++
            }

            val cal = Calendar.getInstance()
            cal.time = Date()
            day = cal[Calendar.DAY_OF_MONTH]
            // Calendar.MONTH is zero-based; adding 1 gives 1 for January through 12.
            month = cal[Calendar.MONTH] + 1
            dow = cal[Calendar.DAY_OF_WEEK]

            var e: Exception?
            while (i < sbInput.length && sbInput[i] != '\u0001') {
                if (sbInput[i] == '\u0000') {
                    e = addTime(day, dow, month, sbOutput)
                    if (e != null) throw (e)
                    sbOutput = StringBuilder()
                } else if (sbInput[i].toInt() < 16) {
                    timeList?.add(sbInput[i].toInt())
                } else {
                    sbOutput.append(sbInput[i])
                }
                i++
            }
            if (sbOutput.length > 0) {
                e = addTime(day, dow, month, sbOutput)
                if (e != null) throw (e)
            }
        }
    }
}
