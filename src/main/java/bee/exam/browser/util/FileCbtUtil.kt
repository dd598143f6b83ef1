/*
 * Converts exam configuration strings to and from JSON. decryptWithSource accepts a JSON
 * container, a prefixed or bare base64 payload, or a plain URL, and returns a JSONObject with a
 * label naming its source. An encrypted payload is the base64 of a 16-byte IV followed by AES-CBC
 * ciphertext, keyed by PBKDF2 over a passphrase/salt pair. Decryption tries each pair in KEYS in
 * order, while encryption uses only the first pair. examConfigToJson and parseExamConfig map
 * ExamConfig fields to JSON keys, and loadExamConfig chains decrypt into parseExamConfig.
 */
package bee.exam.browser.util

import android.util.Base64

import bee.exam.browser.models.ExamConfig

import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

import org.json.JSONObject

/**
 * File format container:
 * {
 *     "meta": { "version": 1, "encrypted": true, "algorithm": "AES-256-CBC" },
 *     "payload": "<base64(iv || aesCbcCiphertext)>"
 * }
 *
 * Note:
 *  - IV (16 byte) is stored as the prefix of the base64 payload.
 *  - PBKDF2 SHA-256, 65536 iterations, 256-bit key.
 *  - PKCS7 padding (Java's `PKCS5Padding` sama persis).
 *
 * Format terenkripsi dengan prefix:
 *   - bee_d_<base64>
 *   - bee_h_<base64>
 *   - cbt_d_<base64> / cbt_h_<base64> (decrypt-only)
 */
object FileCbtUtil {

    /**
     * Both values feed PBKDF2 together, and the salt string is used as UTF-8 bytes rather than
     * decoded.
     */
    class KeyPair(val passphrase: String, val salt: String)

    private const val BEE_PASSPHRASE = "YOUR_BEE_PASSPHRASE"
    private const val BEE_SALT = "YOUR_BEE_SALT"
    private const val CBT_PASSPHRASE = "YOUR_CBT_PASSPHRASE"
    private const val CBT_SALT = "YOUR_CBT_SALT"

    /**
     * Order matters: encrypt uses only index 0, and keySource labels index 1 "CBT" and every other
     * index "Bee", so reordering changes both the writing key and the labels.
     */
    private val KEYS = arrayOf(
        KeyPair(BEE_PASSPHRASE, BEE_SALT),
        KeyPair(CBT_PASSPHRASE, CBT_SALT)
    )

    /**
     * Changing ITERATIONS, KEY_BITS or any salt derives a different key, and existing payloads
     * would then no longer decrypt.
     */
    private const val ITERATIONS = 65536
    private const val KEY_BITS = 256
    /**
     * IV_SIZE is both the AES block size and the length of the payload prefix.
     */
    private const val IV_SIZE = 16
    private const val ALGORITHM = "AES/CBC/PKCS5Padding"

    /**
     * Keyed by passphrase and salt joined with a space; deriveKey is only called with KEYS
     * entries, so it holds at most two keys and each costly derivation runs once.
     */
    private val keyCache = HashMap<String, SecretKeySpec>()

    /* =====================================================================
     * BASE64 DECODER YANG TOLERAN
     * =====================================================================
     */
    private fun decodeBase64(s: String): ByteArray? {
        // Flags are tried in order, and the first decode that succeeds with enough bytes wins. A
        // decode that throws, such as '-' or '_' under the standard alphabet, falls through to the
        // URL-safe flags.
        for (flag in intArrayOf(
            Base64.NO_WRAP,
            Base64.DEFAULT,
            Base64.URL_SAFE,
            Base64.URL_SAFE or Base64.NO_WRAP
        )) {
            val bytes = runCatching { Base64.decode(s, flag) }.getOrNull() ?: continue
            // Requires at least 17 bytes so the split in decryptPayloadWithKey always leaves one
            // or more ciphertext bytes; a 16-byte decode is skipped, and null is returned if no
            // flag qualifies.
            if (bytes.size >= IV_SIZE + 1) return bytes
        }
        return null
    }

