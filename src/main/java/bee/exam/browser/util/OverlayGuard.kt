/*
 * Shows a full-screen return panel in a system overlay window above other apps, and ends the exam
 * with a dialog when the violation limit is reached. One shared field holds the attached panel:
 * showReturnPanel removes any earlier panel before adding a new one, and hideReturnPanel clears
 * the field after removing it. scheduleHide posts a delayed hide on a main-looper handler. The
 * panel appears only when the config enables blocking and anti_overlay and overlay permission has
 * been granted, which requestPermission asks for by opening the system settings page.
 */
package bee.exam.browser.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import bee.exam.browser.R
import bee.exam.browser.models.ConConfig

object OverlayGuard {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the one panel currently attached; null means nothing is shown, and hideReturnPanel
     * then does nothing.
     */
    private var overlayView: View? = null

    fun canDraw(context: Context): Boolean = Settings.canDrawOverlays(context)

    fun requestPermission(activity: Activity) {
        if (!Settings.canDrawOverlays(activity)) {
            activity.startActivity(
                Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:${activity.packageName}")
                )
            )
        }
    }

    fun showLimitDialog(activity: Activity, config: ConConfig) {
        if (activity.isFinishing || activity.isDestroyed) return
        try {
            // The force stop is recorded before the dialog is built, so it is logged even if
            // showing the dialog throws.
            ViolationManager.INSTANCE.recordForceStop(activity, config)
            AlertDialog.Builder(activity)
                .setTitle("Pelanggaran")
                .setMessage(config.messages.violation_limit)
                .setCancelable(false)
                .setPositiveButton("Keluar") { _, _ ->
                    Prefs.saveExamStarted(activity, false)
                    // The exam-started flag is set to false before finishAffinity closes this
                    // activity and those below it in the same task.
                    activity.finishAffinity()
                }
                .show()
        } catch (e: Throwable) {}
    }

    fun showReturnPanel(activity: Activity, config: ConConfig, message: String) {
        if (!config.blocking || !config.features.anti_overlay || !canDraw(activity)) return
        if (activity.isFinishing || activity.isDestroyed) return
        // Removing any existing panel first keeps at most one overlay attached, since overlayView
        // tracks only the latest.
        hideReturnPanel(activity)
        val wm = activity.getSystemService(Activity.WINDOW_SERVICE) as WindowManager
        // Before API 26 overlays use TYPE_PHONE; from API 26 apps must use
        // TYPE_APPLICATION_OVERLAY.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else
            WindowManager.LayoutParams.TYPE_PHONE
        // FLAG_NOT_FOCUSABLE leaves key input to the window underneath while the panel covers the
        // screen, and FLAG_SHOW_WHEN_LOCKED keeps it visible over the lock screen.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.CENTER
        }
        val view = activity.layoutInflater.inflate(R.layout.overlay_return_panel, null)
        view.findViewById<TextView>(R.id.tvOverlayMsg).text = message
        view.findViewById<View>(R.id.btnReturnExam).setOnClickListener {
            hideReturnPanel(activity)
        }
        try {
            wm.addView(view, params)
            // overlayView is set only after addView succeeds, so a failed add leaves nothing for
            // hideReturnPanel to remove.
            overlayView = view
        } catch (e: Throwable) {}
    }

    fun hideReturnPanel(activity: Activity) {
        val view = overlayView ?: return
        val wm = activity.getSystemService(Activity.WINDOW_SERVICE) as WindowManager
        try {
            // removeViewImmediate detaches the view at once; a failure is ignored and the field is
            // cleared anyway.
            wm.removeViewImmediate(view)
        } catch (e: Throwable) {}
        overlayView = null
    }

    fun scheduleHide(activity: Activity, ms: Long = 3000) {
        // A hide still pending for an earlier panel is cancelled, so only the latest one fires.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ hideReturnPanel(activity) }, ms)
    }
}
