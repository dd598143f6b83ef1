/*
 * Tests SplashActivity's routing and MainActivity's controls under Robolectric against a
 * StandInServer started for each test. setUp points the app at the server, makes the version check
 * answer 404, grants location and notification permissions, stores promo as off and clears the
 * splash's once-per-run permission flag, so every test starts the same way; tearDown undoes the
 * flag and the properties. Screens are built through Robolectric controllers and clicked by view
 * id. They are checked through the intents they start, the dialogs and toasts they show, and the
 * Prefs keys they write. Results that arrive later are polled with await.
 */
package bee.exam.browser

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import bee.exam.browser.hub.DeviceConfig
import bee.exam.browser.hub.DeviceIdentity
import bee.exam.browser.hub.ui.ActivationActivity
import bee.exam.browser.hub.ui.PermissionActivity
import bee.exam.browser.hub.ui.SuspendOverlayActivity
import bee.exam.browser.util.FileCbtUtil
import bee.exam.browser.util.Prefs
import bee.exam.browser.util.RotationLock
import bee.exam.browser.util.ViolationLog
import java.io.File
import java.time.Duration
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

/** The launcher's branches and every control of the main screen, against the stand-in servers. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * Read once per test instance, which Robolectric pairs with a fresh application for each test.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Used only by post for direct calls to the server.
     */
    private val http = OkHttpClient()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer(StandInServer.defaultDataDir())
        server.start(0)
        server.pointAppAtMe()
        // A version address that answers 404: the app counts as up to date.
        System.setProperty("bee.version_url", server.baseUrl() + "/no-version")
        // Background location is granted too, so the splash goes past its permission check. Tests
        // that need the permission path deny one permission again.
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS,
        )
        // A static flag that outlives a single activity. Resetting it here and in tearDown keeps
        // one test's permission request from skipping the next test's.
        SplashActivity.permissionsAsked = false
        // Promo is stored as off before any screen is built.
        Prefs.saveRaw(app, DeviceConfig.PREF_PROMO, "0")
    }

    @After
    fun tearDown() {
        // runCatching because some tests have already stopped the server.
        runCatching { server.stop() }
        SplashActivity.permissionsAsked = false
        // Clears every bee property these tests can set, so none carries over into the next test.
        listOf("bee.hub_url", "bee.version_url", "bee.cbt_url").forEach { System.clearProperty(it) }
    }

    // ---- helpers -------------------------------------------------------


    private fun post(path: String, body: String = "{}"): String =
        http.newCall(
            Request.Builder().url(server.baseUrl() + path)
                .post(body.toRequestBody("application/json".toMediaType())).build()
        ).execute().use { it.body!!.string() }

    /** Registers this device with the hub, then runs the admin calls (approve, suspend, flags?...). */
    private fun announce(vararg admin: String) {
        // Uses the app's real id and secret, so the app's own status calls later match this
        // record.
        val id = DeviceIdentity.getDeviceId(app)
        post("/hub/devices/announce", JSONObject().put("deviceId", id)
            .put("deviceSecret", DeviceIdentity.getDeviceSecret(app)).put("appVersion", "1.0.0")
            .put("brand", "Test").put("model", "Robo").put("androidVersion", "15").put("sdk", 35)
            .put("lat", JSONObject.NULL).put("lng", JSONObject.NULL).put("accuracy", JSONObject.NULL)
            .put("fcmToken", "").put("state", "ok").put("alias", "Siswa 1").toString())
        // Each string is a path suffix applied in order after the announce, e.g.
        // "flags?kioskEnabled=false" becomes a POST to
        // /admin/devices/<id>/flags?kioskEnabled=false.
        admin.forEach { post("/admin/devices/$id/$it") }
    }

    /**
     * Each call builds a new splash, waits for the first screen it starts and asserts the splash
     * finished, so one call covers one routing decision.
     */
    private fun splashGoesTo(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = await { shadowOf(splash).nextStartedActivity }
        assertTrue(splash.isFinishing)
        return next
    }

    /**
     * Null for intents without a component, such as a chooser.
     */
    private fun Intent.target() = component?.className

    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun Activity.started(): Intent? = shadowOf(this).nextStartedActivity

    /**
     * Fails with a cast error if the latest dialog is not an AndroidX AlertDialog.
     */
    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    // ---- splash --------------------------------------------------------

    @Test
    fun splashOutdatedOpensUpdateBlockWithTheServerVersion() {
        // Calling pointAppAtMe again replaces the 404 version address from setUp, so the splash
        // sees the server's newer version.
        server.pointAppAtMe()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash shows the installed version, 1.0.0, while it checks.
        assertTrue(splash.findViewById<TextView>(R.id.tvSplashVersion).text.contains("1.0.0"))
        assertEquals(splash.getString(R.string.app_name), splash.findViewById<TextView>(R.id.tvSplashTitle).text)
        val next = await { shadowOf(splash).nextStartedActivity }
        assertEquals(UpdateBlockActivity::class.java.name, next.target())
        assertEquals("1.0.0", next.getStringExtra("current_version"))
        assertEquals("2.0.0", next.getStringExtra("latest_version"))
        // 64 characters, the length of a SHA-256 digest written in hex.
        assertEquals(64, next.getStringExtra("sha256")!!.length)
        assertTrue(next.getStringExtra("download_url")!!.startsWith(server.baseUrl() + "/download/"))
        assertTrue(next.hasExtra("message"))
    }

    @Test
    fun splashAsksForMissingPermissionsOncePerRun() {
        // Only fine location is denied, which makes the splash's permission check fail.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val ctl = Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(PermissionActivity::class.java.name, await { shadowOf(ctl.get()).nextStartedActivity }.target())
        // The splash stays alive behind the permission screen, so it can route again when the user
        // returns.
        assertFalse(ctl.get().isFinishing)
        // Back from the permission screen (still denied): asked already in this run, so the start
        // goes on to the hub status (unknown device); so does a later start.
        ctl.pause().stop().restart().start().resume()
        assertEquals(ActivationActivity::class.java.name, await { shadowOf(ctl.get()).nextStartedActivity }.target())
        assertTrue(ctl.get().isFinishing)
        // A brand-new splash in the same run also skips the request, because the flag is static.
        assertEquals(ActivationActivity::class.java.name, splashGoesTo().target())
    }

    @Test
    fun splashFollowsTheHubStatusOfThisDevice() {
        // Announced but not approved: pending leads to activation.
        announce()
        assertEquals(ActivationActivity::class.java.name, splashGoesTo().target())
        // Approved with kiosk off: active leads to the main screen.
        announce("approve", "flags?kioskEnabled=false")
        assertEquals(MainActivity::class.java.name, splashGoesTo().target())
        assertFalse("flags from the status are applied", DeviceConfig.kioskEnabled(app))
        // Suspended on the hub leads to the overlay.
        announce("suspend")
        assertEquals(SuspendOverlayActivity::class.java.name, splashGoesTo().target())
    }

    @Test
    fun splashUsesLastKnownStatusWhenHubIsUnreachable() {
        // With the hub down, the splash routes on last_known_status: the overlay for suspended,
        // the main screen for active.
        server.stop()
        Prefs.saveRaw(app, "last_known_status", "suspended")
        assertEquals(SuspendOverlayActivity::class.java.name, splashGoesTo().target())
        Prefs.saveRaw(app, "last_known_status", "active")
        assertEquals(MainActivity::class.java.name, splashGoesTo().target())
    }

    // ---- main screen ---------------------------------------------------

    @Test
    fun tabsSwitchPages() {
        val a = main()
        val pages = listOf(R.id.layoutBeranda, R.id.layoutKonfigurasi, R.id.layoutPengaturan)
        // Exactly one page is visible at a time; each tab click hides the other two.
        fun shown() = pages.filter { a.findViewById<View>(it).visibility == View.VISIBLE }
        assertEquals(listOf(R.id.layoutBeranda), shown())
        a.click(R.id.navTabKonfigurasi)
        assertEquals(listOf(R.id.layoutKonfigurasi), shown())
        a.click(R.id.navTabPengaturan)
        assertEquals(listOf(R.id.layoutPengaturan), shown())
        a.click(R.id.navTabBeranda)
        assertEquals(listOf(R.id.layoutBeranda), shown())
    }

    @Test
    fun scanAndCreateConfigOpenTheirScreens() {
        val a = main()
        // Both buttons only start their screens, which is all this test checks.
        a.click(R.id.btnScanQr)
        assertEquals(QRScannerActivity::class.java.name, a.started()!!.target())
        a.click(R.id.btnCreateConfigNew)
        assertEquals(ConfigActivity::class.java.name, a.started()!!.target())
    }

    @Test
    fun inputUrlDialogRefusesEmptyShowsErrorsAndLoadsUrl() {
        val a = main()
        a.click(R.id.btnInputUrl)
        val dialog = latestAlert()
        val field = dialog.findViewById<EditText>(R.id.etInputUrl)!!
        // Empty input gives a toast and keeps the dialog open.
        dialog.findViewById<View>(R.id.btnSubmitUrl)!!.performClick()
        assertEquals("URL ujian wajib diisi", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        // Text that is not a URL is treated as a config and fails to decrypt. The toast arrives
        // later, so await waits for one starting with Config, and no screen is started.
        field.setText("bukan config")
        dialog.findViewById<View>(R.id.btnSubmitUrl)!!.performClick()
        assertEquals("Config tidak valid / gagal decrypt", await { ShadowToast.getTextOfLatestToast().takeIf { it.startsWith("Config") } })
        assertNull(a.started())

        a.click(R.id.btnInputUrl)
        // A URL is accepted as it is: the raw config keeps the host, the source is stored as URL,
        // and the welcome screen opens.
        latestAlert().findViewById<EditText>(R.id.etInputUrl)!!.setText("https://ujian.sekolah.example/login")
        latestAlert().findViewById<View>(R.id.btnSubmitUrl)!!.performClick()
        assertEquals(WelcomeActivity::class.java.name, await { a.started() }.target())
        assertEquals("URL", Prefs.getRaw(app, "exam_config_source"))
        assertTrue(Prefs.getRaw(app, "exam_config_raw").contains("ujian.sekolah.example"))

        a.click(R.id.btnInputUrl)
        // Cancel closes the dialog.
        latestAlert().findViewById<View>(R.id.btnCancelUrl)!!.performClick()
        assertFalse(latestAlert().isShowing)
    }

    @Test
    fun openFilePicksCbtFileAndLoadsIt() {
        val a = main()
        a.click(R.id.btnOpenFile)
        val pick = a.started()!!
        // The button opens the system document picker.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.action)

        val cfg = JSONObject().put("url", "https://cbt.sekolah.example/").put("nama_ujian", "PAS Fisika")
        // The file holds a config wrapped by FileCbtUtil.encryptWrapper, the form the app reads
        // back.
        val file = File(app.cacheDir, "ujian.cbt").apply { writeText(FileCbtUtil.encryptWrapper(cfg)!!) }
        val authority = "bee.exam.browser.fileprovider"
        // Registers the app's FileProvider with Robolectric under its manifest authority, so the
        // content URI below can be built and opened.
        Robolectric.buildContentProvider(FileProvider::class.java)
            .create(app.packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA)!!)
        val uri = FileProvider.getUriForFile(app, authority, file)
        // Delivers the picker result as if the user chose the file. The screen reads and unwraps
        // it, stores the config and opens the welcome screen.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
        assertEquals(WelcomeActivity::class.java.name, await { a.started() }.target())
        assertTrue(Prefs.getRaw(app, "exam_config_raw").contains("PAS Fisika"))
    }

    @Test
    fun resetConfigClearsStoredKeysOnlyAfterConfirmation() {
        listOf("exam_config", "exam_config_raw", "exam_config_source").forEach { Prefs.saveRaw(app, it, "x") }
        val a = main()
        a.click(R.id.btnResetConfig)
        // The negative button leaves all three keys as they were.
        latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals("x", Prefs.getRaw(app, "exam_config"))
        a.click(R.id.btnResetConfig)
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the work posted by the confirmation run before the keys are read.
        shadowOf(Looper.getMainLooper()).idle()
        listOf("exam_config", "exam_config_raw", "exam_config_source").forEach { assertEquals("", Prefs.getRaw(app, it)) }
    }

    @Test
    fun toggleSummaryShowsDeviceValues() {
        val a = main()
        val grid = a.findViewById<View>(R.id.layoutDeviceSummaryGrid)
        val before = grid.visibility
        // The grid's starting visibility is not fixed here, so it is opened only if hidden.
        if (before != View.VISIBLE) a.click(R.id.btnToggleSummary)
        assertEquals(View.VISIBLE, grid.visibility)
        fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
        assertEquals(RotationLock.INSTANCE.labelFor(a), text(R.id.tvValRotation))
        // Time shown as two digits, a colon, then two digits.
        assertTrue(text(R.id.tvValTime).matches(Regex("\\d\\d:\\d\\d")))
        assertTrue(text(R.id.tvValDisplay).contains("dpi"))
        assertTrue(text(R.id.tvValRam).contains("/"))
        // The framework gives no battery capacity here (Integer.MIN_VALUE): shown as unreadable.
        assertEquals("-", text(R.id.tvValBattery))
        // A second click collapses the grid to GONE.
        a.click(R.id.btnToggleSummary)
        assertEquals(View.GONE, grid.visibility)
    }

    @Test
    fun locationReminderShowsAgainOnTheRecreatedScreen() {
        // Only background location is denied, which is the case the main screen's reminder dialog
        // covers.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // Two seconds of looper time, so delayed main-thread work runs before the checks.
        fun wait() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        wait()
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        val first = latestAlert()
        assertTrue(first.isShowing)
        assertTrue(first.findViewById<TextView>(android.R.id.message)!!.text.startsWith("Izin lokasi latar BELUM AKTIF"))
        // Rotation destroys the screen with the reminder still up; the new screen shows its own.
        wait()
        // recreate() destroys and rebuilds the activity as a rotation would. assertNotSame shows
        // the rebuilt screen showed a new dialog, not the old one.
        c.recreate()
        assertNotSame(first, latestAlert())
        assertTrue(latestAlert().isShowing)
    }

    @Test
    fun homeCardsShowLastSessionAndViolationsWhenPresent() {
        // With no saved session and no violations, both cards are hidden.
        val empty = main()
        assertEquals(View.GONE, empty.findViewById<View>(R.id.cardLastSession).visibility)
        assertEquals(View.GONE, empty.findViewById<View>(R.id.cardReviewAlert).visibility)

        Prefs.saveLastSession(app, "00:45:10", "PAS Fisika - selesai")
        // One LEAVE violation recorded; the alert title starts with the count, 1.
        ViolationLog.record(app, ViolationLog.Type.LEAVE, "Keluar aplikasi", 1, 3)
        val a = main()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.cardLastSession).visibility)
        assertEquals("00:45:10", a.findViewById<TextView>(R.id.tvSessionDuration).text.toString())
        assertEquals("PAS Fisika - selesai", a.findViewById<TextView>(R.id.tvSessionDetail).text.toString())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.cardReviewAlert).visibility)
        assertTrue(a.findViewById<TextView>(R.id.tvAlertTitle).text.startsWith("1 "))
        // Tapping the alert card opens the violation report.
        a.click(R.id.cardReviewAlert)
        assertEquals(ViolationReportActivity::class.java.name, a.started()!!.target())
    }

    @Test
    fun checkDeviceStatusSyncsWithHubAndKioskFollowsIt() {
        val ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = ctl.get()
        val am = a.getSystemService(ActivityManager::class.java)
        // Kiosk is on by default, so the main screen starts pinned in lock task mode.
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, am.lockTaskModeState)
        val status = a.findViewById<TextView>(R.id.tvStatus)
        // Before the device is announced, the check ends on the server_connection_failed text.
        a.click(R.id.btnCheckDeviceStatus)
        val failed = a.getString(R.string.server_connection_failed)
        await { status.text.toString().takeIf { it == failed } }

        // After approval with kiosk off, the next check shows Aktif, stores the flag and fills the
        // latency row in ms.
        announce("approve", "flags?kioskEnabled=false")
        a.click(R.id.btnCheckDeviceStatus)
        await { status.text.toString().takeIf { it.contains("Aktif") } }
        assertFalse(DeviceConfig.kioskEnabled(app))
        assertTrue(a.findViewById<TextView>(R.id.tvValLatency).text.endsWith(" ms"))
        // The stored kiosk flag takes effect on resume.
        ctl.pause().resume()
        assertEquals("kiosk off: screen unpinned", ActivityManager.LOCK_TASK_MODE_NONE, am.lockTaskModeState)
    }

    @Test
    fun rotationLocksAndSoundOpensSettings() {
        val a = main()
        // Robolectric lets the app write system settings, so ATUR locks the rotation at once.
        Settings.System.putInt(a.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        a.click(R.id.btnAturRotation)
        assertEquals("Rotasi layar dikunci ke portrait", ShadowToast.getTextOfLatestToast())
        // ATUR writes 0 to ACCELEROMETER_ROTATION, turning auto-rotate off.
        assertEquals(0, Settings.System.getInt(a.contentResolver, Settings.System.ACCELEROMETER_ROTATION))
        // Sound opens the system sound settings.
        a.click(R.id.btnAturSound)
        assertEquals(Settings.ACTION_SOUND_SETTINGS, a.started()!!.action)
    }

    @Test
    fun settingsRowsShowTheirInformation() {
        val a = main()
        // Each row opens an alert whose message starts with its own description string. btnNoAds
        // and cardPremium share the same one.
        val rows = mapOf(
            R.id.btnUserAgent to R.string.setting_user_agent_desc,
            R.id.btnSecurity to R.string.mekanisme_keamanan_desc,
            R.id.btnLanguage to R.string.bahasa_desc,
            R.id.btnAboutApp to R.string.about_app_desc,
            R.id.btnNoAds to R.string.versi_tanpa_iklan_desc,
            R.id.cardPremium to R.string.versi_tanpa_iklan_desc,
        )
        for ((row, desc) in rows) {
            a.click(row)
            val d = latestAlert()
            assertTrue(d.isShowing)
            assertTrue(d.findViewById<TextView>(android.R.id.message)!!.text.startsWith(a.getString(desc)))
            // Dismissed so the next click's dialog is the latest one.
            d.dismiss()
        }
    }

    @Test
    fun shareAndRateOpenIntents() {
        val a = main()
        a.click(R.id.btnShareApp)
        val chooser = a.started()!!
        // Share goes through a chooser wrapping an ACTION_SEND, whose text carries this package's
        // store id.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("id=bee.exam.browser"))
        a.click(R.id.btnRateApp)
        val rate = a.started()!!
        assertEquals(Intent.ACTION_VIEW, rate.action)
        // Rate opens the store page for this package through a market: URI.
        assertEquals("market://details?id=bee.exam.browser", rate.dataString)
    }

    @Test
    fun resumeOpensPendingBroadcast() {
        // With no pending broadcast, the main screen starts nothing on resume.
        assertNull(main().started())
        Prefs.saveRaw(app, "pending_broadcast_html", "<p>Ujian diundur 1 jam</p>")
        // A stored pending_broadcast_html makes the next main screen open BroadcastActivity.
        assertEquals(BroadcastActivity::class.java.name, main().started()!!.target())
    }
}
