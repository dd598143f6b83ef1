package bee.exam.browser.hub

import android.content.Context
import bee.exam.browser.util.AppIcon
import bee.exam.browser.util.Prefs
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

/**
 * Terapkan flag hasil `announce`/`status` ke penyimpanan lokal.
 */
object DeviceConfig {

    const val PREF_KIOSK = "kiosk_enabled"
    const val PREF_PROMO = "promo_enabled"

    /** Terapkan flag kiosk + promo ke pref lokal, lalu ikon app + AI. Kegagalan tiap langkah diabaikan. */
    fun apply(
        context: Context,
        aiEnabled: Boolean,
        appIcon: Int,
        kioskEnabled: Boolean,
        promoEnabled: Boolean,
    ) {
        val app = context.applicationContext
        // Each step is wrapped on its own, so a failure in one (prefs, icon or AI) never stops the
        // later steps.
        runCatching {
            val want = if (kioskEnabled) "1" else "0"
            // Stored as "1"/"0" strings. Reading with the "1" default means an unsynced device
            // that should stay enabled gets nothing written. Only a real change is saved.
            if (Prefs.getRaw(app, PREF_KIOSK, "1") != want) Prefs.saveRaw(app, PREF_KIOSK, want)
        }
        runCatching {
            val want = if (promoEnabled) "1" else "0"
            if (Prefs.getRaw(app, PREF_PROMO, "1") != want) Prefs.saveRaw(app, PREF_PROMO, want)
        }
        runCatching { AppIcon.set(app, appIcon) }
        runCatching { AiManager.setEnabled(app, aiEnabled) }
    }

    /** Status kiosk tersimpan (default true kalau belum pernah sync). */
    fun kioskEnabled(context: Context): Boolean =
        Prefs.getRaw(context, PREF_KIOSK, "1") != "0"

    /** Status promo tersimpan — default true (aktif). */
    fun promoEnabled(context: Context): Boolean =
        Prefs.getRaw(context, PREF_PROMO, "1") != "0"

    /** Sinkronkan via `/status` lalu terapkan. Null kalau status tidak didapat. */
    suspend fun sync(context: Context): HubStatus? = withContext(Dispatchers.IO) {
        val id = DeviceIdentity.getDeviceId(context)
        val status = HubRest.statusInfo(id)
        // Stored flags are touched only when /status returned something. A null result leaves the
        // previous settings in place.
        if (status != null) apply(context, status)
        status
    }

    fun apply(context: Context, status: HubStatus) =
        apply(context, status.aiEnabled, status.appIcon, status.kioskEnabled, status.promoEnabled)

    fun apply(context: Context, resp: RestAnnounceResp) =
        apply(context, resp.aiEnabled, resp.appIcon, resp.kioskEnabled, resp.promoEnabled)
}