    /* =====================================================================
     * DECRYPT PAYLOAD PAKAI KEY DINAMIS
     * =====================================================================
     */
    private fun decryptPayloadWithKey(payloadBase64: String): Pair<JSONObject, Int>? {
        // Undoes JSON string escaping from copied text: "\/" becomes "/", and both literal
        // backslash-n sequences and real line breaks are dropped before decoding.
        val cleaned = payloadBase64
            .replace("\\/", "/")
            .replace("\\n", "")
            .replace("\n", "")
            .replace("\r", "")
            .trim()

        if (cleaned.isEmpty()) return null

        val combined = decodeBase64(cleaned) ?: return null
        // The first 16 bytes are the IV that encrypt prepends; the remainder is ciphertext.
        val iv = combined.copyOfRange(0, IV_SIZE)
        val ciphertext = combined.copyOfRange(IV_SIZE, combined.size)

        // A wrong key normally makes doFinal throw on bad padding, or yields text that is not a
        // JSON object; runCatching swallows either failure and the loop tries the next pair.
        for (i in KEYS.indices) {
            val json = runCatching {
                val keySpec = deriveKey(KEYS[i])
                val cipher = Cipher.getInstance(ALGORITHM)
                cipher.init(
                    Cipher.DECRYPT_MODE,
                    keySpec,
                    IvParameterSpec(iv)
                )
                val plain = cipher.doFinal(ciphertext)
                JSONObject(String(plain, Charsets.UTF_8))
            }.getOrNull()
            // An empty object {} counts as failure. On success, the key index goes back so
            // keySource can name the source.
            if (json != null && json.length() > 0) return Pair(json, i)
        }
        return null
    }

    private fun deriveKey(pair: KeyPair): SecretKeySpec {
        val cacheKey = "${pair.passphrase} ${pair.salt}"
        keyCache[cacheKey]?.let { return it }

        // PBKDF2-HMAC-SHA256 over the passphrase chars and salt bytes yields 32 bytes, which are
        // used directly as the AES-256 key.
        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        val spec = PBEKeySpec(
            pair.passphrase.toCharArray(),
            pair.salt.toByteArray(Charsets.UTF_8),
            ITERATIONS,
            KEY_BITS
        )
        val keyBytes: ByteArray = factory.generateSecret(spec).encoded
        val key = SecretKeySpec(keyBytes, "AES")
        keyCache[cacheKey] = key
        return key
    }

    private fun keySource(index: Int): String = when (index) {
        1 -> "CBT"
        else -> "Bee"
    }

    /**
     * Terima URL biasa sebagai fallback; tanpa skema diberi "https://".
     */
    private fun normalizeUrl(value: String): String? {
        val t = value.trim()
        if (t.isEmpty() || t.contains(' ')) return null
        val lower = t.lowercase()
        if (lower.startsWith("http://") || lower.startsWith("https://")) return t
        if (t.contains('.') && t.length < 300) return "https://$t"
        return null
    }

    /* =====================================================================
     * DECRYPT ENTRY POINTS
     * =====================================================================
     */

    /** Decrypt encrypted CBT file content or prefixed code. */
    fun decrypt(content: String): JSONObject? =
        decryptWithSource(content)?.let { (obj, _) -> obj }

    /**
     * Tries a container JSON first, then decryption, then the URL fallback. Labels: "JSON" for
     * plain containers, "Bee"/"CBT" from the prefix or key index, and "URL" for the fallback.
     */
    fun decryptWithSource(content: String): Pair<JSONObject, String>? {
        val raw = content.trim()
        if (raw.isEmpty()) return null

        // 1) Container JSON tanpa prefix
        if (raw.startsWith("{")) {
            // The return null statements inside this lambda exit decryptWithSource itself. Text
            // starting with "{" that fails to parse returns null and never reaches the URL
            // fallback.
            return runCatching {
                val obj = JSONObject(raw)
                // An object with no meta object is taken as plain config JSON and returned
                // unchanged.
                val meta = obj.optJSONObject("meta") ?: return@runCatching Pair(obj, "JSON")
                // Unencrypted container: when payload holds a JSON object string, that inner
                // object is returned; otherwise the container itself is returned.
                if (!meta.optBoolean("encrypted", false)) {
                    val payload = obj.optString("payload", "")
                    if (payload.isNotEmpty()) {
                        val other = runCatching { JSONObject(payload) }.getOrNull()
                        if (other != null) return@runCatching Pair(other, "JSON")
                    }
                    return@runCatching Pair(obj, "JSON")
                }
                // A container marked encrypted whose payload fails every key yields null.
                val (payload, idx) = decryptPayloadWithKey(
                    obj.optString("payload", "")
                ) ?: return null
                Pair(payload, keySource(idx))
            }.onFailure {
                return null
            }.getOrNull()
        }

        // 2) Prefixed / raw payload / URL fallback
        val prefix: String?
        val payload: String = when {
            // The d and h variants decrypt identically. The prefix sets the label regardless of
            // which key works, so a cbt_ string decrypted with the first pair is still labelled
            // "CBT".
            raw.startsWith("bee_d_") || raw.startsWith("bee_h_") -> {
                prefix = "Bee"
                raw.substring(6)
            }
            raw.startsWith("cbt_d_") || raw.startsWith("cbt_h_") -> {
                prefix = "CBT"
                raw.substring(6)
            }
            else -> {
                prefix = null
                raw
            }
        }

        // Without a prefix, the label comes from the index of the key that succeeded.
        decryptPayloadWithKey(payload)?.let { (json, idx) ->
            return Pair(json, prefix ?: keySource(idx))
        }

        // Reached only after decryption fails; checks raw, not the prefix-stripped payload, and
        // always yields mode STANDARD.
        normalizeUrl(raw)?.let { url ->
            val json = JSONObject().put("url", url).put("mode", "STANDARD")
            return Pair(json, "URL")
        }
        return null
    }

