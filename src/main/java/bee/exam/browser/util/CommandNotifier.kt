/*
 * Posts admin-hub notices and suppresses repeats per notification id by storing the last title and
 * body in Prefs. It also turns changes of the device's hub status into such notices.
 * checkStatusTransition fetches the status, compares it with the stored one, stores the new one
 * and hands a fixed text to notifyOnce, which creates the channel and posts.
 */
package bee.exam.browser.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import bee.exam.browser.hub.DeviceIdentity
import bee.exam.browser.hub.HubRest

/**
 * Notifikasi perintah/status dari admin hub, di channel sendiri. Pesan yang sama dengan pesan
 * terakhir pada id yang sama tidak diposting ulang.
 */
object CommandNotifier {
    /**
     * One channel holds all admin notices. Creating it again with the same id on later calls does
     * not add a second channel.
     */
    private const val CHANNEL_ID = "bee_command"
    private const val CHANNEL_NAME = "Perintah Admin"
    private const val DEFAULT_ID = 7102
    /**
     * The notification id is appended to this prefix, so each id keeps its own last message, e.g.
     * command_notified_7102.
     */
    private const val PREF_LAST = "command_notified_"

    fun notifyOnce(context: Context, title: String, body: String, id: Int = DEFAULT_ID) {
        try {
            // Title and body joined by a newline form the compared key, so a change in the title
            // alone still posts.
            val key = "$title\n$body"
            // Marked before posting, like UpdateNotifier: a failed post is not retried.
            if (Prefs.getRaw(context, PREF_LAST + id) == key) return
            Prefs.saveRaw(context, PREF_LAST + id, key)

            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Notification channels exist only from API 26; on older releases the builder's
            // channel id is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
                )
            }
            val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(AppIcon.drawableRes(context))
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
            // Tapping the notification opens the app.
            context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
                // Using the notification id as the request code gives each id its own
                // PendingIntent. FLAG_UPDATE_CURRENT refreshes one that already exists, and apps
                // targeting API 31 or later must state mutability, hence FLAG_IMMUTABLE.
                builder.setContentIntent(
                    PendingIntent.getActivity(context, id, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                )
            }
            // Posting under an id that is already shown replaces that notification.
            nm.notify(id, builder.build())
        } catch (e: Exception) {
            // Any exception, including a failed cast of the service, is printed and dropped, so
            // callers never see it.
            e.printStackTrace()
        }
    }

    /**
     * Bandingkan status hub dengan "last_known_status"; bila berubah simpan yang baru dan beri
     * notifikasi (untuk suspended, active dan deleted, dengan teks yang sama seperti push FCM).
     * Tidak melakukan apa pun bila status tidak didapat.
     */
    suspend fun checkStatusTransition(context: Context) {
        // A null info or a null status returns here and leaves the stored status untouched.
        val status = HubRest.statusInfo(DeviceIdentity.getDeviceId(context))?.status ?: return
        val last = Prefs.getRaw(context, "last_known_status")
        if (status == last) return
        // The status is saved before notifying, so a later poll with the same status returns at
        // the check above even if posting fails.
        Prefs.saveRaw(context, "last_known_status", status)
        // Any other status is stored without a notice. All notices use the default id and
        // therefore replace one another. Example: active reached from suspended gets the
        // reactivation text, while active from any other stored value gets the approval text.
        when (status) {
            "suspended" -> notifyOnce(context, "Perangkat Ditangguhkan", "Admin menangguhkan perangkat ini dari dashboard EXAMBEE.")
            "active" -> if (last == "suspended") {
                notifyOnce(context, "Perangkat Diaktifkan Kembali", "Penangguhan dicabut. Perangkat dapat dipakai lagi.")
            } else {
                notifyOnce(context, "Perangkat Diaktifkan", "Aktivasi disetujui. Perangkat siap dipakai untuk ujian.")
            }
            "deleted" -> notifyOnce(context, "Perangkat Dihapus", "Perangkat dihapus dari dashboard EXAMBEE.")
        }
    }
}
