package org.rennorex

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import org.osmdroid.api.IMapController
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.rennorex.utils.ConfigManager

/**
 * Activity para mostrar la ubicación exacta de un reporte en el mapa
 * Muestra el mapa con el área de Chiantla y un marcador en la posición del reporte
 */
class ReporteMapActivity : AppCompatActivity() {

    private lateinit var mapView: MapView
    private lateinit var tvReporteTitle: TextView
    private lateinit var tvReporteDescription: TextView
    private lateinit var btnAbrirEnGoogleMaps: MaterialButton
    
    private var reporteTitulo: String = ""
    /**
     * Stays null when the extra is missing or unparsable; abrirUbicacionEnMapa requires both to be
     * set.
     */
    private var reporteLatitud: Double? = null
    private var reporteLongitud: Double? = null

    companion object {
        private const val EXTRA_REPORTE_TITLE = "extra_reporte_title"
        private const val EXTRA_REPORTE_DESCRIPTION = "extra_reporte_description"
        private const val EXTRA_LATITUDE = "extra_latitude"
        private const val EXTRA_LONGITUDE = "extra_longitude"
        private const val EXTRA_IMPORTANCIA = "extra_importancia"

        fun createIntent(
            context: Context,
            reporteTitle: String,
            reporteDescription: String,
            latitude: String,
            longitude: String,
            importancia: String
        ): Intent {
            // Coordinates travel as strings and are parsed in setupReporteData; a value that is
            // not a number ends as null instead of throwing.
            return Intent(context, ReporteMapActivity::class.java).apply {
                putExtra(EXTRA_REPORTE_TITLE, reporteTitle)
                putExtra(EXTRA_REPORTE_DESCRIPTION, reporteDescription)
                putExtra(EXTRA_LATITUDE, latitude)
                putExtra(EXTRA_LONGITUDE, longitude)
                putExtra(EXTRA_IMPORTANCIA, importancia)
            }
        }
    }

    // Área válida para Chiantla
    private val chiantlaBounds = BoundingBox(
        15.359808523194175,  // latNorth
        -91.45466008864105,  // lonEast
        15.351012544411518,  // latSouth
        -91.46299492341899   // lonWest
    )

    // Centro exacto de los límites de Chiantla
    private val chiantlaCentroExacto = GeoPoint(15.355410533802846, -91.45882750603002)

