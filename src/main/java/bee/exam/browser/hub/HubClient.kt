package bee.exam.browser.hub

import android.os.Build
import bee.exam.browser.util.VersionChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Klien kedua hub (`POST /v1/status`, body [DeviceAnnounceReq], jawaban [AnnounceResp]) lewat
 * kotlinx.serialization. Dipakai ActivationActivity bila REST tidak memberi status.
 */
object HubClient {

    internal val json = Json { ignoreUnknownKeys = true }

    /** Null bila hub tidak terjangkau atau jawabannya tidak terbaca. */
    suspend fun status(deviceId: String, secret: String): AnnounceResp? = withContext(Dispatchers.IO) {
        runCatching {
            // The version comes from the application context that MyApplication hands to
            // RealtimeManager; without it the field is sent empty.
            val version = RealtimeManager.appContext?.let { VersionChecker.getCurrentVersion(it) }.orEmpty()
            val req = DeviceAnnounceReq(deviceId, secret, Build.MODEL ?: "", Build.VERSION.RELEASE ?: "", version)
            HubRest.bodyOf(HubRest.post("/v1/status", json.encodeToString(DeviceAnnounceReq.serializer(), req)))
                ?.let { json.decodeFromString(AnnounceResp.serializer(), it) }
        }.getOrNull()
    }
}
