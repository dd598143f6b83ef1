/*
 * Runs one exam session in a WebView. onCreate loads the stored ExamConfig and the ConConfig, and
 * refuses to open outside the exam window. It then either shows the entry-token overlay or calls
 * beginExam, which stamps startedAt and loads cfg.url. The session clock startedAt is shared by
 * the timer, the elapsed duration, the stats dialog and the reload and home buttons, and it
 * survives rotation through the saved instance state. Ending normally (closeExam) and stopping for
 * a violation (stopByViolation) both set finished, after which onPause and the delayed
 * overlayCheck count nothing more. Leaving the app is counted in onPause, and focus lost to an app
 * drawn on top is counted in overlayCheck; both hand the counting and the limit to
 * ViolationManager.
 */
package bee.exam.browser

import android.app.Dialog
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.os.BatteryManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import bee.exam.browser.databinding.ActivityExamBinding
import bee.exam.browser.databinding.DialogSessionStatsBinding
import bee.exam.browser.databinding.OverlayNetworkLostBinding
import bee.exam.browser.models.ConConfig
import bee.exam.browser.models.ExamConfig
import bee.exam.browser.util.AppIcon
import bee.exam.browser.util.ConfigLoader
import bee.exam.browser.util.ExamGuard
import bee.exam.browser.util.FileCbtUtil
import bee.exam.browser.util.KioskMode
import bee.exam.browser.util.LogoLoader
import bee.exam.browser.util.OverlayGuard
import bee.exam.browser.util.Prefs
import bee.exam.browser.util.VersionChecker
import bee.exam.browser.util.ViolationManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Layar ujian: WebView berisi halaman ujian dari config tersimpan, dengan token masuk/keluar,
 * timer, penjagaan (kiosk, tombol, keluar aplikasi, aplikasi melayang) dan dialog statistik sesi.
 */
class ExamActivity : AppCompatActivity() {

    /**
     * Set in onCreate only after the exam-window check passes; a blocked start finishes without
     * ever setting it.
     */
    private lateinit var binding: ActivityExamBinding
    /**
     * Most guard features need both a cfg flag and, from con, blocking plus the matching feature
     * switch; the derived flags below combine the two.
     */
    private lateinit var cfg: ExamConfig
    private lateinit var con: ConConfig

    /**
     * Public getters over the binding, so other classes handed this activity can reach the page
     * and the timer label; reading them before setContentView in onCreate would fail on the
     * uninitialized binding.
     */
    val webView: WebView get() = binding.webView
    val tvTimer: TextView get() = binding.tvTimer

    /**
     * Created only in beginExam when timerOn, and cancelled when the exam closes, when it is
     * stopped for a violation, and in onDestroy.
     */
    private var timer: ExamTimer? = null
    /**
     * Start of the exam (after the entry token) on the elapsed-realtime clock, so changing the
     * device time changes neither duration nor timer; 0 until the exam page is first opened.
     */
    private var startedAt = 0L
    /** Set once the exam ends (finished or force-stopped): no leave or overlay counts after it. */
    private var finished = false
    /** The session or exit-token dialog currently open; losing focus to it is no violation. */
    private var ownDialog: Dialog? = null
    /**
     * Uptime of the last touch anywhere in the window, or -1 before the first;
     * onWindowFocusChanged uses it to tell a popup the student just opened from a foreign window.
     */
    private var lastTouch = -1L
    /**
     * Inflated the first time the connection is seen as lost; after that it is only shown or
     * hidden.
     */
    private var netOverlay: OverlayNetworkLostBinding? = null
    /**
     * Kept only when registration succeeded, so onDestroy unregisters only what was actually
     * registered.
     */
    private var netCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Posts the delayed overlayCheck on the main thread; the same Runnable is removed on every
     * focus change and in onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * With penalties off, neither onPause nor overlayCheck records anything.
     */
    private val penaltyOn get() = cfg.penaltyEnabled
    /** KioskMode.enter is the app's full screen plus screen pinning; the exam asks for it when both configs do. */
    private val pinWanted get() = cfg.pinScreenEnabled && con.blocking && con.features.pin_screen
    /**
     * Copy blocking needs cfg to disallow copy and paste and con to block with copy_paste_block
     * on; for example, copyPasteEnabled false with con.blocking false still allows copying.
     */
    private val blockCopy get() = !cfg.copyPasteEnabled && con.blocking && con.features.copy_paste_block
    /**
     * A timer of 0 or fewer minutes counts as no timer, so timeUp is never true for it.
     */
    private val timerOn get() = cfg.timerEnabled && cfg.timerMinutes > 0
    /** Time left on the exam timer, on the session clock. */
    private fun timeLeft() = cfg.timerMinutes * 60_000L - (SystemClock.elapsedRealtime() - startedAt)
    /** The timer's whole time has passed since the exam began: the exam ends without the exit token. */
    private val timeUp get() = timerOn && startedAt > 0 && timeLeft() <= 0

