/*
 * Prepares stored config text for a .cbt file and moves text to and from a document Uri.
 * exportContent brings any of the stored forms into the container JSON. Reading and writing are
 * passed unchanged to ViolationLog.
 */
package bee.exam.browser.util

import android.content.Context
import android.net.Uri
import org.json.JSONObject

/**
 * Reading and writing of .cbt config files. The file's text is the container described at the top
 * of FileCbtUtil, so opening it again goes through ConfigLoader like any other config text. The Uri
 * access itself is ViolationLog's.
 */
object ConfigFileIO {

    /**
     * The container JSON made by FileCbtUtil.encryptWrapper is written as it is. A bare payload or
     * a bee_/cbt_ prefixed code is first wrapped in that container.
     */
    fun exportContent(encrypted: String): String {
        val text = encrypted.trim()
        // Text starting with a brace is taken as the container already; it is neither parsed nor
        // checked.
        if (text.startsWith("{")) return text
        // Both prefixes are 6 characters, as in FileCbtUtil.decryptWithSource.
        val payload = if (text.startsWith("bee_") || text.startsWith("cbt_")) text.substring(6) else text
        // The meta values are constants, written the same whatever the payload holds.
        return JSONObject().apply {
            put("meta", JSONObject().apply {
                put("version", 1)
                put("encrypted", true)
                put("algorithm", "AES-256-CBC")
            })
            put("payload", payload)
        }.toString()
    }

    fun writeToUri(context: Context, uri: Uri, text: String): Boolean =
        ViolationLog.writeToUri(context, uri, text)

    /** Null when the file can't be read. */
    fun readFromUri(context: Context, uri: Uri): String? =
        ViolationLog.readFromUri(context, uri)
}
