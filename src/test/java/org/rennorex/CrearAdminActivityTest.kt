/*
 * Covers the admin-creation form end to end against the test server. fill types five fields and
 * presses create, open reaches the form through its dashboard card, and each test then checks the
 * server's stored accounts rather than only the screen. One test follows a valid form to the
 * confirmation dialog and a real login as the new admin. One shows a too-short password stops at
 * the field error. One shows a taken email reports the server's 409 and leaves the form usable.
 */
package org.rennorex

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.runBlocking
import org.rennorex.AdminScreens.dialogView
import org.rennorex.AdminScreens.openCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.rennorex.data.api.ApiResult
import org.rennorex.data.repository.RennoRexRepository
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CrearAdminActivityTest : AppTest() {

    /**
     * confirm defaults to password, so callers get matching fields unless they pass a different
     * value; the two name fields are the same in every call.
     */
    private fun fill(screen: Activity, correo: String, password: String, confirm: String = password): Activity {
        listOf(R.id.etNombre to "Rosa", R.id.etApellido to "Pérez", R.id.etCorreo to correo,
            R.id.etPassword to password, R.id.etConfirmPassword to confirm)
            .forEach { (id, value) -> screen.findViewById<EditText>(id).setText(value) }
        screen.findViewById<View>(R.id.btnCrear).performClick()
        return screen
    }

    private fun open() = openCard(R.id.cardCrearAdmin, CrearAdminActivity::class.java)

    @Test
    fun createdAdminCanLogIn() {
        val screen = fill(open(), "rosa.perez@chiantla.example", "rosa1234")
        // Waits for the success dialog by one of its views, using the null-returning lookup
        // because the dialog may not exist yet.
        waitUntil { dialogViewOrNull(R.id.tvAdminEmail) != null }
        assertEquals("Rosa Pérez", (dialogView(R.id.tvAdminName) as TextView).text.toString())
        dialogView(R.id.btnEntendido).performClick()
        assertTrue(screen.isFinishing)
        assertEquals("ADMIN", server.account("rosa.perez@chiantla.example")!!.rol)
        // Logs in through a new repository to prove the server accepts the new credentials and
        // returns the ADMIN role for them.
        val login = runBlocking { RennoRexRepository().login("rosa.perez@chiantla.example", "rosa1234") }
        assertEquals("ADMIN", (login as ApiResult.Success).data.user.rol)
    }

    @Test
    fun shortPasswordIsMarkedAndNothingSent() {
        val screen = fill(open(), "rosa.perez@chiantla.example", "rosa1")
        assertEquals("La contraseña debe tener al menos 6 caracteres", screen.findViewById<TextInputLayout>(R.id.tilPassword).error)
        // The pause and the trivially true wait give any request the click might have started time
        // to land before the server is checked for the account.
        Thread.sleep(300)
        waitUntil { true }
        assertNull(server.account("rosa.perez@chiantla.example"))
    }

    @Test
    fun takenEmailShowsError() {
        val screen = fill(open(), "lucia.herrera@chiantla.example", "rosa1234")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Error al crear administrador: 409" }
        // The existing account's surname is unchanged, so the clashing request did not overwrite
        // it.
        assertEquals("Herrera", server.account("lucia.herrera@chiantla.example")!!.apellido)
        assertTrue(screen.findViewById<View>(R.id.btnCrear).isEnabled)
    }

    /**
     * Returns null while no dialog is showing, so waitUntil can poll it without throwing.
     */
    private fun dialogViewOrNull(id: Int): View? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(id)
}
