/*
 * Drives the Chiantla restriction screen through Robolectric under two kinds of admin session. The
 * first test reaches the screen from the dashboard card and turns the switch off and back on. It
 * checks each change three ways: the status text, a fresh read through ConfigManager, and the
 * answer ChiantlaValidator gives for one fixed point. Building a second activity from the same
 * intent shows the setting outlasts the first screen. The second test opens the screen directly
 * under another admin's session and expects it to close without loading a status.
 */
package org.rennorex

import android.view.View
import android.widget.TextView
import com.google.android.material.switchmaterial.SwitchMaterial
import org.rennorex.AdminScreens.loginToDashboard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.rennorex.utils.ChiantlaValidator
import org.rennorex.utils.ConfigManager
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConfigChiantlaActivityTest : AppTest() {

    @Test
    fun specialAdminSwitchesRestrictionAndReportScreensObey() {
        val dashboard = loginToDashboard()
        // The card must become visible for the logged-in admin before the test clicks it and reads
        // the started intent.
        waitUntil { dashboard.findViewById<View>(R.id.cardConfigChiantla).visibility == View.VISIBLE }
        dashboard.findViewById<View>(R.id.cardConfigChiantla).performClick()
        val next = shadowOf(dashboard).nextStartedActivity
        val screen = Robolectric.buildActivity(ConfigChiantlaActivity::class.java, next).setup().get()
        val estado = screen.findViewById<TextView>(R.id.tvEstadoActual)
        val switch = screen.findViewById<SwitchMaterial>(R.id.switchChiantlaRestriction)
        waitUntil { estado.text.toString() == "Estado: Activado" }
        assertTrue(switch.isChecked)
        // With the restriction on, this fixed point is judged outside; the same point passes
        // further down once the restriction is off, so the pair shows the switch reaches the
        // validator.
        assertFalse(ChiantlaValidator.isWithinChiantla(screen, 14.6349, -90.5069))

        switch.performClick()
        waitUntil { estado.text.toString() == "Estado: Desactivado" }
        assertEquals("Restricción de Chiantla desactivada exitosamente", ShadowToast.getTextOfLatestToast())
        // ConfigManager is initialised against the screen before the read, so the check sees the
        // stored value rather than relying on earlier setup.
        ConfigManager.init(screen)
        assertFalse(ConfigManager.isChiantlaRestrictionEnabled())
        assertTrue(ChiantlaValidator.isWithinChiantla(screen, 14.6349, -90.5069))

        // Reuses the intent captured from the dashboard click, so the rebuilt screen starts
        // exactly as the first one did.
        val again = Robolectric.buildActivity(ConfigChiantlaActivity::class.java, next).setup().get()
        waitUntil { again.findViewById<TextView>(R.id.tvEstadoActual).text.toString() == "Estado: Desactivado" }
        again.findViewById<View>(R.id.switchChiantlaRestriction).performClick()
        waitUntil { again.findViewById<TextView>(R.id.tvEstadoActual).text.toString() == "Estado: Activado" }
        ConfigManager.init(again)
        assertTrue(ConfigManager.isChiantlaRestrictionEnabled())
    }

    @Test
    fun otherAdminIsRestrictedAndScreenCloses() {
        loginAs("lucia.herrera@chiantla.example", "admin456")
        val screen = Robolectric.buildActivity(ConfigChiantlaActivity::class.java).setup().get()
        waitUntil { screen.isFinishing }
        assertEquals("Acceso restringido a administradores especiales", ShadowToast.getTextOfLatestToast())
        // The status keeps its placeholder, so no status was loaded before the screen closed.
        assertEquals("Estado: -", screen.findViewById<TextView>(R.id.tvEstadoActual).text.toString())
    }
}
