/*
 * Registers this device with the hub and waits for approval from a dashboard before it opens
 * MainActivity. onCreate starts two coroutines on lifecycleScope. The first announces the saved
 * alias and shows a QR code if an alias exists. The second polls the device status every four
 * seconds until the status is active. submitName announces a newly typed alias, saves it only when
 * the hub replies, and then shows the QR, whose bitmap downloadQrCode can write to
 * Pictures/ExamBee.
 */
package bee.exam.browser.hub.ui

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import bee.exam.browser.MainActivity
import bee.exam.browser.R
import bee.exam.browser.hub.DeviceConfig
import bee.exam.browser.hub.DeviceIdentity
import bee.exam.browser.hub.HubClient
import bee.exam.browser.hub.HubRest
import bee.exam.browser.hub.LocationHelper
import bee.exam.browser.hub.RestAnnounceResp
import bee.exam.browser.hub.Telemetry
import bee.exam.browser.util.AppIcon
import bee.exam.browser.util.Prefs
import bee.exam.browser.util.VersionChecker
import com.google.android.material.button.MaterialButton
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Nothing here is kept in a saved instance state, so a configuration change reruns onCreate: it
 * announces again and starts a fresh polling loop.
 */
class ActivationActivity : AppCompatActivity() {

    private lateinit var ivQrCode: ImageView
    private lateinit var tvDeviceId: TextView
    private lateinit var tvStatus: TextView
    private lateinit var btnDownloadQr: MaterialButton
    private lateinit var etName: EditText
    private lateinit var btnSubmitName: MaterialButton
    private lateinit var cardQr: View
    /**
     * Set by both announce paths, even when the QR card stays hidden because no alias has been
     * saved yet.
     */
    private var payload: String? = null
    /**
     * Stays null until generateQrCode succeeds, and downloadQrCode refuses to save while it is
     * null.
     */
    private var qrBitmap: Bitmap? = null

    companion object {
        /**
         * onRequestPermissionsResult matches this code to know the result belongs to the QR
         * download.
         */
        private const val PERMISSION_REQUEST_CODE = 1001
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activation)
        AppIcon.applyBrandViews(this)

        ivQrCode = findViewById(R.id.ivQrCode)
        tvDeviceId = findViewById(R.id.tvDeviceId)
        tvStatus = findViewById(R.id.tvStatus)
        btnDownloadQr = findViewById(R.id.btnDownloadQr)
        etName = findViewById(R.id.etName)
        btnSubmitName = findViewById(R.id.btnSubmitName)
        cardQr = findViewById(R.id.cardQr)

        // Read once here for the polling loop and the fallback payload, while submitName and
        // doAnnounce fetch them again from DeviceIdentity.
        val deviceId = DeviceIdentity.getDeviceId(this)
        val secret = DeviceIdentity.getDeviceSecret(this)
        
        tvDeviceId.text = deviceId

        // Load existing alias
        val currentAlias = Prefs.getAlias(this)
        // Besides prefilling the field, the saved alias decides below whether the QR appears
        // without pressing the button.
        etName.setText(currentAlias)
        
        // Setup UI
        cardQr.visibility = View.GONE
        // showQr later replaces this prompt with the waiting text, because this text is the one
        // containing "Masukkan".
        tvStatus.text = "Masukkan nama anda lalu tekan SIMPAN NAMA"
        btnSubmitName.setOnClickListener {
            submitName()
        }

        // Announce to hub immediately in background so dashboard sees the device
        lifecycleScope.launch {
            // doAnnounce may first wait up to 3000 ms for a location, and a null reply means the
            // announce failed.
            val resp = doAnnounce(alias = currentAlias)
            // The fallback is built locally from the id and secret, so a QR can still be shown
            // when the hub gives no payload.
            val qrPayload = resp?.qrPayload ?: "BEEHUB1:$deviceId:$secret"
            payload = qrPayload
            // A name is already saved: show the QR, the fallback one if the announce failed
            if (currentAlias.isNotEmpty()) {
                showQr(qrPayload)
            }
        }

        btnDownloadQr.setOnClickListener {
            checkPermissionAndDownload()
        }

