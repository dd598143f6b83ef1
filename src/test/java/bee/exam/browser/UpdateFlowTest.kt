package bee.exam.browser

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import bee.exam.browser.util.UpdateNotifier
import bee.exam.browser.util.VersionChecker
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import java.nio.file.Path
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** The update check, its notification and UpdateBlockActivity's download, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class UpdateFlowTest {
    @get:Rule val tmp = TemporaryFolder()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private var server: StandInServer? = null
    private val apkName = "bee-exam-browser-2.0.0.apk"

    /** FileProvider keeps each authority's roots in a static cache; every Robolectric test has new folders. */
    @Before
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun tearDown() {
        server?.stop()
        listOf("bee.hub_url", "bee.version_url", "bee.cbt_url").forEach { System.clearProperty(it) }
    }

    private fun serve(data: Path = StandInServer.defaultDataDir()): StandInServer =
        StandInServer(data).also { it.start(0); it.pointAppAtMe(); server = it }

    private fun dataCopy(): Path = tmp.newFolder("data").toPath().also {
        StandInServer.defaultDataDir().toFile().copyRecursively(it.toFile(), overwrite = true)
    }

    /** Runs the main looper (where the app's IO coroutines report back) until [done] or the timeout. */
    private fun idleUntil(ms: Long = 15_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    private val notifications: List<Notification>
        get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** UpdateNotifier.checkAsync, settled by waiting for a second check of the same URL; returns what it saw. */
    private fun checkAndSettle(): VersionChecker.VersionInfo {
        UpdateNotifier.checkAsync(app)
        var seen: VersionChecker.VersionInfo? = null
        VersionChecker.checkUpdateAsync(app) { seen = it }
        assertTrue(idleUntil { seen != null })
        idleUntil(300) { false }
        return seen!!
    }

    private fun updateIntent(baseUrl: String) = Intent(app, UpdateBlockActivity::class.java)
        .putExtra("latest_version", "2.0.0")
        .putExtra("download_url", "$baseUrl/download/$apkName")

    private fun startUpdate(intent: Intent): Activity {
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        return Robolectric.buildActivity(UpdateBlockActivity::class.java, intent).setup().get()
    }

    private fun awaitInstaller(a: Activity): Intent? {
        var found: Intent? = null
        idleUntil {
            found = generateSequence { shadowOf(a).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
            found != null
        }
        return found
    }

    private fun apkFile(a: Activity) = File(a.externalCacheDir ?: a.cacheDir, "bee_exam_browser-2.0.0.apk")

    @Test
    fun outdatedAnswerNotifiesOnceAndItsIntentDownloadsAndInstalls() {
        val s = serve()
        UpdateNotifier.checkAsync(app)
        assertTrue(idleUntil { notifications.isNotEmpty() })
        val n = notifications.single()
        assertEquals("Update tersedia v2.0.0", n.extras.getString(Notification.EXTRA_TITLE))

        app.getSystemService(NotificationManager::class.java).cancelAll()
        checkAndSettle()
        assertTrue("a second check of the same version posts nothing", notifications.isEmpty())

        val intent = shadowOf(n.contentIntent).savedIntent
        assertEquals(UpdateBlockActivity::class.java.name, intent.component?.className)
        assertEquals("1.0.0", intent.getStringExtra("current_version"))
        assertEquals("${s.baseUrl()}/download/$apkName", intent.getStringExtra("download_url"))

        val a = startUpdate(intent)
        val installer = awaitInstaller(a)
        assertNotNull("installer intent sent", installer)
        assertEquals(100, a.findViewById<ProgressBar>(R.id.progressDownload).progress)
        assertEquals("application/vnd.android.package-archive", installer!!.type)
        assertEquals("content", installer.data?.scheme)
        assertArrayEquals(Files.readAllBytes(StandInServer.defaultDataDir().resolve(apkName)), apkFile(a).readBytes())
    }

    @Test
    fun checksumMismatchDeletesTheFileAndOffersRetry() {
        val a = startUpdate(updateIntent(serve().baseUrl()).putExtra("sha256", "0".repeat(64)))
        val btn = a.findViewById<Button>(R.id.btnDownloadUpdate)
        assertTrue(idleUntil { btn.isEnabled && btn.text.toString() == "Coba Lagi" })
        assertEquals("Verifikasi keamanan GAGAL - file dihapus.", a.findViewById<TextView>(R.id.tvDownloadStatus).text.toString())
        assertFalse(apkFile(a).exists())
        assertNull(generateSequence { shadowOf(a).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW })
    }

    @Test
    fun downloadCutOffMidwayLeavesNoFileToInstallLater() {
        val socket = ServerSocket(0)
        thread { socket.accept().use { it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\nPK-partial".toByteArray()) } }
        val a = startUpdate(updateIntent("http://127.0.0.1:${socket.localPort}"))
        val status = a.findViewById<TextView>(R.id.tvDownloadStatus)
        assertTrue(idleUntil { status.text.toString() == "Gagal mengunduh installer otomatis." })
        socket.close()
        assertFalse(apkFile(a).exists())
    }

    @Test
    fun redownloadButtonFetchesTheFileAgain() {
        val data = dataCopy()
        val a = startUpdate(updateIntent(serve(data).baseUrl()))
        assertNotNull(awaitInstaller(a))

        val apk = data.resolve(apkName)
        Files.writeString(apk, "placeholder, rebuilt on the server")
        a.findViewById<Button>(R.id.btnRedownloadUpdate).performClick()
        assertNotNull(awaitInstaller(a))
        assertArrayEquals(Files.readAllBytes(apk), apkFile(a).readBytes())
    }

    @Test
    fun upToDateAnswerOrUnreachableServerGivesNoNotice() {
        val data = dataCopy()
        Files.writeString(data.resolve("version.json"),
            """{"latest_version": "1.0.0", "version_code": 1, "message": "Sudah terbaru", "apk": "$apkName"}""")
        serve(data)
        assertTrue("the server answered", checkAndSettle().downloadUrl.isNotEmpty())
        assertTrue(notifications.isEmpty())

        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("bee.version_url", "http://127.0.0.1:$closedPort/version")
        assertEquals("", checkAndSettle().downloadUrl)
        assertTrue(notifications.isEmpty())
    }
}
