/*
 * Shows the school name, exam name, supervisor message and an optional logo, and decides from the
 * configured time window whether ExamActivity can be entered. onCreate loads the ExamConfig into
 * cfg once and fills the views. When TimeValidator does not report the window as open, onCreate
 * disables the start button and shows a toast. The click handler checks the window again, then
 * clears recorded violations, marks the exam started and launches ExamActivity. KioskMode.enter
 * runs in onCreate, in onResume and whenever the window regains focus.
 */
package bee.exam.browser

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import bee.exam.browser.models.ConConfig
import bee.exam.browser.models.ExamConfig
import bee.exam.browser.util.AppIcon
import bee.exam.browser.util.ConfigLoader
import bee.exam.browser.util.FileCbtUtil
import bee.exam.browser.util.KioskMode
import bee.exam.browser.util.LogoLoader
import bee.exam.browser.util.OverlayGuard
import bee.exam.browser.util.Prefs
import bee.exam.browser.util.TimeValidator

import androidx.appcompat.app.AppCompatActivity

class WelcomeActivity : AppCompatActivity() {

    private lateinit var cfg: ExamConfig

    /**
     * Tries ConfigLoader first and otherwise parses the raw "exam_config" preference string. It
     * falls back to a default ExamConfig when that string is empty or FileCbtUtil returns null, so
     * the result is never null.
     */
    private fun loadConfig(): ExamConfig {
        ConfigLoader.loadFromPrefs(this)?.let { return it }
        val raw = Prefs.getRaw(this, "exam_config")
        if (raw.isEmpty()) return ExamConfig()
        return FileCbtUtil.loadExamConfig(raw) ?: ExamConfig()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        AppIcon.applyBrandViews(this)

        KioskMode.enter(this)

        // cfg is lateinit, so it must be assigned here before the views and the click listener
        // read it.
        cfg = loadConfig()
        val device = ConConfig.load(this)

        findViewById<TextView>(R.id.tvSchool).text =
            cfg.schoolName.ifEmpty { "Sekolah Belum Diatur" }
        findViewById<TextView>(R.id.tvExam).text =
            cfg.examName.ifEmpty { "Nama Ujian Belum Diatur" }
        findViewById<TextView>(R.id.tvMsg).text =
            cfg.welcomeMsg.ifEmpty { "Tidak ada pesan pengawas." }

        val ivLogo = findViewById<ImageView>(R.id.ivLogo)
        if (cfg.logoUrl.isNotEmpty()) {
            ivLogo.visibility = View.VISIBLE
            // The bitmap is applied through runOnUiThread before the view is touched; a null
            // bitmap leaves the image view visible but empty.
            LogoLoader.load(cfg.logoUrl) { bmp ->
                runOnUiThread { bmp?.let { ivLogo.setImageBitmap(it) } }
            }
        }

        val status = TimeValidator.INSTANCE.check(cfg.startTime, cfg.endTime, cfg.timeRestrictionEnabled)
        val btnStartExam = findViewById<Button>(R.id.btnStartExam)

        // Any status other than VALID disables the button. NOT_STARTED_YET gets the belum_dibuka
        // label and every other status gets telah_ditutup.
        if (status != TimeValidator.Status.VALID) {
            btnStartExam.isEnabled = false
            btnStartExam.text = if (status == TimeValidator.Status.NOT_STARTED_YET) {
                getString(R.string.belum_dibuka)
            } else {
                getString(R.string.telah_ditutup)
            }
            Toast.makeText(
                this,
                TimeValidator.INSTANCE.message(status, cfg.examName),
                Toast.LENGTH_LONG,
            ).show()
        }

        // The overlay permission is requested only when the device config has blocking on and the
        // anti_overlay feature enabled.
        if (device.blocking && device.features.anti_overlay) {
            OverlayGuard.requestPermission(this)
        }

        btnStartExam.setOnClickListener {
            // The exam window is checked again at the moment the button is pressed.
            val rechecked = TimeValidator.INSTANCE.check(cfg.startTime, cfg.endTime, cfg.timeRestrictionEnabled)
            // The button stays enabled when the window was VALID at creation, so this catches a
            // window that closed while the screen was open. In that case only the toast is shown.
            if (rechecked != TimeValidator.Status.VALID) {
                Toast.makeText(this, TimeValidator.INSTANCE.message(rechecked, cfg.examName), Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // Violations are cleared and the started flag is saved before ExamActivity is
            // launched.
            Prefs.clearViolations(this)
            Prefs.saveExamStarted(this, true)
            startActivity(Intent(this, ExamActivity::class.java))
        }

        // The back button is looked up as nullable, so a layout without it simply gets no
        // listener.
        findViewById<View?>(R.id.btnBackMain)?.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        KioskMode.enter(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            KioskMode.enter(this)
        }
    }
}