        lifecycleScope.launch {
            // isActive ends the loop when lifecycleScope is cancelled on destroy, and otherwise
            // only the break in the active branch stops it.
            while (isActive) {
                val info = HubRest.statusInfo(deviceId)
                // The REST status is preferred. If info is null, or info has no status,
                // HubClient.status with the secret is asked instead, and in that case the config
                // step below is skipped.
                val status = info?.status ?: HubClient.status(deviceId, secret)?.status
                when (status) {
                    "active" -> {
                        // Apply dashboard-set settings before opening the main screen.
                        info?.let { runCatching { DeviceConfig.apply(this@ActivationActivity, it) } }
                        tvStatus.text = "Disetujui! Membuka aplikasi..."
                        navigateToMain()
                        break
                    }
                    "pending" -> { if (cardQr.visibility == View.VISIBLE) tvStatus.text = "Menunggu persetujuan..." }
                    "suspended" -> tvStatus.text = "Disuspend oleh admin."
                    "deleted" -> tvStatus.text = "Perangkat dihapus dari dashboard. Buka aplikasi lagi untuk mendaftar ulang."
                    else -> tvStatus.text = "Mencari server..."
                }
                // The first check runs at once, alongside the announce, and later checks follow
                // every 4000 ms.
                delay(4000)
            }
        }
    }

    private fun submitName() {
        // Trimming makes a name of only spaces count as empty.
        val name = etName.text.toString().trim()
        if (name.isEmpty()) {
            etName.error = "Nama wajib diisi"
            return
        }

        // Announce to hub with the new name; the alias is saved only when the hub accepts it.
        btnSubmitName.isEnabled = false
        lifecycleScope.launch {
            val resp = doAnnounce(alias = name)
            btnSubmitName.isEnabled = true

            if (resp != null) {
                // Because the alias is saved only here, a failed submit leaves the previous alias
                // in Prefs for the next launch.
                Prefs.saveAlias(this@ActivationActivity, name)
                val qrPayload = resp.qrPayload
                    ?: "BEEHUB1:${DeviceIdentity.getDeviceId(this@ActivationActivity)}:${DeviceIdentity.getDeviceSecret(this@ActivationActivity)}"
                payload = qrPayload
                showQr(qrPayload)
                tvStatus.text = "Menunggu persetujuan..."
                Toast.makeText(this@ActivationActivity, "Nama tersimpan: $name", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this@ActivationActivity, "Gagal mengirim nama. Periksa koneksi lalu coba lagi.", Toast.LENGTH_LONG).show()
            }
        }
    }


    private suspend fun doAnnounce(alias: String): RestAnnounceResp? {
        // The same location is sent to announce and also passed to LocationHelper.state.
        val location = LocationHelper.getLocation(this, 3000L)
        return HubRest.announce(
            deviceId = DeviceIdentity.getDeviceId(this),
            deviceSecret = DeviceIdentity.getDeviceSecret(this),
            appVersion = VersionChecker.getCurrentVersion(this),
            brand = Build.BRAND ?: "", model = Build.MODEL ?: "",
            androidVersion = Build.VERSION.RELEASE ?: "", sdk = Build.VERSION.SDK_INT,
            location = location, fcmToken = Telemetry.fcmToken(this),
            state = LocationHelper.state(this, location),
            alias = alias
        )
    }

    private fun checkPermissionAndDownload() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ uses Scoped Storage, no write permission needed for shared storage via MediaStore
            downloadQrCode()
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    PERMISSION_REQUEST_CODE
                )
            } else {
                downloadQrCode()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Android delivers an empty result array when the request is cancelled, and that case
            // is treated as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadQrCode()
            } else {
                Toast.makeText(this, "Izin penyimpanan diperlukan untuk mengunduh QR Code", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun downloadQrCode() {
        val bitmap = qrBitmap ?: run {
            Toast.makeText(this, "QR Code belum siap", Toast.LENGTH_SHORT).show()
            return
        }

        // The millisecond timestamp gives each download its own file name, so repeated saves do
        // not overwrite earlier ones.
        val filename = "Aktivasi_ExamBee_${System.currentTimeMillis()}.png"
        var fos: OutputStream? = null

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val resolver = contentResolver
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                    // This matches the Pictures/ExamBee folder used by the branch for older
                    // versions.
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/ExamBee")
                }
                val imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                // If insert returns null, fos stays null and the check below reports the failure.
                fos = imageUri?.let { resolver.openOutputStream(it) }
            } else {
                val imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                val examDir = File(imagesDir, "ExamBee")
                // The result of mkdirs is not checked, so if it fails, FileOutputStream throws and
                // the catch shows the message.
                if (!examDir.exists()) {
                    examDir.mkdirs()
                }
                val image = File(examDir, filename)
                fos = FileOutputStream(image)
            }

            if (fos == null) {
                Toast.makeText(this, "Gagal menyimpan QR Code", Toast.LENGTH_SHORT).show()
                return
            }

            // use closes the stream even if compress throws. For PNG, which is lossless, the
            // quality value of 100 is ignored.
            fos.use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                Toast.makeText(this, "QR Code disimpan ke Galeri (Pictures/ExamBee)", Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Terjadi kesalahan: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }


    private fun showQr(text: String) {
        // Called from both announce paths, so the card may already be visible after an earlier
        // submit.
        if (cardQr.visibility != View.VISIBLE) {
            cardQr.visibility = View.VISIBLE
        }
        generateQrCode(text)
        // Only the initial prompt is replaced, and texts set by the polling loop, such as the
        // suspended message, are left alone.
        if (tvStatus.text?.contains("Masukkan") == true) {
            tvStatus.text = "Menunggu persetujuan..."
        }
    }

    private fun generateQrCode(text: String) {
        try {
            val writer = QRCodeWriter()
            
            // ZXing may return a matrix of at least this size, so the loops read its real width
            // and height rather than assuming 512.
            val size = 512
            val bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, size, size)
            val width = bitMatrix.width
            val height = bitMatrix.height
            // RGB_565 is enough for black and white, and at 2 bytes per pixel a 512×512 bitmap
            // takes 524,288 bytes instead of about 1 MB with ARGB_8888.
            val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            
            for (x in 0 until width) {
                for (y in 0 until height) {
                    // Each module of the matrix becomes a black pixel, and the rest become white
                    // pixels, one setPixel call each, on the main thread.
                    bmp.setPixel(x, y, if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE)
                }
            }
            qrBitmap = bmp
            ivQrCode.setImageBitmap(bmp)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // finish removes this screen from the back stack, so pressing back in MainActivity does
        // not return to activation.
        finish()
    }
}
