/*
 * Clears the AI cache for the exam WebView, then shows a done toast if the returned count is
 * non-negative, otherwise a partial one.
 */
package bee.exam.browser

import android.widget.Toast

import bee.exam.browser.hub.AiManager

internal suspend fun ExamActivity.clearStatsCache() {
    val deleted = AiManager.clearCache(this, webView, true)
    val msg = if (deleted >= 0) R.string.ai_clear_cache_done else R.string.ai_clear_cache_partial
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
