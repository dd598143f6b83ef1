/*
 * Tests the device hub flow end to end under Robolectric. Each test starts a StandInServer, points
 * the app at it, and drives it two ways: through the app's own classes (HubRest, HubClient,
 * DeviceConfig, CommandNotifier, Telemetry) and through raw admin HTTP calls that change the
 * device's record on the server. Server changes reach the app either as push payloads fed straight
 * into ExamFcmService, or through the sync, worker and status calls that ask the hub. Real HTTP
 * runs on background threads while Robolectric's main looper is paused, so tests alternate between
 * idling the looper and sleeping until the app reflects the server. Outcomes are read from
 * notifications under fixed ids, stored Prefs values, started intents and toasts.
 */
package bee.exam.browser

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import bee.exam.browser.hub.AiManager
import bee.exam.browser.hub.DeviceConfig
import bee.exam.browser.hub.DeviceIdentity
import bee.exam.browser.hub.ExamFcmService
import bee.exam.browser.hub.HubClient
import bee.exam.browser.hub.HubRest
import bee.exam.browser.hub.LocationHelper
import bee.exam.browser.hub.Telemetry
import bee.exam.browser.hub.TelemetryWorker
import bee.exam.browser.hub.ui.ActivationActivity
import bee.exam.browser.hub.ui.PermissionActivity
import bee.exam.browser.hub.ui.SuspendOverlayActivity
import bee.exam.browser.util.AppIcon
import bee.exam.browser.util.CommandNotifier
import bee.exam.browser.util.LocationPermDialog
import bee.exam.browser.util.Prefs
import com.google.firebase.messaging.RemoteMessage
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class HubTest {
    /**
     * Recreated in setUp for every test, so each test starts from the data loaded from the default
     * data dir; tearDown stops it again.
     */
    private lateinit var server: StandInServer
    /**
     * A getter, so each access fetches the application of the test that is running now.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Also a getter: the id comes from DeviceIdentity on each use and serves both as the app's
     * identity and as the path segment of the admin URLs.
     */
    private val id get() = DeviceIdentity.getDeviceId(app)

    @Before fun setUp() {
        server = StandInServer(StandInServer.defaultDataDir())
        // Started with 0 as its port; every URL in the tests is built from baseUrl() rather than a
        // fixed port.
        server.start(0)
        // Must run before any app code calls the hub; register() and the sync calls below only
        // reach this server because of it.
        server.pointAppAtMe()
    }

    /**
     * Runs after every test, including the ones that stop the server themselves to make the hub
     * unreachable.
     */
    @After fun tearDown() = server.stop()

    /**
     * Sends an admin request for devices: action is appended to the devices path, so
     * admin("$id/suspend") POSTs to /admin/devices/<id>/suspend. With no action and get = true,
     * the call returns the server's JSON list of devices, which tests read with JSONArray. The
     * response body is returned as text.
     */
    private fun admin(action: String, get: Boolean = false): String {
        val b = Request.Builder().url(server.baseUrl() + "/admin/devices/" + action)
        // Without this call the builder stays a GET. Admin actions are sent as POST with an empty
        // body.
        if (!get) b.post(ByteArray(0).toRequestBody())
        // A new client for each call. use closes the response once its body is read, and body!!
        // fails the test if there is no body.
        return OkHttpClient().newCall(b.build()).execute().use { it.body!!.string() }
    }

    /**
     * Announces this device with its real id and secret, as the app would, so the server holds it
     * as pending until an admin approves it. The !! fails the test at once if the hub refuses,
     * since announce gives null on failure.
     */
    private fun register() = runBlocking {
        HubRest.announce(id, DeviceIdentity.getDeviceSecret(app), "1.0", "Brand", "Model", "15", 35, null, "", "ok", "Budi")!!
    }

    /** Runs the main looper (advancing its clock) while real HTTP runs on IO threads. */
    private fun waitFor(what: String, done: () -> Boolean) {
        // Up to 600 rounds of 100 ms looper time, about a minute of fake clock in all. Each round
        // adds a 10 ms real sleep that gives the IO threads time to finish.
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Checked after idling, so callbacks that finished HTTP calls posted to the main
            // thread have already run.
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timeout: $what")
    }

    /**
     * Everything now posted through the shadowed NotificationManager. cancelAll empties this list,
     * which lets tests see whether a later call posts again.
     */
    private fun notifications(): List<Notification> =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun titles() = notifications().map { it.extras.getString(Notification.EXTRA_TITLE) }

    /** Title of the notification now shown under [nid] (CommandNotifier's default id unless told). */
    private fun title(nid: Int = 7102) = shadowOf(app.getSystemService(NotificationManager::class.java))
        .getNotification(nid)?.extras?.getString(Notification.EXTRA_TITLE)

    /**
     * Builds a push from alternating keys and values, e.g. push("type", "broadcast", "title",
     * "Info") gives {type=broadcast, title=Info}, and hands it to a newly created ExamFcmService
     * as if it came from FCM.
     */
    private fun push(vararg kv: String) {
        // chunked(2) pairs the arguments, so callers must pass an even count. A lone last key
        // would form a one-element chunk that cannot be destructured into (k, v).
        val bundle = Bundle().apply { kv.toList().chunked(2).forEach { (k, v) -> putString(k, v) } }
        Robolectric.buildService(ExamFcmService::class.java).create().get().onMessageReceived(RemoteMessage(bundle))
        // Idles the main looper so notifications and activity starts the service posted have run
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Pops the next recorded activity start. Each call consumes one, so a second call gives null
     * unless something else was started.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    @Test fun activationShowsQrSavesPngAndOpensMainWhenApproved() {
        // setup() takes the screen through create, start and resume, so it shows this device's id
        // before any input.
        val a = Robolectric.buildActivity(ActivationActivity::class.java).setup().get()
        assertEquals(id, a.findViewById<TextView>(R.id.tvDeviceId).text.toString())
        a.findViewById<EditText>(R.id.etName).setText("Budi")
        // Submitting sends the name to the hub. The QR card only becomes visible after that, hence
        // waitFor instead of an immediate check.
        a.findViewById<Button>(R.id.btnSubmitName).performClick()
        waitFor("QR") { a.findViewById<View>(R.id.cardQr).visibility == View.VISIBLE }
        assertTrue(a.findViewById<ImageView>(R.id.ivQrCode).drawable is BitmapDrawable)
        assertEquals("Budi", Prefs.getAlias(app))
        // Reading the server's device list proves the name reached the hub, not just local Prefs.
        assertEquals("Budi", JSONArray(admin("", get = true)).getJSONObject(0).getString("alias"))

        val png = ByteArrayOutputStream()
        // The stream is registered under the URI the gallery insert is expected to return, so the
        // PNG bytes the screen writes are captured in png.
        shadowOf(a.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), png)
        a.findViewById<Button>(R.id.btnDownloadQr).performClick()
        // single() also asserts that exactly one gallery row was inserted.
        val insert = shadowOf(a.contentResolver).insertStatements.single().contentValues
        assertEquals("image/png", insert.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertTrue(png.size() > 0)
        assertEquals("QR Code disimpan ke Galeri (Pictures/ExamBee)", ShadowToast.getTextOfLatestToast())

        // Only approval on the server moves the activation screen on. The screen notices by
        // itself, so the test just waits for it to finish.
        admin("$id/approve")
        waitFor("main screen") { a.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test fun activationRejectsEmptyName() {
        val a = Robolectric.buildActivity(ActivationActivity::class.java).setup().get()
        a.findViewById<Button>(R.id.btnSubmitName).performClick()
        // The name is checked before any hub call. The field gets an error, the QR card stays GONE
        // and no alias is saved.
        assertEquals("Nama wajib diisi", a.findViewById<EditText>(R.id.etName).error.toString())
        assertEquals(View.GONE, a.findViewById<View>(R.id.cardQr).visibility)
        assertEquals("", Prefs.getAlias(app))
    }

    @Test fun suspendShowsOverlayAndResumeReturnsToMain() {
        // The server is suspended too, so the overlay's own checks against the hub keep it open
        // until the resume further down.
        register(); admin("$id/approve"); admin("$id/suspend")
        push("type", "suspend")
        val intent = nextStarted()!!
        assertEquals(SuspendOverlayActivity::class.java.name, intent.component!!.className)
        // The push handler runs in a service, and an activity started from a non-activity context
        // needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // Built from the intent the push produced, so the overlay gets the same extras.
        val overlay = Robolectric.buildActivity(SuspendOverlayActivity::class.java, intent).setup().get()
        // Fifteen seconds of looper time with short real sleeps. The overlay must stay open
        // through all of it while the hub still says suspended.
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); Thread.sleep(100) }
        assertFalse(overlay.isFinishing)
        // Back is consumed: the overlay is still open after the dispatcher handles it.
        overlay.onBackPressedDispatcher.onBackPressed()
        assertFalse(overlay.isFinishing)

        // Only the resume on the server releases the overlay. It then opens the main screen and
        // finishes.
        admin("$id/resume")
        waitFor("main screen") { overlay.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(overlay).nextStartedActivity.component!!.className)
    }

    @Test fun everyPushTypeIsHandled() {
        register(); admin("$id/approve")
        // Flags are set on the server first, so the ai_config and config pushes below fetch them:
        // AI on, icon 3, kiosk and promo off.
        admin("$id/flags?aiEnabled=true&appIcon=3&kioskEnabled=false&promoEnabled=false")

        // Each status push writes last_known_status and shows its title under the default
        // notification id. Each one replaces the previous title there, so the loop checks them one
        // by one.
        for ((type, status, shown) in listOf(
            Triple("suspend", "suspended", "Perangkat Ditangguhkan"),
            Triple("resume", "active", "Perangkat Diaktifkan Kembali"),
            Triple("deleted", "deleted", "Perangkat Dihapus"),
            Triple("activate", "active", "Perangkat Diaktifkan"),
        )) {
            push("type", type)
            assertEquals(status, Prefs.getRaw(app, "last_known_status"))
            assertEquals(shown, title())
            // Among these four types, only suspend starts a screen, and it is consumed here.
            if (type == "suspend") assertEquals(SuspendOverlayActivity::class.java.name, nextStarted()!!.component!!.className)
        }
        // With suspend's start already consumed, this proves that resume, deleted and activate
        // started nothing.
        assertNull(nextStarted())

        // A refresh push makes the app report its state to the hub. No location permission is
        // granted in this test, so the reported state is no_permission.
        push("type", "refresh")
        val device = JSONArray(admin("", get = true)).getJSONObject(0)
        assertEquals("no_permission", device.getString("state"))

        // ai_config applies only the AI flag. Kiosk still reads 1, the default passed to getRaw,
        // until the full config push below stores 0.
        push("type", "ai_config")
        assertEquals("1", Prefs.getRaw(app, "ai_enabled"))
        assertEquals("1", Prefs.getRaw(app, DeviceConfig.PREF_KIOSK, "1"))
        push("type", "config")
        assertEquals("0", Prefs.getRaw(app, DeviceConfig.PREF_KIOSK))
        // The config push also applied appIcon=3, so the app's icon resource follows it.
        assertEquals(R.drawable.ic_app_3, AppIcon.drawableRes(app))

        // A broadcast stores its HTML for MainActivity to open later and posts its own
        // notification under id 7103, leaving the status notification alone.
        push("type", "broadcast", "title", "Info", "body", "Ujian mulai 08.00", "html", "<b>Hai</b>")
        assertEquals("<b>Hai</b>", Prefs.getRaw(app, "pending_broadcast_html"))
        assertEquals("Info", title(7103))
        push("type", "unknown")
        // Two notifications in all, the status one and the broadcast one. The unknown type added
        // nothing and started nothing.
        assertEquals(2, notifications().size)
        assertNull(nextStarted())
    }

    @Test fun telemetryWorkerTakesSuspendCommandAndNotifiesStatusChange() {
        register(); admin("$id/approve")
        // Seeding active makes the fetched suspended status a change, which is what makes the
        // worker post the notification.
        Prefs.saveRaw(app, "last_known_status", "active")
        // The server is suspended and a suspend command is queued. The worker's run picks up the
        // command and starts the overlay.
        admin("$id/suspend"); admin("$id/command?cmd=suspend")
        val worker = TestListenableWorkerBuilder<TelemetryWorker>(app).build()
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
        // Lets the work doWork posted to the main thread run before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SuspendOverlayActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals("suspended", Prefs.getRaw(app, "last_known_status"))
        assertEquals("Perangkat Ditangguhkan", title())
        // The command was handed out once: the next run starts nothing.
        runBlocking { worker.doWork() }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(nextStarted())
    }

    @Test fun deviceConfigSyncAppliesFlags() {
        register()
        admin("$id/flags?aiEnabled=true&appIcon=2&kioskEnabled=false&promoEnabled=false")
        // sync reads status and flags from the hub and stores them. The device was never approved,
        // so the status is still pending.
        val s = runBlocking { DeviceConfig.sync(app) }!!
        assertEquals("pending", s.status)
        assertFalse(DeviceConfig.kioskEnabled(app))
        assertFalse(DeviceConfig.promoEnabled(app))
        assertEquals("1", Prefs.getRaw(app, "ai_enabled"))
        val pm = app.packageManager
        // Enabled state of one launcher alias. AppIcon switches icons by enabling one of
        // LauncherDefault and Launcher1 to Launcher3 and disabling the others.
        fun state(n: String) = pm.getComponentEnabledSetting(ComponentName(app, "bee.exam.browser.$n"))
        // appIcon=2 enabled Launcher2, and the loop below checks the other three are disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("Launcher2"))
        for (n in listOf("LauncherDefault", "Launcher1", "Launcher3"))
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(n))
        val a = Robolectric.buildActivity(ActivationActivity::class.java).setup().get()
        // A screen created after the sync shows the matching logo: ic_shield_logo_2 for icon 2.
        assertEquals(R.drawable.ic_shield_logo_2, shadowOf(a.findViewById<ImageView>(R.id.ivLogo).drawable).createdFromResId)

        // An index outside 1..3 is the default icon again.
        AppIcon.set(app, 9)
        // Index 9 falls back: LauncherDefault is enabled again, Launcher2 is off and the drawable
        // is ic_app.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("LauncherDefault"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("Launcher2"))
        assertEquals(R.drawable.ic_app, AppIcon.drawableRes(app))
    }

    @Test fun permissionScreenShowsStatesAndAsks() {
        val c = Robolectric.buildActivity(PermissionActivity::class.java).setup()
        val a = c.get()
        fun text(v: Int) = a.findViewById<TextView>(v).text.toString()
        // With nothing granted, all three rows read not allowed and LocationPermDialog.complete is
        // false.
        assertEquals("Belum diizinkan", text(R.id.tvPermLocationStatus))
        assertEquals("Belum diizinkan", text(R.id.tvPermBgLocationStatus))
        assertEquals("Belum diizinkan", text(R.id.tvPermNotificationStatus))
        assertFalse(LocationPermDialog.complete(app))

        // The first press asks for foreground location and notifications together.
        a.findViewById<Button>(R.id.btnPermGrant).performClick()
        val asked = shadowOf(a).lastRequestedPermission.requestedPermissions.toList()
        assertTrue(asked.containsAll(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)))
        // Granting in the shadow does not redraw the rows. The pause/resume makes the screen read
        // the permission states again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        c.pause().resume()
        assertEquals("Diizinkan", text(R.id.tvPermLocationStatus))
        assertEquals("Diizinkan", text(R.id.tvPermNotificationStatus))

        // Background location is asked on its own, after the foreground ones.
        a.findViewById<Button>(R.id.btnPermGrant).performClick()
        // Once foreground location is held, the same button asks for background location and
        // nothing else.
        assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), shadowOf(a).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        c.pause().resume()
        assertEquals("Diizinkan", text(R.id.tvPermBgLocationStatus))
        // complete turns true only after background location has been granted as well.
        assertTrue(LocationPermDialog.complete(app))

        // The settings button opens this app's system details page, identified by a package: URI.
        a.findViewById<Button>(R.id.btnPermSettings).performClick()
        val settings = shadowOf(a).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)
    }

    @Test fun notifyOncePostsEachDistinctMessageOnce() {
        val nm = app.getSystemService(NotificationManager::class.java)
        // notifyOnce remembers the last title and body per notification id and skips an exact
        // repeat.
        CommandNotifier.notifyOnce(app, "A", "satu")
        assertEquals(listOf("A"), titles())
        nm.cancelAll()
        // Same text again: nothing is posted, even though the shade was emptied.
        CommandNotifier.notifyOnce(app, "A", "satu")
        assertEquals(0, notifications().size)
        // A different body counts as new and posts.
        CommandNotifier.notifyOnce(app, "A", "dua")
        assertEquals(1, notifications().size)
        // Each id keeps its own last message.
        nm.cancelAll()
        // Id 9 has no remembered message yet, so the same text posts under it.
        CommandNotifier.notifyOnce(app, "A", "dua", 9)
        assertEquals("A", title(9))
    }

    @Test fun statusTransitionNotifiesOnlyOnChange() {
        register(); admin("$id/approve")
        // Stored suspended while the hub says active (approved). The check posts the resume title
        // and stores active.
        Prefs.saveRaw(app, "last_known_status", "suspended")
        runBlocking { CommandNotifier.checkStatusTransition(app) }
        assertEquals("Perangkat Diaktifkan Kembali", title())
        assertEquals("active", Prefs.getRaw(app, "last_known_status"))
        app.getSystemService(NotificationManager::class.java).cancelAll()
        // The second run sees no change and posts nothing.
        runBlocking { CommandNotifier.checkStatusTransition(app) }
        assertEquals(0, notifications().size)
        // No answer from the hub leaves the stored status alone.
        server.stop()
        // Re-seeded to suspended, so any write of a new status during the failed check would show
        // up.
        Prefs.saveRaw(app, "last_known_status", "suspended")
        runBlocking { CommandNotifier.checkStatusTransition(app) }
        assertEquals("suspended", Prefs.getRaw(app, "last_known_status"))
    }

    @Test fun hubCallsGiveNullOnFailure() {
        register()
        // A known id with another secret is refused by the hub.
        val wrong = runBlocking { HubRest.announce(id, "x", "1", "", "", "", 35, null, "", "ok", "") }
        assertNull(wrong)
        // An id the hub does not know gives null rather than a status.
        assertNull(runBlocking { HubRest.statusInfo("tidak-ada") })
        // A wrong secret still gets an answer from HubClient.status, with status unknown. Null is
        // kept for calls that fail.
        assertEquals("unknown", runBlocking { HubClient.status(id, "x") }!!.status)
        assertEquals("pending", runBlocking { HubClient.status(id, DeviceIdentity.getDeviceSecret(app)) }!!.status)
        // From here every call fails at the connection level, and each must return null rather
        // than throw.
        server.stop()
        assertNull(runBlocking { HubRest.statusInfo(id) })
        assertNull(runBlocking { HubClient.status(id, DeviceIdentity.getDeviceSecret(app)) })
        assertNull(runBlocking { Telemetry.send(app, 3000) })
    }

    @Test fun locationStateAndClearCache() {
        // Without location permission, the state is no_permission and getLocation gives null.
        assertEquals("no_permission", LocationHelper.state(app, null))
        assertNull(runBlocking { LocationHelper.getLocation(app, 100) })
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(android.location.LocationManager::class.java)
        // With permission granted, the provider switch decides: off when location is disabled,
        // no_fix when it is enabled but no position is known.
        shadowOf(lm).setLocationEnabled(false)
        assertEquals("off", LocationHelper.state(app, null))
        shadowOf(lm).setLocationEnabled(true)
        assertEquals("no_fix", LocationHelper.state(app, null))

        // One file in nested folders and one at the top level. clearCache returns 2, one per file,
        // and also removes the emptied folders, leaving cacheDir empty.
        File(app.cacheDir, "a/b").mkdirs()
        File(app.cacheDir, "a/b/x.tmp").writeText("x")
        File(app.cacheDir, "y.tmp").writeText("y")
        assertEquals(2, runBlocking { AiManager.clearCache(app, null, true) })
        assertTrue(app.cacheDir.listFiles()!!.isEmpty())
    }
}
