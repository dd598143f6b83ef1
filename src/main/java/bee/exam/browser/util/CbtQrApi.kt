/*
 * Resolves a config against the CBT server. needsRemote decides whether a config must be resolved.
 * applyAssetsTo builds the exams URL from ServerConfig.cbtUrl and the config's aid, runs a
 * blocking GET through one shared client, and merges the answer into the caller's JSONObject.
 * Every failure comes back as a message string rather than an exception.
 */
package bee.exam.browser.util

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Resolves configs that name an exam by its id ("aid") instead of carrying the exam data: the data
 * is fetched from the CBT server (GET <cbt_url>/exams/<aid>) and merged into the config. The calls
 * block, so they run off the main thread (ConfigLoader uses Dispatchers.IO).
 */
object CbtQrApi {

    /**
     * Built on first use and shared by every call, so connections are pooled across fetches. A
     * server that accepts the connection but stays silent fails after 10 s to connect or 15 s
     * without data on read.
     */
    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    /** A "cbt_h_" code, or a config that has an aid but no url. */
    fun needsRemote(input: String, json: JSONObject): Boolean =
        input.trim().startsWith("cbt_h_") ||
            (json.has("aid") && json.optString("url", "").isBlank())

    /**
     * Copies the fetched exam data's keys into [json]. Returns null on success, otherwise the
     * message to show.
     */
    fun applyAssetsTo(json: JSONObject): String? {
        val aid = json.optString("aid", "").trim()
        if (aid.isEmpty()) return "Kode ujian tidak memiliki ID ujian"

        // An empty or unparsable cbt_url gives null here and the connect-failure message.
        // addPathSegment encodes the aid, so an aid containing a slash stays a single path
        // segment.
        val url = ServerConfig.cbtUrl().trimEnd('/').toHttpUrlOrNull()
            ?.newBuilder()?.addPathSegment("exams")?.addPathSegment(aid)?.build()
            ?: return "Gagal terhubung ke server ujian"

        val body = try {
            client.newCall(Request.Builder().url(url).get().build()).execute().use { resp ->
                if (resp.code == 404) return "Ujian tidak ditemukan di server"
                if (!resp.isSuccessful) return "Gagal terhubung ke server ujian (HTTP ${resp.code})"
                resp.body?.string().orEmpty()
            }
        } catch (_: IOException) {
            return "Gagal terhubung ke server ujian"
        }

        // Text that is not a JSON object, including an empty body, is refused, and so is an object
        // with no keys. Nothing is merged on any error path, so json is never partly changed.
        val data = runCatching { JSONObject(body) }.getOrNull()
        if (data == null || data.length() == 0) return "Data ujian dari server tidak valid"
        // Server keys overwrite keys of the same name already in the config; keys that only the
        // config has are kept.
        for (key in data.keys()) json.put(key, data.get(key))
        return null
    }
}
