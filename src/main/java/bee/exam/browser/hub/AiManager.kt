package bee.exam.browser.hub

import android.content.Context
import android.webkit.WebView
import bee.exam.browser.util.Prefs
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Flag AI dari hub dan pembersihan cache/sesi. Asisten jawaban AI sendiri tidak ada di aplikasi ini.
 */
object AiManager {
    private const val PREF_ENABLED = "ai_enabled"

    /** Simpan flag AI dari hub ("1"/"0"). */
    fun setEnabled(context: Context, enabled: Boolean) {
        Prefs.saveRaw(context.applicationContext, PREF_ENABLED, if (enabled) "1" else "0")
    }

    /**
     * Kosongkan cache WebView ([includeDiskFiles] juga berkas disknya) lalu berkas cache aplikasi.
     * Hasil: jumlah berkas yang terhapus, atau minus jumlah berkas yang gagal dihapus.
     */
    suspend fun clearCache(context: Context, webView: WebView?, includeDiskFiles: Boolean): Int {
        webView?.clearCache(includeDiskFiles)
        val dirs = listOfNotNull(context.cacheDir, context.externalCacheDir)
        return withContext(Dispatchers.IO) {
            var deleted = 0
            var failed = 0
            for (dir in dirs) {
                // Children before their folder, so folders empty out first; the cache roots stay.
                dir.walkBottomUp().filter { it != dir }.forEach { f ->
                    val isFile = f.isFile
                    if (f.delete()) { if (isFile) deleted++ } else failed++
                }
            }
            if (failed > 0) -failed else deleted
        }
    }

    /** Hapus memori agent yang tersimpan untuk sesi [sid]. */
    suspend fun clearSessionMemory(context: Context, sid: String) {
        withContext(Dispatchers.IO) { sessionDir(context, sid).deleteRecursively() }
    }

    private fun sessionDir(context: Context, sid: String) = File(File(context.filesDir, "agent_sessions"), sid)
}
