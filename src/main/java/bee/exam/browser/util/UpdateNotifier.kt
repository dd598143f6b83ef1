/*
 * Posts a high-priority notification when a version check reports the app as outdated; tapping it
 * opens UpdateBlockActivity with the version details. checkAsync passes the application context to
 * VersionChecker and calls show from its callback. show records the last announced version in the
 * same preferences file that Prefs uses, so each latest version is announced only once. On API 26
 * and above the channel is created before notifying, and any exception inside show is printed and
 * swallowed.
 */
package bee.exam.browser.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import bee.exam.browser.UpdateBlockActivity

object UpdateNotifier {
    private const val CHANNEL_ID = "bee_update"
    private const val CHANNEL_NAME = "Update Aplikasi"
    private const val NOTIFICATION_ID = 7001
    private const val PREF_NOTIFIED_VERSION = "update_notified_version"

    fun checkAsync(context: Context) {
        // The callback captures the application context, so it keeps no reference to the calling
        // activity.
        val appContext = context.applicationContext
        VersionChecker.checkUpdateAsync(appContext) { info ->
            if (info.isOutdated) {
                show(
                    context = appContext,
                    currentVersion = info.currentVersion,
                    latestVersion = info.latestVersion,
                    downloadUrl = info.downloadUrl,
                    message = info.message,
                    sha256 = info.sha256,
                )
            }
        }
    }

    fun show(
        context: Context,
        currentVersion: String,
        latestVersion: String,
        downloadUrl: String?,
        message: String?,
        sha256: String? = null,
    ) {
        try {
            val prefs = context.getSharedPreferences("bee_exam_prefs", Context.MODE_PRIVATE)
            val notified = prefs.getString(PREF_NOTIFIED_VERSION, "")
            // For example, if "2.1" is stored and latestVersion is "2.1", nothing is posted; "2.2"
            // goes ahead.
            if (notified == latestVersion) return
            // The version is saved before the notification is built, so if building or posting
            // throws, this version is not announced again.
            prefs.edit().putString(PREF_NOTIFIED_VERSION, latestVersion).apply()

            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = "Pemberitahuan update CBT Exam Browser"
                }
                // Creating a channel that already exists does not change its importance, so this
                // runs on every call.
                nm.createNotificationChannel(channel)
            }

            val intent = Intent(context, UpdateBlockActivity::class.java).apply {
                putExtra("current_version", currentVersion)
                putExtra("latest_version", latestVersion)
                // download_url and sha256 are added only when non-blank, while message is always
                // put, even when null.
                if (!downloadUrl.isNullOrBlank()) {
                    putExtra("download_url", downloadUrl)
                }
                putExtra("message", message)
                if (!sha256.isNullOrBlank()) putExtra("sha256", sha256)
                // NEW_TASK lets the activity start from the notification outside any existing
                // task, and CLEAR_TOP brings an existing instance back to the top.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras with the newest ones; FLAG_IMMUTABLE is required from API 31.
            val pending = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // A null or blank message falls back to generated text; for example, current "1.0" and
            // latest "1.1" give "…v1.0 dapat diperbarui ke v1.1."
            val bodyText = message?.takeIf { it.isNotBlank() }
                ?: "CBT Exam Browser v$currentVersion dapat diperbarui ke v$latestVersion."

            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(AppIcon.drawableRes(context))
                .setContentTitle("Update tersedia v$latestVersion")
                .setContentText(bodyText)
                .setStyle(NotificationCompat.BigTextStyle().bigText(bodyText))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .build()

            // The fixed ID 7001 makes a new update notification replace the earlier one instead of
            // stacking.
            nm.notify(NOTIFICATION_ID, notification)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
