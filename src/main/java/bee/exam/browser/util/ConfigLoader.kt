/*
 * Turns a raw config string into a decrypted JSON object and a parsed ExamConfig, and stores
 * normalized copies in preferences. load does the core work: it decrypts through FileCbtUtil, can
 * fill in remote assets through CbtQrApi, checks that an exam URL exists, then parses. The async
 * variants run the same work on the IO dispatcher, turn thrown exceptions into Error, and deliver
 * the result on the main thread. loadFromPrefs reads back what saveNormalized stored, with remote
 * lookup turned off.
 */
package bee.exam.browser.util

import android.content.Context
import bee.exam.browser.models.ExamConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object ConfigLoader {

    /**
     * Success carries the JSON after any remote changes, the parsed config and a source label,
     * while Error carries a message meant for the user.
     */
    sealed class Result {
        data class Success(val json: JSONObject, val config: ExamConfig, val source: String) : Result()
        data class Error(val message: String) : Result()
    }

    /**
     * Checks only the prefix after trimming, whereas load asks CbtQrApi, which also sees the
     * decrypted object.
     */
    fun needsRemote(raw: String): Boolean = raw.trim().startsWith("cbt_h_")

    fun load(raw: String, allowRemote: Boolean = true): Result {
        val input = raw.trim()
        if (input.isEmpty()) return Result.Error("Config kosong")

        val (obj, source) = FileCbtUtil.decryptWithSource(input)
            ?: return Result.Error("Config tidak valid / gagal decrypt")

        var finalSource = source

        // Assets are merged into obj in place before the URL checks, and a "CBT" source becomes
        // "CBT-HASH" so the stored label shows it was resolved.
        if (allowRemote && CbtQrApi.needsRemote(input, obj)) {
            val err = CbtQrApi.applyAssetsTo(obj)
            if (err != null) return Result.Error(err)
            finalSource = if (source == "CBT") "CBT-HASH" else source
        } else if (!allowRemote && CbtQrApi.needsRemote(input, obj)) {
            return Result.Error("Config hash belum di-resolve (butuh server)")
        }

        // A missing url passes here when "aid" is present, and the second check after parsing
        // rejects a config whose parsed URL is still blank.
        if (obj.optString("url", "").isBlank() && !obj.has("aid")) {
            return Result.Error("Config tidak memiliki URL ujian")
        }

        val parsed = FileCbtUtil.parseExamConfig(obj)
        if (parsed.url.isBlank()) {
            return Result.Error("Config tidak memiliki URL ujian")
        }

        return Result.Success(obj, parsed, finalSource)
    }

    fun loadAsync(raw: String, allowRemote: Boolean = true, onResult: (Result) -> Unit) {
        // Each call builds a new CoroutineScope, so the work is not cancelled along with any
        // caller lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            val result = try { load(raw, allowRemote) } catch (e: Exception) {
                Result.Error(e.message ?: "Gagal memuat config")
            }
            withContext(Dispatchers.Main) { onResult(result) }
        }
    }

    fun saveNormalized(context: Context, raw: String): Result {
        val result = load(raw)
        if (result !is Result.Success) return result

        // Falls back to the plain JSON text when encryptWrapper returns null.
        val configRaw = FileCbtUtil.encryptWrapper(result.json) ?: result.json.toString()
        val ctx = context.applicationContext
        Prefs.saveRaw(ctx, "exam_config", configRaw)
        // The plain JSON and the source label are also kept under their own keys, next to the
        // stored form.
        Prefs.saveRaw(ctx, "exam_config_raw", result.json.toString())
        Prefs.saveRaw(ctx, "exam_config_source", result.source)
        return result
    }

    fun saveNormalizedAsync(context: Context, raw: String, onResult: (Result) -> Unit) {
        // The application context is taken before switching threads, so the coroutine does not
        // hold on to an Activity.
        val ctx = context.applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            val result = try { saveNormalized(ctx, raw) } catch (e: Exception) {
                Result.Error(e.message ?: "Gagal memuat config")
            }
            withContext(Dispatchers.Main) { onResult(result) }
        }
    }

    fun loadFromPrefs(context: Context): ExamConfig? {
        val raw = Prefs.getRaw(context, "exam_config")
        if (raw.isEmpty()) return null
        // Remote lookup is off here, so a stored config that still needs the server gives null
        // instead of a network call.
        return when (val r = load(raw, allowRemote = false)) {
            is Result.Success -> r.config
            is Result.Error -> null
        }
    }
}
