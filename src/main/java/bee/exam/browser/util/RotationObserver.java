package bee.exam.browser.util;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/** Observer sederhana agar saat auto-rotate dinyalakan ulang selama izin masih ada, langsung dimatikan lagi tanpa intervensi user. */
public final class RotationObserver extends ContentObserver {
    final Context app;
    public RotationObserver(Context app, Handler h) { super(h); this.app = app; }
    @Override
    public void onChange(boolean selfChange) {
        // The 0 written by lockNow also fires onChange. auto then reads 0, so it does not loop.
        if (RotationLock.INSTANCE.canWrite(app)) {
            int auto;
            try {
                auto = Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            } catch (Throwable e) {
                auto = 0;
            }
            // Without WRITE_SETTINGS the observer stays registered but does nothing.
            if (auto != 0) RotationLock.INSTANCE.lockNow(app);
        }
    }
}
