/*
 * Blocks the app behind a mandatory-update screen until the user installs the newer version.
 * onCreate reads the target version, the expected SHA-256 and the download URL from the launching
 * intent, pins the screen with kiosk mode and swallows back presses. The APK for that version is
 * cached under a name that carries latestVer. A cached copy is installed at once only if
 * isValidCached accepts it; otherwise downloadAndInstallApk streams the file on an IO coroutine,
 * shows progress on the main thread, checks the hash and passes the file to installApk. On API 26+
 * installApk first detours through the unknown-sources settings screen, and the permission
 * launcher resumes the install on return.
 */
package bee.exam.browser

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import bee.exam.browser.util.KioskMode
import bee.exam.browser.util.VersionChecker
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class UpdateBlockActivity : AppCompatActivity() {

    private lateinit var tvDownloadStatus: TextView
    private lateinit var layoutProgress: View
    private lateinit var progressDownload: ProgressBar
    private lateinit var btnDownloadUpdate: Button
    private lateinit var btnRedownloadUpdate: Button

    /**
     * These three are filled once in onCreate from intent extras. A blank expectedSha turns off
     * hash checking in both isValidCached and the post-download check.
     */
    private var downloadUrl: String = ""
    private var latestVer: String = ""
    private var expectedSha: String = ""
    /**
     * Holds a file only after it has verified, either from the cache or from a fresh download. It
     * is cleared on redownload or on a checksum mismatch, and both the install button and the
     * permission launcher read it.
     */
    private var downloadedApkFile: File? = null
    /**
     * Set before the coroutine starts and reset on the main thread when it ends, so
     * startUpdateProcess never starts a second download while one is running.
     */
    private var isDownloading = false

    // Register Launcher to handle Manage Unknown Sources return (SDK 26+)
    private val installPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs when the user comes back from the settings screen. It retries only if
            // permission is now granted and a verified file is known; below API 26 the result is
            // ignored.
            if (packageManager.canRequestPackageInstalls()) {
                downloadedApkFile?.let { installApk(it) }
            } else {
                Toast.makeText(this, "Izin pemasangan aplikasi dari sumber ini diperlukan untuk melanjutkan", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun isApkUrl(url: String): Boolean {
        val u = url.trim().lowercase()
        // && binds tighter than ||, so a URL matches if it ends in .apk, contains
        // /releases/download/, or contains both github.com and /download/. For example, a
        // .../releases/latest page matches none of these and is opened externally instead.
        return u.endsWith(".apk") || u.contains("/releases/download/") || u.contains("github.com") && u.contains("/download/")
    }

    /**
     * All APK lookups, writes and deletions share this directory, so the cache check and the
     * cleanup always agree on location.
     */
    private fun apkDir(): File = externalCacheDir ?: cacheDir

    /** Target file of this exact version — APK name embeds latestVer. */
    private fun targetApkFile(): File = File(apkDir(), "bee_exam_browser-$latestVer.apk")

    /**
     * Matches only regular files ending in .apk (any case) and compares by absolute path; with
     * keep null every APK is removed. A null listing deletes nothing.
     */
    private fun deleteOldApks(keep: File? = null) {
        apkDir().listFiles()?.forEach { f ->
            if (f.isFile && f.name.endsWith(".apk", ignoreCase = true) &&
                (keep == null || f.absolutePath != keep.absolutePath)
            ) {
                f.delete()
            }
        }
    }

    /**
     * A file counts only if it exists, is non-empty and, when a hash is expected, matches it
     * case-insensitively.
     */
    private fun isValidCached(file: File): Boolean =
        file.exists() && file.length() > 0 &&
            (expectedSha.isBlank() || sha256Of(file).equals(expectedSha, ignoreCase = true))

    /**
     * Reads the file in 8 KB chunks into the digest. Any exception yields an empty result, so an
     * unreadable file cannot match a non-blank expected hash.
     */
    private fun sha256Of(file: File): String = try {
        val md = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { ins ->
            val b = ByteArray(8192)
            while (true) { val n = ins.read(b); if (n == -1) break; md.update(b, 0, n) }
        }
        // Each byte becomes two lowercase hex digits (0x0A gives "0a"), so the 32-byte digest
        // becomes 64 characters, comparable with the expected hash.
        md.digest().joinToString("") { "%02x".format(it) }
    } catch (e: Throwable) { "" }

    /**
     * The cached file is verified again at click time rather than trusted from earlier; if it no
     * longer passes, a fresh download is forced.
     */
    private fun onDownloadButtonClick(v: View) {
        // "Pasang Sekarang" — only if the cached APK still verifies.
        downloadedApkFile?.takeIf { isValidCached(it) }?.let {
            installApk(it)
            return
        }
        startUpdateProcess(allowRedownload = true)
    }

    private fun onRedownloadButtonClick(v: View) {
        // Removes every cached APK, including this version's, so the forced download below starts
        // from nothing.
        deleteOldApks()
        downloadedApkFile = null
        Toast.makeText(this, "Menghapus berkas lama & mengunduh ulang...", Toast.LENGTH_SHORT).show()
        startUpdateProcess(allowRedownload = true)
    }

    /**
     * A blank URL does nothing, a non-APK URL opens externally, and an APK URL downloads unless
     * one is already running. The default false lets onCreate's call take the cache shortcut,
     * while button clicks pass true to skip it.
     */
    private fun startUpdateProcess(allowRedownload: Boolean = false) {
        if (downloadUrl.isNotBlank()) {
            if (isApkUrl(downloadUrl)) {
                if (!isDownloading) {
                    downloadAndInstallApk(downloadUrl, allowRedownload)
                }
            } else {
                // Open browser for manual download
                try {
                    // Hands the link to whatever app handles ACTION_VIEW; if none can, the
                    // exception is caught and a toast is shown.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))
                    startActivity(intent)
                } catch (_: Throwable) {
                    Toast.makeText(this, "Tidak dapat membuka tautan unduhan", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_block)

        KioskMode.enter(this)

        // If latest_version is missing it falls back to the current version, which then also names
        // the cached file.
        val currentVer = intent.getStringExtra("current_version") ?: VersionChecker.getCurrentVersion(this)
        latestVer = intent.getStringExtra("latest_version") ?: currentVer
        expectedSha = intent.getStringExtra("sha256") ?: ""
        // The fallback URL fails isApkUrl, so with no download_url extra nothing downloads
        // automatically and the button opens the page externally.
        downloadUrl = intent.getStringExtra("download_url") ?: "https://github.com/sample-owner/sample-app/releases/latest"
        val message = intent.getStringExtra("message")

        val tvCurrentVersion = findViewById<TextView>(R.id.tvCurrentVersion)
        val tvLatestVersion = findViewById<TextView>(R.id.tvLatestVersion)
        val tvUpdateMsg = findViewById<TextView>(R.id.tvUpdateMsg)

        tvCurrentVersion.text = getString(R.string.version_format, currentVer)
        tvLatestVersion.text = getString(R.string.version_format, latestVer)

        if (!message.isNullOrBlank()) {
            tvUpdateMsg.text = message
        }

        // These lateinit views must be bound before the cache check and startUpdateProcess below,
        // since both update them.
        layoutProgress = findViewById(R.id.layoutProgress)
        progressDownload = findViewById(R.id.progressDownload)
        tvDownloadStatus = findViewById(R.id.tvDownloadStatus)
        btnDownloadUpdate = findViewById(R.id.btnDownloadUpdate)
        btnRedownloadUpdate = findViewById(R.id.btnRedownloadUpdate)

        btnDownloadUpdate.setOnClickListener { onDownloadButtonClick(it) }
        btnRedownloadUpdate.setOnClickListener { onRedownloadButtonClick(it) }

        // Force stay on this screen. Block back pressing.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // The callback is enabled from the start, so every back press is consumed and only
            // shows a toast; back never closes this screen.
            override fun handleOnBackPressed() {
                Toast.makeText(this@UpdateBlockActivity, "Aplikasi harus diperbarui ke versi terbaru!", Toast.LENGTH_SHORT).show()
            }
        })

        // Drop any APK that isn't this version's file.
        val target = targetApkFile()
        // Leftover APKs from other versions are pruned before this version's file is checked.
        deleteOldApks(keep = target)

        if (isValidCached(target)) {
            downloadedApkFile = target
            layoutProgress.visibility = View.VISIBLE
            progressDownload.progress = 100
            tvDownloadStatus.text = "Installer versi $latestVer siap dipasang!"
            btnDownloadUpdate.text = "Pasang Sekarang"
            btnRedownloadUpdate.visibility = View.VISIBLE
            // Installs immediately on launch; the "install now" and redownload buttons stay
            // available in case the installer is dismissed.
            installApk(target)
        } else {
            // An invalid file is removed so it is never offered for install, and an automatic
            // download starts only for a direct APK link.
            if (target.exists()) target.delete()   // empty / wrong checksum
            if (isApkUrl(downloadUrl)) {
                startUpdateProcess()
            }
        }
    }

    /**
     * force true skips the cache shortcut; the shortcut sets the same "ready" UI as onCreate does.
     */
    private fun downloadAndInstallApk(url: String, force: Boolean = false) {
        val apkFile = targetApkFile()

        // Only skip the download when the cached APK verifies — a bad cache
        // must never be offered for install.
        if (!force && isValidCached(apkFile)) {
            downloadedApkFile = apkFile
            layoutProgress.visibility = View.VISIBLE
            progressDownload.progress = 100
            tvDownloadStatus.text = "Installer versi $latestVer siap dipasang!"
            btnDownloadUpdate.text = "Pasang Sekarang"
            btnRedownloadUpdate.visibility = View.VISIBLE
            installApk(apkFile)
            return
        }

        // All APKs, including any stale copy of the target, are removed before it is rewritten.
        deleteOldApks()

        isDownloading = true
        btnDownloadUpdate.isEnabled = false
        btnDownloadUpdate.text = "Mengunduh Versi Baru..."
        btnRedownloadUpdate.visibility = View.GONE
        layoutProgress.visibility = View.VISIBLE
        progressDownload.progress = 0
        tvDownloadStatus.text = "Mengunduh installer... 0%"

        // Network and file work run on IO; every UI change switches to Main.
        CoroutineScope(Dispatchers.IO).launch {
            // Any failure (HTTP, stream or file) is thrown inside runCatching and turned into null
            // by getOrNull, which selects the final "download failed" branch below.
            val downloaded = runCatching {
                val client = OkHttpClient()
                val request = Request.Builder().url(url).build()
                val response = client.newCall(request).execute()

                if (!response.isSuccessful) {
                    response.close()
                    throw Exception("HTTP Error ${response.code}")
                }

                val body = response.body ?: run { response.close(); throw Exception("Response kosong dari server") }
                // contentLength is -1 when the server gives no length; progress updates are then
                // skipped and the status stays at 0%.
                val contentLength = body.contentLength()

                val inputStream = body.byteStream()
                val outputStream = try {
                    FileOutputStream(apkFile)
                } catch (e: Throwable) {
                    inputStream.close()
                    throw e
                }

                // Close both streams and delete the partial file on failure, then rethrow.
                try {
                    val buffer = ByteArray(8192)
                    var bytesRead: Int
                    var totalBytesRead = 0L

                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                        totalBytesRead += bytesRead

                        if (contentLength > 0) {
                            // Multiplying before dividing keeps the percentage whole. For example,
                            // 5,242,880 of 10,485,760 bytes gives 50, shown as 5.0 / 10.0 MB.
                            val progress = (totalBytesRead * 100 / contentLength).toInt()
                            val mbDownloaded = totalBytesRead / (1024.0 * 1024.0)
                            val mbTotal = contentLength / (1024.0 * 1024.0)

                            withContext(Dispatchers.Main) {
                                progressDownload.progress = progress
                                tvDownloadStatus.text = String.format(
                                    Locale.getDefault(),
                                    "Mengunduh... %d%% (%.1f / %.1f MB)",
                                    progress, mbDownloaded, mbTotal
                                )
                            }
                        }
                    }

                    outputStream.flush()
                } catch (e: Throwable) {
                    inputStream.close()
                    outputStream.close()
                    // The partial file is deleted so a truncated APK cannot stay in the cache.
                    apkFile.delete()
                    throw e
                }
                inputStream.close()
                outputStream.close()
                apkFile
            }.getOrNull()

            // Integrity gate: if a SHA256 is provided, the downloaded file
            // must match it; a file that fails the check is deleted.
            var verified = false
            var actualSha = ""
            // Verification runs on the IO thread; a file that does not match is deleted before the
            // UI hears about it.
            if (downloaded != null && downloaded.exists()) {
                actualSha = sha256Of(downloaded)
                verified = expectedSha.isBlank() || actualSha.equals(expectedSha, ignoreCase = true)
                if (!verified) downloaded.delete()
            }

            // Three outcomes: verified and installing, downloaded but hash mismatch, or download
            // failed. Each re-enables the button and shows the redownload option.
            withContext(Dispatchers.Main) {
                isDownloading = false
                btnDownloadUpdate.isEnabled = true
                if (verified && downloaded != null) {
                    downloadedApkFile = downloaded
                    tvDownloadStatus.text = "Pengunduhan selesai & terverifikasi! Memasang aplikasi..."
                    btnDownloadUpdate.text = "Pasang Sekarang"
                    btnRedownloadUpdate.visibility = View.VISIBLE
                    installApk(downloaded)   // explicit re-click retries install
                } else if (downloaded != null) {
                    downloadedApkFile = null
                    tvDownloadStatus.text = "Verifikasi keamanan GAGAL - file dihapus."
                    btnDownloadUpdate.text = "Coba Lagi"
                    btnRedownloadUpdate.visibility = View.VISIBLE
                    Toast.makeText(
                        this@UpdateBlockActivity,
                        "Checksum APK tidak cocok (server: ${expectedSha.take(12)}…, dapat: ${actualSha.take(12)}…)",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    tvDownloadStatus.text = "Gagal mengunduh installer otomatis."
                    btnDownloadUpdate.text = "Coba Lagi"
                    btnRedownloadUpdate.visibility = View.VISIBLE
                    Toast.makeText(
                        this@UpdateBlockActivity,
                        "Gagal mengunduh berkas APK dari server",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * Returns silently if the file is gone. Without install permission on API 26+, it opens
     * settings through the launcher, whose callback calls installApk again.
     */
    internal fun installApk(file: File) {
        if (!file.exists()) return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!packageManager.canRequestPackageInstalls()) {
                Toast.makeText(this, "Aktifkan izin instalasi aplikasi untuk melanjutkan", Toast.LENGTH_LONG).show()
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                    data = Uri.parse("package:${packageName}")
                }
                installPermissionLauncher.launch(intent)
                return
            }
        }

        try {
            // Create standard intent to launch installer using file URI provider
            val fileUri = FileProvider.getUriForFile(
                this,
                "${packageName}.fileprovider",
                file
            )

            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(fileUri, "application/vnd.android.package-archive")
                // The read grant lets the installer open the content URI, and NEW_TASK starts the
                // installer in its own task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            startActivity(intent)
        } catch (e: Throwable) {
            Toast.makeText(this, "Gagal membuka installer APK: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Kiosk mode is re-entered on every resume, such as after returning from the installer or
        // the settings screen.
        KioskMode.enter(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus regained (for example after a dialog or system panel) reapplies kiosk mode.
        if (hasFocus) {
            KioskMode.enter(this)
        }
    }
}