    /** Same sources, in the same order, as WelcomeActivity reads the stored config. */
    private fun loadConfig(): ExamConfig {
        // A config parsed by ConfigLoader wins; only when it yields null is the raw stored text
        // parsed, and a failed parse falls back to a default ExamConfig rather than null.
        ConfigLoader.loadFromPrefs(this)?.let { return it }
        val raw = Prefs.getRaw(this, "exam_config")
        if (raw.isEmpty()) return ExamConfig()
        return FileCbtUtil.loadExamConfig(raw) ?: ExamConfig()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both configs must be loaded before the window check and before any derived flag such as
        // pinWanted is read.
        cfg = loadConfig()
        con = ConConfig.load(this)

        // Outside the exam window the exam does not open; the message says why.
        val blocked = ViolationManager.INSTANCE.checkTimeOrBlock(this, cfg) { msg: String ->
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        }
        // Marking the session finished before finish() makes the onPause that follows count no
        // leave; returning here skips inflating the layout.
        if (blocked) {
            finished = true
            finish()
            return
        }

        binding = ActivityExamBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The window flags are applied first; the kiosk is entered again in onResume and whenever
        // focus returns.
        ExamGuard.applyWindowFlags(this, cfg, con)
        if (pinWanted) KioskMode.enter(this)

        bindHeader()
        setupWebView()
        setupControls()
        // Runs after setContentView because the lost-network notice is inflated into the WebView's
        // parent.
        watchNetwork()

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Without blocking, Back moves back in the page but never leaves the exam.
                if (!ExamGuard.handleBackPressed(this@ExamActivity, con) && webView.canGoBack()) webView.goBack()
            }
        })

        // A recreated screen (rotation) goes on with the same session clock.
        startedAt = savedInstanceState?.getLong(KEY_STARTED) ?: 0L
        // A saved non-zero start resumes at once without the entry token, and beginExam keeps the
        // old start so the timer gets only what is left; for example, a 90-minute timer restored
        // 30 minutes in starts with 60 minutes.
        if (startedAt > 0) {
            beginExam()
        } else if (cfg.tokenInEnabled) {
            // The overlay stays up until submitEntryToken accepts the token, hides it and begins
            // the exam.
            binding.tvTokenTitle.text = getString(R.string.token_masuk)
            binding.tokenOverlay.visibility = View.VISIBLE
        } else {
            beginExam()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores 0 when the exam has not begun, and onCreate reads that back as not started.
        outState.putLong(KEY_STARTED, startedAt)
    }

    private fun bindHeader() {
        binding.tvExamName.text = cfg.examName
        binding.tvSchoolName.text = cfg.schoolName
        binding.tvExamHeaderVersion.text = getString(R.string.version_format, VersionChecker.getCurrentVersion(this))
        AppIcon.applyBrandViews(this)
        // The bitmap is set through runOnUiThread, and a null bitmap leaves the header logo as it
        // is.
        if (cfg.logoUrl.isNotEmpty()) {
            LogoLoader.load(cfg.logoUrl) { bmp ->
                runOnUiThread { bmp?.let { binding.ivHeaderLogo.setImageBitmap(it) } }
            }
        }
        // The system bars are hidden during the exam, so the top line carries clock and battery.
        lifecycleScope.launch {
            // The loop runs in lifecycleScope, so it ends with the activity; it refreshes every 30
            // seconds, so the shown minute can lag by up to that much.
            while (true) {
                binding.tvTopStatus.text =
                    "${SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())}  •  ${getString(R.string.baterai)} ${batteryLabel()}"
                delay(30_000)
            }
        }
    }

    private fun setupWebView() {
        webView.settings.apply {
            // Needed by the page itself and by the scripts this class runs through
            // evaluateJavascript.
            javaScriptEnabled = true
            domStorageEnabled = true
            // A blank customUa keeps the WebView's default user agent.
            if (cfg.customUa.isNotBlank()) userAgentString = cfg.customUa
        }
        // With a client set, every link opens inside this WebView instead of a browser app.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                // Both the overlay and the progress bar appear on every page start and are hidden
                // again in onPageFinished.
                binding.loadingOverlay.visibility = View.VISIBLE
                binding.progressWeb.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String?) {
                binding.loadingOverlay.visibility = View.GONE
                binding.progressWeb.visibility = View.GONE
                // Injected after every finished load because each new document starts without the
                // previous page's style and listeners.
                if (blockCopy) view.evaluateJavascript(JS_NO_COPY, null)
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                binding.progressWeb.progress = newProgress
            }
        }
        if (blockCopy) {
            // No long press: no text selection and so no copy/paste menu.
            webView.setOnLongClickListener { true }
        }
    }

    private fun setupControls() {
        binding.btnSubmitToken.setOnClickListener { submitEntryToken() }
        binding.btnFinishExam.setOnClickListener { finishExam(getString(R.string.selesaikan_ujian)) }
        binding.btnWebBack.setOnClickListener { if (webView.canGoBack()) webView.goBack() }
        binding.btnWebForward.setOnClickListener { if (webView.canGoForward()) webView.goForward() }
        // Before the exam begins (startedAt 0) reload and home do nothing, so the page is not
        // loaded behind the token overlay.
        binding.btnWebRefresh.setOnClickListener { if (startedAt > 0) webView.reload() }
        binding.btnExamHome.setOnClickListener { if (startedAt > 0) webView.loadUrl(cfg.url) }
        binding.btnWebMenu.setOnClickListener { showSessionDialog() }
    }

    private fun submitEntryToken() {
        // Both the typed and the configured token are trimmed, so surrounding spaces never matter;
        // the comparison is still case-sensitive.
        val token = binding.etToken.text.toString().trim()
        // An empty entry is reported as empty rather than wrong, and both kinds of failure are
        // recorded through ViolationManager.
        val fail = when {
            token.isEmpty() -> "Token masuk kosong"
            token != cfg.tokenIn.trim() -> "Token masuk salah"
            else -> null
        }
        if (fail != null) {
            // The field error is set only in the empty case; a wrong token gets the toast alone.
            if (token.isEmpty()) binding.etToken.error = getString(R.string.wajib_diisi)
            Toast.makeText(this, fail, Toast.LENGTH_SHORT).show()
            ViolationManager.INSTANCE.recordTokenFail(this, con, fail)
            return
        }
        binding.tokenOverlay.visibility = View.GONE
        beginExam()
    }

    /** Opens the exam page and starts the session clock and, when set, the timer. */
    private fun beginExam() {
        // startedAt is stamped only once per session, so a call after a restore keeps the original
        // start; the wall-clock start is saved separately for the last-session record.
        if (startedAt == 0L) {
            startedAt = SystemClock.elapsedRealtime()
            Prefs.saveLastSessionStartTime(this, System.currentTimeMillis())
        }
        webView.loadUrl(cfg.url)
        // The timer gets the remaining time floored at 0, so a session restored after its time ran
        // out starts a timer with nothing left.
        if (timerOn) timer = ExamTimer(this, timeLeft().coerceAtLeast(0)).also { it.start() }
    }

    // ---- Selesai -------------------------------------------------------

    /** Ends the exam, after the exit token when the config asks for one and the time is not up. */
    fun finishExam(reason: String) {
        // Returns at once after the exam has ended, so repeated calls close it only once.
        if (finished) return
        // Any open dialog of this screen, such as the stats dialog, is closed before the token
        // dialog takes its place in ownDialog.
        ownDialog?.dismiss()
        // Once time is up the exit token is skipped; for example, tokenOutEnabled with timeLeft()
        // at 0 goes straight to closeExam.
        if (!cfg.tokenOutEnabled || timeUp) return closeExam(reason)
        val field = EditText(this).apply {
            id = android.R.id.edit
            hint = getString(R.string.hint_token)
            maxLines = 1
        }
        // Kept as ownDialog so the focus it takes is no overlay; a wrong token records a failure
        // and the button still dismisses the dialog, so finishing has to be started again.
        ownDialog = AlertDialog.Builder(this)
            .setTitle(R.string.token_keluar)
            .setMessage(reason)
            .setView(field)
            .setPositiveButton(R.string.selesai) { _, _ ->
                if (field.text.toString().trim() == cfg.tokenOut.trim()) {
                    closeExam(reason)
                } else {
                    Toast.makeText(this, "Token keluar salah", Toast.LENGTH_SHORT).show()
                    ViolationManager.INSTANCE.recordTokenFail(this, con, "Token keluar salah")
                }
            }
            .setNegativeButton(R.string.batal, null)
            .show()
    }

    private fun closeExam(reason: String) {
        // finished is set first, so the onPause caused by switching to MainActivity counts no
        // leave.
        finished = true
        timer?.cancel()
        Toast.makeText(this, reason, Toast.LENGTH_LONG).show()
        // The total is the stored leave count plus the overlay count; for example, 2 leaves and 1
        // overlay saves the detail "… • 3 pelanggaran".
        val violations = Prefs.getLeaveCount(this) + Prefs.getOverlayCount(this)
        Prefs.saveLastSession(this, elapsed(), "${cfg.examName} • $violations pelanggaran")
        Prefs.saveExamStarted(this, false)
        // Cache and cookies are cleared only when the config asks for it, which also drops
        // anything the page kept in cookies.
        if (cfg.clearCacheEnabled) {
            webView.clearCache(true)
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        }
        // With CLEAR_TOP, an existing MainActivity is brought forward and the activities above it
        // are removed, instead of a new one being stacked.
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        if (cfg.linkOut.isNotBlank()) {
            // runCatching swallows an unparseable or unhandled linkOut, so the exam still
            // finishes.
            runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(cfg.linkOut))) }
        }
        finish()
    }

    private fun elapsed(): String {
        // Whole seconds since startedAt, or 0 before the start; for example, 3725 s formats as
        // 01:02:05 (1 hour, 125 s left, giving 2 minutes and 5 seconds).
        val s = if (startedAt > 0) (SystemClock.elapsedRealtime() - startedAt) / 1000 else 0
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60)
    }

    // ---- Dialog sesi ---------------------------------------------------

    private fun showSessionDialog() {
        val d = DialogSessionStatsBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this).setView(d.root).create()
        // The AI views stay hidden and unwired (layout default GONE).
        d.btnMoodleSubmitAll.setOnClickListener { dialog.dismiss(); pressInPage(JS_SUBMIT_ALL) }
        d.btnMoodleFinishAttempt.setOnClickListener { dialog.dismiss(); pressInPage(JS_FINISH_ATTEMPT) }
        d.btnSessionFinish.setOnClickListener { dialog.dismiss(); finishExam(getString(R.string.selesaikan_ujian)) }
        d.btnSessionCancel.setOnClickListener { dialog.dismiss() }
        // Set as ownDialog so overlayCheck ignores the focus this dialog takes.
        ownDialog = dialog
        dialog.show()
        // Launched in lifecycleScope, so this work ends with the activity.
        lifecycleScope.launch { keepStatsLive(dialog, d.root) }
    }

    /**
     * Takes only the root view and binds it again on each call, so it can refresh an already shown
     * stats layout.
     */
    fun bindLiveStats(root: View) {
        val s = DialogSessionStatsBinding.bind(root)
        s.tvStatsDuration.text = elapsed()
        s.tvStatsTime.text = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())
        s.tvStatsBattery.text = batteryLabel()
        // Reads the sticky battery broadcast with a null receiver; a missing intent or extra gives
        // Int.MIN_VALUE and shows "-". The extra is in tenths of a degree, so 315 shows 31.5°C.
        val t = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            ?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Int.MIN_VALUE) ?: Int.MIN_VALUE
        s.tvStatsTemp.text = if (t == Int.MIN_VALUE) "-" else String.format(Locale.US, "%.1f°C", t / 10f)
        s.tvStatsNetwork.text = networkLabel()
        val leaves = Prefs.getLeaveCount(this)
        // Violations shown are leaves plus overlays, the same sum closeExam saves.
        s.tvStatsViolations.text = (leaves + Prefs.getOverlayCount(this)).toString()
        // The next penalty is the force stop at the leave limit.
        s.tvStatsPenalty.text = if (penaltyOn && con.blocking && con.features.leave_penalty) {
            "$leaves/${con.limits.max_leave_count}"
        } else getString(R.string.nonaktif)
    }

    private fun batteryLabel(): String {
        // The capacity property is a percentage; any value outside 0..100, including Int.MIN_VALUE
        // when unsupported, shows "-".
        val pct = (getSystemService(BATTERY_SERVICE) as BatteryManager)
            .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        return if (pct in 0..100) "$pct%" else "-"
    }

    /** Presses a Moodle quiz control in the page; a page without it says so. */
    private fun pressInPage(js: String) {
        // The script returns 'ok' or 'none', and the callback gets it JSON-encoded, so contains is
        // used rather than equality; a null result also shows the toast.
        webView.evaluateJavascript(js) { result ->
            if (result?.contains("ok") != true) {
                Toast.makeText(this, "Tombol tidak ditemukan di halaman ini", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // ---- Jaringan ------------------------------------------------------

    private fun connectivity() = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * The deprecated network info is used only to decide connected or not.
     */
    @Suppress("DEPRECATION")
    private fun online(): Boolean = connectivity().activeNetworkInfo?.isConnected == true

    private fun networkLabel(): String {
        if (!online()) return "Tidak terhubung"
        // A failed capability lookup gives null and falls through to the generic connected label.
        val caps = runCatching { connectivity().let { it.getNetworkCapabilities(it.activeNetwork) } }.getOrNull()
        return when {
            caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> getString(R.string.wifi)
            caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> "Seluler"
            else -> "Terhubung"
        }
    }

    private fun watchNetwork() {
        // Network callbacks arrive off the main thread, so both switch to it before touching
        // views; onLost checks online() again because another network may still be up.
        val cb = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) { runOnUiThread { showNetworkLost(false) } }
            override fun onLost(network: Network) { runOnUiThread { showNetworkLost(!online()) } }
        }
        // Only networks with the internet capability are watched.
        val request = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
        if (runCatching { connectivity().registerNetworkCallback(request, cb) }.isSuccess) netCallback = cb
        // Sets the initial state, since with no matching network the callback may never fire.
        showNetworkLost(!online())
    }

    /** The notice lies over the page (the WebView's frame) while there is no connection. */
    private fun showNetworkLost(show: Boolean) {
        // Callbacks that arrive while the screen is finishing, before onDestroy unregisters, are
        // dropped.
        if (isFinishing || isDestroyed) return
        if (show && netOverlay == null) {
            // Inflated once into the WebView's parent; later calls only change its visibility.
            netOverlay = OverlayNetworkLostBinding.inflate(layoutInflater, webView.parent as ViewGroup, true).also {
                it.btnNetworkRetry.setOnClickListener {
                    // Retry checks the connection again and reloads the page only for an exam that
                    // has begun.
                    showNetworkLost(!online())
                    if (startedAt > 0) webView.reload()
                }
            }
        }
        netOverlay?.root?.visibility = if (show) View.VISIBLE else View.GONE
    }

    // ---- Penjagaan -----------------------------------------------------

    override fun onResume() {
        super.onResume()
        if (pinWanted) KioskMode.enter(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back goes through the back dispatcher (ExamGuard.handleBackPressed), the others stop here.
        if (keyCode != KeyEvent.KEYCODE_BACK && ExamGuard.interceptHardwareKey(keyCode, con)) return true
        return super.onKeyDown(keyCode, event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every touch is stamped before it is dispatched, including the touch that opens a popup
        // in the page.
        lastTouch = SystemClock.uptimeMillis()
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Leaving the app (Home, Recents, another app in front) pauses the exam and is counted once,
     * here. The exam is then brought back below the limit and force-stopped at it.
     */
    override fun onPause() {
        super.onPause()
        // A pause caused by rotation is no leave, and nothing counts once the exam is finished or
        // while penalties are off.
        if (finished || isChangingConfigurations || !penaltyOn) return
        // A true result is the limit case: the session is stopped before the force stop, so later
        // callbacks count nothing.
        if (ViolationManager.INSTANCE.recordLeave(this, con)) {
            stopByViolation()
            ViolationManager.INSTANCE.forceStop(this, con)
            finish()
        } else if (con.blocking && con.features.leave_penalty) {
            ViolationManager.INSTANCE.warn(this, con, Prefs.getLeaveCount(this), con.limits.max_leave_count)
            ExamGuard.reopenExam(this)
        }
    }

    /**
     * Another app drawn over the exam: the window loses focus but the exam stays resumed (a leave
     * pauses it within the delay and counts in onPause instead). Focus lost to our own dialog, or
     * to a popup the student just opened in the page (a select list), is no violation.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Any pending check is cancelled on each focus change, so focus coming back within
        // OVERLAY_DELAY_MS records nothing.
        handler.removeCallbacks(overlayCheck)
        if (hasFocus) {
            if (pinWanted) KioskMode.enter(this)
        } else if (lastTouch < 0 || SystemClock.uptimeMillis() - lastTouch > OWN_POPUP_MS) {
            // Focus lost within OWN_POPUP_MS of a touch counts as the student's own popup; for
            // example, a touch at 5000 ms and a focus loss at 5600 ms posts nothing, while a loss
            // at 6200 ms posts the check.
            handler.postDelayed(overlayCheck, OVERLAY_DELAY_MS)
        }
    }

    /**
     * Counts only if focus is still gone, no dialog of this screen is showing and the activity is
     * still resumed, because a real leave pauses the activity and is counted in onPause instead.
     */
    private val overlayCheck = Runnable {
        if (finished || !penaltyOn || hasWindowFocus() || ownDialog?.isShowing == true) return@Runnable
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return@Runnable
        // True means the overlay limit is reached: the session stops and the limit dialog is
        // shown; below it, a return panel appears and is scheduled to hide.
        if (ViolationManager.INSTANCE.recordOverlay(this, con)) {
            stopByViolation()
            OverlayGuard.showLimitDialog(this, con)
        } else {
            OverlayGuard.showReturnPanel(this, con, getString(R.string.overlay_app_detected))
            OverlayGuard.scheduleHide(this)
        }
    }

    private fun stopByViolation() {
        // Ends the session without the exit token and without saving a last-session record.
        finished = true
        timer?.cancel()
    }

    override fun onDestroy() {
        handler.removeCallbacks(overlayCheck)
        timer?.cancel()
        // Unregisters only a callback whose registration succeeded; a failure here is ignored.
        netCallback?.let { runCatching { connectivity().unregisterNetworkCallback(it) } }
        super.onDestroy()
    }

    private companion object {
        /**
         * Bundle key under which startedAt survives recreation.
         */
        const val KEY_STARTED = "exam_started_at"
        /**
         * Time after the last touch within which a focus loss counts as the student's own popup.
         */
        const val OWN_POPUP_MS = 1000L
        /**
         * Wait before an unfocused window counts as an overlay, which gives a real leave time to
         * reach onPause.
         */
        const val OVERLAY_DELAY_MS = 1000L

        /** Stops copy, cut and paste in the page and text selection outside input fields. */
        const val JS_NO_COPY = "(function(){var s=document.createElement('style');" +
            "s.innerHTML='*{-webkit-user-select:none;user-select:none}input,textarea{-webkit-user-select:text;user-select:text}';" +
            "document.head.appendChild(s);['copy','cut','paste'].forEach(function(e){" +
            "document.addEventListener(e,function(ev){ev.preventDefault();},true);});})();"

        /** Moodle's summary page: "Submit all and finish" (its confirm modal first when open). */
        const val JS_SUBMIT_ALL = "(function(){var e=document.querySelector('.modal.show [data-action=\"save\"]')" +
            "||document.querySelector('#frm-finishattempt [type=submit]')" +
            "||document.querySelector('form[action*=\"processattempt.php\"] [type=submit]');" +
            "if(e){e.click();return 'ok';}return 'none';})()"

        /** Moodle's attempt page: the "Finish attempt" link of the quiz navigation or the last page's button. */
        const val JS_FINISH_ATTEMPT = "(function(){var e=document.querySelector('a.endtestlink')" +
            "||document.querySelector('#mod_quiz-next-nav');if(e){e.click();return 'ok';}return 'none';})()"
    }
}
