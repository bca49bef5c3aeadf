/*
 * Covers the agent sign-up screen, which opens behind a dialog asking for a shared password before
 * its form can be used. open builds the activity and answers that dialog, and submit waits for the
 * form, fills it with valid agent data and a chosen email, and clicks register. The tests check
 * three outcomes. A correct password and a valid form store an inactive PMT account and close the
 * screen after its toast. A wrong password or a cancel finishes the screen, and a refused email
 * domain sends nothing.
 */
package org.rennorex

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterPMTActivityTest : AppTest() {

    /** Opens the screen and answers its shared-password dialog with [password]. */
    private fun open(password: String): Activity {
        // setup() runs onCreate, which shows the gate dialog, so the latest dialog right after
        // this is that gate.
        val activity = Robolectric.buildActivity(RegisterPMTActivity::class.java).setup().get()
        val gate = ShadowDialog.getLatestDialog()
        gate.findViewById<EditText>(R.id.etPasswordEspecial).setText(password)
        gate.findViewById<View>(R.id.btnValidar).performClick()
        return activity
    }

    private fun Activity.submit(correo: String) {
        // The form's fields are shown only after the gate accepts, so typing before this would
        // find them hidden or absent.
        waitUntil { findViewById<View>(R.id.etPlacaAgente)?.isShown == true }
        mapOf(R.id.etNombre to "Luis", R.id.etApellido to "Pérez", R.id.etPlacaAgente to "PMT-050",
            R.id.etEmail to correo, R.id.etPassword to "agente123", R.id.etConfirmPassword to "agente123")
            .forEach { (id, text) -> findViewById<EditText>(id).setText(text) }
        findViewById<CheckBox>(R.id.cbAceptarTerminos).isChecked = true
        findViewById<View>(R.id.btnRegistrar).performClick()
    }

    @Test
    fun rightSharedPasswordAndValidFormCreateAnInactivePmtAccount() {
        val activity = open("pmtclave2026")
        activity.submit("luis.perez@gmail.com")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Usuario registrado. Espera aprobación para acceder" }
        val cuenta = server.account("luis.perez@gmail.com")!!
        assertEquals(listOf("PMT", "PMT-050", "agente123"), listOf(cuenta.rol, cuenta.placaAgente, cuenta.password))
        // estado false: new agent accounts wait for approval, whereas the citizen test expects its
        // account to be active at once.
        assertFalse(cuenta.estado)
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS) // the screen closes 1200 ms after the toast
        assertTrue(activity.isFinishing)
    }

    @Test
    fun wrongSharedPasswordOrCancelEndsTheScreen() {
        val denied = open("otraclave")
        var dialogo: android.app.Dialog? = null
        // The gate is a dialog too, so the wait takes only a showing dialog that contains
        // tvErrorMessage and keeps it in dialogo, so that it is not confused with the gate.
        waitUntil { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.tvErrorMessage) != null }?.also { dialogo = it } != null }
        assertEquals("Acceso denegado. La contraseña ingresada es incorrecta.", dialogo!!.findViewById<TextView>(R.id.tvErrorMessage).text.toString())
        // A null placa field shows that the form was never inflated after the denied password.
        assertNull(denied.findViewById<View>(R.id.etPlacaAgente))
        dialogo!!.findViewById<View>(R.id.btnEntendido).performClick()
        assertTrue(denied.isFinishing)

        val cancelled = Robolectric.buildActivity(RegisterPMTActivity::class.java).setup().get()
        // Cancel on the gate alone finishes the screen, with no form or error dialog in between.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCancelar).performClick()
        assertTrue(cancelled.isFinishing)
    }

    @Test
    fun emailDomainTheCodeRejectsMarksTilEmailAndSendsNothing() {
        val activity = open("pmtclave2026")
        activity.submit("luis.perez@empresa.com")
        // A gmail.com address passes in the first test, but this domain is refused before anything
        // is sent, and the error appears on tilEmail only.
        assertEquals("Por favor usa un correo electrónico real", activity.findViewById<TextInputLayout>(R.id.tilEmail).error)
        assertNull(activity.findViewById<TextInputLayout>(R.id.tilPlacaAgente).error)
        // Same pause as in the citizen test: time for a stray request, then one pass through
        // waitUntil before checking that nothing was stored.
        Thread.sleep(300)
        waitUntil { true }
        assertTrue(activity.findViewById<View>(R.id.btnRegistrar).isEnabled)
        assertNull(server.account("luis.perez@empresa.com"))
    }
}
