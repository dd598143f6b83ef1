package bee.exam.browser.util

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.SystemClock
import android.provider.Settings

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import bee.exam.browser.hub.ui.PermissionActivity

/**
 * Pengingat izin lokasi yang AGRESIF & PERSISTEN.
 *
 * Aturan persistensi:
 *   - Dialog TETAP ditampilkan setiap kali dipanggil selama izin belum
 *     lengkap (foreground + background location).
 *   - [complete] = true menjadi satu-satunya kondisi berhenti.
 *   - Tombol "NANTI" hanya menutup dialog saat ini, BUKAN penghentian permanen.
 */
object LocationPermDialog {

    /**
     * Request code for the foreground location request. The result arrives in the activity's
     * onRequestPermissionsResult.
     */
    private const val REQ_FINE = 4411
    // Jeda minimum antar tampilan dialog.
    private const val MIN_GAP_MS = 1200L

    /**
     * One shared dialog. While it is showing on a live activity, maybeShow returns early.
     */
    private var dialog: Dialog? = null
    private var lastShownAt: Long = 0L

    // ---- status izin --------------------------------------------------

    private fun fineGranted(ctx: Context): Boolean =
        ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    /** True bila SEMUA izin lokasi yang dibutuhkan sudah lengkap. */
    fun complete(ctx: Context): Boolean =
        fineGranted(ctx) && PermissionActivity.backgroundLocationGranted(ctx)

    // ---- aksi tombol --------------------------------------------------

    private fun openLocationSettings(activity: Activity) {
        // Fine location is requested first. Only once it is granted does the button open App Info,
        // where the all-the-time option is chosen.
        if (!fineGranted(activity)) {
            // Izin lokasi akurat belum ada: minta lewat popup izin bawaan.
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                REQ_FINE
            )
            return
        }
        // Foreground sudah diizinkan: buka App Info untuk izin "sepanjang waktu".
        runCatching {
            activity.startActivity(
                Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:${activity.packageName}")
                )
            )
        }
    }

    // ---- entry point --------------------------------------------------

    /**
     * Tampilkan dialog BILA izin belum lengkap.
     *
     * [onDone] dipanggil saat dialog ditutup, atau langsung bila dialog
     * tidak ditampilkan.
     *
     * @return true bila dialog sedang atau baru ditampilkan
     */
    fun maybeShow(activity: Activity, onDone: (() -> Unit)? = null): Boolean {
        // Kondisi berhenti SATU-SATUNYA: izin memang sudah lengkap.
        if (complete(activity)) {
            // onDone runs on every path that leaves no dialog showing, so callers can always chain
            // the next step.
            onDone?.invoke()
            return false
        }
        if (activity.isFinishing || activity.isDestroyed) {
            onDone?.invoke()
            return false
        }
        // This call's onDone is not stored. Only the onDone given when the dialog was created runs
        // on dismiss.
        dialog?.let { if (it.isShowing && it.ownerActivity?.isDestroyed == false) return true } // sudah tampil

        val now = SystemClock.elapsedRealtime()
        // Calls within 1200 ms of the previous show return false and run onDone at once.
        if (now - lastShownAt < MIN_GAP_MS) {
            onDone?.invoke() // hindari spam
            return false
        }
        // Stamped before the dialog is built, so a failed show still starts the gap.
        lastShownAt = now

        val bgOk = PermissionActivity.backgroundLocationGranted(activity)

        val message = buildString {
            if (!bgOk) {
                append(
                    "Izin lokasi latar BELUM AKTIF — lokasi perangkat tidak terkirim saat aplikasi tertutup, " +
                    "sehingga dashboard tidak menampilkan posisi perangkat terkini."
                )
                append("\n\nPilih \"Izinkan sepanjang waktu\" (Allow all the time) pada halaman berikut.")
            } else {
                append("Izin lokasi belum lengkap sehingga lokasi perangkat tidak dapat dipantau dengan sempurna.")
            }

            append("\n\nPengingat ini akan tampil TERUS setiap kali aplikasi dibuka selama izin belum aktif.")
        }

        val b = AlertDialog.Builder(activity)
            .setTitle(if (!bgOk) "Aktifkan Izin Lokasi Latar" else "Izin Lokasi Belum Aktif")
            .setMessage(message)
            .setPositiveButton("AKTIFKAN SEKARANG") { _, _ -> openLocationSettings(activity) }
            .setNegativeButton("NANTI", null)
            .setCancelable(true)

        // "NANTI", cancel and the positive button all dismiss, which clears the reference and runs
        // onDone. No refusal is recorded, so the next call shows the dialog again.
        dialog = b.create().apply {
            setOwnerActivity(activity)
            setOnDismissListener {
                dialog = null
                onDone?.invoke() // dialog ditutup -> lanjut fase berikutnya
            }
        }

        // show() can throw when the activity window is gone. State is reset and onDone runs so the
        // caller still proceeds.
        return try {
            dialog?.show(); true
        } catch (t: Throwable) {
            dialog = null
            onDone?.invoke()
            false
        }
    }
}
