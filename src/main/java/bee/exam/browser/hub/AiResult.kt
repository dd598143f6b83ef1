/*
 * Outcome of an AI request: success flag, answers, marked count, provider, and nullable error code
 * and message.
 */
package bee.exam.browser.hub

data class AiResult(
    val ok: Boolean,
    val answers: List<AiAnswer>,
    val markedCount: Int,
    val provider: String,
    val errorCode: String?,
    val errorMessage: String?,
)
