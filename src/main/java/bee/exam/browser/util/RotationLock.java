/*
 * Keeps the screen in portrait with auto-rotate off by writing system settings, but only while the
 * app holds the write-settings permission. lockNow sets auto-rotate and user rotation to zero
 * wherever they are not already zero, and reports whether it wrote anything. lockIfAllowed and
 * handleAtur check the permission before calling it; without it, handleAtur shows a toast and
 * opens the grant screen. ensureWatching registers a RotationObserver on the auto-rotate setting
 * once per process, so turning auto-rotate back on triggers lockNow again.
 */
package bee.exam.browser.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import bee.exam.browser.R;

public final class RotationLock {

    public static final RotationLock INSTANCE = new RotationLock();

    private static final Object watchLock = new Object();
    /**
     * Volatile so the unsynchronized first check sees a true value written by another thread.
     */
    private static volatile boolean watching = false;

    private RotationLock() {
    }

    /** true jika app punya izin WRITE_SETTINGS (“Ubah setelan sistem”). */
    public boolean canWrite(Context context) {
        try {
            return Settings.System.canWrite(context);
        } catch (Throwable e) {
            return false;
        }
    }

    /** Pasang observer agar begitu user pencet auto-rotate lagi (selama izin masih ada) langsung dipadamkan kembali. */
    public void ensureWatching(Context context) {
        if (watching) return;
        synchronized (watchLock) {
            // Checked again under the lock, so two threads that both pass the first check still
            // register only one observer.
            if (watching) return;
            // The observer is registered with the application context, so it does not hold a
            // reference to the calling activity.
            Context app = context.getApplicationContext();
            // A main-looper handler delivers the observer's onChange callbacks on the main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            RotationObserver obs = new RotationObserver(app, handler);
            try {
                app.getContentResolver().registerContentObserver(
                        Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                        false,
                        obs
                );
                // Set only after registration succeeds; on failure it stays false, so the next
                // call tries again.
                watching = true;
            } catch (Throwable ignored) {
                // observer gagal dipasang; dicoba lagi pada panggilan berikutnya
            }
        }
    }

    /** Padamkan auto-rotate SEKARANG jika sudah diizinkan. */
    public void lockIfAllowed(Context context) {
        // The observer is registered even without permission, because its onChange checks canWrite
        // itself and starts acting once the permission is granted.
        ensureWatching(context);
        if (canWrite(context)) {
            lockNow(context);
        }
    }

    /** Alur tombol ATUR: bila izin ada, matikan rotasi; bila belum, arahkan ke layar izin. */
    public void handleAtur(Activity activity) {
        if (canWrite(activity)) {
            boolean changed = lockNow(activity);
            Toast.makeText(activity, changed ? "Rotasi layar dikunci ke portrait" : "Rotasi sudah terkunci", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Aktifkan \"Ubah setelan sistem\" agar rotasi dikunci otomatis", Toast.LENGTH_LONG).show();
            openGrantScreen(activity);
        }
    }

    /**
     * Returns true only if at least one setting was written. For example, auto-rotate 1 and user
     * rotation 0 writes only auto-rotate and returns true, and both already 0 returns false. A
     * missing permission or any exception also returns false.
     */
    public boolean lockNow(Context context) {
        if (!canWrite(context)) return false;
        try {
            ContentResolver cr = context.getContentResolver();
            // A missing setting reads as 0, which is treated as already locked.
            int autoRotate = Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
            int userRotation = Settings.System.getInt(cr, Settings.System.USER_ROTATION, 0);
            boolean changed = false;
            if (autoRotate != 0) {
                Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
                changed = true;
            }
            if (userRotation != 0) {
                Settings.System.putInt(cr, Settings.System.USER_ROTATION, 0);
                changed = true;
            }
            return changed;
        } catch (Throwable e) {
            return false;
        }
    }

    public String labelFor(Activity activity) {
        int v;
        try {
            v = Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        } catch (Throwable e) {
            v = 0;
        }
        // An unreadable setting falls back to 0 and is labelled as off.
        return v == 0 ? activity.getString(R.string.nonaktif_aman) : activity.getString(R.string.auto_rotate_aktif);
    }

    public void openGrantScreen(Activity activity) {
        try {
            // Opens the app's own write-settings permission page. If that fails, it falls back to
            // the security settings screen and otherwise gives up silently.
            Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(i);
        } catch (Throwable e) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
            } catch (Throwable ignored) {
                // tidak ada layar pengaturan yang bisa dibuka
            }
        }
    }
}
