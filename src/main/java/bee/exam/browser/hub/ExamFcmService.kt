/*
 * Handles admin push messages by their data "type": suspend, resume, activate and deleted save a
 * new last_known_status and show a notification, and suspend and resume also pass the flag to
 * RealtimeManager. The refresh, ai_config and config types block the callback with runBlocking
 * while they call the hub, and any failure is swallowed. A broadcast stores its HTML for later and
 * shows a notification when it has a body.
 */
package bee.exam.browser.hub

import android.util.Log
import bee.exam.browser.util.CommandNotifier
import bee.exam.browser.util.Prefs
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking

/**
 * Terima push admin berdasarkan `data.type`, mis.:
 *   data.type == "resume"  → status jadi "active" + notifikasi
 *   data.type == "suspend" → status jadi "suspended" + notifikasi
 */
class ExamFcmService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        // A missing or unknown type matches no branch, so the message is silently ignored.
        when (message.data["type"]) {
            "suspend" -> {
                Prefs.saveRaw(applicationContext, "last_known_status", "suspended")
                CommandNotifier.notifyOnce(
                    applicationContext,
                    "Perangkat Ditangguhkan",
                    "Admin menangguhkan perangkat ini dari dashboard EXAMBEE.",
                )
                // The status is saved to prefs and the notification is shown before the realtime
                // layer is told.
                RealtimeManager.setSuspendStatus(true)
            }
            "resume" -> {
                Prefs.saveRaw(applicationContext, "last_known_status", "active")
                CommandNotifier.notifyOnce(
                    applicationContext,
                    "Perangkat Diaktifkan Kembali",
                    "Penangguhan dicabut. Perangkat dapat dipakai lagi.",
                )
                RealtimeManager.setSuspendStatus(false)
            }
            "activate" -> {
                Prefs.saveRaw(applicationContext, "last_known_status", "active")
                CommandNotifier.notifyOnce(
                    applicationContext,
                    "Perangkat Diaktifkan",
                    "Aktivasi disetujui. Perangkat siap dipakai untuk ujian.",
                )
            }
            "deleted" -> {
                Prefs.saveRaw(applicationContext, "last_known_status", "deleted")
                CommandNotifier.notifyOnce(
                    applicationContext,
                    "Perangkat Dihapus",
                    "Perangkat dihapus dari dashboard EXAMBEE.",
                )
            }
            "refresh" -> {
                // Admin minta status segar: kirim telemetry sekarang juga.
                runBlocking {
                    // runCatching inside runBlocking means a failed send never crashes the
                    // service; the thread waits until the send returns.
                    runCatching { Telemetry.send(applicationContext, 10_000L) }
                }
            }
            "ai_config" -> {
                // Flag AI berubah → ambil /status, terapkan ke AiManager.
                runBlocking {
                    // Only the AI flag is applied here, unlike "config", which applies every flag
                    // through DeviceConfig.sync. If the status is null, the AI setting is left as
                    // it is.
                    runCatching {
                        val id = DeviceIdentity.getDeviceId(applicationContext)
                        val status = HubRest.statusInfo(id)
                        if (status != null) {
                            AiManager.setEnabled(applicationContext, status.aiEnabled)
                        }
                    }
                }
            }
            "config" -> {
                // Konfigurasi berubah → ambil ulang /status lalu terapkan.
                runBlocking { runCatching { DeviceConfig.sync(applicationContext) } }
            }
            "broadcast" -> {
                // A missing or blank title falls back to the default, so "" and "  " both give
                // "Pengumuman dari Admin".
                val title = message.data["title"]?.takeIf { it.isNotBlank() } ?: "Pengumuman dari Admin"
                val body = message.data["body"].orEmpty()
                val html = message.data["html"].orEmpty()
                Log.d("ExamFcmBroadcast", "diterima keys=${message.data.keys} htmlLen=${html.length}")
                if (html.isNotBlank()) {
                    // HTML is saved only when it is not blank, with the resolved title stored
                    // beside it. The returned ok is used only in the log line.
                    val ok = Prefs.saveRawSync(applicationContext, "pending_broadcast_html", html)
                    Prefs.saveRawSync(applicationContext, "pending_broadcast_title", title)
                    Log.d("ExamFcmBroadcast", "simpan html ok=$ok panjang=${html.length}")
                }
                // With an empty body no notification is shown, so an HTML-only broadcast is saved
                // without telling the user.
                if (body.isNotBlank()) CommandNotifier.notifyOnce(applicationContext, title, body, NOTIF_ID_BROADCAST)
            }
        }
    }

    override fun onNewToken(token: String) {
        runCatching { Prefs.saveRaw(applicationContext, "fcm_token", token) }
    }

    companion object {
        private const val NOTIF_ID_BROADCAST = 7103
    }
}
