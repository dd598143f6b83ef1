package bee.exam.browser.hub

/** Jawaban hub atas `POST /devices/announce`. qrPayload null bila hub tidak mengirimnya. */
data class RestAnnounceResp(
    val qrPayload: String?,
    val aiEnabled: Boolean,
    val appIcon: Int,
    val kioskEnabled: Boolean,
    val promoEnabled: Boolean,
)
