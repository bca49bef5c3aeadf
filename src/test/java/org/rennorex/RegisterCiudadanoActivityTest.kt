/*
 * Drives the citizen sign-up screen through Robolectric and checks the result on screen and in the
 * accounts held by `server`. Each test builds fresh activities with fillForm, which types a full
 * valid form and clicks register, and varies only the confirmation or the terms box. The success
 * path then signs in on LoginActivity with the same email and password, so the stored account must
 * work for login and not merely exist. The other tests check that bad input or a taken email
 * leaves the screen open with its button enabled.
 */
package org.rennorex

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.rennorex.data.repository.RennoRexRepository
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterCiudadanoActivityTest : AppTest() {

    private val correo = "carla.perez@gmail.com"

    /**
     * Returns right after the click without waiting, so callers wait for whatever the screen does
     * next; any confirm other than the password makes the two fields disagree.
     */
    private fun fillForm(confirm: String = "secreta1", terms: Boolean = true): Activity {
        val activity = Robolectric.buildActivity(RegisterCiudadanoActivity::class.java).setup().get()
        mapOf(R.id.etNombre to "Carla", R.id.etApellido to "Pérez", R.id.etEmail to correo,
            R.id.etPassword to "secreta1", R.id.etConfirmPassword to confirm)
            .forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }
        activity.findViewById<CheckBox>(R.id.cbAceptarTerminos).isChecked = terms
        activity.findViewById<View>(R.id.btnRegistrar).performClick()
        return activity
    }

    /**
     * Null when the layout shows no error, so assertNull means that field passed validation.
     */
    private fun Activity.error(id: Int) = findViewById<TextInputLayout>(id).error?.toString()

    @Test
    fun validFieldsCreateAnAccountThatCanLogIn() {
        val activity = fillForm()
        waitUntil { activity.isFinishing }
        assertEquals("Cuenta creada exitosamente. Ya puedes iniciar sesión", ShadowToast.getTextOfLatestToast())
        val cuenta = server.account(correo)!!
        assertEquals(listOf("Carla", "Pérez", "CIUDADANO", "secreta1"), listOf(cuenta.nombre, cuenta.apellido, cuenta.rol, cuenta.password))
        assertTrue(cuenta.estado)

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etUsername).setText(correo)
        login.findViewById<EditText>(R.id.etPassword).setText("secreta1")
        login.findViewById<View>(R.id.btnLogin).performClick()
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is kept in next when the wait
        // first sees it instead of being read again afterwards.
        waitUntil { shadowOf(login).nextStartedActivity?.also { next = it } != null }
        assertEquals(CiudadanoDashboardActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun differingConfirmationOrUncheckedTermsSendNothing() {
        val mismatch = fillForm(confirm = "secreta2")
        assertEquals("Las contraseñas no coinciden", mismatch.error(R.id.tilConfirmPassword))
        listOf(R.id.tilNombre, R.id.tilApellido, R.id.tilEmail, R.id.tilPassword).forEach { assertNull(mismatch.error(it)) }

        val noTerms = fillForm(terms = false)
        assertEquals("Debes aceptar los términos y condiciones", ShadowToast.getTextOfLatestToast())
        assertNull(noTerms.error(R.id.tilConfirmPassword))

        // The pause lets any request a form might have sent reach the server, and the already-true
        // wait still passes through waitUntil once, before the checks that nothing happened.
        Thread.sleep(300)
        waitUntil { true }
        listOf(mismatch, noTerms).forEach {
            assertTrue(it.findViewById<View>(R.id.btnRegistrar).isEnabled)
            assertFalse(it.isFinishing)
        }
        assertNull(server.account(correo))
    }

    @Test
    fun takenEmailShowsTheServersMessage() {
        // Registers the address first, with another password, straight through the repository, so
        // the form's request becomes the duplicate.
        runBlocking { RennoRexRepository.getInstance().registerCiudadano("Otra", "Persona", correo, "otraclave") }
        val activity = fillForm()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Error: El correo ya está registrado" }
        assertFalse(activity.isFinishing)
        assertTrue(activity.findViewById<View>(R.id.btnRegistrar).isEnabled)
        // The stored password is still the first one, so the rejected sign-up did not overwrite
        // the account.
        assertEquals("otraclave", server.account(correo)!!.password)
    }
}
