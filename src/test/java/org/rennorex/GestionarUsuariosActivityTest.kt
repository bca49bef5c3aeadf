/*
 * Tests the user management screen, which lists citizen accounts from the test server, where one
 * citizen exists before each test. Rows are found by their email text. Each test acts through a
 * row button or dialog and then checks both the row and the stored account. The cases are
 * resetting failed login attempts, listing only citizens with paging, status chips and search,
 * changing a password under its length rule, and deleting, which deactivates the account and keeps
 * its row.
 */
package org.rennorex

import android.app.Activity
import android.view.View
import android.widget.EditText
import kotlinx.coroutines.runBlocking
import org.rennorex.AdminScreens.dialogView
import org.rennorex.AdminScreens.openCard
import org.rennorex.AdminScreens.rows
import org.rennorex.AdminScreens.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.rennorex.data.api.ApiResult
import org.rennorex.data.repository.RennoRexRepository
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

private const val ANA = "ana.garcia@correo.example"

@RunWith(RobolectricTestRunner::class)
class GestionarUsuariosActivityTest : AppTest() {

    private fun login(correo: String, password: String) = runBlocking { RennoRexRepository().login(correo, password) }

    private fun open(): GestionarUsuariosActivity =
        openCard(R.id.cardGestionarUsuarios, GestionarUsuariosActivity::class.java)

    private fun correos(screen: Activity) = rows(screen, R.id.recyclerViewUsuarios).map { text(it, R.id.tvCorreo) }

    private fun row(screen: Activity, correo: String) = rows(screen, R.id.recyclerViewUsuarios).first { text(it, R.id.tvCorreo) == correo }

    @Test
    fun resetAttemptsUnblocksCitizenLogin() {
        // Five wrong passwords fill the attempt counter, after which even the right password is
        // refused with 429.
        repeat(5) { login(ANA, "mala") }
        assertEquals(429, (login(ANA, "ciudadano1") as ApiResult.Error).code)

        val screen = open()
        waitUntil { correos(screen) == listOf(ANA) }
        assertEquals("Intentos: 5", text(row(screen, ANA), R.id.tvIntentos))
        row(screen, ANA).findViewById<View>(R.id.btnResetearIntentos).performClick()
        // Both the server counter and the row label must reach zero before login is retried.
        waitUntil { server.account(ANA)!!.intentos == 0 && text(row(screen, ANA), R.id.tvIntentos) == "Intentos: 0" }
        assertTrue(login(ANA, "ciudadano1") is ApiResult.Success)
    }

    @Test
    fun onlyCitizensListedWithPagesChipsAndSearch() {
        runBlocking {
            for (i in 1..11) RennoRexRepository().registerCiudadano("Vecino", "N$i", "vecino$i@correo.example", "clave123")
        }
        // One registered citizen is made inactive directly on the server so the status chips have
        // something to separate.
        server.account("vecino3@correo.example")!!.estado = false
        val screen = open()
        val info = screen.findViewById<android.widget.TextView>(R.id.tvInfoPagina)
        // Eleven registered plus the seeded citizen make 12, ten of them on the first page.
        waitUntil { correos(screen).size == 10 }
        // Every listed email belongs to a citizen, so accounts with other roles on the server are
        // left out.
        assertTrue(correos(screen).all { server.account(it)!!.rol == "CIUDADANO" })
        assertEquals("Página 1 de 2 (1-10 de 12)", info.text.toString())
        screen.findViewById<View>(R.id.btnPaginaSiguiente).performClick()
        waitUntil { correos(screen).size == 2 }
        assertEquals("Página 2 de 2 (11-12 de 12)", info.text.toString())

        screen.findViewById<View>(R.id.chipInactivos).performClick()
        waitUntil { correos(screen) == listOf("vecino3@correo.example") }
        // With the inactive filter the single result fits on one page and the paging row is
        // hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.layoutPaginacion).visibility)
        screen.findViewById<View>(R.id.chipActivos).performClick()
        waitUntil { correos(screen).size == 10 }
        // The active filter leaves 11 of the 12, and the page label names the filter.
        assertEquals("Página 1 de 2 (1-10 de 11) • ACTIVOS", info.text.toString())

        val buscar = screen.findViewById<EditText>(R.id.etBuscar)
        buscar.setText("garcía")
        waitUntil { correos(screen) == listOf(ANA) }
        buscar.setText("VECINO1")
        // Search ignores case and matches substrings, so VECINO1 finds vecino1, vecino10 and
        // vecino11 in that order.
        waitUntil { correos(screen) == listOf("vecino1@correo.example", "vecino10@correo.example", "vecino11@correo.example") }
    }

    @Test
    fun changePasswordRefusesShortAndChangesOnServer() {
        val screen = open()
        waitUntil { correos(screen) == listOf(ANA) }
        row(screen, ANA).findViewById<View>(R.id.btnEditar).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val campo = dialog.findViewById<EditText>(R.id.etPassword)
        campo.setText("abc12")
        dialog.findViewById<View>(R.id.btnConfirmEdit).performClick()
        // A five-character password is refused inside the dialog: it stays open and the field
        // carries the length error.
        assertTrue(dialog.isShowing)
        assertEquals("La contraseña debe tener al menos 6 caracteres", campo.error.toString())

        campo.setText("nueva123")
        dialog.findViewById<View>(R.id.btnConfirmEdit).performClick()
        waitUntil { server.account(ANA)!!.password == "nueva123" }
        assertTrue(login(ANA, "nueva123") is ApiResult.Success)
    }

    @Test
    fun deleteDeactivatesAccount() {
        val screen = open()
        waitUntil { correos(screen) == listOf(ANA) }
        row(screen, ANA).findViewById<View>(R.id.btnEliminar).performClick()
        dialogView(R.id.btnConfirmDelete).performClick()
        // Deleting only marks the account inactive; the row stays in the list with the INACTIVO
        // label.
        waitUntil { !server.account(ANA)!!.estado && text(row(screen, ANA), R.id.tvEstado) == "INACTIVO" }
        // The deactivated citizen is then refused at login with 403.
        assertEquals(403, (login(ANA, "ciudadano1") as ApiResult.Error).code)
    }
}
