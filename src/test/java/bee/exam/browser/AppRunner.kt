/*
 * Runs the real app screen by screen under Robolectric. It starts a local StandInServer, points
 * the app's addresses at it while keeping any given on the command line, launches the launcher
 * activity, and follows each activity a screen starts. It ends by printing the last screen's class
 * and visible texts and trying to render that screen to a PNG. The server is stopped in finally
 * whatever happens.
 */
package bee.exam.browser

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.StandInServer

/**
 * The start, not a test (README): runs the app in its host, Robolectric, against the stand-ins in stubs/.
 * It launches the manifest's launcher activity, follows the screens that open, and prints the one it
 * reaches with its visible texts; target/app-screen.png holds it when native graphics can draw it.
 * A -Dbee.hub_url / -Dbee.version_url / -Dbee.cbt_url given on the command line wins over the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRunner {

    @Test
    fun run() {
        // Read before pointAppAtMe changes the bee.* properties, so the command-line values can be
        // put back afterwards.
        val given = KEYS.associateWith { System.getProperty("bee.$it") }
        val server = StandInServer(StandInServer.defaultDataDir())
        // Port 0 asks the system for any free port.
        server.start(0)
        server.pointAppAtMe()
        given.forEach { (k, v) -> if (v != null) System.setProperty("bee.$k", v) }
        println("Stand-in at ${server.baseUrl()}")
        try {
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            // The first activity that answers MAIN/LAUNCHER for this package. For an
            // activity-alias, targetActivity names the real class and is tried before name. With
            // no match, SplashActivity is used.
            val info = app.packageManager.queryIntentActivities(launcher, 0).firstOrNull()?.activityInfo
            var intent = launcher.setClassName(app, info?.targetActivity ?: info?.name ?: SplashActivity::class.java.name)
            var activity: Activity = start(intent)
            // At most 8 hops, so screens that keep opening each other cannot loop forever. The
            // loop stops early when a screen opens nothing or the intent has no component.
            for (hop in 1..8) {
                intent = nextStarted(activity) ?: break
                val cls = intent.component?.className ?: break
                println("-> $cls")
                activity = start(intent.setClassName(app, cls))
            }
            report(activity)
        } finally {
            server.stop()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Lets the screen run for up to 15 s of real time and returns the next screen it opens, if any. */
    private fun nextStarted(activity: Activity): Intent? {
        // Both the activity's queue and the application's queue are checked, since the next screen
        // may be started from either context.
        val app = shadowOf(activity.application)
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            // Each pass moves the paused main looper 200 ms of virtual time, then sleeps 100 ms so
            // background threads can post their results. At most about 150 passes fit in the 15 s.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            (shadowOf(activity).nextStartedActivity ?: app.nextStartedActivity)?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    private fun report(activity: Activity) {
        val root = activity.window.decorView
        println("Screen reached: ${activity.javaClass.name}")
        texts(root).forEach { println("  | $it") }
        runCatching {
            // Sizes are raised to at least 1 because createBitmap rejects a zero width or height,
            // as for a view that was never laid out.
            val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bmp))
            File("target/app-screen.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Saved target/app-screen.png")
        }.onFailure { println("No PNG: native graphics could not draw here (${it.message})") }
    }

    /**
     * A depth-first walk collects non-blank TextView texts in child order, skipping hidden views
     * and their subtrees. Buttons and EditTexts are TextViews, so their labels are listed too.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private companion object {
        val KEYS = listOf("hub_url", "version_url", "cbt_url")
    }
}
