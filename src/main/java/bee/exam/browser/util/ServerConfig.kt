/*
 * Looks up server addresses by key: the system property first, then the bundled properties file,
 * then the given default.
 */
package bee.exam.browser.util

import java.util.Properties

/**
 * The servers' addresses, from server.properties shipped with the app. A system property
 * "bee.<key>" overrides a key at call time.
 */
object ServerConfig {

    /**
     * Loaded once. A missing or unreadable resource leaves the Properties empty, so every key
     * falls through to its fallback.
     */
    private val shipped: Properties by lazy {
        Properties().apply {
            runCatching { ServerConfig::class.java.getResourceAsStream("/bee/exam/browser/server.properties")?.use { load(it) } }
        }
    }

    private fun get(key: String, fallback: String): String =
        System.getProperty("bee.$key") ?: shipped.getProperty(key) ?: fallback

    /**
     * Empty when the key is set nowhere. A trailing slash is cut, so callers add paths with
     * exactly one slash.
     */
    fun hubUrl(): String = get("hub_url", "").trimEnd('/')

    fun versionUrl(): String = get("version_url", VersionChecker.DEFAULT_VERSION_URL)

    fun cbtUrl(): String = get("cbt_url", "").trimEnd('/')
}
