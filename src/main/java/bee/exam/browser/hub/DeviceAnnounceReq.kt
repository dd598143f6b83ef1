/*
 * Serializable request identifying a device by id and secret, plus its model, OS version and app
 * version.
 */
package bee.exam.browser.hub

import kotlinx.serialization.Serializable

@Serializable
data class DeviceAnnounceReq(
    val deviceId: String,
    val secret: String,
    val deviceModel: String,
    val osVersion: String,
    val appVersion: String,
)
