/*
 * Holds one AI answer: its question index, the exact answer text and an explanation.
 */
package bee.exam.browser.hub

data class AiAnswer(
    val index: Int,
    val exactAnswer: String,
    val explanation: String,
)
