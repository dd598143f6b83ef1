package bee.exam.browser.hub.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import bee.exam.browser.R
import bee.exam.browser.databinding.ActivityPermissionBinding
import bee.exam.browser.hub.LocationHelper

/**
 * Status izin yang dibutuhkan hub (lokasi, lokasi latar, notifikasi, layanan lokasi), dengan
 * tombol untuk memintanya atau membuka pengaturan aplikasi.
 */
class PermissionActivity : AppCompatActivity() {

    private lateinit var b: ActivityPermissionBinding

    companion object {
        private const val REQ_PERMS = 4421

        /** Lokasi latar diizinkan; sebelum Android 10 izin lokasi biasa sudah mencakupnya. */
        @JvmStatic
        fun backgroundLocationGranted(context: Context): Boolean = granted(
            context,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Manifest.permission.ACCESS_BACKGROUND_LOCATION
            else Manifest.permission.ACCESS_FINE_LOCATION
        )

        private fun granted(context: Context, perm: String) =
            ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityPermissionBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.rowPermBgLocation.visibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) View.VISIBLE else View.GONE
        b.btnPermGrant.setOnClickListener { grant() }
        b.btnPermSettings.setOnClickListener {
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
        }
    }

    // Settings may change while the user is away, so the states are read again on every return.
    override fun onResume() {
        super.onResume()
        render()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        render()
    }

    private fun notificationsGranted() =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || granted(this, Manifest.permission.POST_NOTIFICATIONS)

    private fun render() {
        show(b.tvPermLocationStatus, granted(this, Manifest.permission.ACCESS_FINE_LOCATION), "Diizinkan", "Belum diizinkan")
        show(b.tvPermBgLocationStatus, backgroundLocationGranted(this), "Diizinkan", "Belum diizinkan")
        show(b.tvPermNotificationStatus, notificationsGranted(), "Diizinkan", "Belum diizinkan")
        show(b.tvPermServicesStatus, LocationHelper.enabled(this), "Aktif", "Nonaktif")
    }

    private fun show(tv: TextView, ok: Boolean, yes: String, no: String) {
        tv.text = if (ok) yes else no
        tv.setTextColor(ContextCompat.getColor(this, if (ok) R.color.status_green else R.color.danger))
    }

    /**
     * Minta yang belum ada, satu langkah per tekan: izin depan (lokasi + notifikasi) dulu, lalu
     * lokasi latar (Android meminta izin ini terpisah), lalu layanan lokasi. Bila lengkap, tutup.
     */
    private fun grant() {
        val front = listOfNotNull(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.POST_NOTIFICATIONS else null,
        ).filterNot { granted(this, it) }
        when {
            front.isNotEmpty() -> ActivityCompat.requestPermissions(this, front.toTypedArray(), REQ_PERMS)
            !backgroundLocationGranted(this) -> ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), REQ_PERMS
            )
            !LocationHelper.enabled(this) -> startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            else -> finish()
        }
    }
}
