/*
 * Tests the settings screen under Robolectric. Each test calls loginAs, builds a dashboard
 * activity and uses open to click its settings button. open checks that the started intent names
 * the expected activity and builds that activity from the same intent. The first test also goes
 * through the about dialog and the privacy and terms screens, and matches their wording against
 * the strings that texts collects.
 */
package org.rennorex

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest : AppTest() {

    /**
     * Walks the view tree depth first and gathers the text of every TextView, buttons included, in
     * child order. It does not check visibility, so hidden labels count too; views of any other
     * kind add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Clicks [id] on [from] and returns the screen it starts, built from that very intent. */
    private fun <T : Activity> open(from: Activity, id: Int, screen: Class<T>): T {
        from.findViewById<View>(id).performClick()
        // The declared Intent type makes Kotlin check for null here, so a click that starts no
        // activity throws before the class name is compared.
        val next: Intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, next.component!!.className)
        return Robolectric.buildActivity(screen, next).setup().get()
    }

    @Test
    fun pmtDashboardSettingsShowAboutPrivacyAndTerms() {
        loginAs("jose.ramirez@chiantla.example", "pmt12345")
        val controller = Robolectric.buildActivity(PMTDashboardActivity::class.java).create()
        // Switches off the map's network tile loading between create and start, so the map fetches
        // no tiles once the dashboard starts, resumes and becomes visible.
        controller.get().findViewById<MapView>(R.id.map).setUseDataConnection(false)
        val dashboard = controller.start().resume().visible().get()
        val settings = open(dashboard, R.id.btnSettings, SettingsActivity::class.java)

        settings.findViewById<View>(R.id.tvAcercaDe).performClick()
        val about = ShadowDialog.getLatestDialog()
        assertTrue(about.isShowing)
        assertTrue(texts(about.window!!.decorView).any { it.contains("accidentes de tránsito en el centro de Chiantla") })
        about.findViewById<View>(R.id.btnClose).performClick()
        assertFalse(about.isShowing)

        val privacy = open(settings, R.id.tvPrivacidad, PrivacyPolicyActivity::class.java)
        val privacyText = texts(privacy.window.decorView)
        // The title must equal one TextView's whole text, while the next check needs all three
        // phrases inside a single TextView.
        assertTrue(privacyText.contains("Política de privacidad"))
        assertTrue(privacyText.any { it.contains("ubicación GPS") && it.contains("correo electrónico") && it.contains("foto") })

        val terms = open(settings, R.id.tvTerminos, TermsOfUseActivity::class.java)
        val termsText = texts(terms.window.decorView)
        assertTrue(termsText.contains("Términos de uso"))
        assertTrue(termsText.any { it.contains("reportar accidentes reales") })
    }

    @Test
    fun citizenAndAdminDashboardsOpenSettings() {
        loginAs("ana.garcia@correo.example", "ciudadano1")
        // setup() runs create through visible in one call, without the separate create step used
        // for the PMT dashboard above.
        val citizen = Robolectric.buildActivity(CiudadanoDashboardActivity::class.java).setup().get()
        open(citizen, R.id.btnSettings, SettingsActivity::class.java)

        loginAs("lucia.herrera@chiantla.example", "admin456")
        val admin = Robolectric.buildActivity(AdminDashboardActivity::class.java).setup().get()
        open(admin, R.id.btnSettings, SettingsActivity::class.java)
    }
}
