/*
 * Applies exam rules. checkTimeOrBlock asks TimeValidator and passes any blocking message to a
 * callback. recordLeave and recordOverlay each raise a counter stored in Prefs, log the event
 * through ViolationLog and report whether the configured maximum has been reached, leaving the
 * caller to act, for example by calling forceStop. forceStop logs the stop, clears the
 * exam-started flag and brings MainActivity to the front.
 */
package bee.exam.browser.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import bee.exam.browser.MainActivity;
import bee.exam.browser.models.ConConfig;
import bee.exam.browser.models.ExamConfig;

import kotlin.jvm.functions.Function1;

public final class ViolationManager {

    public static final ViolationManager INSTANCE = new ViolationManager();

    private ViolationManager() {
    }

    /**
     * Cek validasi waktu (kalau fitur dimatikan selalu lolos).
     * Kalau tidak valid, panggil callback blokir dengan pesan ramah.
     *
     * @return true kalau TIDAK boleh lanjut (sudah diblokir)
     */
    public boolean checkTimeOrBlock(Context context, ExamConfig config, Function1 onBlocked) {
        TimeValidator.Status timeStatus = TimeValidator.INSTANCE.check(
                config.getStartTime(),
                config.getEndTime(),
                config.getTimeRestrictionEnabled()
        );
        if (timeStatus != TimeValidator.Status.VALID) {
            String msg = TimeValidator.INSTANCE.message(timeStatus, config.getExamName());
            // The callback runs with the message before true is returned, so callers can stop
            // after showing it.
            onBlocked.invoke(msg);
            return true;
        }
        return false;
    }

    /**
     * Catat pelanggaran lalu cek apakah batas tercapai.
     *
     * @return true kalau batas sudah tercapai (ujian HARUS dihentikan paksa)
     */
    public boolean recordLeave(Context context, ConConfig config) {
        // Counting happens only when both blocking and the leave-penalty feature are on; otherwise
        // nothing is stored and the result is false.
        if (!config.getBlocking() || !config.getFeatures().getLeave_penalty()) return false;

        int current = Prefs.INSTANCE.getLeaveCount(context) + 1;
        Prefs.INSTANCE.saveLeaveCount(context, current);

        ViolationLog.INSTANCE.record(context,
                ViolationLog.Type.LEAVE,
                "Aplikasi kehilangan fokus / user mencoba keluar",
                current,
                config.getLimits().getMax_leave_count()
        );

        // For example, with a stored count of 2 and a maximum of 3, current becomes 3, is saved
        // and logged as 3 of 3, and true is returned. A maximum of 0 or less returns true on the
        // first leave.
        return current >= config.getLimits().getMax_leave_count();
    }

    /**
     * @return true kalau batas overlay tercapai (harus hentikan ujian)
     */
    public boolean recordOverlay(Context context, ConConfig config) {
        if (!config.getBlocking() || !config.getFeatures().getAnti_overlay()) return false;

        int current = Prefs.INSTANCE.getOverlayCount(context) + 1;
        Prefs.INSTANCE.saveOverlayCount(context, current);

        ViolationLog.INSTANCE.record(context,
                ViolationLog.Type.OVERLAY,
                "Overlay / aplikasi lain terdeteksi",
                current,
                config.getLimits().getMax_overlay_count()
        );

        // Works like recordLeave but uses its own counter, feature flag and maximum.
        return current >= config.getLimits().getMax_overlay_count();
    }

    /**
     * Logs without raising any counter, recording the current leave count and the leave maximum
     * alongside the reason.
     */
    public void recordTokenFail(Context context, ConConfig config, String reason) {
        if (!config.getBlocking()) return;
        int current = Prefs.INSTANCE.getLeaveCount(context);
        ViolationLog.INSTANCE.record(context,
                ViolationLog.Type.TOKEN_FAIL,
                reason,
                current,
                config.getLimits().getMax_leave_count()
        );
    }

    /** Hentikan ujian paksa: catat + matikan flag sesi + kembali ke MainActivity. */
    public void forceStop(Context context, ConConfig config) {
        // The stop is logged against the leave count and the leave maximum, even when the overlay
        // limit caused it.
        recordForceStop(context, config);
        Prefs.INSTANCE.saveExamStarted(context, false);
        Toast.makeText(context, config.getMessages().getViolation_limit(), Toast.LENGTH_LONG).show();
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK allows starting from a non-activity context. CLEAR_TOP removes any activities
        // above an existing MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void recordForceStop(Context context, ConConfig config) {
        ViolationLog.INSTANCE.record(context,
                ViolationLog.Type.FORCE_STOP,
                config.getMessages().getViolation_limit(),
                Prefs.INSTANCE.getLeaveCount(context),
                config.getLimits().getMax_leave_count()
        );
    }

    /**
     * Only shows a toast with the current and maximum counts; no counters change.
     */
    public void warn(Context context, ConConfig config, int current, int max) {
        Toast.makeText(context, config.getMessages().getBlocked_exit() + " (" + current + "/" + max + ")", Toast.LENGTH_SHORT).show();
    }
}
