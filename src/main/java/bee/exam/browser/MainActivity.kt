/*
 * Runs the launcher screen with three tabs switched by showTab, which shows one page and tints its
 * nav icon and label. The config buttons lead to other screens or dialogs; typed text and a picked
 * file both end in loadConfig, which hands the raw text to ConfigLoader and opens WelcomeActivity
 * on success. onResume re-enters kiosk mode, refreshes the home cards from Prefs and ViolationLog,
 * and then shows at most one thing: a pending broadcast screen, or else the location reminder
 * followed by the promo. The device summary is read only while its grid is visible, and its
 * latency value comes from the last device status check.
 */
package bee.exam.browser

import android.app.ActivityManager
import android.app.NotificationManager
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.StatFs
import android.os.SystemClock
import android.provider.Settings
import android.text.format.Formatter
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import bee.exam.browser.databinding.ActivityMainBinding
import bee.exam.browser.databinding.DialogInputUrlBinding
import bee.exam.browser.hub.DeviceConfig
import bee.exam.browser.util.ConfigFileIO
import bee.exam.browser.util.ConfigLoader
import bee.exam.browser.util.KioskMode
import bee.exam.browser.util.LocationPermDialog
import bee.exam.browser.util.Prefs
import bee.exam.browser.util.PromoDialog
import bee.exam.browser.util.RotationLock
import bee.exam.browser.util.UpdateNotifier
import bee.exam.browser.util.VersionChecker
import bee.exam.browser.util.ViolationLog
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Layar utama dengan tiga tab: Beranda (ringkasan perangkat, sesi terakhir, pelanggaran),
 * Konfigurasi (QR, URL, file .cbt, buat/reset config) dan Pengaturan.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Inflated in onCreate; every handler and refreshHome reads its views through it.
     */
    private lateinit var b: ActivityMainBinding

    /** Round trip of the last device status check; "-" until one has answered. */
    private var latency = "-"

    /** The picked .cbt file is read as text and loaded like a typed or scanned config. */
    private val openFile = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri == null) return@registerForActivityResult
        // File text goes down the same loadConfig path as typed input; a null or blank read only
        // shows a toast.
        val text = ConfigFileIO.readFromUri(this, uri)
        if (text.isNullOrBlank()) toast("Gagal membaca file config") else loadConfig(text)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityMainBinding.inflate(layoutInflater)
        setContentView(b.root)
        // Kiosk mode is entered here and again on every resume and whenever focus returns.
        KioskMode.enter(this)

        b.navTabBeranda.setOnClickListener { showTab(0) }
        b.navTabKonfigurasi.setOnClickListener { showTab(1) }
        b.navTabPengaturan.setOnClickListener { showTab(2) }
        // Beranda is the starting tab.
        showTab(0)

        // Konfigurasi
        b.btnScanQr.setOnClickListener { startActivity(Intent(this, QRScannerActivity::class.java)) }
        b.btnInputUrl.setOnClickListener { showInputUrlDialog() }
        // The picker accepts any type, so loadConfig decides from the content whether the file is
        // a config.
        b.btnOpenFile.setOnClickListener { openFile.launch(arrayOf("*/*")) }
        b.btnCreateConfigNew.setOnClickListener { startActivity(Intent(this, ConfigActivity::class.java)) }
        b.btnResetConfig.setOnClickListener { confirmResetConfig() }

        // Beranda
        b.btnToggleSummary.setOnClickListener {
            // The grid is flipped first, and the summary is filled only when it has just become
            // visible, so a hidden grid costs no framework queries.
            b.layoutDeviceSummaryGrid.visibility =
                if (b.layoutDeviceSummaryGrid.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            if (b.layoutDeviceSummaryGrid.visibility == View.VISIBLE) fillDeviceSummary()
        }
        b.cardReviewAlert.setOnClickListener { startActivity(Intent(this, ViolationReportActivity::class.java)) }
        b.btnCheckDeviceStatus.setOnClickListener { checkDeviceStatus() }

        // Pengaturan
        b.btnAturRotation.setOnClickListener { RotationLock.INSTANCE.handleAtur(this) }
        b.btnAturSound.setOnClickListener { openSettings(Settings.ACTION_SOUND_SETTINGS) }
        b.btnUserAgent.setOnClickListener { info(R.string.setting_user_agent, getString(R.string.setting_user_agent_desc)) }
        b.btnSecurity.setOnClickListener { info(R.string.mekanisme_keamanan, getString(R.string.mekanisme_keamanan_desc)) }
        b.btnLanguage.setOnClickListener { info(R.string.bahasa_language, getString(R.string.bahasa_desc)) }
        b.btnAboutApp.setOnClickListener {
            info(R.string.about_app, getString(R.string.about_app_desc) + "\n\n" + versionLabel())
        }
        b.btnShareApp.setOnClickListener { shareApp() }
        b.btnRateApp.setOnClickListener { rateApp() }
        b.btnNoAds.setOnClickListener { info(R.string.versi_tanpa_iklan, getString(R.string.versi_tanpa_iklan_desc)) }
        // The premium card opens the same info dialog as the no-ads button.
        b.cardPremium.setOnClickListener { b.btnNoAds.performClick() }

        // One version label fills both footers and the settings screen.
        val version = versionLabel()
        b.tvMainFooterVersion1.text = version
        b.tvMainFooterVersion2.text = version
        b.tvMainSettingsVersion.text = version

        UpdateNotifier.checkAsync(this)
    }

    override fun onResume() {
        super.onResume()
        KioskMode.enter(this)
        // Refreshed on each resume, so a session just closed in ExamActivity appears on return.
        refreshHome()
        // A pending admin broadcast comes first; the reminders wait until it has been closed and
        // this screen resumes again.
        if (Prefs.getRaw(this, "pending_broadcast_html").isNotBlank()) {
            // The return skips the reminders for this resume only.
            startActivity(Intent(this, BroadcastActivity::class.java))
            return
        }
        // The promo waits for the location reminder, so at most one dialog is on screen.
        LocationPermDialog.maybeShow(this) { PromoDialog.INSTANCE.maybeShow(this) }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) KioskMode.enter(this)
    }

    private fun showTab(index: Int) {
        // The three lists share one index order: 0 is Beranda, 1 Konfigurasi, 2 Pengaturan. Any
        // other index hides every page and greys every tab.
        val pages = listOf(b.layoutBeranda, b.layoutKonfigurasi, b.layoutPengaturan)
        val icons = listOf(b.ivNavBeranda, b.ivNavKonfigurasi, b.ivNavPengaturan)
        val labels = listOf(b.tvNavBeranda, b.tvNavKonfigurasi, b.tvNavPengaturan)
        val on = ContextCompat.getColor(this, R.color.brand_blue)
        val off = ContextCompat.getColor(this, R.color.text_muted)
        for (i in pages.indices) {
            pages[i].visibility = if (i == index) View.VISIBLE else View.GONE
            icons[i].setColorFilter(if (i == index) on else off)
            labels[i].setTextColor(if (i == index) on else off)
        }
    }

    /**
     * The !! throws when the service is unavailable; every caller is inside fillDeviceSummary's v,
     * which turns that into "-".
     */
    private inline fun <reified T : Any> svc(): T = ContextCompat.getSystemService(this, T::class.java)!!

    private fun versionLabel() = getString(R.string.version_format, VersionChecker.getCurrentVersion(this))

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_LONG).show()

    /**
     * A plain dialog with a single OK button that only closes it.
     */
    private fun info(title: Int, message: String) {
        AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("OK", null).show()
    }

    // ---- Konfigurasi ---------------------------------------------------

    /** Saves a URL, code or file text as the exam config, then opens the welcome screen. */
    private fun loadConfig(raw: String) {
        // Saving runs asynchronously; the callback opens WelcomeActivity on Success or shows the
        // Error's message.
        ConfigLoader.saveNormalizedAsync(this, raw) { result ->
            when (result) {
                is ConfigLoader.Result.Success -> startActivity(Intent(this, WelcomeActivity::class.java))
                is ConfigLoader.Result.Error -> toast(result.message)
            }
        }
    }

    private fun showInputUrlDialog() {
        val d = DialogInputUrlBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this).setView(d.root).create()
        d.btnCancelUrl.setOnClickListener { dialog.dismiss() }
        d.btnSubmitUrl.setOnClickListener {
            // Input is trimmed, and empty input keeps the dialog open with a field error.
            val text = d.etInputUrl.text.toString().trim()
            if (text.isEmpty()) {
                d.etInputUrl.error = getString(R.string.wajib_diisi)
                toast("URL ujian wajib diisi")
                return@setOnClickListener
            }
            dialog.dismiss()
            loadConfig(text)
        }
        dialog.show()
    }

    private fun confirmResetConfig() {
        AlertDialog.Builder(this)
            .setTitle("Reset Konfigurasi")
            .setMessage("Konfigurasi ujian yang tersimpan akan dihapus. Lanjutkan?")
            .setPositiveButton("Reset") { _, _ ->
                // The same prefs file and keys that ConfigLoader and ConfigActivity write.
                getSharedPreferences("bee_exam_prefs", Context.MODE_PRIVATE).edit()
                    .remove("exam_config").remove("exam_config_raw").remove("exam_config_source").apply()
                // Only the three config keys are removed; sessions and violation logs stay.
                toast("Konfigurasi direset")
            }
            .setNegativeButton(R.string.batal, null)
            .show()
    }

    // ---- Beranda -------------------------------------------------------

    private fun refreshHome() {
        // The card shows only when a last session was saved, which closeExam in ExamActivity does.
        val hasSession = Prefs.hasLastSession(this)
        b.cardLastSession.visibility = if (hasSession) View.VISIBLE else View.GONE
        if (hasSession) {
            b.tvSessionDuration.text = Prefs.getLastSessionDuration(this)
            b.tvSessionDetail.text = Prefs.getLastSessionDetail(this)
        }
        // The card shows the number of logged violations and hides when there are none.
        val violations = ViolationLog.loadArray(this).length()
        b.cardReviewAlert.visibility = if (violations > 0) View.VISIBLE else View.GONE
        b.tvAlertTitle.text = "$violations " + getString(R.string.perlu_tinjauan_title)
        // An open grid is refilled so its values are current after returning to this screen.
        if (b.layoutDeviceSummaryGrid.visibility == View.VISIBLE) fillDeviceSummary()
    }

    private fun checkDeviceStatus() {
        b.tvStatus.text = "Memeriksa status..."
        lifecycleScope.launch {
            // The clock starts before the sync, so the latency is the whole round trip on elapsed
            // realtime; for example, 240 ms.
            val started = SystemClock.elapsedRealtime()
            // Any failure, including an exception thrown by the sync, shows the connection error
            // and resets latency to "-".
            val status = runCatching { DeviceConfig.sync(this@MainActivity) }.getOrNull()
            if (status == null) {
                b.tvStatus.text = getString(R.string.server_connection_failed)
                latency = "-"
            } else {
                // Known statuses get Indonesian labels; any other status is shown as received.
                b.tvStatus.text = "Status perangkat: " + when (status.status) {
                    "active" -> "Aktif"
                    "pending" -> "Menunggu persetujuan"
                    "suspended" -> "Ditangguhkan"
                    "deleted" -> "Dihapus dari dashboard"
                    else -> status.status
                }
                // The round trip of this check is the latency shown in the summary.
                latency = "${SystemClock.elapsedRealtime() - started} ms"
            }
            // The latency view is set even while the grid is hidden, so it is current when the
            // grid opens.
            b.tvValLatency.text = latency
        }
    }

    /** Reads each summary value from the framework; a value that cannot be read shows "-". */
    private fun fillDeviceSummary() {
        // Each value is read in its own runCatching, so one failing query leaves "-" and the
        // others still fill.
        fun v(block: () -> String): String = runCatching(block).getOrDefault("-")
        val on = "Aktif"
        val off = getString(R.string.nonaktif)
        // Sticky battery intent read with a null receiver; only the temperature uses it.
        val battery = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

        b.tvValBattery.text = v {
            val bm = svc<BatteryManager>()
            val pct = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            // Int.MIN_VALUE marks an unsupported capacity and shows "-"; otherwise charging adds
            // "(mengisi)".
            if (pct == Int.MIN_VALUE) "-" else if (bm.isCharging) "$pct% (mengisi)" else "$pct%"
        }
        b.tvValBluetooth.text = v {
            if (svc<BluetoothManager>().adapter?.isEnabled == true) on else off
        }
        b.tvValDevOption.text = v {
            // A missing setting defaults to 0, which shows as off.
            if (Settings.Global.getInt(contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0) on else off
        }
        b.tvValDisplay.text = v {
            val m = resources.displayMetrics
            "${m.widthPixels}x${m.heightPixels} (${m.densityDpi} dpi)"
        }
        b.tvValDnd.text = v {
            val filter = svc<NotificationManager>().currentInterruptionFilter
            // The unknown filter (0) and FILTER_ALL (1) mean Do Not Disturb is off; priority, none
            // and alarms-only count as on.
            if (filter <= NotificationManager.INTERRUPTION_FILTER_ALL) off else on
        }
        b.tvValEnv.text = v {
            // Any one match of these build strings marks the device as an emulator.
            val emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
                Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu") ||
                Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
            if (emulator) "Emulator" else getString(R.string.sistem_asli)
        }
        b.tvValHardware.text = v { "${Build.MANUFACTURER} ${Build.MODEL}" }
        b.tvValKeyboard.text = v {
            // Only the package part of the input method component is shown; a missing or blank
            // setting shows "-".
            Settings.Secure.getString(contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
                ?.substringBefore('/')?.ifBlank { null } ?: "-"
        }
        b.tvValLatency.text = latency
        b.tvValNetwork.text = v {
            val cm = svc<ConnectivityManager>()
            val caps = cm.getNetworkCapabilities(cm.activeNetwork)
            when {
                caps == null -> "Tidak terhubung"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> getString(R.string.wifi)
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Seluler"
                else -> "Terhubung"
            }
        }
        b.tvValRam.text = v {
            val mi = ActivityManager.MemoryInfo()
            svc<ActivityManager>().getMemoryInfo(mi)
            "${Formatter.formatShortFileSize(this, mi.availMem)} / ${Formatter.formatShortFileSize(this, mi.totalMem)}"
        }
        b.tvValRotation.text = v { RotationLock.INSTANCE.labelFor(this) }
        b.tvValSignature.text = v { signatureShort() }
        b.tvValSound.text = v {
            when (svc<AudioManager>().ringerMode) {
                AudioManager.RINGER_MODE_SILENT -> "Senyap"
                AudioManager.RINGER_MODE_VIBRATE -> "Getar"
                else -> "Normal"
            }
        }
        b.tvValStorage.text = v {
            // Measures the volume that holds the app's files directory.
            val fs = StatFs(filesDir.path)
            "${Formatter.formatShortFileSize(this, fs.availableBytes)} / ${Formatter.formatShortFileSize(this, fs.totalBytes)}"
        }
        b.tvValTemp.text = v {
            // A null battery intent throws here and shows "-"; the extra is in tenths of a degree,
            // so 298 shows 29.8°C.
            val t = battery!!.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Int.MIN_VALUE)
            if (t == Int.MIN_VALUE) "-" else String.format(Locale.US, "%.1f°C", t / 10f)
        }
        b.tvValTime.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
    }

    /** First 4 bytes of the SHA-256 of the app's signing certificate, e.g. "AB:12:CD:34". */
    private fun signatureShort(): String {
        // From API 28 the signing-certificate info is used; older versions read the deprecated
        // signatures field.
        val certs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                .signingInfo?.apkContentsSigners
        } else {
            @Suppress("DEPRECATION")
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
        }
        // No certificate at all shows "-".
        val cert = certs?.firstOrNull() ?: return "-"
        // Four bytes give eight hex digits joined by colons; %02X keeps leading zeros and prints a
        // negative byte unsigned, so 0x0A shows 0A and -1 shows FF.
        return MessageDigest.getInstance("SHA-256").digest(cert.toByteArray())
            .take(4).joinToString(":") { "%02X".format(it) }
    }

    // ---- Pengaturan ----------------------------------------------------

    private fun openSettings(action: String) {
        // If the requested settings screen cannot open, the main Settings opens instead, and a
        // failure there too is ignored.
        runCatching { startActivity(Intent(action)) }
            .onFailure { runCatching { startActivity(Intent(Settings.ACTION_SETTINGS)) } }
    }

    /**
     * The store page for this package, used for sharing and as the browser fallback in rateApp.
     */
    private fun storeUrl() = "https://play.google.com/store/apps/details?id=$packageName"

    private fun shareApp() {
        // The share text is the app name followed by the store page address.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            .putExtra(Intent.EXTRA_TEXT, "${getString(R.string.app_name)}: ${storeUrl()}")
        startActivity(Intent.createChooser(send, getString(R.string.share_app)))
    }

    private fun rateApp() {
        // The store app is tried first; without it the store page opens in a browser.
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))) }
            .onFailure { runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl()))) } }
    }
}
