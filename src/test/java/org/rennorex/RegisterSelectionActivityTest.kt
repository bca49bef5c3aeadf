/*
 * Follows the registration navigation: the register text on login starts
 * RegisterSelectionActivity, its two cards start the citizen and agent screens, and its back
 * button closes it. Each started intent is taken with nextStartedActivity and handed to
 * buildActivity, so the next screen starts from exactly the intent the previous one sent. Neither
 * login nor the selection screen finishes when it launches another.
 */
package org.rennorex

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RegisterSelectionActivityTest : AppTest() {

    @Test
    fun registerTextOpensTheChoiceWhoseCardsOpenTheirScreensAndBackCloses() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tvRegister).performClick()
        val toSelection = shadowOf(login).nextStartedActivity
        assertEquals(RegisterSelectionActivity::class.java.name, toSelection.component!!.className)
        assertFalse(login.isFinishing)

        val selection = Robolectric.buildActivity(RegisterSelectionActivity::class.java, toSelection).setup().get()
        selection.findViewById<View>(R.id.cardCiudadano).performClick()
        val toCiudadano = shadowOf(selection).nextStartedActivity
        assertEquals(RegisterCiudadanoActivity::class.java.name, toCiudadano.component!!.className)
        val ciudadano = Robolectric.buildActivity(RegisterCiudadanoActivity::class.java, toCiudadano).setup().get()
        // The citizen form opens straight onto its fields, while the agent screen first shows its
        // password dialog, checked below.
        assertTrue(ciudadano.findViewById<View>(R.id.etEmail).isShown)

        selection.findViewById<View>(R.id.cardPMT).performClick()
        val toPmt = shadowOf(selection).nextStartedActivity
        assertEquals(RegisterPMTActivity::class.java.name, toPmt.component!!.className)
        Robolectric.buildActivity(RegisterPMTActivity::class.java, toPmt).setup()
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.etPasswordEspecial).isShown)
        // Both cards launched a screen, yet the selection stays open, so back from either form
        // returns to it.
        assertFalse(selection.isFinishing)

        selection.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(selection.isFinishing)
    }
}