    // Punto del marcador del reporte, si está dentro de los límites
    private var reportePunto: GeoPoint? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        try {
            // IMPORTANT: Initialize OSM configuration
            Configuration.getInstance().load(this, PreferenceManager.getDefaultSharedPreferences(this))
            
            setContentView(R.layout.activity_reporte_map)
            
            Log.d("ReporteMapActivity", "Activity created, initializing views")
            
            // Order matters: initViews assigns the lateinit views used below, and setupReporteData
            // runs after setupMap so its setCenter replaces the initial center set there.
            initViews()
            setupMap()
            setupReporteData()
            
            // Configure Chiantla limits after setup is complete
            mapView.postDelayed({
                setupChiantlaLimits()
                Log.d("ReporteMapActivity", "Chiantla limits configured after delay")
            }, 1000)
            
            Log.d("ReporteMapActivity", "Activity setup completed")
            
        } catch (e: Exception) {
            Log.e("ReporteMapActivity", "Error in onCreate", e)
            Toast.makeText(this, "Error al inicializar el mapa: ${e.message}", Toast.LENGTH_LONG).show()
            finish()
        }
    }

    private fun initViews() {
        mapView = findViewById(R.id.mapView)
        tvReporteTitle = findViewById(R.id.tvReporteTitle)
        tvReporteDescription = findViewById(R.id.tvReporteDescription)
        btnAbrirEnGoogleMaps = findViewById(R.id.btnAbrirEnGoogleMaps)
        
        // Configurar toolbar
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = "Ubicación del Reporte"
        }
        
        // Configurar botón de Google Maps
        btnAbrirEnGoogleMaps.setOnClickListener {
            abrirUbicacionEnMapa()
        }
        
        // Configurar botón de navegación
        toolbar.setNavigationOnClickListener {
            finish()
        }
        
        // Configurar título de toolbar
        supportActionBar?.title = "Ubicación del Reporte"
    }

    private fun setupMap() {
        try {
            // Load dynamic configuration
            ConfigManager.init(this)
            
            // This one flag selects the center, the zoom range, the scroll limit and whether the
            // listener in setupChiantlaLimits is added.
            val isRestrictionEnabled = ConfigManager.isChiantlaRestrictionEnabled()
            
            if (isRestrictionEnabled) {
                Log.d("ReporteMapActivity", "Setting up MOVEABLE map restricted to Chiantla bounds")
            } else {
                Log.d("ReporteMapActivity", "Setting up FREE map without Chiantla restrictions")
            }
            
            // Configure map tiles
            mapView.setTileSource(TileSourceFactory.MAPNIK)
            
            // Enable multi-touch gestures and fling
            mapView.setMultiTouchControls(true)
            mapView.setFlingEnabled(true)
            
            // Set initial center and zoom based on configuration
            val controller: IMapController = mapView.controller
            val initialCenter = if (isRestrictionEnabled) {
                // This is the midpoint of chiantlaBounds: (15.359808 + 15.351013) / 2 = 15.355411
                // and (-91.454660 + -91.462995) / 2 = -91.458828.
                chiantlaCentroExacto  // Use Chiantla center when restriction enabled
            } else {
                GeoPoint(ConfigManager.getDefaultLatitude(), ConfigManager.getDefaultLongitude())  // Use default location
            }
            controller.setCenter(initialCenter)
            // With the restriction on, the view opens at zoom 17 inside a 16–19 range; with it
            // off, at zoom 15 inside a 10–19 range.
            controller.setZoom(if (isRestrictionEnabled) 17.0 else 15.0)  // More zoom for Chiantla, less otherwise
            Log.d("ReporteMapActivity", "Map centered on: $initialCenter")
            
            if (isRestrictionEnabled) {
                // MOVEABLE map within Chiantla bounds
                // Allow movement within full bounds but prevent going outside
                mapView.setScrollableAreaLimitDouble(chiantlaBounds)
                // Without this, osmdroid draws repeated copies of the world beyond the edges of
                // the limited area.
                mapView.setHorizontalMapRepetitionEnabled(false)
                mapView.setVerticalMapRepetitionEnabled(false)
                
                // Set zoom limits for Chiantla view
                mapView.minZoomLevel = 16.0  // Minimum zoom to see area
                mapView.maxZoomLevel = 19.0  // Maximum zoom for detail
                
                Log.d("ReporteMapActivity", "Map MOVEABLE within full Chiantla bounds: Norte=${chiantlaBounds.latNorth}, Sur=${chiantlaBounds.latSouth}, Este=${chiantlaBounds.lonEast}, Oeste=${chiantlaBounds.lonWest}")
            } else {
                // FREE map without Chiantla restrictions
                // Set reasonable zoom limits for free movement
                mapView.minZoomLevel = 10.0  // Can zoom out further
                mapView.maxZoomLevel = 19.0  // Same max zoom for details
                
                Log.d("ReporteMapActivity", "Map FREE movement enabled")
            }
            
            // Additional settings for better user experience - always active
            mapView.setBuiltInZoomControls(true)
            
            Log.d("ReporteMapActivity", "Map setup completed successfully")
            
        } catch (e: Exception) {
            Log.e("ReporteMapActivity", "Error setting up map", e)
            Toast.makeText(this, "Error al cargar el mapa: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    private fun setupChiantlaLimits() {
        val isRestrictionEnabled = ConfigManager.isChiantlaRestrictionEnabled()
        
        if (isRestrictionEnabled) {
            // Enforce a minimum zoom and keep the center locked on zoom
            mapView.addMapListener(object : MapListener {
                override fun onScroll(event: ScrollEvent?): Boolean {
                    // Scroll events are only logged
                    Log.d("ReporteMapActivity", "BLOCKED: Scroll movement not allowed in static map")
                    // Returning false does not stop scrolling; the map stays inside Chiantla only
                    // through the scrollable area limit set in setupMap.
                    return false  // Return false to indicate event was not handled
                }
                
                override fun onZoom(event: ZoomEvent?): Boolean {
                    if (event != null) {
                        // ALLOW zoom but respect minimum zoom level and keep center locked
                        val currentZoom = event.zoomLevel
                        
                        // The reset is posted so it runs after this zoom dispatch finishes; a
                        // pinch ending at 13.8 is set back to 14.5.
                        if (currentZoom < 14.5) {
                            // Prevent zooming out too much - keep minimum 14.5
                            Log.d("ReporteMapActivity", "BLOCKED: Zoom out not allowed - keeping minimum zoom")
                            mapView.post {
                                mapView.controller.setZoom(14.5)
                            }
                            return false
                        } else {
                            // Allow zoom but ALWAYS keep center locked on the report or the exact Chiantla center
                            mapView.post {
                                // Every accepted zoom recenters on the report marker when it is
                                // shown, else on the bounds' midpoint.
                                mapView.controller.setCenter(reportePunto ?: chiantlaCentroExacto)
                                Log.d("ReporteMapActivity", "Zoom allowed but center kept at exact coordinates")
                            }
                        }
                    }
                    // A null event also returns true.
                    return true  // Allow zoom events
                }
            })
        } else {
            // FREE MAP: Allow normal movement without restrictions
            Log.d("ReporteMapActivity", "No Chiantla limits applied - free map movement")
        }
    }

    private fun setupReporteData() {
        // Obtener datos del Intent
        reporteTitulo = intent.getStringExtra(EXTRA_REPORTE_TITLE) ?: "Reporte"
        val reporteDescripcion = intent.getStringExtra(EXTRA_REPORTE_DESCRIPTION) ?: ""
        val latitudStr = intent.getStringExtra(EXTRA_LATITUDE)
        val longitudStr = intent.getStringExtra(EXTRA_LONGITUDE)
        val importancia = intent.getStringExtra(EXTRA_IMPORTANCIA) ?: "MEDIA"
        
        // Debug: mostrar las coordenadas recibidas
        Log.d("ReporteMapActivity", "Latitude string: $latitudStr")
        Log.d("ReporteMapActivity", "Longitude string: $longitudStr")
        
        // Convertir coordenadas de String a Double
        reporteLatitud = latitudStr?.toDoubleOrNull()
        reporteLongitud = longitudStr?.toDoubleOrNull()
        
        // Debug: mostrar las coordenadas convertidas
        Log.d("ReporteMapActivity", "Latitude double: $reporteLatitud")
        Log.d("ReporteMapActivity", "Longitude double: $reporteLongitud")
        
        // Actualizar UI
        tvReporteTitle.text = reporteTitulo
        tvReporteDescription.text = reporteDescripcion
        
        // Both values must parse; a latitude without a longitude is treated as no coordinates.
        if (reporteLatitud != null && reporteLongitud != null) {
            // Crear punto GeoPoint
            val reportePoint = GeoPoint(reporteLatitud!!, reporteLongitud!!)
            
            Log.d("ReporteMapActivity", "Checking bounds for: $reportePoint")
            Log.d("ReporteMapActivity", "Bounds: $chiantlaBounds")
            
            // Verificar si las coordenadas están dentro de los límites de Chiantla
            if (chiantlaBounds.contains(reportePoint)) {
                Log.d("ReporteMapActivity", "Location is within bounds, showing marker")
                
                // Mostrar marcador en el mapa
                showReporteMarker(reportePoint, reporteTitulo, importancia)
                reportePunto = reportePoint
                
                // Centrar el mapa en el reporte
                mapView.controller.setCenter(reportePoint)
            } else {
                // Las coordenadas están fuera de Chiantla, centrar en Chiantla
                val centroChiantla = GeoPoint(15.360, -91.460)
                mapView.controller.setCenter(centroChiantla)
                // append adds to the text set above, so the note follows the description.
                tvReporteDescription.append("\n\nNota: Las coordenadas están fuera del área de Chiantla")
            }
        } else {
            // No hay coordenadas, centrar en Chiantla por defecto
            val centroChiantla = GeoPoint(15.360, -91.460)
            mapView.controller.setCenter(centroChiantla)
            tvReporteDescription.append("\n\nNota: Coordenadas no disponibles")
        }
    }

    private fun showReporteMarker(location: GeoPoint, title: String, importancia: String) {
        val marker = Marker(mapView)
        marker.position = location
        // Bottom-center anchor places the tip of the pin on the location.
        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
        marker.title = title
        marker.snippet = "Importancia: $importancia"
        
        // Configurar ícono según la importancia
        when (importancia.uppercase()) {
            "ALTA" -> {
                marker.icon = ContextCompat.getDrawable(this, R.drawable.ic_marker_high_priority)
            }
            "MEDIA" -> {
                marker.icon = ContextCompat.getDrawable(this, R.drawable.ic_marker_medium_priority)
            }
            "BAJA" -> {
                marker.icon = ContextCompat.getDrawable(this, R.drawable.ic_marker_low_priority)
            }
            else -> {
                marker.icon = ContextCompat.getDrawable(this, R.drawable.ic_marker_default)
            }
        }
        
        mapView.overlays.add(marker)
        // Redraws so the newly added overlay appears at once.
        mapView.invalidate()
    }

    override fun onResume() {
        super.onResume()
        Log.d("ReporteMapActivity", "onResume called")
        // Paired with mapView.onPause so osmdroid resumes and pauses along with the activity.
        mapView.onResume()
        
        // Force map to refresh
        mapView.post {
            Log.d("ReporteMapActivity", "Post-resume map refresh")
            mapView.invalidate()
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d("ReporteMapActivity", "onPause called")
        mapView.onPause()
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar navigation listener and this method both just finish the activity.
        finish()
        return true
    }

    /**
     * Abre la ubicación del reporte en una aplicación de mapas externa
     */
    private fun abrirUbicacionEnMapa() {
        if (reporteLatitud != null && reporteLongitud != null) {
            try {
                // Crear URI para mostrar la ubicación en cualquier app de mapas
                val gmmIntentUri = Uri.parse("geo:$reporteLatitud,$reporteLongitud?q=$reporteLatitud,$reporteLongitud(${Uri.encode(reporteTitulo)})")
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                // The first attempt targets Google Maps only; the fallback below sends the same
                // URI with no package so any app that handles geo: can open it.
                mapIntent.setPackage("com.google.android.apps.maps")
                
                // Verificar si Google Maps está instalado
                if (mapIntent.resolveActivity(packageManager) != null) {
                    startActivity(mapIntent)
                } else {
                    // Si no hay Google Maps, usar cualquier app que abra la ubicación
                    val webIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    if (webIntent.resolveActivity(packageManager) != null) {
                        startActivity(webIntent)
                    } else {
                        // When nothing resolves, the raw coordinates are shown so the user can
                        // still copy them.
                        Toast.makeText(this, "No hay aplicaciones de mapas instaladas. Coordenadas: $reporteLatitud, $reporteLongitud", Toast.LENGTH_LONG).show()
                    }
                }
            } catch (e: Exception) {
                // A failed launch ends in the same kind of toast with the coordinates.
                Log.e("ReporteMapActivity", "Error abriendo ubicación en mapa: ${e.message}")
                Toast.makeText(this, "Error abriendo mapa. Coordenadas: $reporteLatitud, $reporteLongitud", Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(this, "No hay coordenadas disponibles para mostrar en mapa externo", Toast.LENGTH_SHORT).show()
        }
    }
}
