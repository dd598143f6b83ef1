/*
 * Holds one exam session's settings as a mutable data class: target URL, branding, timer, entry
 * and exit tokens, time window, and lockdown switches. With no arguments it starts in strict mode,
 * with cache clearing, penalty and pin screen on, and copy-paste and screenshots off.
 */
package bee.exam.browser.models

import java.io.Serializable

data class ExamConfig(
    var mode: String = MODE_STRICT,
    var url: String = "",
    var examName: String = "Exam Online",
    var schoolName: String = "CBT Exam Browser",
    var logoUrl: String = "",
    var welcomeMsg: String = "",
    var timerEnabled: Boolean = false,
    var timerMinutes: Int = 0,
    var tokenInEnabled: Boolean = false,
    var tokenIn: String = "",
    var tokenOutEnabled: Boolean = false,
    var tokenOut: String = "",
    var linkOut: String = "",
    var startTime: String = "",
    var endTime: String = "",
    var timeRestrictionEnabled: Boolean = false,
    var copyPasteEnabled: Boolean = false,
    var screenshotEnabled: Boolean = false,
    var clearCacheEnabled: Boolean = true,
    var penaltyEnabled: Boolean = true,
    var pinScreenEnabled: Boolean = true,
    var customUa: String = "",
    var safeConfig: Boolean = false
) : Serializable {
    /**
     * These are the two named values for mode. Since mode is a plain String, nothing here rejects
     * any other text.
     */
    companion object {
        const val MODE_STANDARD = "STANDARD"
        const val MODE_STRICT = "STRICT"
    }
}
