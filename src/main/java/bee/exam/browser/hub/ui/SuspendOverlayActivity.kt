/*
 * Blocking screen shown while the status is "suspended"; it opens MainActivity once the status is
 * anything else. There are two ways out: callbacks pushed by RealtimeManager through the
 * StatusListener interface, and a polling loop. Both are started in onResume and stopped in
 * onPause. The navigated flag, checked in goMain, keeps the two paths from navigating twice.
 */
package bee.exam.browser.hub.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import bee.exam.browser.MainActivity
import bee.exam.browser.R
import bee.exam.browser.hub.RealtimeManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SuspendOverlayActivity : ComponentActivity(), RealtimeManager.StatusListener {

    private var pollJob: Job? = null
    /**
     * Set once by goMain; it also ends the polling loop on its next check.
     */
    private var navigated: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suspend_overlay)
        
        // Initialize RealtimeManager
        RealtimeManager.initialize(this, null)
        
        // The enabled callback consumes every back press, so back cannot leave the overlay.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { /* disable back */ }
        })
    }

    override fun onPause() {
        super.onPause()
        // Stopping the poll and the listener here keeps a paused overlay from navigating; onResume
        // restarts both.
        pollJob?.cancel()
        RealtimeManager.removeListener()
    }

    override fun onResume() {
        super.onResume()
        // Register the realtime listener and stop the earlier polling
        RealtimeManager.setListener(this)
        pollJob?.cancel()
        pollJob = lifecycleScope.launch {
            while (isActive && !navigated) {
                val status = RealtimeManager.refreshStatus(this@SuspendOverlayActivity)
                // A null status keeps the overlay up. For example, the results null, null,
                // "active" lead out on the third check, about 10 seconds after resume.
                if (status != null && status != "suspended") {
                    goMain()
                    break
                }
                delay(5000) // defensive polling
            }
        }
    }

    private fun goMain() {
        if (navigated || isFinishing || isDestroyed) return
        navigated = true
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    // --- RealtimeManager.StatusListener ---

    override fun onStatusChanged(status: String) {
        if (status != "suspended") {
            goMain()
        }
    }

    /**
     * Only a resume (false) leaves; a suspend command arriving while this screen is shown changes
     * nothing.
     */
    override fun onSuspendCommand(suspended: Boolean) {
        if (!suspended) {
            goMain()
        }
    }
}
