package bee.exam.browser.hub

import bee.exam.browser.util.ServerConfig
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * REST hub (alamat dari ServerConfig.hubUrl()). Semua panggilan jalan di Dispatchers.IO dan
 * mengembalikan null pada kegagalan apa pun (offline, HTTP bukan 2xx, JSON rusak, success=false).
 */
object HubRest {

    internal val http: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    private val JSON_TYPE = "application/json; charset=utf-8".toMediaType()

    suspend fun announce(
        deviceId: String,
        deviceSecret: String,
        appVersion: String,
        brand: String,
        model: String,
        androidVersion: String,
        sdk: Int,
        location: DeviceLocation?,
        fcmToken: String,
        state: String,
        alias: String,
    ): RestAnnounceResp? {
        val body = JSONObject()
            .put("deviceId", deviceId).put("deviceSecret", deviceSecret)
            .put("appVersion", appVersion).put("brand", brand).put("model", model)
            .put("androidVersion", androidVersion).put("sdk", sdk)
            .put("lat", location?.lat ?: JSONObject.NULL)
            .put("lng", location?.lng ?: JSONObject.NULL)
            .put("accuracy", location?.accuracy?.toDouble() ?: JSONObject.NULL)
            .put("fcmToken", fcmToken).put("state", state).put("alias", alias)
        val json = call(post("/devices/announce", body.toString())) ?: return null
        if (!json.optBoolean("success", false)) return null
        return RestAnnounceResp(
            qrPayload = json.optString("qrPayload").takeUnless { json.isNull("qrPayload") || it.isEmpty() },
            aiEnabled = json.optBoolean("aiEnabled", false),
            appIcon = json.optInt("appIcon", 0),
            kioskEnabled = json.optBoolean("kioskEnabled", true),
            promoEnabled = json.optBoolean("promoEnabled", true),
        )
    }

    suspend fun statusInfo(id: String): HubStatus? {
        val req = runCatching { Request.Builder().url(url("/devices/$id/status")).get().build() }.getOrNull()
        val json = call(req) ?: return null
        val status = json.optString("status")
        if (json.isNull("status") || status.isEmpty()) return null
        return HubStatus(
            status = status,
            aiEnabled = json.optBoolean("aiEnabled", false),
            appIcon = json.optInt("appIcon", 0),
            kioskEnabled = json.optBoolean("kioskEnabled", true),
            promoEnabled = json.optBoolean("promoEnabled", true),
        )
    }

    private fun url(path: String): String = ServerConfig.hubUrl() + path

    /** POST JSON ke hub; null bila alamat hub tidak valid. */
    internal fun post(path: String, json: String): Request? = runCatching {
        Request.Builder().url(url(path)).post(json.toRequestBody(JSON_TYPE)).build()
    }.getOrNull()

    /** Body 2xx dari [req] sebagai teks, atau null. Memblok: panggil di Dispatchers.IO. */
    internal fun bodyOf(req: Request?, client: OkHttpClient = http): String? = try {
        req?.let { r -> client.newCall(r).execute().use { if (it.isSuccessful) it.body?.string() else null } }
    } catch (_: Throwable) {
        null
    }

    private suspend fun call(req: Request?): JSONObject? = withContext(Dispatchers.IO) {
        runCatching { bodyOf(req)?.let { JSONObject(it) } }.getOrNull()
    }
}
