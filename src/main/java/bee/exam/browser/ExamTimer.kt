/*
 * Counts the exam time down once per second, showing HH:MM:SS in the activity's timer field, and
 * at zero ends the exam.
 */
package bee.exam.browser

import android.os.CountDownTimer

import java.util.Locale

class ExamTimer(private val activity: ExamActivity, millis: Long) : CountDownTimer(millis, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // Example: 3725000 ms shows as 01:02:05.
        val h = (millisUntilFinished / 3600000).toInt()
        val m = ((millisUntilFinished % 3600000) / 60000).toInt()
        val s = ((millisUntilFinished % 60000) / 1000).toInt()
        activity.tvTimer.text = String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s)
    }

    override fun onFinish() {
        activity.tvTimer.text = "00:00:00"
        activity.finishExam("Waktu ujian habis")
    }
}
