package bee.exam.browser.util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import bee.exam.browser.R

/**
 * Ikon aplikasi pilihan hub: 0 = bawaan (ic_app / ic_shield_logo), 1..3 = ic_app_N / ic_shield_logo_N.
 * Ikon launcher diganti dengan mengaktifkan satu activity-alias per ikon.
 */
object AppIcon {
    private const val PREF_INDEX = "app_icon"
    private val ALIASES = listOf("LauncherDefault", "Launcher1", "Launcher2", "Launcher3")

    /** Indeks tersimpan; nilai di luar 1..3 berarti ikon bawaan. */
    private fun index(context: Context): Int =
        Prefs.getRaw(context, PREF_INDEX, "0").toIntOrNull()?.takeIf { it in 1..3 } ?: 0

    fun set(context: Context, index: Int) {
        val i = if (index in 1..3) index else 0
        Prefs.saveRaw(context, PREF_INDEX, i.toString())
        val pm = context.packageManager
        fun alias(n: Int) = ComponentName(context.packageName, "bee.exam.browser." + ALIASES[n])
        // The chosen entry is enabled before the others are disabled, so the launcher always
        // keeps one entry.
        pm.setComponentEnabledSetting(alias(i), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
        for (n in ALIASES.indices) if (n != i) {
            pm.setComponentEnabledSetting(alias(n), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
        }
    }

    /** Pasang logo pilihan ke view logo yang ada di layar ini. */
    fun applyBrandViews(activity: Activity) {
        val logo = when (index(activity)) {
            1 -> R.drawable.ic_shield_logo_1
            2 -> R.drawable.ic_shield_logo_2
            3 -> R.drawable.ic_shield_logo_3
            else -> R.drawable.ic_shield_logo
        }
        for (id in intArrayOf(R.id.ivLogo, R.id.ivHeaderLogo, R.id.ivSplashLogo)) {
            (activity.findViewById<View?>(id) as? ImageView)?.setImageResource(logo)
        }
    }

    /** Ikon kecil notifikasi: ikon aplikasi yang sedang dipakai. */
    fun drawableRes(context: Context): Int = when (index(context)) {
        1 -> R.drawable.ic_app_1
        2 -> R.drawable.ic_app_2
        3 -> R.drawable.ic_app_3
        else -> R.drawable.ic_app
    }
}