    /* =====================================================================
     * ENCRYPT ENTRY POINTS
     * =====================================================================
     */

    /** Encrypt payload to base64(iv || ciphertext). */
    fun encrypt(payload: JSONObject): String? {
        return runCatching {
            // Output therefore decrypts under index 0, and once unprefixed it is labelled "Bee".
            val keySpec = deriveKey(KEYS[0])
            val iv = ByteArray(IV_SIZE)
            // A fresh random IV on each call means the same payload encrypts to a different string
            // every time.
            SecureRandom().nextBytes(iv)

            val cipher = Cipher.getInstance(ALGORITHM)
            cipher.init(
                Cipher.ENCRYPT_MODE,
                keySpec,
                IvParameterSpec(iv)
            )
            val encrypted = cipher.doFinal(
                payload.toString().toByteArray(Charsets.UTF_8)
            )

            val combined = ByteArray(IV_SIZE + encrypted.size).also {
                System.arraycopy(iv, 0, it, 0, IV_SIZE)
                System.arraycopy(encrypted, 0, it, IV_SIZE, encrypted.size)
            }
            // NO_WRAP keeps the output on one line; it is also the first flag decodeBase64 tries.
            Base64.encodeToString(combined, Base64.NO_WRAP)
        }.getOrNull()
    }

    fun encryptPrefixed(payload: JSONObject, hidden: Boolean = false): String? =
        runCatching {
            // This return null exits encryptPrefixed when encrypt fails. The h and d prefixes
            // decrypt the same way.
            val encrypted = encrypt(payload) ?: return null
            (if (hidden) "bee_h_" else "bee_d_") + encrypted
        }.getOrNull()

    /**
     * Encrypt full wrapper with meta + payload.
     */
    fun encryptWrapper(payload: JSONObject): String? = runCatching {
        // Produces the container shape that decryptWithSource's first branch reads; meta.encrypted
        // true routes payload through decryption.
        val encrypted = encrypt(payload) ?: return null
        val wrapper = JSONObject().apply {
            put("meta", JSONObject().apply {
                put("version", 1)
                put("encrypted", true)
                put("algorithm", "AES-256-CBC")
            })
            put("payload", encrypted)
        }
        wrapper.toString()
    }.getOrNull()

    /* =====================================================================
     * EXAM CONFIG SERIALIZATION
     * =====================================================================
     */

    fun examConfigToJson(config: ExamConfig): JSONObject =
        JSONObject().apply {
            // Optional fields are written only when set, usually with a *_status flag. On parse,
            // missing keys take defaults: a disabled timer omits both keys and reads back as false
            // and 0.
            put("url", config.url)
            put("nama_ujian", config.examName)
            put("nama_sekolah", config.schoolName)
            if (config.logoUrl.isNotEmpty()) put("logo", config.logoUrl)
            if (config.welcomeMsg.isNotEmpty()) {
                put("msg_status", true)
                put("msg", config.welcomeMsg)
            }
            if (config.timerEnabled) {
                put("timer_status", true)
                put("timer", config.timerMinutes)
            }
            if (config.tokenInEnabled) {
                put("token_masuk_status", true)
                put("token_masuk", config.tokenIn)
            }
            if (config.tokenOutEnabled) {
                put("token_keluar_status", true)
                put("token_keluar", config.tokenOut)
            }
            if (config.linkOut.isNotEmpty()) {
                put("link_keluar_status", true)
                put("link_keluar", config.linkOut)
            }
            if (config.startTime.isNotEmpty()) put("start_time", config.startTime)
            if (config.endTime.isNotEmpty()) put("end_time", config.endTime)
            if (config.timeRestrictionEnabled) put("time_status", true)
            // These booleans are always written, so parse defaults such as clear_cache true do not
            // apply after a round trip.
            put("allow_copy_paste", config.copyPasteEnabled)
            put("allow_screenshoot", config.screenshotEnabled)
            put("clear_cache", config.clearCacheEnabled)
            put("penalty", config.penaltyEnabled)
            put("pin_screen", config.pinScreenEnabled)
            put("safe_config", config.safeConfig)
            if (config.customUa.isNotEmpty()) {
                put("custom_ua_status", true)
                put("custom_ua", config.customUa)
            }
            // Other modes omit the key, and parseExamConfig then sees "" with strict defaulting to
            // true, giving STRICT.
            if (config.mode == "STANDARD") put("mode", config.mode)
        }

