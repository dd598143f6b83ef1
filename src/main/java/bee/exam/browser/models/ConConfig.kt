/*
 * Reads exam app settings from the bundled app_config.json asset into an immutable tree of nested
 * settings groups. Any setting not present falls back to a built-in default. load caches the first
 * result in a shared field, so later calls skip reading the asset. reload clears that cache and
 * loads again. fromJson fills each group separately, so a missing group or key keeps only its own
 * default.
 */
package bee.exam.browser.models

import android.content.Context
import org.json.JSONObject

data class ConConfig(
    val blocking: Boolean = false,
    val features: Features = Features(),
    val messages: Messages = Messages(),
    val limits: Limits = Limits()
) {
    data class Features(
        val pin_screen: Boolean = true,
        val anti_overlay: Boolean = true,
        val leave_penalty: Boolean = true,
        val screenshot_block: Boolean = true,
        val copy_paste_block: Boolean = true
    )

    data class Messages(
        val blocked_exit: String = "Keluar aplikasi terdeteksi.",
        val violation_limit: String = "Pelanggaran mencapai batas maksimum."
    )

    data class Limits(
        val max_leave_count: Int = 3,
        val max_overlay_count: Int = 3
    )

    companion object {
        /**
         * Volatile makes a cached value written on one thread visible to load on other threads.
         */
        @Volatile
        private var cached: ConConfig? = null

        fun load(context: Context): ConConfig {
            // If opening or parsing the asset throws, a default ConConfig is cached instead, so
            // the asset is not read again until reload.
            return cached ?: runCatching {
                val json = context.assets.open("app_config.json").bufferedReader().use { it.readText() }
                fromJson(json)
            }.getOrElse { ConConfig() }.also { cached = it }
        }

        fun reload(context: Context) {
            cached = null
            load(context)
        }

        /**
         * Unlike load, this throws on malformed JSON. For example,
         * {"limits":{"max_leave_count":5}} gives max_leave_count 5, max_overlay_count 3 and
         * defaults everywhere else.
         */
        fun fromJson(json: String): ConConfig {
            val root = JSONObject(json)
            val features = root.optJSONObject("features")
            val messages = root.optJSONObject("messages")
            val limits = root.optJSONObject("limits")
            // blocking defaults to false, while every feature flag defaults to true.
            return ConConfig(
                blocking = root.optBoolean("blocking", false),
                features = Features(
                    pin_screen = features?.optBoolean("pin_screen", true) ?: true,
                    anti_overlay = features?.optBoolean("anti_overlay", true) ?: true,
                    leave_penalty = features?.optBoolean("leave_penalty", true) ?: true,
                    screenshot_block = features?.optBoolean("screenshot_block", true) ?: true,
                    copy_paste_block = features?.optBoolean("copy_paste_block", true) ?: true
                ),
                messages = Messages(
                    blocked_exit = messages?.optString("blocked_exit", "Keluar aplikasi terdeteksi.") ?: "Keluar aplikasi terdeteksi.",
                    violation_limit = messages?.optString("violation_limit", "Pelanggaran mencapai batas maksimum.") ?: "Pelanggaran mencapai batas maksimum."
                ),
                limits = Limits(
                    max_leave_count = limits?.optInt("max_leave_count", 3) ?: 3,
                    max_overlay_count = limits?.optInt("max_overlay_count", 3) ?: 3
                )
            )
        }
    }
}
