package bee.exam.browser.hub

/** Jawaban hub atas `GET /devices/<id>/status`: status ("pending", "active", "suspended", "deleted") + flag. */
data class HubStatus(
    val status: String,
    val aiEnabled: Boolean,
    val appIcon: Int,
    val kioskEnabled: Boolean,
    val promoEnabled: Boolean,
)
