/*
 * Inflates each layout under the app theme, so a layout or binding that breaks fails here without
 * starting any screen. It also checks that the session stats dialog starts with all its AI
 * controls hidden.
 */
package bee.exam.browser

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import bee.exam.browser.databinding.DialogSessionStatsBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Every layout inflates under the app theme and binds all the views its binding class requires. */
@RunWith(RobolectricTestRunner::class)
class LayoutsTest {

    /**
     * Wrapped in Theme_BeeExam so theme attributes used by the layouts resolve during inflation.
     */
    private val inflater = LayoutInflater.from(
        ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_BeeExam)
    )

    @Test
    fun everyBindingInflatesAndBinds() {
        val names = listOf(
            "ActivityActivation", "ActivityBroadcast", "ActivityConfig", "ActivityConfigPreview", "ActivityExam",
            "ActivityMain", "ActivityPermission", "ActivityQrScanner", "ActivitySplash", "ActivitySuspendOverlay",
            "ActivityUpdateBlock", "ActivityViolationReport", "ActivityWelcome", "CustomBarcodeScanner",
            "DialogAiAnswers", "DialogInputUrl", "DialogPromo", "DialogSessionStats", "ItemAiAnswer", "ItemStatRow",
            "OverlayNetworkLost",
        )
        for (name in names) {
            // Each binding class is found by name and its static inflate(LayoutInflater) is called
            // by reflection. A missing class, or a required view the binding cannot find, throws
            // here and fails the test.
            val binding = Class.forName("bee.exam.browser.databinding.${name}Binding")
                .getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater)
            assertNotNull(name, binding)
        }

        // This layout is checked without a binding class, so its two views are looked up by id.
        val panel = inflater.inflate(R.layout.overlay_return_panel, null)
        assertNotNull(panel.findViewById<TextView>(R.id.tvOverlayMsg))
        assertNotNull(panel.findViewById<View>(R.id.btnReturnExam))
    }

    @Test
    fun inExamAiControlsStayHidden() {
        // Right after inflation every AI control is GONE, so anything that shows one must do so in
        // code.
        val b = DialogSessionStatsBinding.inflate(inflater)
        for (v in listOf(b.aiStatsWrap, b.btnStatsAi, b.btnStatsSelection, b.btnStatsClearMarks, b.btnStatsClearCache,
                b.btnFreshAi, b.btnOpenAiAnswers, b.ringStatsAi)) {
            assertEquals(View.GONE, v.visibility)
        }
    }
}
