/*
 * Serializable reply holding a success flag and an optional command that is null when absent.
 */
package bee.exam.browser.hub

import kotlinx.serialization.Serializable

@Serializable
data class TelemetryResp(
    val success: Boolean,
    val command: String? = null
)
