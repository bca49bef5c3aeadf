/*
 * Checks the screen that shows one report on an osmdroid map: its title, its description, a marker
 * icon chosen by importance, the centring, and an external-map button. open creates the activity,
 * turns off the map's data connection, and only then starts and resumes it. Reports arrive either
 * from a tapped dashboard row or from createIntent, with the coordinates given as strings. The
 * screen must parse these, check them against the Chiantla area, or find them empty.
 */
package org.rennorex

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReporteMapActivityTest : AppTest() {

    /** Starts the map screen with its tile downloads off: nothing may reach a tile server. */
    private fun open(intent: Intent): ReporteMapActivity {
        // Stopping after create leaves a window to switch tile downloads off before start and
        // resume.
        val controller = Robolectric.buildActivity(ReporteMapActivity::class.java, intent).create()
        controller.get().findViewById<MapView>(R.id.mapView).setUseDataConnection(false)
        return controller.start().resume().visible().get()
    }

    private fun ReporteMapActivity.map() = findViewById<MapView>(R.id.mapView)

    private fun ReporteMapActivity.description() = findViewById<TextView>(R.id.tvReporteDescription).text.toString()

    /**
     * Coordinates go in as strings, so "" can mean none, and the importance is always BAJA.
     */
    private fun intent(lat: String, lng: String) =
        ReporteMapActivity.createIntent(rennorexApp, "Choque", "Dos carros", lat, lng, "BAJA")

    @Test
    fun tappedReportShowsItsMarkerByImportanceAndCentresOnIt() {
        loginAs(CIUDADANA, CIUDADANA_PASSWORD)
        server.addReporte("Choque en la plaza", CHIANTLA_LAT, CHIANTLA_LNG, importancia = "ALTA")
        val dashboard = openCiudadanoDashboard()
        val list = dashboard.findViewById<RecyclerView>(R.id.recyclerViewReportes)
        // Rows appear only after the dashboard's list loads, so the clock runs until row 0 has a
        // view holder.
        waitWithClock { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val map = open(shadowOf(dashboard).nextStartedActivity)

        assertEquals("Choque en la plaza", map.findViewById<TextView>(R.id.tvReporteTitle).text.toString())
        val marker = map.map().overlays.filterIsInstance<Marker>().single()
        assertEquals(CHIANTLA_LAT, marker.position.latitude, 1e-9)
        assertEquals(CHIANTLA_LNG, marker.position.longitude, 1e-9)
        // ALTA selects the high-priority marker drawable.
        assertEquals(R.drawable.ic_marker_high_priority, shadowOf(marker.icon).createdFromResId)
        // The centre is checked to 1e-4 degrees, about 11 m, rather than the 1e-9 used for the
        // marker position.
        assertEquals(CHIANTLA_LAT, map.map().mapCenter.latitude, 1e-4)
        assertEquals(CHIANTLA_LNG, map.map().mapCenter.longitude, 1e-4)
        assertTrue(!map.isFinishing)
    }

    @Test
    fun zoomKeepsAReportAwayFromTheMidpointCentred() {
        val map = open(intent("15.3585", "-91.4610"))
        // The zoom listener is added one second after the screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Zooming in to level 18 must not move the view away from the report.
        map.map().controller.setZoom(18.0)
        // idle runs whatever the zoom posted to the main looper before the centre is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(15.3585, map.map().mapCenter.latitude, 1e-4)
        assertEquals(-91.4610, map.map().mapCenter.longitude, 1e-4)
    }

    @Test
    fun reportOutsideAreaOrWithoutCoordinatesGetsANoteAndNoMarker() {
        val outside = open(intent("$FUERA_LAT", "$FUERA_LNG"))
        // Outside the area, the description gains a note after a blank line and no marker is
        // placed.
        assertEquals("Dos carros\n\nNota: Las coordenadas están fuera del área de Chiantla", outside.description())
        assertTrue(outside.map().overlays.none { it is Marker })

        val none = open(intent("", ""))
        assertEquals("Dos carros\n\nNota: Coordenadas no disponibles", none.description())
        assertTrue(none.map().overlays.none { it is Marker })
        // With no coordinates, the external-map button only shows a toast.
        none.findViewById<View>(R.id.btnAbrirEnGoogleMaps).performClick()
        assertEquals("No hay coordenadas disponibles para mostrar en mapa externo", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun openButtonSendsGeoIntentOrShowsCoordinatesWhenNothingCanOpenIt() {
        val map = open(intent("$CHIANTLA_LAT", "$CHIANTLA_LNG"))
        val button = map.findViewById<View>(R.id.btnAbrirEnGoogleMaps)
        // Nothing on the device handles a geo intent yet, so the button shows the coordinates in a
        // toast instead.
        button.performClick()
        assertEquals("No hay aplicaciones de mapas instaladas. Coordenadas: $CHIANTLA_LAT, $CHIANTLA_LNG", ShadowToast.getTextOfLatestToast())

        val mapsApp = ComponentName("org.example.maps", "org.example.maps.MapsActivity")
        // Registers an activity whose filter matches VIEW on geo URIs in the default category, so
        // the package manager now resolves the screen's intent.
        shadowOf(rennorexApp.packageManager).addActivityIfNotPresent(mapsApp)
        shadowOf(rennorexApp.packageManager).addIntentFilterForActivity(
            mapsApp,
            IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("geo"); addCategory(Intent.CATEGORY_DEFAULT) }
        )
        button.performClick()
        val geo = shadowOf(map).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, geo.action)
        // The coordinates appear twice: as the point, and in q with the report's title "Choque" in
        // brackets as its label.
        assertEquals("geo:$CHIANTLA_LAT,$CHIANTLA_LNG?q=$CHIANTLA_LAT,$CHIANTLA_LNG(Choque)", geo.data.toString())
    }
}
