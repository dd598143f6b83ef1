package bee.exam.browser

import android.content.Context

import bee.exam.browser.hub.AiManager

/**
 * Reset memori agent untuk sesi ini.
 */
internal suspend fun clearAgentSession(appCtx: Context, sid: String) {
    // Suspending call, so it must run inside a coroutine.
    AiManager.clearSessionMemory(appCtx, sid)
}
