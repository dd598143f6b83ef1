package bee.exam.browser

import android.app.Dialog
import android.view.View

import kotlinx.coroutines.delay

internal suspend fun ExamActivity.keepStatsLive(dialog: Dialog, root: View) {
    // Perbarui statistik tiap detik selama dialog & activity masih hidup.
    while (dialog.isShowing && !isFinishing && !isDestroyed) {
        // Rebinds about once a second and stops within a second of dismissal.
        bindLiveStats(root)
        delay(1000)
    }
}
