package bee.exam.browser.hub

import android.content.Context
import android.os.BatteryManager
import bee.exam.browser.util.Prefs
import bee.exam.browser.util.VersionChecker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

/**
 * Heartbeat ke hub (`POST /telemetry`): status lokasi, lokasi terakhir, versi, token FCM dan
 * baterai. Hub bisa menjawab dengan perintah "suspend" atau "resume".
 */
object Telemetry {

    /** Null bila gagal atau [timeoutMs] habis. */
    suspend fun send(context: Context, timeoutMs: Long): TelemetryResp? {
        val app = context.applicationContext
        return withTimeoutOrNull(timeoutMs) {
            val location = LocationHelper.getLocation(app, timeoutMs / 2)
            val battery = (app.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager)
                ?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)?.takeIf { it in 0..100 }
            val body = JSONObject()
                .put("deviceId", DeviceIdentity.getDeviceId(app))
                .put("deviceSecret", DeviceIdentity.getDeviceSecret(app))
                .put("state", LocationHelper.state(app, location))
                .put("lat", location?.lat ?: JSONObject.NULL)
                .put("lng", location?.lng ?: JSONObject.NULL)
                .put("accuracy", location?.accuracy?.toDouble() ?: JSONObject.NULL)
                .put("appVersion", VersionChecker.getCurrentVersion(app))
                .put("fcmToken", fcmToken(app))
                .put("battery", battery ?: JSONObject.NULL)
            // A blocking call does not see the coroutine timeout, so the call gets the same limit.
            val client = HubRest.http.newBuilder().callTimeout(timeoutMs, TimeUnit.MILLISECONDS).build()
            withContext(Dispatchers.IO) {
                HubRest.bodyOf(HubRest.post("/telemetry", body.toString()), client)?.let {
                    runCatching { HubClient.json.decodeFromString(TelemetryResp.serializer(), it) }.getOrNull()
                }
            }
        }
    }

    /** Token FCM yang disimpan ExamFcmService.onNewToken ("" bila belum ada). */
    fun fcmToken(context: Context): String = Prefs.getRaw(context, "fcm_token")
}
