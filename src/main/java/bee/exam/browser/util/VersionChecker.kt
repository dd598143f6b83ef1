/*
 * Checks whether the installed app is older than the version reported by a JSON endpoint.
 * checkUpdateAsync launches a coroutine on the main dispatcher, which suspends into fetchInfo;
 * fetchInfo switches to the IO dispatcher, runs a blocking GET through the shared lazily built
 * client, parses the reply and decides whether the app is outdated. Any failure makes fetchInfo
 * return null, which checkUpdateAsync replaces with fallbackInfo so the callback always receives a
 * value. Integer version codes are compared when both are positive; otherwise the dotted version
 * names are compared by isVersionOutdated.
 */
package bee.exam.browser.util

import android.content.Context
import android.os.Build
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Cek versi terbaru dari server.
 * Offline / error -> mengembalikan versi saat ini (current version).
 */
object VersionChecker {

    // Default URL endpoint version API.
    const val DEFAULT_VERSION_URL = "https://updates.example/api/version"

    /**
     * One immutable check result; the fields after isOutdated are passed through from the server
     * reply, or are empty in the fallback.
     */
    data class VersionInfo(
        val isOutdated: Boolean,
        val currentVersion: String,
        val latestVersion: String,
        val downloadUrl: String,
        val message: String,
        val sha256: String
    )

    /**
     * Cek update dari server. Hasil dikirim via [onResult] (callback UI thread).
     * Jika gagal (offline/error), return VersionInfo dengan isOutdated=false
     * (versi saat ini dianggap terbaru).
     */
    fun checkUpdateAsync(
        context: Context,
        serverUrl: String = ServerConfig.versionUrl(),
        onResult: (VersionInfo) -> Unit
    ) {
        /**
         * Only the application context is captured, so the coroutine does not hold on to the
         * caller's context, such as an Activity, while the request is in flight.
         */
        val appContext = context.applicationContext
        /**
         * The scope runs on the main dispatcher, so onResult is invoked on the UI thread even
         * though the network work happens inside fetchInfo on IO.
         */
        CoroutineScope(Dispatchers.Main).launch {
            val result = fetchInfo(appContext, serverUrl) ?: fallbackInfo(appContext)
            onResult(result)
        }
    }

    /**
     * Suspend version.
     * Mengembalikan null jika server tidak bisa dihubungi (offline/error).
     */
    suspend fun fetchInfo(
        context: Context,
        serverUrl: String = ServerConfig.versionUrl()
    ): VersionInfo? = withContext(Dispatchers.IO) {
        val appContext = context.applicationContext
        // The local name and code are read before the request, so they are ready for the
        // comparison below.
        val currentVersion = getCurrentVersion(appContext)
        val currentVersionCode = getCurrentVersionCode(appContext)
        try {
            val req = Request.Builder().url(serverUrl).get().build()
            // use closes the response on every path, including the early null returns.
            client.newCall(req).execute().use { response ->
                if (!response.isSuccessful) return@withContext null
                val body = response.body?.string().orEmpty()
                // A missing body becomes an empty string here, so it is treated as a failure just
                // like an empty reply.
                if (body.isBlank()) return@withContext null
                // Malformed JSON throws here and is caught below, which yields null.
                val json = JSONObject(body)
                // When latest_version is absent, it defaults to the current name, so the name
                // comparison reports the app as not outdated.
                val latestVersion = json.optString("latest_version", currentVersion)
                val downloadUrl = json.optString("download_url", "")
                val message = json.optString("message", "Segera unduh aplikasi versi terbaru dan install sekarang juga")
                val serverVersionCode = json.optInt("version_code", -1)
                val sha256 = json.optString("sha256", "")
                // Example: server code 12 and local code 10 give true. If the server omits
                // version_code (-1) or the local lookup returned 0, the names are compared
                // instead.
                val isOutdated = if (serverVersionCode in 1..Int.MAX_VALUE && currentVersionCode in 1..Int.MAX_VALUE) {
                    serverVersionCode > currentVersionCode
                } else {
                    isVersionOutdated(currentVersion, latestVersion)
                }
                return@withContext VersionInfo(isOutdated, currentVersion, latestVersion, downloadUrl, message, sha256)
            }
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Used when no server answer is available: latest equals current, so no update is offered.
     */
    private fun fallbackInfo(context: Context): VersionInfo {
        val v = getCurrentVersion(context)
        return VersionInfo(
            isOutdated = false,
            currentVersion = v,
            latestVersion = v,
            downloadUrl = "",
            message = "",
            sha256 = ""
        )
    }

    fun getCurrentVersion(context: Context): String {
        return try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // A null versionName, or a failed lookup, falls back to "1.0.0".
            pInfo.versionName ?: "1.0.0"
        } catch (e: Throwable) {
            "1.0.0"
        }
    }

    fun getCurrentVersionCode(context: Context): Int {
        return try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // toInt keeps only the low 32 bits of the long code.
                pInfo.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                pInfo.versionCode
            }
        } catch (e: Throwable) {
            // 0 is outside 1..Int.MAX_VALUE, so a failed lookup forces the name-based comparison.
            0
        }
    }

    /**
     * Compares segment by segment, padding with 0. For example, "1.2" vs "1.10" compares 2 < 10
     * and returns true, while "1.0" vs "1.0.0" is equal and returns false. A non-numeric segment
     * such as "2-beta" counts as 0, and a blank latest version returns false.
     */
    fun isVersionOutdated(current: String, latest: String): Boolean {
        if (latest.isBlank()) return false
        val curParts = current.split(".").map { it.toIntOrNull() ?: 0 }
        val latParts = latest.split(".").map { it.toIntOrNull() ?: 0 }
        val maxSize = maxOf(curParts.size, latParts.size)
        for (i in 0 until maxSize) {
            val c = curParts.getOrElse(i) { 0 }
            val l = latParts.getOrElse(i) { 0 }
            if (c < l) return true
            if (c > l) return false
        }
        return false
    }

    /**
     * Built on the first request and reused afterwards, with 8-second connect and read timeouts.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .build()
    }
}
