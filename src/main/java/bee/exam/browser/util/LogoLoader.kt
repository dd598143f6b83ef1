/*
 * Fetches an image over HTTP on the IO dispatcher and passes the decoded Bitmap, or null, to a
 * callback. Each call launches on a new scope, so nothing cancels a load once it has started.
 */
package bee.exam.browser.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Unduh logo sekolah dari URL config. Callback dipanggil dari thread latar dengan Bitmap, atau
 * null bila gagal; pemanggil sendiri yang pindah ke UI thread.
 */
object LogoLoader {

    /**
     * One lazily built client is shared by all loads, with 10 s limits to connect and between
     * reads.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    fun load(url: String, callback: (Bitmap?) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            // A bad URL, an HTTP error or bytes that are no image all give null.
            val bmp = runCatching {
                client.newCall(Request.Builder().url(url).get().build()).execute().use { resp ->
                    if (!resp.isSuccessful) return@use null
                    val bytes = resp.body?.bytes() ?: return@use null
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                }
            }.getOrNull()
            // Reached exactly once per load, on an IO thread, whether or not the load succeeded.
            callback(bmp)
        }
    }
}
