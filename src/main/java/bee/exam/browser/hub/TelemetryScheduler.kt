package bee.exam.browser.hub

import android.content.Context
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/** Jadwalkan TelemetryWorker berkala (sekali, unique work) lewat WorkManager. */
object TelemetryScheduler {
    private const val WORK_NAME = "bee_telemetry"

    fun schedule(context: Context) {
        val app = context.applicationContext
        // WorkManager is started here when nothing (androidx.startup) has started it yet.
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        val request = PeriodicWorkRequestBuilder<TelemetryWorker>(15, TimeUnit.MINUTES).build()
        // KEEP leaves an already scheduled heartbeat alone, so every app start enqueues it once.
        WorkManager.getInstance(app)
            .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
    }
}
