/*
 * Serializable announce reply with a success flag, a status and a message that defaults to null.
 */
package bee.exam.browser.hub

import kotlinx.serialization.Serializable

@Serializable
data class AnnounceResp(
    val success: Boolean,
    val status: String,
    val message: String? = null,
)
