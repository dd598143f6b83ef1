package bee.exam.browser

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import bee.exam.browser.databinding.ActivitySplashBinding
import bee.exam.browser.hub.DeviceConfig
import bee.exam.browser.hub.DeviceIdentity
import bee.exam.browser.hub.HubRest
import bee.exam.browser.hub.ui.ActivationActivity
import bee.exam.browser.hub.ui.PermissionActivity
import bee.exam.browser.hub.ui.SuspendOverlayActivity
import bee.exam.browser.util.AppIcon
import bee.exam.browser.util.Prefs
import bee.exam.browser.util.VersionChecker
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Layar pembuka (launcher). Menampilkan nama dan versi aplikasi, lalu memilih layar berikutnya:
 * update wajib → izin yang belum ada → status perangkat di hub (aktivasi / suspend / utama).
 */
class SplashActivity : AppCompatActivity() {

    companion object {
        /** Set when PermissionActivity is opened, so permissions are asked for once per process. */
        @JvmField
        var permissionsAsked = false

        /** Permissions the app's jobs need from the start that are not granted yet. */
        fun missingPermissions(context: Context): List<String> {
            val wanted = mutableListOf(Manifest.permission.ACCESS_FINE_LOCATION)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) wanted += Manifest.permission.POST_NOTIFICATIONS
            return wanted.filter {
                ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
            }
        }
    }

    /** The running checks; a second run waits until this one has gone on. */
    private var going: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(b.root)
        AppIcon.applyBrandViews(this)

        b.tvSplashVersion.text = getString(R.string.version_format, VersionChecker.getCurrentVersion(this))
        b.ivSplashLogo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.splash_in))
        b.tvSplashTitle.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in))
        b.tvSplashVersion.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in))

        goOn()
    }

    /** Back from the permission screen: the checks run again and now go past it. */
    override fun onRestart() {
        super.onRestart()
        goOn()
    }

    private fun goOn() {
        // A return to the screen while the checks still run must not start a second screen.
        if (going?.isActive == true) return
        going = lifecycleScope.launch {
            val next = nextScreen()
            startActivity(next)
            // The splash stays under the permission screen, so the start goes on when that closes.
            if (next.component?.className != PermissionActivity::class.java.name) finish()
        }
    }

    private suspend fun nextScreen(): Intent {
        // An unreachable version server gives null, and the app then counts as up to date.
        val info = VersionChecker.fetchInfo(this)
        if (info != null && info.isOutdated) {
            return Intent(this, UpdateBlockActivity::class.java)
                .putExtra("current_version", info.currentVersion)
                .putExtra("latest_version", info.latestVersion)
                .putExtra("sha256", info.sha256)
                .putExtra("message", info.message)
                // Like UpdateNotifier: a blank URL is left out so the update screen uses its own.
                .apply { if (info.downloadUrl.isNotBlank()) putExtra("download_url", info.downloadUrl) }
        }

        if (!permissionsAsked && missingPermissions(this).isNotEmpty()) {
            permissionsAsked = true
            return Intent(this, PermissionActivity::class.java)
        }

        // Without an answer from the hub, the status last pushed to this device is used.
        val hub = runCatching { HubRest.statusInfo(DeviceIdentity.getDeviceId(this)) }.getOrNull()
        return when (hub?.status ?: Prefs.getRaw(this, "last_known_status")) {
            "active" -> {
                hub?.let { runCatching { DeviceConfig.apply(this, it) } }
                Intent(this, MainActivity::class.java)
            }
            "suspended" -> Intent(this, SuspendOverlayActivity::class.java)
            else -> Intent(this, ActivationActivity::class.java)
        }
    }
}
