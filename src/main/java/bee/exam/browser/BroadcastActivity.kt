package bee.exam.browser

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView

import bee.exam.browser.util.Prefs

import androidx.appcompat.app.AppCompatActivity

/**
 * Tampilkan pesan broadcast (HTML) yang tertunda di WebView.
 *
 * Tombol tutup, tap di luar area sheet, atau BACK menutup dialog dan
 * menghapus pesan yang tersimpan.
 */
class BroadcastActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_broadcast)

        // These keys must match the ones closeAndClear empties, or the message would reappear on
        // every launch.
        val html = Prefs.getRaw(this, "pending_broadcast_html")
        val title = Prefs.getRaw(this, "pending_broadcast_title", "Pengumuman")

        // Null means nothing was ever stored and blank means closeAndClear emptied it, so a
        // dismissed message never reopens.
        if (html.isNullOrBlank()) {
            // Tidak ada pesan tertunda — langsung tutup dialog.
            finish()
            return
        }

        findViewById<TextView>(R.id.tvBroadcastTitle).text = title

        val web = findViewById<WebView>(R.id.webBroadcast)
        // Transparent here, and in the wrapped body CSS, lets the sheet's own background show
        // through.
        web.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.webViewClient = WebViewClient()
        web.webChromeClient = WebChromeClient()

        // Bungkus HTML dengan styling responsif supaya gambar & teks ikut lebar
        // dialog. Default WebView tidak akan batasi gambar ke lebar container.
        val wrapped = """
            <!doctype html><html><head><meta charset="utf-8">
            <meta name="viewport" content="width=device-width,initial-scale=1">
            <style>
            *{box-sizing:border-box}
            body{margin:0;padding:4px;font-family:system-ui,-apple-system,Roboto,sans-serif;
              color:#1E293B;background:transparent;line-height:1.6;font-size:15px}
            h1,h2,h3{margin:0 0 8px;line-height:1.3;color:#0B3A66}
            p{margin:0 0 10px}
            ul,ol{margin:0 0 10px;padding-left:22px}
            li{margin:4px 0}
            a{color:#0062B8}
            img{max-width:100%;height:auto;border-radius:12px}
            hr{border:none;border-top:1px solid #E5E7EB;margin:14px 0}
            strong{color:#0B3A66}
            </style></head><body>$html</body></html>
        """.trimIndent()

        // The encoding is passed explicitly so non-ASCII text in the message renders as UTF-8.
        web.loadDataWithBaseURL(null, wrapped, "text/html", "utf-8", null)

        // Tap di luar area sheet (scrim) → tutup.
        findViewById<View?>(R.id.broadcastScrim)?.setOnClickListener { closeAndClear() }

        findViewById<Button>(R.id.btnCloseBroadcast).setOnClickListener { closeAndClear() }
    }

    private fun closeAndClear() {
        // An empty string is written instead of removing the key; the blank check in onCreate
        // treats it as no message.
        Prefs.saveRaw(this, "pending_broadcast_html", "")
        Prefs.saveRaw(this, "pending_broadcast_title", "")
        finish()
    }

    override fun onBackPressed() {
        closeAndClear()
        // The message is cleared before the system back handling runs, so it stays cleared even
        // though finish() is reached twice.
        super.onBackPressed()
    }
}