    fun loadExamConfig(raw: String): ExamConfig? {
        // Null when content neither decrypts nor parses as a URL; the URL fallback gives a config
        // with only url set and mode STANDARD.
        val json = decrypt(raw) ?: return null
        return parseExamConfig(json)
    }

    fun parseExamConfig(json: JSONObject): ExamConfig {
        val config = ExamConfig()
        // "STANDARD" stays STANDARD, and "STRICT" or any unknown value gives STRICT. An empty mode
        // gives STRICT unless strict is false; for example, {"strict":false} gives STANDARD.
        config.mode = when (json.optString("mode", "")) {
            "STANDARD" -> "STANDARD"
            "STRICT", "" -> if (json.optBoolean("strict", true) || json.optString("mode", "") == "STRICT") {
                "STRICT"
            } else "STANDARD"
            else -> "STRICT"
        }

        config.url = json.optString("url", "")
        config.examName = json.optString("nama_ujian", "Exam Online")
        config.schoolName = json.optString("nama_sekolah", "CBT Exam Browser")
        config.logoUrl = json.optString("logo", "")
        // msg_status defaults to true, so a bare msg is shown; an explicit false discards it.
        config.welcomeMsg = when {
            json.optBoolean("msg_status", true) -> json.optString("msg", "")
            else -> ""
        }

        config.timerEnabled = json.optBoolean("timer_status", false)
        config.timerMinutes = json.optInt("timer", 0)

        config.tokenInEnabled = json.optBoolean("token_masuk_status", false)
        config.tokenIn = json.optString("token_masuk", "")

        // Tanpa status eksplisit, token keluar aktif bila tokennya terisi.
        config.tokenOut = json.optString("token_keluar", "")
        // A missing token_keluar_status enables the token only when it is non-empty; an explicit
        // false wins even if a token is present.
        config.tokenOutEnabled =
            json.optBoolean("token_keluar_status", config.tokenOut.isNotEmpty())
        config.linkOut = json.optString("link_keluar", "")

        config.startTime = json.optString("start_time", "")
        config.endTime = json.optString("end_time", "")
        // Any start or end time turns the restriction on, even when time_status is false.
        config.timeRestrictionEnabled =
            json.optBoolean("time_status", false) ||
            json.optBoolean("time_restriction_enabled", false) ||
            config.startTime.isNotEmpty() ||
            config.endTime.isNotEmpty()

        config.copyPasteEnabled = json.optBoolean("allow_copy_paste", false)
        config.screenshotEnabled = json.optBoolean("allow_screenshoot", false)
        config.clearCacheEnabled = json.optBoolean("clear_cache", true)

        // Key utama lebih dulu, lalu nama key alternatif sebagai fallback.
        config.penaltyEnabled = json.optBoolean("penalty_enabled",
            json.optBoolean("penalty", json.optBoolean("pinalti", true)))
        // Same fallback chain: pin_screen_enabled, then pinscreen, then pin_screen, defaulting to
        // true.
        config.pinScreenEnabled = json.optBoolean("pin_screen_enabled",
            json.optBoolean("pinscreen", json.optBoolean("pin_screen", true)))
        config.safeConfig = json.optBoolean("safe_config", false)

        // Without custom_ua_status true, custom_ua is ignored and customUa keeps whatever
        // ExamConfig() starts with.
        if (json.optBoolean("custom_ua_status", false)) {
            config.customUa = json.optString("custom_ua", "")
        }

        return config
    }
}
