/*
 * Exercises the PMT management screen against the test server, where officers with plates PMT-001
 * and PMT-002 exist before each test. Helpers register extra officers, log in through the
 * repository, and find list rows by their plate text. Every action is a click on a row button or
 * dialog, followed by a check of both the row and the server account. The tests cover activating a
 * waiting officer, deactivating one, editing passwords, searching and paging, and reading and
 * replacing the shared PMT password.
 */
package org.rennorex

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.rennorex.AdminScreens.dialogView
import org.rennorex.AdminScreens.openCard
import org.rennorex.AdminScreens.rows
import org.rennorex.AdminScreens.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.rennorex.data.api.ApiResult
import org.rennorex.data.repository.RennoRexRepository
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

private const val JOSE = "jose.ramirez@chiantla.example"

@RunWith(RobolectricTestRunner::class)
class GestionarPMTActivityTest : AppTest() {

    private fun login(correo: String, password: String) = runBlocking { RennoRexRepository().login(correo, password) }

    private fun registerPMT(n: Int) = runBlocking {
        // Plates are built as PMT-1 followed by n, so n = 1 gives PMT-11 and n = 10 gives PMT-110.
        RennoRexRepository().registerPMT("Agente", "N$n", "agente$n@chiantla.example", "agente123", "PMT-1$n")
    }

    private fun open(): GestionarPMTActivity = openCard(R.id.cardGestionarPMT, GestionarPMTActivity::class.java)

    /**
     * Reads only the rows currently bound in the list, so the result reflects the page on screen.
     */
    private fun placas(screen: Activity) = rows(screen, R.id.recyclerViewPMT).map { text(it, R.id.tvPlaca) }

    private fun row(screen: Activity, placa: String) = rows(screen, R.id.recyclerViewPMT).first { text(it, R.id.tvPlaca) == placa }

    private fun clickIn(screen: Activity, placa: String, button: Int) = row(screen, placa).findViewById<View>(button).performClick()

    @Test
    fun activatingWaitingPMTLetsItLogIn() {
        registerPMT(1)
        // A freshly registered officer is refused with 403 until an admin activates the account.
        assertEquals(403, (login("agente1@chiantla.example", "agente123") as ApiResult.Error).code)
        val screen = open()
        waitUntil { placas(screen) == listOf("PMT-001", "PMT-002", "PMT-11") }
        assertEquals("INACTIVO", text(row(screen, "PMT-11"), R.id.tvStatus))
        // The same button toggles the state: here it activates an inactive officer, and in the
        // next test it deactivates an active one.
        clickIn(screen, "PMT-11", R.id.btnActivarPMT)
        dialogView(R.id.btnConfirmAction).performClick()
        // Both the server flag and the row label must change, so the list has to be refreshed
        // after the call.
        waitUntil { server.account("agente1@chiantla.example")!!.estado && text(row(screen, "PMT-11"), R.id.tvStatus) == "ACTIVO" }
        assertTrue(login("agente1@chiantla.example", "agente123") is ApiResult.Success)
    }

    @Test
    fun deactivatedPMTCannotLogInNorBeEditedAndActiveOneGetsNewPassword() {
        val screen = open()
        waitUntil { placas(screen).size == 2 }
        clickIn(screen, "PMT-001", R.id.btnActivarPMT)
        dialogView(R.id.btnConfirmAction).performClick()
        waitUntil { !server.account(JOSE)!!.estado && text(row(screen, "PMT-001"), R.id.tvStatus) == "INACTIVO" }
        // Keeps the latest dialog so the identity check below can prove the edit click opened
        // none.
        val antes = ShadowDialog.getLatestDialog()
        clickIn(screen, "PMT-001", R.id.btnEditar)
        assertEquals("No se puede editar un PMT desactivado", ShadowToast.getTextOfLatestToast())
        assertTrue(antes === ShadowDialog.getLatestDialog())

        clickIn(screen, "PMT-002", R.id.btnEditar)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etPassword).setText("agente777")
        dialog.findViewById<View>(R.id.btnConfirmEdit).performClick()
        waitUntil { server.account("maria.lopez@chiantla.example")!!.password == "agente777" }
        assertTrue(login("maria.lopez@chiantla.example", "agente777") is ApiResult.Success)
        // The deactivated officer is refused with 403 even with the correct password.
        assertEquals(403, (login(JOSE, "pmt12345") as ApiResult.Error).code)
    }

    @Test
    fun searchByNameOrPlacaAndPages() {
        for (n in 1..10) registerPMT(n)
        val screen = open()
        val info = screen.findViewById<TextView>(R.id.tvInfoPagina)
        waitUntil { placas(screen).size == 10 }
        // Two seeded officers plus ten registered make 12, shown ten per page.
        assertEquals("Página 1 de 2 (1-10 de 12)", info.text.toString())
        screen.findViewById<View>(R.id.btnPaginaSiguiente).performClick()
        // Page 2 holds the last two in list order, the 9th and 10th registered.
        waitUntil { placas(screen) == listOf("PMT-19", "PMT-110") }
        assertEquals("Página 2 de 2 (11-12 de 12)", info.text.toString())

        val buscar = screen.findViewById<EditText>(R.id.etBuscar)
        // A lowercase full-name query finds the seeded officer with plate PMT-002, so the search
        // matches names regardless of case.
        buscar.setText("maría lópez")
        waitUntil { placas(screen) == listOf("PMT-002") }
        buscar.setText("pmt-11")
        // Matching is by substring and ignores case, so pmt-11 finds both PMT-11 and PMT-110.
        waitUntil { placas(screen) == listOf("PMT-11", "PMT-110") }
    }

    @Test
    fun sharedPasswordIsShownAndChanged() {
        val screen = open()
        waitUntil { placas(screen).size == 2 }
        // Set on the server after the list loaded, so the dialog can only show this value by
        // fetching it when asked.
        server.pmtPassword = "actual2026"
        screen.findViewById<View>(R.id.layoutGestionarContrasena).performClick()
        dialogView(R.id.btnVerContraseña).performClick()
        // Waits for the second dialog, which holds the password view and opens only after the
        // first dialog's button is pressed.
        waitUntil { ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPasswordActual) != null }
        dialogView(R.id.btnVerPassword).performClick()
        assertEquals("actual2026", (dialogView(R.id.tvPasswordActual) as TextView).text.toString())

        screen.findViewById<View>(R.id.layoutGestionarContrasena).performClick()
        dialogView(R.id.btnCambiarContraseña).performClick()
        (dialogView(R.id.etNuevaPassword) as EditText).setText("nueva2027")
        (dialogView(R.id.etConfirmarPassword) as EditText).setText("nueva2027")
        dialogView(R.id.btnGuardar).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Contraseña PMT actualizada exitosamente" }
        val repo = RennoRexRepository()
        // Asks the server to validate both passwords: the new one is accepted and the old one no
        // longer is.
        assertTrue(runBlocking { repo.validarContrasenaPMT("nueva2027") }.body()!!.data.valida)
        assertFalse(runBlocking { repo.validarContrasenaPMT("actual2026") }.body()!!.data.valida)
    }
}
