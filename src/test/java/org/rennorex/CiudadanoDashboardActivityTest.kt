/*
 * Tests the citizen dashboard against the test server. Reports added to the server appear as
 * cards. An empty list shows the empty state, and a refresh loads new reports. The floating button
 * opens the camera, and logout asks before clearing the session. A session from another kind of
 * account is sent back to login. card builds a new view holder from the list's own ReportesAdapter
 * and binds it to a position, so the tests can check a card's contents without depending on which
 * rows the RecyclerView has laid out.
 */
package org.rennorex

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.rennorex.data.preferences.SessionManager
import org.rennorex.ui.adapters.ReportesAdapter
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CiudadanoDashboardActivityTest : AppTest() {

    /**
     * Counts the adapter's items, not the laid-out rows, so it works before any layout pass.
     */
    private fun count(activity: CiudadanoDashboardActivity) =
        activity.findViewById<RecyclerView>(R.id.recyclerViewReportes).adapter!!.itemCount

    /** The card the list's adapter makes for [position]. */
    private fun card(activity: CiudadanoDashboardActivity, position: Int): ReportesAdapter.ReporteViewHolder {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewReportes)
        val adapter = list.adapter as ReportesAdapter
        // The holder is created and bound outside the list, so it is never attached to the
        // RecyclerView; only its views and listeners are used.
        return adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, position) }
    }

    private fun color(id: Int) = ContextCompat.getColor(rennorexApp, id)

    @Test
    fun citizenSeesServerReportsAsCardsAndOpensOneOnTheMap() {
        // Three reports are added in this order; the last one added should appear first in the
        // list.
        server.addReporte("Choque en la plaza", 15.3555, -91.4588, importancia = "ALTA")
        server.addReporte("Moto caída", 15.356, -91.459, estatus = "EN_CURSO", importancia = "MEDIA")
        server.addReporte("Bus varado", 15.355, -91.458, estatus = "ATENDIDO")
        // Logs in through the form instead of loginAs, so the dashboard is built from the intent
        // LoginActivity started.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etUsername).setText(CIUDADANA)
        login.findViewById<EditText>(R.id.etPassword).setText(CIUDADANA_PASSWORD)
        login.findViewById<View>(R.id.btnLogin).performClick()
        var next: Intent? = null
        waitUntil { shadowOf(login).nextStartedActivity?.also { next = it } != null }
        val dashboard = openCiudadanoDashboard(next)
        // Reports load asynchronously, so the test waits until the adapter holds all three.
        waitUntil { count(dashboard) == 3 }

        // Newest first: status mapped to friendly text, importance to its colours.
        val expected = listOf(
            Triple("Bus varado", "Resuelto", R.color.green_500),
            Triple("Moto caída", "En Atención", R.color.orange_500),
            Triple("Choque en la plaza", "Recibido", R.color.red_500)
        )
        // The report added with no importancia is expected in green, MEDIA in orange and ALTA in
        // red; the three server statuses show as Resuelto, En Atención and Recibido.
        expected.forEachIndexed { i, (titulo, estatus, colour) ->
            val holder = card(dashboard, i)
            assertEquals(titulo, holder.tvTitulo.text.toString())
            assertEquals(estatus, holder.tvEstatus.text.toString())
            assertEquals(color(colour), holder.tvImportancia.currentTextColor)
        }
        // An ALTA report also gets the whole card tinted with red_50, checked on position 2.
        assertEquals(color(R.color.red_50), card(dashboard, 2).cardView.cardBackgroundColor.defaultColor)
        assertEquals(View.GONE, dashboard.findViewById<View>(R.id.emptyStateLayout).visibility)

        // Clicking a card opens the map screen, with that report's title, coordinates and
        // importance as string extras.
        card(dashboard, 2).cardView.performClick()
        val map = shadowOf(dashboard).nextStartedActivity
        assertEquals(ReporteMapActivity::class.java.name, map.component!!.className)
        assertEquals("Choque en la plaza", map.getStringExtra("extra_reporte_title"))
        // Coordinates travel as strings, so 15.3555 arrives as "15.3555".
        assertEquals("15.3555", map.getStringExtra("extra_latitude"))
        assertEquals("-91.4588", map.getStringExtra("extra_longitude"))
        assertEquals("ALTA", map.getStringExtra("extra_importancia"))
    }

    @Test
    fun emptyListShowsEmptyStateAndPullToRefreshLoadsAgain() {
        loginAs(CIUDADANA, CIUDADANA_PASSWORD)
        val dashboard = openCiudadanoDashboard()
        val empty = dashboard.findViewById<View>(R.id.emptyStateLayout)
        waitUntil { empty.visibility == View.VISIBLE }
        // The toast and the empty state both come from the same empty reply.
        assertEquals("No hay reportes aún", ShadowToast.getTextOfLatestToast())
        // The empty state replaces the list: the RecyclerView is hidden (GONE).
        assertEquals(View.GONE, dashboard.findViewById<View>(R.id.recyclerViewReportes).visibility)

        server.addReporte("Choque nuevo", 15.3555, -91.4588)
        val swipe = dashboard.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // A pull ends, once the spinner's animation settles, in the listener the screen set (Robolectric
        // draws no frames, so the test calls that listener itself).
        val onRefresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener
        // Calling the listener skips the gesture. isRefreshing is true right after the call, so
        // the spinner is on while the reload runs.
        onRefresh.onRefresh()
        assertTrue(swipe.isRefreshing)
        waitUntil { count(dashboard) == 1 }
        assertEquals("Choque nuevo", card(dashboard, 0).tvTitulo.text.toString())
        assertEquals(View.GONE, empty.visibility)
        // After the reload the spinner is off and the empty state is hidden again.
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun fabOpensCameraAndLogoutAsksThenClearsSession() {
        loginAs(CIUDADANA, CIUDADANA_PASSWORD)
        val dashboard = openCiudadanoDashboard()
        dashboard.findViewById<View>(R.id.fabRealizarReporte).performClick()
        assertEquals(CameraReporteActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)

        dashboard.findViewById<View>(R.id.btnLogout).performClick()
        // Cancel must leave the session in place, and nothing may start even after the clock moves
        // forward one second.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCancelar).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(SessionManager(rennorexApp).isLoggedIn())
        assertNull(shadowOf(dashboard).nextStartedActivity)

        dashboard.findViewById<View>(R.id.btnLogout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCerrarSesion).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(SessionManager(rennorexApp).isLoggedIn())
        val login = shadowOf(dashboard).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // A masked check: CLEAR_TASK must be set, and other flags may be set too, unlike the exact
        // match in the admin test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        assertTrue(dashboard.isFinishing)
    }

    @Test
    fun nonCitizenSessionGoesBackToLogin() {
        // A session from an account that, going by the test's name, is not a citizen.
        loginAs("jose.ramirez@chiantla.example", "pmt12345")
        // Built with no intent. The dashboard checks the stored session during setup, starts
        // login, finishes itself and clears the session.
        val dashboard = Robolectric.buildActivity(CiudadanoDashboardActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
        assertTrue(dashboard.isFinishing)
        assertFalse(SessionManager(rennorexApp).isLoggedIn())
    }
}
