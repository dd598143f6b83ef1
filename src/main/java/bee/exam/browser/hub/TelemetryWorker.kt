/*
 * Background work that sends a telemetry heartbeat, applies any suspend or resume command from a
 * successful reply, then checks status transitions and offers an update notice. Each step catches
 * its own exceptions, so a failing step never stops the later ones. Only the heartbeat outcome
 * decides the work result.
 */
package bee.exam.browser.hub

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import bee.exam.browser.util.CommandNotifier
import bee.exam.browser.util.UpdateNotifier
import bee.exam.browser.util.VersionChecker

class TelemetryWorker(
    private val context: Context,
    parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        // Any throwable from the send becomes a null reply, which later counts as failure.
        val resp = try { Telemetry.send(context, 20000L) } catch (e: Throwable) { null }
        
        // The heartbeat reply's command switches the suspend status
        if (resp?.success == true) {
            // Other command values, or a null command, leave the suspend status unchanged.
            when (resp.command) {
                "suspend" -> RealtimeManager.setSuspendStatus(true)
                "resume" -> RealtimeManager.setSuspendStatus(false)
            }
        }
        
        try { CommandNotifier.checkStatusTransition(context) } catch (e: Throwable) {}

        // Check for an update and notify about it
        try {
            val info = VersionChecker.fetchInfo(context)
            if (info != null && info.isOutdated) {
                UpdateNotifier.show(
                    context, 
                    info.currentVersion, 
                    info.latestVersion, 
                    info.downloadUrl, 
                    info.message,
                    info.sha256
                )
            }
        } catch (e: Throwable) {}
        
        // Errors from the notifier or version check do not affect the result; only a reply whose
        // success is true yields success.
        return if (resp?.success == true) Result.success() else Result.failure()
    }
}
