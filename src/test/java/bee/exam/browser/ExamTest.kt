/*
 * Runs ExamActivity the way a student reaches it. start() stores a config in Prefs, presses Start
 * on WelcomeActivity, and builds the exam from the intent that button started. It returns the
 * controller so lifecycle steps can be driven. The tests cover loading, entry and exit tokens, the
 * timer, leave and overlay counting, the session dialog, navigation and network loss, checked
 * through the WebView shadow, toasts, Prefs and ViolationLog records.
 */
package bee.exam.browser

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import bee.exam.browser.hub.DeviceConfig
import bee.exam.browser.models.ConConfig
import bee.exam.browser.util.FileCbtUtil
import bee.exam.browser.util.Prefs
import bee.exam.browser.util.ViolationLog
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** The exam screen, each job started as a student starts it: the welcome screen's start button. */
@RunWith(RobolectricTestRunner::class)
class ExamTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val url = "https://cbt.sekolah.example/ujian"

    @Before
    fun setUp() {
        // Turns off the promo dialog and grants the location and notification permissions before
        // any activity is built, so no prompt or dialog covers the screens being checked.
        Prefs.saveRaw(app, DeviceConfig.PREF_PROMO, "0")
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS,
        )
    }

    // ---- helpers -------------------------------------------------------

    /** Stores the config as the config screens do, presses Start and opens the exam it starts. */
    private fun start(vararg extra: Pair<String, Any>): ActivityController<ExamActivity> {
        // The base config. Extra pairs are put afterwards and replace keys of the same name.
        val json = JSONObject().put("url", url).put("nama_ujian", "PAS Matematika").put("nama_sekolah", "SMA Negeri 1")
        extra.forEach { json.put(it.first, it.second) }
        // Stored as the container JSON under exam_config, the key the welcome screen loads from.
        Prefs.saveRaw(app, "exam_config", FileCbtUtil.encryptWrapper(json)!!)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // performClick returns true only when a click listener ran.
        assertTrue(welcome.findViewById<View>(R.id.btnStartExam).performClick())
        assertTrue(Prefs.isExamStarted(app))
        // The exam is built from the intent Start produced, so any extras on it reach the exam.
        return Robolectric.buildActivity(ExamActivity::class.java, welcome.startedTo(ExamActivity::class.java)).setup()
    }

    private fun Activity.startedTo(cls: Class<*>): Intent =
        generateSequence { shadowOf(this).nextStartedActivity }.first { it.component?.className == cls.name }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Moves the paused main looper by virtual time, so countdowns run without real waiting.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private val ExamActivity.web get() = shadowOf(webView)

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Violation types in stored order, oldest first, e.g. LEAVE, LEAVE, LEAVE, FORCE_STOP.
     */
    private fun types() = ViolationLog.loadArray(app).let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("type") } }

    // ---- jobs ----------------------------------------------------------

    @Test
    fun pageLoadsWithCustomUserAgentAndHeader() {
        // custom_ua_status turns the custom user agent on, and its string replaces the WebView's
        // own.
        val a = start("custom_ua_status" to true, "custom_ua" to "BeeExamTest/1.0").get()
        assertEquals(url, a.web.lastLoadedUrl)
        val settings = a.webView.settings
        assertEquals("BeeExamTest/1.0", settings.userAgentString)
        assertTrue(settings.javaScriptEnabled && settings.domStorageEnabled)
        assertEquals("PAS Matematika", a.text(R.id.tvExamName))
        assertEquals("SMA Negeri 1", a.text(R.id.tvSchoolName))
        assertTrue(a.text(R.id.tvExamHeaderVersion).startsWith("Versi "))
        // No entry token is configured, so the overlay stays hidden and the page loads at once.
        assertEquals(View.GONE, a.findViewById<View>(R.id.tokenOverlay).visibility)

        // Loading shows its overlay; a loaded page gets copy/paste blocked (not allowed by the config).
        val client = a.web.webViewClient
        // The client callbacks are called by hand because the shadow WebView loads nothing.
        client.onPageStarted(a.webView, url, null)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.loadingOverlay).visibility)
        client.onPageFinished(a.webView, url)
        assertEquals(View.GONE, a.findViewById<View>(R.id.loadingOverlay).visibility)
        assertTrue(a.web.lastEvaluatedJavascript.contains("paste"))

        // Screenshots are off in the config, so the window is secure on every API level.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 27)
        // SDK_INT is 27 only while the second exam is created, and it is set back to 35 in finally
        // even if start fails.
        val old = try { start().get() } finally { ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35) }
        // FLAG_SECURE is checked as one bit of the window flags.
        assertNotEquals(0, old.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
    }

    @Test
    fun entryTokenRefusesEmptyAndWrongThenOpensTheExam() {
        // With an entry token set, the page stays unloaded until the token is accepted.
        val a = start("token_masuk_status" to true, "token_masuk" to "ABC123").get()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tokenOverlay).visibility)
        assertEquals(a.getString(R.string.token_masuk), a.text(R.id.tvTokenTitle))
        assertNull(a.web.lastLoadedUrl)
        val field = a.findViewById<EditText>(R.id.etToken)

        // Empty and wrong entries each show a toast, keep the overlay, and log a TOKEN_FAIL.
        a.click(R.id.btnSubmitToken)
        assertEquals("Token masuk kosong", toast())
        field.setText("XYZ")
        a.click(R.id.btnSubmitToken)
        assertEquals("Token masuk salah", toast())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tokenOverlay).visibility)
        assertNull(a.web.lastLoadedUrl)
        assertEquals(listOf("TOKEN_FAIL", "TOKEN_FAIL"), types())

        // Spaces around the token are trimmed before the comparison, so this matches ABC123.
        field.setText(" ABC123 ")
        a.click(R.id.btnSubmitToken)
        assertEquals(View.GONE, a.findViewById<View>(R.id.tokenOverlay).visibility)
        assertEquals(url, a.web.lastLoadedUrl)
    }

    @Test
    fun oneMinuteTimerRunsOutAndFinishesTheExamWithoutTheExitToken() {
        val a = start("timer_status" to true, "timer" to 1, "token_keluar" to "KELUAR").get()
        idle(2)
        // After 2 s of virtual time the countdown reads 00:00:5x. The timer text is given as the
        // failure message.
        assertTrue(a.text(R.id.tvTimer), a.text(R.id.tvTimer).startsWith("00:00:5"))
        // Before time-up the finish button asks for the exit token; the dialog is left open.
        a.click(R.id.btnFinishExam)
        // The exit-token dialog stays open and the exam keeps running.
        val tokenDialog = ShadowDialog.getLatestDialog()
        assertTrue(tokenDialog.isShowing)
        assertFalse(a.isFinishing)
        // 60 more seconds pass the end. The exam finishes on its own, closes the dialog, clears
        // the WebView cache and returns to MainActivity.
        idle(60)
        assertEquals("00:00:00", a.text(R.id.tvTimer))
        assertEquals("Waktu ujian habis", toast())
        assertTrue(a.isFinishing)
        assertFalse(tokenDialog.isShowing)
        assertTrue(a.web.wasClearCacheCalled())
        a.startedTo(MainActivity::class.java)
        assertFalse(Prefs.isExamStarted(app))
        // The stored duration is the full minute, not the 62 s of virtual time idled.
        assertEquals("00:01:00", Prefs.getLastSessionDuration(app))
    }

    @Test
    fun threeLeavesForceStopAndAreListedInTheReport() {
        // The controller is kept so pause and resume can be driven directly.
        val c = start()
        val a = c.get()
        // Each pause counts as one leave, and the toast ends with the count out of 3.
        c.pause()
        assertEquals(1, Prefs.getLeaveCount(app))
        assertTrue(toast().endsWith("(1/3)"))
        // Below the limit the exam is brought back to the front.
        assertEquals(ExamActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
        c.resume().pause()
        assertTrue(toast().endsWith("(2/3)"))
        assertFalse(a.isFinishing)
        // The third leave reaches the limit of 3. The exam finishes, opens MainActivity, and a
        // FORCE_STOP follows the three LEAVE records.
        c.resume().pause()
        assertEquals(3, Prefs.getLeaveCount(app))
        assertTrue(a.isFinishing)
        a.startedTo(MainActivity::class.java)
        assertFalse(Prefs.isExamStarted(app))
        assertEquals(listOf("LEAVE", "LEAVE", "LEAVE", "FORCE_STOP"), types())
        // Ends the exam's lifecycle before the report screen opens.
        c.stop().destroy()

        val report = Robolectric.buildActivity(ViolationReportActivity::class.java).setup().get()
        val list = report.findViewById<ListView>(R.id.listViolations)
        // Four records, newest first: FORCE_STOP at 0 and the first LEAVE (1/3) at 3.
        assertEquals(4, list.adapter.count)
        assertTrue(list.adapter.getItem(0).toString().contains("FORCE_STOP"))
        assertTrue(list.adapter.getItem(3).toString().contains("(1/3)"))
    }

    @Test
    fun sessionDialogKeepsItsValuesLiveAndPressesMoodleControls() {
        val a = start().get()
        a.click(R.id.btnWebMenu)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        fun v(id: Int) = dialog.findViewById<TextView>(id)!!.text.toString()
        // The duration read after 1 s must change after 3 s more, so the dialog refreshes its
        // values while it is open.
        idle(1)
        val first = v(R.id.tvStatsDuration)
        idle(3)
        assertNotEquals(first, v(R.id.tvStatsDuration))
        assertTrue(v(R.id.tvStatsTime).matches(Regex("\\d\\d:\\d\\d:\\d\\d")))
        assertEquals("0", v(R.id.tvStatsViolations))
        assertEquals("0/3", v(R.id.tvStatsPenalty))
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.aiStatsWrap)!!.visibility)

        // Each Moodle button closes the dialog and runs a script: submit-all names
        // processattempt.php, and finish names endtestlink.
        dialog.findViewById<View>(R.id.btnMoodleSubmitAll)!!.performClick()
        assertFalse(dialog.isShowing)
        assertTrue(a.web.lastEvaluatedJavascript.contains("processattempt.php"))
        // The dialog is opened again each time because the previous button closed it.
        a.click(R.id.btnWebMenu)
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.btnMoodleFinishAttempt)!!.performClick()
        assertTrue(a.web.lastEvaluatedJavascript.contains("endtestlink"))
        a.click(R.id.btnWebMenu)
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.btnSessionCancel)!!.performClick()
        // Cancel closes the dialog without ending the exam.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(a.isFinishing)
    }

    @Test
    fun bottomBarMovesBackForwardRefreshesAndGoesHome() {
        val a = start().get()
        // Two history entries give back and forward somewhere to go.
        a.web.pushEntryToHistory(url)
        a.web.pushEntryToHistory("$url/soal/2")
        a.click(R.id.btnWebBack)
        assertEquals(1, a.web.goBackInvocations)
        a.click(R.id.btnWebForward)
        assertEquals(1, a.web.goForwardInvocations)
        a.click(R.id.btnWebRefresh)
        assertEquals(1, a.web.reloadInvocations)
        // Another page is loaded first, so Home must return to the config URL itself.
        a.webView.loadUrl("$url/soal/3")
        a.click(R.id.btnExamHome)
        assertEquals(url, a.web.lastLoadedUrl)
        // Back is refused while the device config blocks leaving.
        a.onBackPressedDispatcher.onBackPressed()
        // The toast text is ConConfig's blocked_exit message.
        assertEquals(ConConfig.load(app).messages.blocked_exit, toast())
        assertFalse(a.isFinishing)
    }

    @Test
    fun networkLostNoticeCoversThePageUntilTheConnectionReturns() {
        // info is kept so the original network can be restored after it is removed.
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val info = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // There is no network before the exam starts, so the notice shows on create.
        cm.setActiveNetworkInfo(null)
        val a = start().get()
        val notice = a.findViewById<View>(R.id.networkLostOverlay)
        assertEquals(View.VISIBLE, notice.visibility)
        cm.setActiveNetworkInfo(info)
        // Retry with the network back hides the notice and reloads once.
        a.click(R.id.btnNetworkRetry)
        assertEquals(View.GONE, notice.visibility)
        assertEquals(1, a.web.reloadInvocations)
        cm.setActiveNetworkInfo(null)
        // The callbacks the exam registered are fired directly. onLost shows the notice again, and
        // onAvailable hides it while a network is active.
        cm.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        assertEquals(View.VISIBLE, notice.visibility)
        cm.setActiveNetworkInfo(info)
        cm.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        assertEquals(View.GONE, notice.visibility)
    }

    @Test
    fun exitTokenThenFinishShowsTheSessionOnMain() {
        val a = start("token_keluar" to "KELUAR", "link_keluar" to "https://sekolah.example/selesai").get()
        fun finishWith(token: String) {
            a.click(R.id.btnFinishExam)
            val d = ShadowDialog.getLatestDialog() as AlertDialog
            d.findViewById<EditText>(android.R.id.edit)!!.setText(token)
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // idle(0) runs what the click posted to the main looper without moving the clock.
            idle(0)
        }
        // 65 s of virtual time pass first, so the main screen later shows 00:01:05.
        idle(65)
        // A wrong exit token shows a toast, keeps the exam open and logs one TOKEN_FAIL.
        finishWith("SALAH")
        assertEquals("Token keluar salah", toast())
        assertFalse(a.isFinishing)
        assertEquals(listOf("TOKEN_FAIL"), types())

        finishWith("KELUAR")
        assertTrue(a.isFinishing)
        assertTrue(a.web.wasClearCacheCalled())
        // The exit link opens last, over the main screen.
        assertEquals("https://sekolah.example/selesai", shadowOf(a).nextStartedActivity.dataString)
        a.startedTo(MainActivity::class.java)
        assertFalse(Prefs.isExamStarted(app))

        // A new MainActivity shows the last-session card, with the duration and a detail that
        // starts with the exam name.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.cardLastSession).visibility)
        assertEquals("00:01:05", main.text(R.id.tvSessionDuration))
        assertTrue(main.text(R.id.tvSessionDetail).startsWith("PAS Matematika"))
    }

    // ---- rules ---------------------------------------------------------

    @Test
    fun focusLostWhileResumedCountsAnOverlayButALeaveCountsOnce() {
        // One run covers both cases: an overlay first, then a leave.
        val c = start()
        // Something drawn over the exam: focus gone, the exam stays resumed.
        c.windowFocusChanged(false)
        // Counts are read after 2 s of virtual time, so anything the focus loss posted has run.
        idle(2)
        assertEquals(1, Prefs.getOverlayCount(app))
        assertEquals(0, Prefs.getLeaveCount(app))
        // Leaving the app: focus goes, then the exam pauses; only the leave counts.
        c.windowFocusChanged(true).windowFocusChanged(false).pause()
        idle(2)
        assertEquals(1, Prefs.getOverlayCount(app))
        assertEquals(1, Prefs.getLeaveCount(app))
        // Log order: the overlay, then the leave.
        assertEquals(listOf("OVERLAY", "LEAVE"), types())
    }
}
