package bee.exam.browser.hub

/** Snapshot lokasi perangkat. */
data class DeviceLocation(val lat: Double, val lng: Double, val accuracy: Float)
