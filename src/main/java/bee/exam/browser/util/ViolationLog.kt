/*
 * Keeps an append-only log of exam violation events as a single JSON array string in private
 * SharedPreferences. The log is capped at 500 entries, and the oldest entries are dropped first.
 * record rewrites the whole array on each call. loadArray is the only reader, and toJson and
 * exportText use it to render the log. writeToUri and readFromUri move text through the
 * ContentResolver. clear also resets the counters kept by Prefs.
 */
package bee.exam.browser.util

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Log pelanggaran ujian.
 * Disimpan di SharedPreferences sebagai JSONArray (max 500 entri).
 */
object ViolationLog {

    private const val PREFS = "bee_exam_prefs"
    private const val KEY_LOG = "violation_log"
    private const val MAX_ENTRIES = 500

    /**
     * The enum name is what gets stored under "type".
     */
    enum class Type { LEAVE, OVERLAY, TOKEN_FAIL, TIME_BLOCK, FORCE_STOP }

    /**
     * Mirrors the JSON keys written by record, with "time" stored as timeMs.
     */
    data class Entry(
        val timeMs: Long,
        val type: String,
        val detail: String,
        val count: Int,
        val limit: Int
    )

    private fun sharedPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun record(context: Context, type: Type, detail: String, count: Int, limit: Int) {
        val entry = JSONObject().apply {
            put("time", System.currentTimeMillis())
            put("type", type.name)
            put("detail", detail)
            put("count", count)
            put("limit", limit)
        }
        /**
         * Each record call is a read-modify-write of the entire stored array, and apply() persists
         * it asynchronously.
         */
        val arr = loadArray(context)
        arr.put(entry)
        // Trim
        while (arr.length() > MAX_ENTRIES) arr.remove(0)
        sharedPrefs(context).edit().putString(KEY_LOG, arr.toString()).apply()
    }

    fun loadArray(context: Context): JSONArray {
        val raw = sharedPrefs(context).getString(KEY_LOG, null) ?: return JSONArray()
        // A missing key and corrupt stored text both give an empty array, so a corrupt log is
        // replaced by the next record call.
        return runCatching { JSONArray(raw) }.getOrDefault(JSONArray())
    }

    fun clear(context: Context) {
        sharedPrefs(context).edit().remove(KEY_LOG).apply()
        // Juga reset pelanggaran di Prefs
        Prefs.clearViolations(context)
    }

    /** Format waktu lokal "dd-MM-yyyy HH:mm:ss". */
    fun formatTime(ms: Long): String {
        // A fresh formatter is created per call because SimpleDateFormat is not thread-safe; it
        // uses the device's default locale and time zone.
        val sdf = SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault())
        return sdf.format(Date(ms))
    }

    /** Export ke JSON string. */
    fun toJson(context: Context): String {
        val root = JSONObject().apply {
            put("exported_at", System.currentTimeMillis())
            put("app", "bee.exam.browser")
            // The entries are embedded as a nested array, not as an escaped string.
            put("entries", loadArray(context))
        }
        return root.toString()
    }

    /** Export log ke string teks rapi. */
    fun exportText(context: Context): String {
        val sb = StringBuilder()
        sb.appendLine("CBT Exam Browser - Laporan Pelanggaran")
        sb.appendLine("Dicetak: ${formatTime(System.currentTimeMillis())}")
        sb.appendLine("=".repeat(50))
        val entries = loadArray(context)
        for (i in 0 until entries.length()) {
            val e = entries.getJSONObject(i)
            // An entry without "time" is shown as the formatted epoch 0.
            val waktu = formatTime(e.optLong("time", 0))
            val tipe = e.optString("type")
            val detail = e.optString("detail", "")
            val berapa = e.optInt("count", 0)
            val batas = e.optInt("limit", 0)
            // Produces one line per entry, for example "timestamp | LEAVE | detail | 2/3", with
            // count and limit defaulting to 0.
            sb.appendLine("$waktu | $tipe | $detail | $berapa/$batas")
        }
        if (entries.length() == 0) sb.appendLine("(tidak ada pelanggaran)")
        return sb.toString()
    }

    /** Tulis teks ke Uri. */
    fun writeToUri(context: Context, uri: Uri, content: String): Boolean {
        return try {
            // A null stream from the resolver returns false, and any write exception also returns
            // false.
            context.contentResolver.openOutputStream(uri)?.use { os ->
                os.write(content.toByteArray(Charsets.UTF_8))
                os.flush()
            } ?: return false
            true
        } catch (_: Throwable) { false }
    }

    /** Baca teks dari Uri. Return null jika gagal. */
    fun readFromUri(context: Context, uri: Uri): String? {
        return try {
            // A null stream, as well as any read exception, yields null.
            context.contentResolver.openInputStream(uri)?.use { it.bufferedReader().readText() }
        } catch (_: Throwable) { null }
    }
}
