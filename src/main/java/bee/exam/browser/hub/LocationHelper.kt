package bee.exam.browser.hub

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Lokasi perangkat dari LocationManager bawaan, untuk announce dan telemetry ke hub.
 */
object LocationHelper {

    internal fun granted(c: Context): Boolean =
        listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
            ContextCompat.checkSelfPermission(c, it) == PackageManager.PERMISSION_GRANTED
        }

    /** Layanan lokasi (GPS/jaringan) aktif di pengaturan perangkat. */
    internal fun enabled(c: Context): Boolean =
        (c.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)
            ?.let { LocationManagerCompat.isLocationEnabled(it) } == true

    /**
     * Lokasi terakhir yang diketahui, atau satu lokasi baru bila belum ada. Null tanpa izin,
     * tanpa provider aktif, atau bila [timeoutMs] habis.
     */
    suspend fun getLocation(context: Context, timeoutMs: Long): DeviceLocation? {
        if (!granted(context)) return null
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        val loc = try {
            withTimeoutOrNull(timeoutMs) { lastKnown(lm) ?: fresh(lm) }
        } catch (_: SecurityException) {
            null
        }
        return loc?.let { DeviceLocation(it.latitude, it.longitude, it.accuracy) }
    }

    /** Kata singkat untuk hub: ok, no_permission, off (layanan lokasi mati) atau no_fix. */
    fun state(context: Context, location: DeviceLocation?): String = when {
        !granted(context) -> "no_permission"
        !enabled(context) -> "off"
        location == null -> "no_fix"
        else -> "ok"
    }

    @SuppressLint("MissingPermission")
    private fun lastKnown(lm: LocationManager): Location? =
        lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time }

    @SuppressLint("MissingPermission")
    private suspend fun fresh(lm: LocationManager): Location? {
        val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .firstOrNull { lm.isProviderEnabled(it) } ?: return null
        return suspendCancellableCoroutine { cont ->
            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    lm.removeUpdates(this)
                    if (cont.isActive) cont.resume(location)
                }
            }
            lm.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
            cont.invokeOnCancellation { lm.removeUpdates(listener) }
        }
    }
}
