/*
 * Keeps the exam browser's state in one private SharedPreferences file: an alias, arbitrary raw
 * string entries, two violation counters, the exam-started flag and a summary of the last session.
 * Every getter supplies a default, so a missing key never yields null. Writes use apply(), which
 * returns at once and saves in the background, except saveRawSync, which uses commit() and reports
 * whether the write succeeded.
 */
package bee.exam.browser.util

import android.content.Context
import android.content.SharedPreferences

object Prefs {
    private const val NAME = "bee_exam_prefs"

    private fun sp(context: Context): SharedPreferences =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun saveAlias(context: Context, alias: String) {
        sp(context).edit().putString("alias", alias).apply()
    }

    fun getAlias(context: Context): String {
        // The elvis fallback covers getString's nullable return type even though a default is
        // passed.
        return sp(context).getString("alias", "") ?: ""
    }

    fun saveRaw(context: Context, key: String, value: String) {
        sp(context).edit().putString(key, value).apply()
    }

    /**
     * commit() blocks until the value is written and returns false if the write fails.
     */
    fun saveRawSync(context: Context, key: String, value: String): Boolean =
        sp(context).edit().putString(key, value).commit()

    fun getRaw(context: Context, key: String, default: String = ""): String {
        return sp(context).getString(key, default) ?: default
    }

    fun saveLeaveCount(context: Context, count: Int) {
        sp(context).edit().putInt("leave_count", count).apply()
    }

    fun getLeaveCount(context: Context): Int {
        return sp(context).getInt("leave_count", 0)
    }

    fun saveOverlayCount(context: Context, count: Int) {
        sp(context).edit().putInt("overlay_count", count).apply()
    }

    fun getOverlayCount(context: Context): Int {
        return sp(context).getInt("overlay_count", 0)
    }

    fun clearViolations(context: Context) {
        // Both keys are removed in one edit so the counters reset together; afterwards both
        // getters return 0.
        sp(context).edit().remove("leave_count").remove("overlay_count").apply()
    }

    fun saveExamStarted(context: Context, started: Boolean) {
        sp(context).edit().putBoolean("exam_started", started).apply()
    }

    fun isExamStarted(context: Context): Boolean {
        return sp(context).getBoolean("exam_started", false)
    }

    /**
     * has_last_session is written in the same edit as the duration and detail, so hasLastSession
     * turns true together with them; the start time is stored separately.
     */
    fun saveLastSession(context: Context, duration: String, detail: String) {
        sp(context)
            .edit()
            .putString("last_session_duration", duration)
            .putString("last_session_detail", detail)
            .putBoolean("has_last_session", true)
            .apply()
    }

    fun getLastSessionDuration(context: Context): String {
        // "00:00:00" is returned when no session duration has been saved.
        return sp(context).getString("last_session_duration", "00:00:00") ?: "00:00:00"
    }

    fun getLastSessionDetail(context: Context): String {
        return sp(context).getString("last_session_detail", "") ?: ""
    }

    fun saveLastSessionStartTime(context: Context, timestamp: Long) {
        sp(context).edit().putLong("last_session_start_time", timestamp).apply()
    }

    fun getLastSessionStartTime(context: Context): Long {
        // 0L means no start time has been stored.
        return sp(context).getLong("last_session_start_time", 0L)
    }

    fun hasLastSession(context: Context): Boolean {
        return sp(context).getBoolean("has_last_session", false)
    }
}
