/*
 * Tests the PMT dashboard: its map markers, its five counters, the dialogs opened by tapping
 * markers, logout, and the redirect of sessions it does not accept. dashboard turns off the map's
 * data connection between create and start. seed adds four reports and returns their ids in
 * insertion order. tap reproduces a real tap on a marker and returns the dialog it opened. Each
 * action is checked on both the counters and the report the test server stores. The logged-in
 * officer has id 3, the id a case is assigned to once taken.
 */
package org.rennorex

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.rennorex.data.preferences.SessionManager
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PMTDashboardActivityTest : AppTest() {

    private val lat = 15.3575008
    private val lon = -91.4592018

    /** Starts the dashboard with its map kept off the network (no tile server is ever contacted). */
    private fun dashboard(intent: Intent = Intent()): PMTDashboardActivity {
        // Only created here, so the map can be configured before start and resume begin loading.
        val controller = Robolectric.buildActivity(PMTDashboardActivity::class.java, intent).create()
        controller.get().findViewById<MapView>(R.id.map)?.setUseDataConnection(false)
        return controller.start().resume().visible().get()
    }

    /**
     * Joins, in order, the counts of all reports, pending, attended, own cases and other officers'
     * cases.
     */
    private fun PMTDashboardActivity.counters() = listOf(
        R.id.tvContadorReportes, R.id.tvContadorPendiente, R.id.tvContadorAtendido,
        R.id.tvContadorMisCasos, R.id.tvContadorOtros
    ).joinToString(",") { findViewById<TextView>(it).text }

    private fun PMTDashboardActivity.markers() =
        findViewById<MapView>(R.id.map).overlays.filterIsInstance<Marker>()

    /** Taps the marker of [titulo] where it is drawn on the map; returns the dialog it opened, if any. */
    private fun PMTDashboardActivity.tap(titulo: String): Dialog? {
        val before = ShadowDialog.getLatestDialog()
        val map = findViewById<MapView>(R.id.map)
        val marker = markers().single { it.title == titulo }
        // Drawing once onto a bitmap the map's size gives the marker its on-screen bounds, which
        // its tap check uses.
        marker.draw(Canvas(Bitmap.createBitmap(map.width, map.height, Bitmap.Config.ARGB_8888)), map.projection)
        val p = map.projection.toPixels(marker.position, null)
        // The tap lands 2 pixels above the projected position, inside the icon drawn there.
        val event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x.toFloat(), p.y - 2f, 0)
        assertTrue(marker.onSingleTapConfirmed(event, map))
        // Runs pending main-thread work so any dialog the tap opens is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Returns null when no new dialog is showing, as for markers that only open their info
        // window.
        return ShadowDialog.getLatestDialog().takeIf { it !== before && it.isShowing }
    }

    /**
     * For officer 3 the four reports give counters 4,1,1,2,1: one pending, one attended, two
     * assigned to 3 (one in progress, one attended) and one in progress for officer 4.
     */
    private fun seed(): List<Int> = listOf(
        server.addReporte("Choque en el parque", lat, lon).id,
        server.addReporte("Moto caída", lat + 0.001, lon, estatus = "EN_CURSO", pmtAsignadoId = 3).id,
        server.addReporte("Colisión en la 4a calle", lat, lon + 0.001, estatus = "EN_CURSO", pmtAsignadoId = 4).id,
        server.addReporte("Atropello atendido", lat - 0.001, lon, estatus = "ATENDIDO", pmtAsignadoId = 3).id
    )

    @Test
    fun pmtLogsInTakesAndAttendsCasesAndRefreshes() {
        val (pendiente, propio) = seed()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etUsername).setText("jose.ramirez@chiantla.example")
        login.findViewById<EditText>(R.id.etPassword).setText("pmt12345")
        login.findViewById<View>(R.id.btnLogin).performClick()
        var next: Intent? = null
        waitUntil { shadowOf(login).nextStartedActivity?.also { next = it } != null }
        assertEquals(PMTDashboardActivity::class.java.name, next!!.component!!.className)

        val activity = dashboard(next!!)
        waitUntil { activity.markers().size == 4 }
        assertEquals("4,1,1,2,1", activity.counters())

        val tomar = activity.tap("Choque en el parque") as AlertDialog
        tomar.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Taking the pending case moves it to officer 3: pending drops to 0 and own cases rise to
        // 3.
        waitUntil { activity.counters() == "4,0,1,3,1" }
        assertEquals("EN_CURSO", server.reporte(pendiente)!!.estatus)
        assertEquals(3, server.reporte(pendiente)!!.pmtAsignadoId)
        assertEquals("Caso tomado", ShadowToast.getTextOfLatestToast())

        val atender = activity.tap("Moto caída") as AlertDialog
        atender.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Attending an own case raises attended to 2; own cases stay at 3 because attended cases
        // still count as own.
        waitUntil { activity.counters() == "4,0,2,3,1" }
        assertEquals("ATENDIDO", server.reporte(propio)!!.estatus)
        assertEquals("ATENDER", server.reporte(propio)!!.accion)

        server.addReporte("Choque nuevo", lat + 0.002, lon)
        activity.findViewById<View>(R.id.fabRefresh).performClick()
        waitUntil { activity.markers().size == 5 }
        // Refresh reloads from the server: the new unassigned report adds one to the total and one
        // to pending.
        assertEquals("5,1,2,3,1", activity.counters())
    }

    @Test
    fun onlyOpenCasesAskAndARefusedMoveChangesNothing() {
        val (pendiente) = seed()
        loginAs("jose.ramirez@chiantla.example", "pmt12345")
        val activity = dashboard()
        waitUntil { activity.markers().size == 4 }

        // Another officer's case and an attended one only show their info window.
        assertNull(activity.tap("Colisión en la 4a calle"))
        assertTrue(activity.markers().single { it.title == "Colisión en la 4a calle" }.isInfoWindowShown)
        assertNull(activity.tap("Atropello atendido"))

        // The pending case was taken by another officer meanwhile: the server refuses and nothing changes.
        server.reporte(pendiente)!!.apply { estatus = "EN_CURSO"; pmtAsignadoId = 4 }
        val tomar = activity.tap("Choque en el parque") as AlertDialog
        tomar.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Error: ") == true }
        assertEquals(4, server.reporte(pendiente)!!.pmtAsignadoId)
        // The counters keep their seeded values, so a refused move leaves the screen's data
        // unchanged.
        assertEquals("4,1,1,2,1", activity.counters())
    }

    @Test
    fun logoutAsksThenClearsTheSession() {
        loginAs("jose.ramirez@chiantla.example", "pmt12345")
        val activity = dashboard()
        val session = SessionManager(activity)

        activity.findViewById<View>(R.id.btnLogout).performClick()
        // Cancelling first keeps both the session and the screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCancelar).performClick()
        assertTrue(session.isLoggedIn())
        assertFalse(activity.isFinishing)

        activity.findViewById<View>(R.id.btnLogout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCerrarSesion).performClick()
        // Advances the main looper by one second so anything the logout posts with a delay has run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(session.isLoggedIn())
        assertTrue(activity.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun otherSessionsGoBackToLogin() {
        loginAs("ana.garcia@correo.example", "ciudadano1")
        val controller = Robolectric.buildActivity(PMTDashboardActivity::class.java).create()
        val citizen = controller.get()
        assertTrue(citizen.isFinishing) // at once, before any answer from the server
        // The stored user info is already cleared at that point.
        assertNull(SessionManager(citizen).getUserInfo())
        assertEquals(LoginActivity::class.java.name, shadowOf(citizen).nextStartedActivity.component!!.className)

        // A PMT session whose token the server no longer knows: the first load sends it to login.
        loginAs("jose.ramirez@chiantla.example", "pmt12345")
        // Forgets the token just issued, so the dashboard's first load is rejected.
        server.reset()
        val expired = dashboard()
        waitUntil { expired.isFinishing }
        assertEquals("Sesión expirada, redirigiendo al login...", ShadowToast.getTextOfLatestToast())
        assertFalse(SessionManager(expired).isLoggedIn())
        assertEquals(LoginActivity::class.java.name, shadowOf(expired).nextStartedActivity.component!!.className)
    }
}
