/*
 * Checks that the statistics screen shows the server's own counts. The test adds three citizens
 * and one PMT through the repository, plus eleven reports spread over four statuses. It then
 * recounts accounts by role and reports by status straight from the server's lists and compares
 * them, in the same order, with nine text views.
 */
package org.rennorex

import kotlinx.coroutines.runBlocking
import org.rennorex.AdminScreens.openCard
import org.rennorex.AdminScreens.text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.rennorex.data.repository.RennoRexRepository
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EstadisticasActivityTest : AppTest() {

    @Test
    fun showsServerCountsByRoleAndStatus() {
        runBlocking {
            val repo = RennoRexRepository()
            for (i in 1..3) repo.registerCiudadano("Vecino", "N$i", "vecino$i@correo.example", "clave123")
            repo.registerPMT("Luis", "Paz", "luis.paz@chiantla.example", "pmt55555", "PMT-009")
        }
        mapOf("PENDIENTE" to 1, "EN_CURSO" to 2, "ATENDIDO" to 3, "CERRADO" to 5).forEach { (estatus, n) ->
            repeat(n) { server.addReporte("R $estatus $it", 15.3575 + it * 0.001, -91.4592, estatus) }
        }

        val screen = openCard(R.id.cardEstadisticas, EstadisticasActivity::class.java)
        val root = screen.window.decorView
        waitUntil { text(root, R.id.tvTotalReportes) == "11" }
        val shown = listOf(
            R.id.tvTotalUsuarios, R.id.tvTotalCiudadanos, R.id.tvTotalPMT, R.id.tvTotalAdmins,
            R.id.tvTotalReportes, R.id.tvReportesPendientes, R.id.tvReportesEnCurso,
            R.id.tvReportesAtendidos, R.id.tvReportesCerrados
        ).map { text(root, it) }
        val cuentas = server.cuentas
        val reportes = server.reportes
        val expected = listOf(cuentas.size) + listOf("CIUDADANO", "PMT", "ADMIN").map { r -> cuentas.count { it.rol == r } } +
            listOf(reportes.size) + listOf("PENDIENTE", "EN_CURSO", "ATENDIDO", "CERRADO").map { s -> reportes.count { it.estatus == s } }
        // Pins the recount itself: 9 accounts split into 4 citizens, 3 PMT and 2 admins, so one
        // citizen, two PMT and two admins existed before the registrations; 1+2+3+5 = 11 reports
        // means the server held no reports before.
        assertEquals(listOf(9, 4, 3, 2, 11, 1, 2, 3, 5), expected)
        assertEquals(expected.map { it.toString() }, shown)
    }
}
