/*
 * Helpers an exam activity calls to lock the device down while ConConfig.blocking is on.
 * applyWindowFlags keeps the screen on and may block screenshots, while interceptHardwareKey and
 * handleBackPressed swallow navigation. recordLeave counts leaves in Prefs, and at the limit it
 * shows a dialog that clears the exam-started flag and finishes every activity in the task. The
 * overlay helpers send the user to the system settings screen, and reopenExam brings ExamActivity
 * back to the front.
 */
package bee.exam.browser.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.Toast
import bee.exam.browser.ExamActivity
import bee.exam.browser.models.ConConfig
import bee.exam.browser.models.ExamConfig

object ExamGuard {

    fun requestOverlayPermission(activity: Activity) {
        // Opens settings only when the permission is missing, and the outcome is not awaited, so
        // callers must check hasOverlayPermission again later.
        if (!Settings.canDrawOverlays(activity)) {
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:${activity.packageName}")
            )
            activity.startActivity(intent)
        }
    }

    fun applyWindowFlags(activity: Activity, examConfig: ExamConfig, conConfig: ConConfig) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // FLAG_SECURE needs blocking, the screenshot_block feature and screenshots disabled in the
        // exam config.
        if (conConfig.blocking && conConfig.features.screenshot_block) {
            if (!examConfig.screenshotEnabled) {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
    }

    fun hasOverlayPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

    fun recordLeave(activity: Activity, config: ConConfig): Boolean {
        if (!config.blocking || !config.features.leave_penalty) return false
        // The count lives in Prefs, so it persists between calls. With a limit of 3, the first two
        // leaves show a toast such as "(2/3)", and the third shows the dialog and returns true.
        val count = Prefs.getLeaveCount(activity) + 1
        Prefs.saveLeaveCount(activity, count)
        if (count >= config.limits.max_leave_count) {
            showLimitDialog(activity, config)
            return true
        }
        Toast.makeText(activity, "${config.messages.blocked_exit} ($count/${config.limits.max_leave_count})", Toast.LENGTH_SHORT).show()
        return false
    }

    fun reopenExam(context: Context) {
        val intent = Intent(context, ExamActivity::class.java).apply {
            // CLEAR_TOP with SINGLE_TOP reuses an existing ExamActivity and drops the activities
            // above it instead of stacking a new one.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        context.startActivity(intent)
    }

    fun interceptHardwareKey(keyCode: Int, config: ConConfig): Boolean {
        if (!config.blocking) return false
        // A true result marks the key as consumed, and this happens only for HOME, APP_SWITCH and
        // BACK.
        return keyCode == KeyEvent.KEYCODE_HOME
            || keyCode == KeyEvent.KEYCODE_APP_SWITCH
            || keyCode == KeyEvent.KEYCODE_BACK
    }

    fun handleBackPressed(activity: Activity, config: ConConfig, onExit: (() -> Unit)? = null): Boolean {
        if (!config.blocking) return false
        Toast.makeText(activity, config.messages.blocked_exit, Toast.LENGTH_SHORT).show()
        // onExit runs after the toast, and returning true tells the caller that back was handled.
        onExit?.invoke()
        return true
    }

    fun showLimitDialog(activity: Activity, config: ConConfig) {
        AlertDialog.Builder(activity)
            .setTitle("Pelanggaran")
            .setMessage(config.messages.violation_limit)
            .setCancelable(false)
            .setPositiveButton("Keluar") { _, _ ->
                Prefs.saveExamStarted(activity, false)
                // The dialog cannot be cancelled, so this button is its only exit, and it clears
                // the started flag before closing the whole task.
                activity.finishAffinity()
            }
            .show()
    }
}
