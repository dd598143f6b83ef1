package bee.exam.browser.hub

import android.content.Context
import bee.exam.browser.util.Prefs
import java.security.SecureRandom
import java.util.UUID

/**
 * Identitas perangkat untuk hub: id dan secret dibuat sekali per instalasi lalu disimpan di Prefs.
 * Keduanya membentuk QR aktivasi "BEEHUB1:<deviceId>:<secret>".
 */
object DeviceIdentity {
    private const val KEY_ID = "device_id"
    private const val KEY_SECRET = "device_secret"

    fun getDeviceId(c: Context): String = getOrMake(c, KEY_ID) { UUID.randomUUID().toString() }

    fun getDeviceSecret(c: Context): String = getOrMake(c, KEY_SECRET) {
        val bytes = ByteArray(24).also { SecureRandom().nextBytes(it) }
        bytes.joinToString("") { "%02x".format(it) }
    }

    // Synchronized so two threads asking at first start cannot make two different values; the
    // value is committed at once so it survives the process ending right after.
    @Synchronized
    private fun getOrMake(c: Context, key: String, make: () -> String): String {
        Prefs.getRaw(c, key).takeIf { it.isNotEmpty() }?.let { return it }
        return make().also { Prefs.saveRawSync(c, key, it) }
    }
}
