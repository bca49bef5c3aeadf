/*
 * Shows accident reports to a PMT agent on an osmdroid map, keeps summary counters, and lets the
 * agent take a pending case or close one in progress. onCreate configures osmdroid, checks that
 * the stored session belongs to a PMT user, then sets up the toolbar, map, refresh controls, a
 * local broadcast receiver and the notification service before the first load. loadReportes is the
 * single refresh path: swipe, the refresh button, a broadcast from ReporteNotificationService and
 * a successful status change all call it, and it rebuilds markers and counters from one list.
 * Marker taps open confirmation dialogs that call cambiarEstatus. An authentication error or a
 * failed role check logs out and returns to the login screen with a cleared back stack.
 */
package org.rennorex

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import kotlinx.coroutines.launch
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Marker
import org.rennorex.data.api.ApiResult
import org.rennorex.data.api.ErrorType
import org.rennorex.data.models.ReporteAccidente
import org.rennorex.data.preferences.SessionManager
import org.rennorex.data.repository.RennoRexRepository
import org.rennorex.databinding.ActivityPmtDashboardBinding
import org.rennorex.databinding.DialogLogoutPmtBinding
import org.rennorex.services.ReporteNotificationService
import org.rennorex.utils.ConfigManager

/**
 * Dashboard para agentes PMT: reportes en el mapa, contadores, tomar y atender casos
 */
class PMTDashboardActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPmtDashboardBinding
    private lateinit var sessionManager: SessionManager
    private val repository = RennoRexRepository.getInstance()

    companion object {
        /**
         * This code ties the POST_NOTIFICATIONS request to its result in
         * onRequestPermissionsResult.
         */
        private const val NOTIFICATION_PERMISSION_REQUEST = 101
    }

    // BroadcastReceiver para notificaciones de nuevos reportes
    private val newReportReceiver = object : android.content.BroadcastReceiver() {
        // LocalBroadcastManager delivers on the main thread, so loadReportes can touch the views
        // directly from here.
        override fun onReceive(context: Context?, intent: Intent?) {
            // Must match the action sent by ReporteNotificationService.
            if (intent?.action == "org.rennorex.NEW_REPORT_NOTIFICATION") {
                Log.d("PMTDashboard", "Recibida notificación de nuevo reporte, recargando mapa")
                loadReportes()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // osmdroid needs its configuration before the MapView is inflated
        Configuration.getInstance().load(this, PreferenceManager.getDefaultSharedPreferences(this))

        binding = ActivityPmtDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        sessionManager = SessionManager(this)

        // Verificar que es PMT
        if (!validatePMTAccess()) {
            // A failed check has already logged out, started the login screen and called finish().
            return
        }

        setupToolbar()
        setupMap()
        setupSwipeRefresh()
        setupButtons()

        // Registrar receiver para notificaciones
        LocalBroadcastManager.getInstance(this).registerReceiver(
            newReportReceiver,
            IntentFilter("org.rennorex.NEW_REPORT_NOTIFICATION")
        )

        // Iniciar servicio de notificaciones
        setupNotificationService()

        // This is the first fetch. Later refreshes come from the swipe gesture, the refresh
        // button, the receiver and status changes.
        loadReportes()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = "Panel PMT"
    }

    private fun setupMap() {
        try {
            // Initialised before the default latitude and longitude are read for the map center
            // below.
            ConfigManager.init(this)

            // MAPNIK is osmdroid's standard OpenStreetMap tile source.
            binding.map.setTileSource(TileSourceFactory.MAPNIK)
            binding.map.setMultiTouchControls(true)
            binding.map.setFlingEnabled(true)

            // Centrado en Chiantla (valores por defecto de ConfigManager)
            val controller = binding.map.controller
            // Zoom 16 gives a street-level view around the default center.
            controller.setZoom(16.0)
            controller.setCenter(GeoPoint(ConfigManager.getDefaultLatitude(), ConfigManager.getDefaultLongitude()))

            Log.d("PMTDashboard", "Map setup completed")
        } catch (e: Exception) {
            // If setup fails, the user sees a long toast and the activity keeps running with an
            // unconfigured map.
            Log.e("PMTDashboard", "Error setting up map", e)
            Toast.makeText(this, "Error al cargar el mapa: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    private fun setupSwipeRefresh() {
        binding.swipeRefreshLayout.apply {
            setOnRefreshListener {
                loadReportes()
            }

            // The refresh spinner cycles through these three colors.
            setColorSchemeResources(
                R.color.primary_orange,
                R.color.secondary_orange,
                R.color.orange_accent
            )
        }
    }

    private fun setupButtons() {
        binding.fabRefresh.setOnClickListener {
            loadReportes()
        }

        binding.btnLogout.setOnClickListener {
            showLogoutDialog()
        }

        binding.btnSettings.setOnClickListener {
            // Settings opens on top of the dashboard, which stays in the back stack.
            startActivity(Intent(this, SettingsActivity::class.java))
        }
    }

    private fun loadReportes() {
        // The indicator is always cleared at the end, whatever the result.
        binding.swipeRefreshLayout.isRefreshing = true

        lifecycleScope.launch {
            // The coroutine belongs to the activity's lifecycle scope and is cancelled when the
            // activity is destroyed.
            val result = repository.getReportesForPMT()

            when (result) {
                is ApiResult.Success -> {
                    // A success with null data is treated as an empty list.
                    val reportes = result.data.data ?: emptyList()
                    // Markers first, then counters. Both read the same list, so they always
                    // describe the same fetch.
                    mostrarReportesEnMapa(reportes)
                    actualizarContadores(reportes)
                }
                is ApiResult.Error -> {
                    // Only an authentication error ends the session. Any other error leaves the
                    // previous markers and counters on screen and only shows a toast.
                    if (result.errorType == ErrorType.AUTHENTICATION) {
                        Toast.makeText(this@PMTDashboardActivity, "Sesión expirada, redirigiendo al login...", Toast.LENGTH_SHORT).show()
                        redirectToLogin()
                    } else {
                        Toast.makeText(this@PMTDashboardActivity, "Error al cargar reportes: ${result.message}", Toast.LENGTH_SHORT).show()
                    }
                }
                is ApiResult.Loading -> {}
            }

            binding.swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Every call rebuilds all markers from the given list, so a report that has left the list
     * disappears from the map on the next load.
     */
    private fun mostrarReportesEnMapa(reportes: List<ReporteAccidente>) {
        val map = binding.map

        // Quitar los marcadores anteriores; the tile overlay and any other overlay stay.
        map.overlays.removeAll { it is Marker }

        reportes.forEach { reporte ->
            val lat = reporte.LATITUDE.toDoubleOrNull()
            val lon = reporte.LONGITUDE.toDoubleOrNull()
            // Reports without usable coordinates are counted but get no marker.
            if (lat == null || lon == null) return@forEach

            val marker = Marker(map)
            marker.position = GeoPoint(lat, lon)
            // Bottom-center anchor places the tip of the pin on the location.
            marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
            marker.title = reporte.TITULO
            // The snippet appears in the info window, which opens only for markers the agent
            // cannot act on.
            marker.snippet = "Importancia: ${reporte.IMPORTANCIA_NOMBRE} - Estado: ${reporte.ESTATUS_NOMBRE}"

            // Configurar ícono según la importancia
            marker.icon = when (reporte.IMPORTANCIA_NOMBRE.uppercase()) {
                "ALTA" -> ContextCompat.getDrawable(this, R.drawable.ic_marker_high_priority)
                "MEDIA" -> ContextCompat.getDrawable(this, R.drawable.ic_marker_medium_priority)
                "BAJA" -> ContextCompat.getDrawable(this, R.drawable.ic_marker_low_priority)
                else -> ContextCompat.getDrawable(this, R.drawable.ic_marker_default)
            }

            // The lambda captures this report, so a tap acts on the data from the load that
            // created the marker.
            marker.setOnMarkerClickListener { clickedMarker, _ ->
                when {
                    // Branch order matters. A takeable report always opens the take dialog, even
                    // when it is also assigned. Only an assigned report in EN_CURSO can be marked
                    // attended. Everything else just shows its info window.
                    reporte.PUEDE_TOMAR -> confirmarTomarCaso(reporte)
                    reporte.ASIGNADO_A_PMT && reporte.ESTATUS_NOMBRE.uppercase() == "EN_CURSO" ->
                        confirmarMarcarAtendido(reporte)
                    else -> clickedMarker.showInfoWindow()
                }
                // Returning true marks the tap as handled, so osmdroid's default marker behaviour
                // does not run as well.
                true
            }

            map.overlays.add(marker)
        }

        // Redraws so the new markers appear at once.
        map.invalidate()
    }

    /**
     * Each counter is computed separately from the same list, and status names compare in upper
     * case. Example with 5 reports: 2 PENDIENTE, 2 ATENDIDO with one assigned to another agent,
     * and 1 EN_CURSO assigned to this agent. That gives total 5, pending 2, attended 2, mine 1 and
     * others 1. EN_CURSO counts only in the total and in the assignment counters.
     */
    private fun actualizarContadores(reportes: List<ReporteAccidente>) {
        binding.tvContadorReportes.text = reportes.size.toString()
        binding.tvContadorPendiente.text =
            reportes.count { it.ESTATUS_NOMBRE.uppercase() == "PENDIENTE" }.toString()
        binding.tvContadorAtendido.text =
            reportes.count { it.ESTATUS_NOMBRE.uppercase() == "ATENDIDO" }.toString()
        binding.tvContadorMisCasos.text =
            reportes.count { it.ASIGNADO_A_PMT }.toString()
        // Asignados a otro agente PMT
        binding.tvContadorOtros.text =
            reportes.count { it.PMT_ASIGNADO_ID != null && !it.ASIGNADO_A_PMT }.toString()
    }

    /**
     * Confirming moves the case to EN_CURSO with action TOMAR. Cancelling sends nothing.
     */
    private fun confirmarTomarCaso(reporte: ReporteAccidente) {
        AlertDialog.Builder(this)
            .setTitle("Tomar caso")
            .setMessage("¿Deseas tomar el caso \"${reporte.TITULO}\"?")
            .setPositiveButton("Tomar caso") { _, _ ->
                cambiarEstatus(reporte.REPORTE_ID, "EN_CURSO", "TOMAR", "Caso tomado")
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    /**
     * Confirming sends ATENDIDO with action ATENDER for a case this agent already has in progress.
     */
    private fun confirmarMarcarAtendido(reporte: ReporteAccidente) {
        AlertDialog.Builder(this)
            .setTitle("Marcar como atendido")
            .setMessage("¿Deseas marcar el caso \"${reporte.TITULO}\" como atendido?")
            .setPositiveButton("Marcar como atendido") { _, _ ->
                cambiarEstatus(reporte.REPORTE_ID, "ATENDIDO", "ATENDER", "Caso marcado como atendido")
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    /**
     * The status and action strings go to the repository unchanged. On success the caller's
     * message is shown and the map reloads, so each marker's tap behaviour follows the new state.
     * On error nothing reloads.
     */
    private fun cambiarEstatus(reporteId: Int, estatus: String, accion: String, mensajeExito: String) {
        lifecycleScope.launch {
            when (val result = repository.cambiarEstatusReporte(reporteId, estatus, accion)) {
                is ApiResult.Success -> {
                    Toast.makeText(this@PMTDashboardActivity, mensajeExito, Toast.LENGTH_SHORT).show()
                    loadReportes()
                }
                is ApiResult.Error -> {
                    Toast.makeText(this@PMTDashboardActivity, "Error: ${result.message}", Toast.LENGTH_SHORT).show()
                }
                is ApiResult.Loading -> {}
            }
        }
    }

    private fun showLogoutDialog() {
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        val dialog = AlertDialog.Builder(this, R.style.CustomDialogTheme).create()
        val dialogBinding = DialogLogoutPmtBinding.inflate(layoutInflater)
        dialog.setView(dialogBinding.root)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogBinding.btnCancelar.setOnClickListener {
            // Vibración sutil
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            // vibrate takes a duration in milliseconds: 50 here and 100 for the logout button.
            vibrator?.vibrate(50)
            dialog.dismiss()
        }

        dialogBinding.btnCerrarSesion.setOnClickListener {
            // Vibración más fuerte para acción destructiva
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            vibrator?.vibrate(100)
            dialog.dismiss()
            performLogout()
        }

        // Only the two buttons decide; outside taps are ignored.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * The loading dialog cannot be cancelled. The session is cleared only when the 800 ms delay
     * ends, and then the login screen replaces the whole task.
     */
    private fun performLogout() {
        // Mostrar diálogo de carga
        val loadingDialog = AlertDialog.Builder(this)
            .setView(R.layout.loading_dialog)
            .setCancelable(false)
            .create()
        loadingDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        loadingDialog.show()

        // Posted to the main looper, so the dismissal and the navigation run on the UI thread.
        Handler(Looper.getMainLooper()).postDelayed({
            loadingDialog.dismiss()
            sessionManager.logout()

            // Ir al login
            val intent = Intent(this, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }, 800)
    }

    /**
     * Configurar servicio de notificaciones
     */
    private fun setupNotificationService() {
        // From Android 13 on, posting notifications needs a runtime grant. Without it, the service
        // start is deferred to onRequestPermissionsResult.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    NOTIFICATION_PERMISSION_REQUEST
                )
                return
            }
        }

        startNotificationService()
    }

    /**
     * Iniciar el servicio de notificaciones en background
     */
    private fun startNotificationService() {
        // A failure to start the service is only logged, so the dashboard keeps working without
        // notifications.
        try {
            val serviceIntent = Intent(this, ReporteNotificationService::class.java)
            // From Android 8 on, a background start must use startForegroundService, and the
            // service must then promptly call startForeground.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent)
            } else {
                startService(serviceIntent)
            }
        } catch (e: Exception) {
            Log.e("PMTDashboard", "Error starting notification service: ${e.message}")
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == NOTIFICATION_PERMISSION_REQUEST) {
            // An empty result array, returned when the request is interrupted, counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startNotificationService()
            } else {
                // A denial only shows a hint. The dashboard keeps working, and the request comes
                // back on the next onCreate.
                Toast.makeText(
                    this,
                    "Las notificaciones te ayudarán a estar al día con nuevos reportes",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with map.onPause so osmdroid resumes and pauses along with the activity.
        binding.map.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.map.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Desregistrar receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newReportReceiver)

        // Detener servicio al cerrar la actividad
        stopService(Intent(this, ReporteNotificationService::class.java))
    }

    /**
     * Fails when there is no stored user, when the session is not logged in, or when the role is
     * not PMT in any letter case. Each failure logs out through redirectToLogin before returning
     * false.
     */
    private fun validatePMTAccess(): Boolean {
        val userInfo = sessionManager.getUserInfo()
        if (userInfo == null || !sessionManager.isLoggedIn()) {
            redirectToLogin()
            return false
        }

        if (userInfo.rol.uppercase() != "PMT") {
            redirectToLogin()
            return false
        }

        return true
    }

    private fun redirectToLogin() {
        // The session is cleared first. LoginActivity skips its form and opens a dashboard
        // whenever isLoggedIn is true.
        sessionManager.logout()
        val intent = Intent(this, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
