/*
 * Applies kiosk rules each time it is called. It hides the system bars, reads whether the task is
 * pinned, then pins or unpins the task to match DeviceConfig.kioskEnabled. Each system call is
 * wrapped, so a refusal leaves the activity running.
 */
package bee.exam.browser.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import bee.exam.browser.hub.DeviceConfig

/**
 * Mode kiosk: layar penuh imersif di setiap layar, ditambah sematkan layar (lock task) selama
 * flag kiosk dari dashboard aktif. Aman dipanggil berulang (onCreate, onResume, fokus jendela).
 */
object KioskMode {

    fun enter(activity: Activity) {
        // Status and navigation bars are hidden; a swipe shows them only for a moment.
        runCatching {
            // Any exception here is dropped, so the pinning steps below still run.
            WindowInsetsControllerCompat(activity.window, activity.window.decorView).apply {
                hide(WindowInsetsCompat.Type.systemBars())
                systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // From API 23, lockTaskModeState also reports pinning started by the user, not only locked
        // mode; older releases have only the deprecated boolean. A missing ActivityManager counts
        // as not pinned.
        val pinned = am != null && if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.lockTaskModeState != ActivityManager.LOCK_TASK_MODE_NONE
        } else {
            @Suppress("DEPRECATION") am.isInLockTaskMode
        }
        // Pinning is asked for only when the task is not pinned yet, so the system prompt does not
        // repeat on every resume. Once the admin turns kiosk off, the pin is released.
        if (DeviceConfig.kioskEnabled(activity)) {
            // Any exception thrown by startLockTask is dropped, and the activity stays unpinned.
            if (!pinned) runCatching { activity.startLockTask() }
        } else if (pinned) {
            runCatching { activity.stopLockTask() }
        }
    }
}
