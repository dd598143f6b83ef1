package bee.exam.browser

import android.app.Activity
import android.os.Looper
import android.view.View
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Runs the main looper while the app's IO work goes on, until [what] gives a value (20 s at most). */
internal fun <T> await(what: () -> T?): T {
    val end = System.currentTimeMillis() + 20_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        what()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast())
}

internal fun Activity.click(id: Int) = assertTrue(findViewById<View>(id).performClick())
