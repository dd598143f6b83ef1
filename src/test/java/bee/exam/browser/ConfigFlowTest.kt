/*
 * Drives the ways an exam config gets into the app, end to end under Robolectric against a local
 * StandInServer. It covers typed and QR codes, resolution by the CBT server and its failures, the
 * form through preview, export and reopening, the welcome time gate, and the violation report.
 * setUp starts the server, points the app at it and clears what would cover the main screen.
 * tearDown stops the server and clears the bee.* overrides, so no test's addresses reach the next.
 * Most tests drive real activities and then check what was stored in Prefs.
 */
package bee.exam.browser

import android.Manifest
import android.app.Activity
import android.app.AlertDialog as FrameworkAlertDialog
import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import bee.exam.browser.hub.DeviceConfig
import bee.exam.browser.util.ConfigLoader
import bee.exam.browser.util.FileCbtUtil
import bee.exam.browser.util.Prefs
import bee.exam.browser.util.ViolationLog
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeWriter
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import java.io.File
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

/** Getting an exam config into the app (typed, file, QR, CBT server), the welcome gate and the violation report. */
@RunWith(RobolectricTestRunner::class)
class ConfigFlowTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer(StandInServer.defaultDataDir())
        // Port 0 lets the system choose a free port each time.
        server.start(0)
        server.pointAppAtMe()
        // A version address that answers 404: no update notice interferes.
        System.setProperty("bee.version_url", server.baseUrl() + "/no-version")
        // No location reminder or promo dialog over the main screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // This must be set before the first activity is built, since the main screen reads it when
        // it starts.
        Prefs.saveRaw(app, DeviceConfig.PREF_PROMO, "0")
    }

    @After
    fun tearDown() {
        // runCatching keeps a server that a test already stopped, as in
        // hashedCodeIsResolvedByTheCbtServer, from failing the teardown.
        runCatching { server.stop() }
        // Clears the addresses that pointAppAtMe and the tests set, so the next test starts from
        // the shipped properties.
        listOf("bee.hub_url", "bee.version_url", "bee.cbt_url").forEach { System.clearProperty(it) }
    }

    // ---- helpers -------------------------------------------------------


    /** Every activity this one has started so far, by class name. */
    private fun Activity.startedTargets(): List<String?> =
        generateSequence { shadowOf(this).nextStartedActivity }.map { it.component?.className }.toList()

    /**
     * The lambda pops one started intent per call and yields it only when it targets [target].
     * Intents for other classes are taken off the queue and lost.
     */
    private fun awaitStart(a: Activity, target: Class<*>) =
        await { shadowOf(a).nextStartedActivity?.takeIf { it.component?.className == target.name } }

    /** Answers the document picker that [a] opened with [file]. */
    private fun pickFile(a: Activity, action: String, file: File) {
        // The picker is the next activity started. Its action is asserted so a picker opened for
        // the wrong purpose fails here, before any result is delivered.
        val pick = shadowOf(a).nextStartedActivity
        assertEquals(action, pick.action)
        // A file: Uri lets the activity's Uri reader or writer open the cache file directly.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Runs the result handling queued on the main looper before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Types [text] into the main screen's config dialog and submits it. */
    private fun typeConfig(a: MainActivity, text: String) {
        a.click(R.id.btnInputUrl)
        // The dialog opened by btnInputUrl is the latest dialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.etInputUrl)!!.setText(text)
        // Callers wait with awaitStart rather than checking at once, since a hashed code needs a
        // server round trip before Welcome starts.
        dialog.findViewById<View>(R.id.btnSubmitUrl)!!.performClick()
    }

    private fun welcome(): WelcomeActivity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()

    // ---- typed codes ---------------------------------------------------

    @Test
    fun typedEncryptedCodeIsStoredAndShownOnWelcome() {
        // The code from encryptPrefixed must be recognised with the source Bee, which is checked
        // below.
        val code = FileCbtUtil.encryptPrefixed(JSONObject().put("url", "https://ujian.sekolah.example/")
            .put("nama_ujian", "PTS Biologi"))!!
        val a = main()
        typeConfig(a, code)
        awaitStart(a, WelcomeActivity::class.java)
        assertEquals("Bee", Prefs.getRaw(app, "exam_config_source"))
        assertEquals("PTS Biologi", welcome().findViewById<TextView>(R.id.tvExam).text.toString())
    }

    @Test
    fun hashedCodeIsResolvedByTheCbtServer() {
        // The cbt_h_ prefix makes needsRemote true. The payload holds only an aid, so the exam
        // name, school and timer must all come from the server's answer for pat-2026.
        val code = "cbt_h_" + FileCbtUtil.encrypt(JSONObject().put("aid", "pat-2026"))
        val a = main()
        typeConfig(a, code)
        awaitStart(a, WelcomeActivity::class.java)
        // The source recorded for a cbt_h_ code.
        assertEquals("CBT-HASH", Prefs.getRaw(app, "exam_config_source"))
        // The stored config carries the server's exam data and reloads without the server.
        server.stop()
        // A new WelcomeActivity reads only what was stored.
        val w = welcome()
        assertEquals("PAT Matematika 2026", w.findViewById<TextView>(R.id.tvExam).text.toString())
        assertEquals("SMA Negeri Contoh", w.findViewById<TextView>(R.id.tvSchool).text.toString())
        // 90 comes from the merged server data, since the typed code carried no timer.
        assertEquals(90, ConfigLoader.loadFromPrefs(app)!!.timerMinutes)
    }

    @Test
    fun cbtServerFailuresRefuseTheCodeWithTheirMessage() {
        // Same form as a typed hashed code, passed straight to ConfigLoader.load without the UI.
        fun hashed(json: JSONObject) = "cbt_h_" + FileCbtUtil.encrypt(json)
        fun error(raw: String) = (ConfigLoader.load(raw) as ConfigLoader.Result.Error).message

        // The server answers 404 for an unknown aid, which applyAssetsTo turns into this message.
        assertEquals("Ujian tidak ditemukan di server", error(hashed(JSONObject().put("aid", "tidak-ada"))))
        // With no aid, the cbt_h_ prefix still forces the remote path, which stops at the
        // empty-aid check before any request is made.
        assertEquals("Kode ujian tidak memiliki ID ujian", error(hashed(JSONObject().put("url", "https://x.example/"))))
        // A stored config that still names only an exam id is not fetched when reloaded offline.
        val aidOnly = FileCbtUtil.encryptWrapper(JSONObject().put("aid", "pat-2026"))!!
        // With allowRemote = false, a config that needsRemote flags (an aid and no url) is refused
        // with its own message instead of being fetched.
        assertEquals("Config hash belum di-resolve (butuh server)",
            (ConfigLoader.load(aidOnly, allowRemote = false) as ConfigLoader.Result.Error).message)

        // A free port is bound and closed at once, so nothing listens there and the connection is
        // refused; the IOException gives the generic message.
        val closed = ServerSocket(0).use { it.localPort }
        // Replaces the address set by pointAppAtMe for this test only; tearDown clears it.
        System.setProperty("bee.cbt_url", "http://localhost:$closed/cbt")
        // aidOnly has no prefix, but it has an aid and no url, so load still goes remote when that
        // is allowed.
        assertEquals("Gagal terhubung ke server ujian", error(aidOnly))
        // Refused: nothing is stored.
        assertTrue(ConfigLoader.saveNormalized(app, aidOnly) is ConfigLoader.Result.Error)
        assertEquals("", Prefs.getRaw(app, "exam_config"))
    }

    // ---- config form, preview, .cbt file -------------------------------

    @Test
    fun configFormPreviewCopyExportUseAndOpenTheFileAgain() {
        val form = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
        // The URL is typed with spaces around it; the plain JSON must carry it trimmed.
        form.findViewById<EditText>(R.id.etUrl).setText("  https://cbt.sman1.example/  ")
        form.findViewById<EditText>(R.id.etExamName).setText("PAS Kimia")
        form.findViewById<EditText>(R.id.etSchool).setText("SMAN 1 Contoh")
        form.findViewById<SwitchMaterial>(R.id.cbTimer).isChecked = true
        form.findViewById<EditText>(R.id.etTimer).setText("75")
        form.click(R.id.btnSave)
        // Save passes both the encrypted text and the plain JSON to the preview as extras.
        val toPreview = shadowOf(form).nextStartedActivity
        assertEquals(ConfigPreviewActivity::class.java.name, toPreview.component?.className)
        val encrypted = toPreview.getStringExtra("config_encrypted")!!
        val plain = toPreview.getStringExtra("config_json")!!
        assertEquals("https://cbt.sman1.example/", JSONObject(plain).getString("url"))

        // The preview is built from the same intent the form started.
        val p = Robolectric.buildActivity(ConfigPreviewActivity::class.java, toPreview).setup().get()
        assertEquals("PAS Kimia", p.findViewById<TextView>(R.id.tvExamTitle).text.toString())
        assertEquals("75 Menit", p.findViewById<TextView>(R.id.tvTimerValue).text.toString())
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        // Each copy replaces the clip, so item 0 is read right after each click.
        p.click(R.id.btnCopyEncrypted)
        assertEquals(encrypted, clipboard.primaryClip!!.getItemAt(0).text.toString())
        p.click(R.id.btnCopyPlain)
        assertEquals(plain, clipboard.primaryClip!!.getItemAt(0).text.toString())

        val file = File(app.cacheDir, "config_ujian.cbt")
        // The file answered to the picker must decrypt with the source Bee, so the exported
        // container is one the loader accepts.
        p.click(R.id.btnExportBeeFile)
        pickFile(p, Intent.ACTION_CREATE_DOCUMENT, file)
        assertEquals("Config disimpan (.cbt)", ShadowToast.getTextOfLatestToast())
        assertEquals("Bee", FileCbtUtil.decryptWithSource(file.readText())!!.second)

        // Use config starts WelcomeActivity and finishes the preview.
        p.click(R.id.btnUseConfig)
        assertEquals(WelcomeActivity::class.java.name, shadowOf(p).nextStartedActivity.component?.className)
        assertTrue(p.isFinishing)
        assertEquals("PAS Kimia", welcome().findViewById<TextView>(R.id.tvExam).text.toString())

        // The exported file opens again from the main screen.
        Prefs.saveRaw(app, "exam_config_raw", "")
        val a = main()
        a.click(R.id.btnOpenFile)
        pickFile(a, Intent.ACTION_OPEN_DOCUMENT, file)
        awaitStart(a, WelcomeActivity::class.java)
        // The 75 entered on the form survives preview, export, the file and the reload.
        assertEquals(75, JSONObject(Prefs.getRaw(app, "exam_config_raw")).getInt("timer"))
    }

    @Test
    fun configFormRequiresUrl() {
        val form = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
        // Spaces alone count as empty, since the form trims the URL as seen above.
        form.findViewById<EditText>(R.id.etUrl).setText("   ")
        form.click(R.id.btnSave)
        assertEquals("URL Wajib diisi", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(form).nextStartedActivity)
    }

    // ---- QR ------------------------------------------------------------

    @Test
    fun scannedQrCodeLoadsConfigAndOpensWelcome() {
        val code = FileCbtUtil.encryptPrefixed(JSONObject().put("url", "https://qr.sekolah.example/")
            .put("nama_ujian", "Ujian dari QR"))!!
        // The camera is a device: a QR image of the code is decoded for real and handed to the
        // scanner's callback as the camera would. The image is clean, so it is read as a pure
        // barcode; the plain finder misses about one random code in fifty.
        val matrix = QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 400, 400)
        // Each module becomes one pixel: opaque black when set, -1 (opaque white) when not. Index
        // i maps to column i % width and row i / width.
        val pixels = IntArray(matrix.width * matrix.height) { i ->
            if (matrix[i % matrix.width, i / matrix.width]) 0xFF000000.toInt() else -1
        }
        val decoded = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(
            RGBLuminanceSource(matrix.width, matrix.height, pixels))), mapOf(DecodeHintType.PURE_BARCODE to true))

        val scanner = Robolectric.buildActivity(QRScannerActivity::class.java).setup().get()
        // callback is a private field of QRScannerActivity read by reflection, so renaming that
        // field breaks this test.
        val callback = QRScannerActivity::class.java.getDeclaredField("callback")
            .apply { isAccessible = true }.get(scanner) as BarcodeCallback
        // No source frame is attached (null); only the decoded result is handed over.
        callback.barcodeResult(BarcodeResult(decoded, null))
        awaitStart(scanner, WelcomeActivity::class.java)
        // The scanner finishes itself after a good scan.
        assertTrue(scanner.isFinishing)
        assertEquals("Ujian dari QR", ConfigLoader.loadFromPrefs(app)!!.examName)
    }

    // ---- welcome gate --------------------------------------------------

    @Test
    fun welcomeStartButtonFollowsTheTimeWindow() {
        // One day in milliseconds: 86,400,000.
        val day = 24 * 60 * 60 * 1000L
        // Times are written day-month-year with hours and minutes in the default locale, so the
        // window is precise to the minute.
        val fmt = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault())
        // Formats now plus offset; at(-day) is this time yesterday.
        fun at(offset: Long) = fmt.format(Date(System.currentTimeMillis() + offset))
        fun gate(start: Long, end: Long): WelcomeActivity {
            // Each gate stores a new config and then builds a new WelcomeActivity, which reads
            // that config on create.
            ConfigLoader.saveNormalized(app, JSONObject().put("url", "https://ujian.example/")
                .put("nama_ujian", "PAS").put("start_time", at(start)).put("end_time", at(end)).toString())
            return welcome()
        }
        fun WelcomeActivity.button() = findViewById<Button>(R.id.btnStartExam)

        // A window from tomorrow to the day after has not opened: the button is disabled, shows
        // the not-yet-open label, and a toast names the exam.
        val early = gate(day, 2 * day).button()
        assertFalse(early.isEnabled)
        assertEquals(app.getString(R.string.belum_dibuka), early.text.toString())
        assertEquals("Ujian \"PAS\" belum dibuka. Silakan tunggu jadwal.", ShadowToast.getTextOfLatestToast())

        // A window that ended yesterday is closed.
        val late = gate(-2 * day, -day).button()
        assertFalse(late.isEnabled)
        assertEquals(app.getString(R.string.telah_ditutup), late.text.toString())

        // A window from yesterday to tomorrow contains now, so starting is allowed.
        val w = gate(-day, day)
        assertTrue(w.button().isEnabled)
        // Starting the exam must reset this leftover leave count of 2 to 0.
        Prefs.saveLeaveCount(app, 2)
        // Drains the intents started so far, so the check below sees only what the start button
        // starts.
        w.startedTargets()
        w.click(R.id.btnStartExam)
        assertEquals(listOf(ExamActivity::class.java.name), w.startedTargets())
        assertTrue(Prefs.isExamStarted(app))
        assertEquals(0, Prefs.getLeaveCount(app))
    }

    // ---- violation report ----------------------------------------------

    @Test
    fun violationReportListsExportsAndClears() {
        // OVERLAY is recorded second but appears as item 0, so the list shows the newest record
        // first.
        ViolationLog.record(app, ViolationLog.Type.LEAVE, "Keluar aplikasi", 1, 3)
        ViolationLog.record(app, ViolationLog.Type.OVERLAY, "Jendela mengambang", 1, 3)
        val r = Robolectric.buildActivity(ViolationReportActivity::class.java).setup().get()
        val list = r.findViewById<ListView>(R.id.listViolations)
        assertEquals(2, list.adapter.count)
        assertTrue(list.adapter.getItem(0).toString().contains("OVERLAY — Jendela mengambang (1/3)"))

        val file = File(app.cacheDir, "laporan.txt")
        r.click(R.id.btnExportLog)
        pickFile(r, Intent.ACTION_CREATE_DOCUMENT, file)
        assertEquals("Laporan disimpan", ShadowToast.getTextOfLatestToast())
        // The exported text uses pipe-separated columns with the count written as 1/3.
        assertTrue(file.readText().contains("| LEAVE | Keluar aplikasi | 1/3"))

        // Clearing asks for confirmation first. The positive button confirms, and the looper is
        // idled so the refresh runs.
        r.click(R.id.btnClearLog)
        (ShadowDialog.getLatestDialog() as FrameworkAlertDialog)
            .getButton(FrameworkAlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Both the stored array and the screen must show empty: the empty text visible and the
        // list gone.
        assertEquals(0, ViolationLog.loadArray(app).length())
        assertEquals(View.VISIBLE, r.findViewById<View>(R.id.tvEmptyLog).visibility)
        assertEquals(View.GONE, list.visibility)
    }
}
