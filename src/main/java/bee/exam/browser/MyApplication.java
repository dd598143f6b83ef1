package bee.exam.browser;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.webkit.WebView;

import bee.exam.browser.hub.RealtimeManager;
import bee.exam.browser.hub.TelemetryScheduler;
import bee.exam.browser.models.ConConfig;
import bee.exam.browser.util.RotationLock;

/**
 * Runs once per process, before any activity is created.
 */
public final class MyApplication extends Application {
    @Override public void onCreate() {
        super.onCreate();
        // Loaded before telemetry scheduling and the rotation watcher start.
        ConConfig.Companion.load(this);

        // Enable remote WebView debugging only in debug builds — never in release
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Schedule telemetry
        TelemetryScheduler.INSTANCE.schedule(this);
        RealtimeManager.INSTANCE.initialize(this, null);

        // Make sure the rotation lock is being watched
        RotationLock.INSTANCE.ensureWatching(this);
    }
}
