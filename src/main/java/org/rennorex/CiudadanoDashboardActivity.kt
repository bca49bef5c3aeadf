/*
 * Shows the signed-in user's accident reports, after checking that the stored session belongs to a
 * logged-in user whose role is CIUDADANO. onCreate wires the views, registers a local broadcast
 * receiver and starts the notification service (on Android 13+ only after the notification
 * permission is granted). It then loads reports. Swipe-to-refresh, the broadcast and the first
 * load all go through loadReportes, which fills the shared `reportes` list the adapter renders and
 * swaps between the list and the empty state. Logout, a failed role check and an authentication
 * error all clear the session and restart the login screen as a fresh task.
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
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import kotlinx.coroutines.launch
import org.rennorex.data.api.ApiResult
import org.rennorex.data.api.ErrorType
import org.rennorex.data.models.ReporteAccidente
import org.rennorex.data.preferences.SessionManager
import org.rennorex.data.repository.RennoRexRepository
import org.rennorex.services.ReporteNotificationService
import org.rennorex.ui.adapters.ReportesAdapter
import org.rennorex.utils.AnimationUtils

/**
 * Dashboard principal para usuarios ciudadanos
 */
class CiudadanoDashboardActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before validateCiudadanoAccess, which reads user info from it;
     * redirectToLogin also depends on it.
     */
    private lateinit var sessionManager: SessionManager
    /**
     * Obtained once when the activity is constructed, before onCreate runs.
     */
    private val repository = RennoRexRepository.getInstance()

    // Views
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyStateLayout: LinearLayout
    private lateinit var btnLogout: MaterialButton
    private lateinit var btnSettings: MaterialButton
    private lateinit var fabRealizarReporte: ExtendedFloatingActionButton


    // Data
    private val reportes = mutableListOf<ReporteAccidente>()
    /**
     * The adapter is given the same `reportes` list instance. loadReportes edits that list in
     * place and then notifies the adapter, so the field must never be reassigned to a new list.
     */
    private lateinit var reportesAdapter: ReportesAdapter

    companion object {
        /**
         * Matched in onRequestPermissionsResult so only the result of this particular request
         * starts the service.
         */
        private const val NOTIFICATION_PERMISSION_REQUEST = 101
    }

    // BroadcastReceiver para notificaciones de nuevos reportes
    private val newReportReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: android.content.Context?, intent: Intent?) {
            // The action string must equal the one in the IntentFilter registered in onCreate.
            // LocalBroadcastManager delivers only in-process broadcasts, on the main thread, so
            // calling loadReportes here is allowed.
            if (intent?.action == "org.rennorex.NEW_REPORT_NOTIFICATION") {
                android.util.Log.d("CiudadanoDashboard", "Recibida notificación de nuevo reporte, recargando lista")
                loadReportes()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ciudadano_dashboard)

        // Must exist before the access check, which reads the session from it.
        sessionManager = SessionManager(this)

        // Verificar que es ciudadano
        if (!validateCiudadanoAccess()) {
            // redirectToLogin has already called finish(), so none of the setup below runs for a
            // rejected user.
            return
        }

        // Must run first because every later setup call and the entrance animation read these
        // lateinit views. setupRecyclerView must also precede loadReportes, which calls
        // reportesAdapter.notifyDataSetChanged.
        initViews()
        setupRecyclerView()
        setupSwipeRefresh()
        setupSettingsButton()
        setupLogoutButton()
        setupRealizarReporteButton()

        // Registrar receiver para notificaciones
        LocalBroadcastManager.getInstance(this).registerReceiver(
            newReportReceiver,
            IntentFilter("org.rennorex.NEW_REPORT_NOTIFICATION")
        )

        // Iniciar servicio de notificaciones
        setupNotificationService()

        // The first load turns the refresh spinner on even though the user did not swipe.
        loadReportes()
        startEntranceAnimations()
    }

    private fun initViews() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        recyclerView = findViewById(R.id.recyclerViewReportes)
        emptyStateLayout = findViewById(R.id.emptyStateLayout)
        btnLogout = findViewById(R.id.btnLogout)
        btnSettings = findViewById(R.id.btnSettings)
        fabRealizarReporte = findViewById(R.id.fabRealizarReporte)
    }

    private fun setupRecyclerView() {
        // Tapping a row hands that report to openReporteMap.
        reportesAdapter = ReportesAdapter(reportes) { reporte ->
            openReporteMap(reporte)
        }

        recyclerView.apply {
            adapter = reportesAdapter
            layoutManager = LinearLayoutManager(this@CiudadanoDashboardActivity)
        }
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout.apply {
            // loadReportes clears the spinner itself once the request finishes.
            setOnRefreshListener {
                loadReportes()
            }

            // Colores naranjas para coincidir con el tema
            setColorSchemeResources(
                R.color.primary_orange,
                R.color.secondary_orange,
                R.color.orange_accent
            )
        }
    }

    private fun setupSettingsButton() {
        btnSettings.setOnClickListener {
            openSettings()
        }
    }

    private fun setupLogoutButton() {
        btnLogout.setOnClickListener {
            showLogoutDialog()
        }
    }

    private fun setupRealizarReporteButton() {
        fabRealizarReporte.setOnClickListener {
            // The camera screen is opened with no extras.
            val intent = Intent(this, CameraReporteActivity::class.java)
            startActivity(intent)
        }
    }

    private fun showLogoutDialog() {
        // The dialog is built empty and then given the custom logout layout.
        val dialog = AlertDialog.Builder(this, R.style.CustomDialogTheme).create()
        val dialogView = layoutInflater.inflate(R.layout.dialog_logout, null)
        dialog.setView(dialogView)
        // A transparent window background lets the layout's own shaped background show.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val btnCancelar = dialogView.findViewById<MaterialButton>(R.id.btnCancelar)
        val btnCerrarSesion = dialogView.findViewById<MaterialButton>(R.id.btnCerrarSesion)

        btnCancelar.setOnClickListener {
            // Vibración sutil
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            // Gives 50 ms of vibration. The `as?` cast yields null when no vibrator service is
            // available, and then the vibration is skipped.
            vibrator?.vibrate(50)
            dialog.dismiss()
        }

        btnCerrarSesion.setOnClickListener {
            // Vibración más fuerte para acción destructiva
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            // A longer pulse of 100 ms marks the destructive choice. The dialog is closed before
            // logout starts.
            vibrator?.vibrate(100)
            dialog.dismiss()
            performLogout()
        }

        // Only touches outside the dialog are ignored. The dialog is still cancelable through
        // Back.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun performLogout() {
        // Mostrar diálogo de carga
        val loadingDialog = AlertDialog.Builder(this)
            .setView(R.layout.loading_dialog)
            .setCancelable(false)
            .create()
        // Transparent background, as in the logout dialog.
        loadingDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        loadingDialog.show()

        // Simular delay para mostrar el loading y dar feedback
        Handler(Looper.getMainLooper()).postDelayed({
            // Runs 800 ms later on the main looper: it closes the spinner, clears the session and
            // opens login.
            loadingDialog.dismiss()
            sessionManager.logout()

            // Ir al login
            val intent = Intent(this, LoginActivity::class.java)
            // NEW_TASK together with CLEAR_TASK removes this dashboard from the back stack, so
            // Back cannot return to it after logout.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }, 800)
    }

    private fun loadReportes() {
        // Turned off again at the end of the coroutine, whichever result branch ran.
        swipeRefreshLayout.isRefreshing = true

        // lifecycleScope runs on the main dispatcher and is cancelled when the activity is
        // destroyed, so the UI updates after the suspending call happen on the main thread.
        lifecycleScope.launch {
            val result = repository.getReportesAccidentes()

            when (result) {
                is ApiResult.Success -> {
                    // Desenvolver correctamente el ApiResponse
                    val apiResponse = result.data
                    // A null payload is treated as an empty list. For example, data = null gives
                    // emptyList(), and the empty-state branch runs.
                    val reportesData = apiResponse.data ?: emptyList()

                    // clear plus addAll keeps the list instance the adapter holds.
                    reportes.clear()
                    reportes.addAll(reportesData)
                    reportesAdapter.notifyDataSetChanged()

                    if (reportesData.isEmpty()) {
                        recyclerView.visibility = View.GONE
                        emptyStateLayout.visibility = View.VISIBLE
                        Toast.makeText(this@CiudadanoDashboardActivity, "No hay reportes aún", Toast.LENGTH_SHORT).show()
                    } else {
                        recyclerView.visibility = View.VISIBLE
                        emptyStateLayout.visibility = View.GONE
                    }
                }
                is ApiResult.Error -> {
                    // An authentication error clears the session and leaves the screen. Any other
                    // error keeps whatever items were loaded earlier in `reportes`, but hides the
                    // list behind the empty state.
                    if (result.errorType == ErrorType.AUTHENTICATION) {
                        Toast.makeText(this@CiudadanoDashboardActivity, "Sesión expirada, redirigiendo al login...", Toast.LENGTH_SHORT).show()
                        redirectToLogin()
                    } else {
                        Toast.makeText(this@CiudadanoDashboardActivity, "Error al cargar reportes: ${result.message}", Toast.LENGTH_SHORT).show()
                        recyclerView.visibility = View.GONE
                        emptyStateLayout.visibility = View.VISIBLE
                    }
                }
                is ApiResult.Loading -> {
                    // No mostrar toast de loading, solo el SwipeRefresh
                }
            }

            // Reached after every branch, including Loading, which changes nothing else.
            swipeRefreshLayout.isRefreshing = false
        }
    }

    private fun openReporteMap(reporte: ReporteAccidente) {
        // Title, description, coordinates and importance name are copied from the report into the
        // map screen's intent.
        val intent = ReporteMapActivity.createIntent(
            context = this,
            reporteTitle = reporte.TITULO,
            reporteDescription = reporte.DESCRIPCION,
            latitude = reporte.LATITUDE,
            longitude = reporte.LONGITUDE,
            importancia = reporte.IMPORTANCIA_NOMBRE
        )
        startActivity(intent)
    }

    /**
     * Configurar servicio de notificaciones
     */
    private fun setupNotificationService() {
        // Verificar permisos de notificación (Android 13+)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // The check applies only on API 33 and above. Older versions go straight to starting
            // the service.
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
                // Starting the service is deferred to onRequestPermissionsResult.
                return
            }
        }

        // Permisos OK, iniciar servicio
        startNotificationService()
    }

    /**
     * Iniciar el servicio de notificaciones en background
     */
    private fun startNotificationService() {
        try {
            val serviceIntent = Intent(this, ReporteNotificationService::class.java)
            // From API 26 a service started from here must be started as a foreground service. The
            // platform then expects it to call startForeground promptly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent)
            } else {
                startService(serviceIntent)
            }
        } catch (e: Exception) {
            // Any failure is only logged, and the dashboard keeps working without the service.
            android.util.Log.e("CiudadanoDashboard", "Error starting notification service: ${e.message}")
        }
    }

    /**
     * Manejar respuesta del permiso de notificación
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == NOTIFICATION_PERMISSION_REQUEST) {
            // An empty result array, as when the request is interrupted, is handled as a denial
            // and shows the explanatory toast.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permiso concedido, iniciar servicio
                startNotificationService()
            } else {
                // Permiso denegado, informar al usuario
                Toast.makeText(
                    this,
                    "Las notificaciones te ayudarán a estar al día con nuevos reportes",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun onDestroy() {
        // Unregisters the receiver and then stops the notification service, so destroying this
        // activity also ends the service started in startNotificationService.
        super.onDestroy()

        // Desregistrar receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newReportReceiver)

        // Detener servicio al cerrar la actividad
        stopService(Intent(this, ReporteNotificationService::class.java))
    }

    private fun validateCiudadanoAccess(): Boolean {
        val userInfo = sessionManager.getUserInfo()
        // A missing user record or a logged-out session sends the user to login.
        if (userInfo == null || !sessionManager.isLoggedIn()) {
            redirectToLogin()
            return false
        }

        // The role is uppercased before comparing, so "ciudadano" passes and any other role is
        // redirected.
        if (userInfo.rol.uppercase() != "CIUDADANO") {
            redirectToLogin()
            return false
        }

        return true
    }

    private fun startEntranceAnimations() {
        // Only these three views get the entrance animation.
        val viewsToAnimate = arrayOf<View>(
            btnLogout,
            fabRealizarReporte,
            swipeRefreshLayout
        )

        AnimationUtils.animateEntranceViews(viewsToAnimate)
    }

    private fun openSettings() {
        val intent = Intent(this, SettingsActivity::class.java)
        startActivity(intent)
    }

    private fun showAboutAppDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_about_app, null)

        val dialog = AlertDialog.Builder(this, R.style.CustomDialogTheme)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        // Configurar fondo transparente para el diálogo
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Configurar botón de cerrar
        val btnClose = dialogView.findViewById<MaterialButton>(R.id.btnClose)
        btnClose?.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun openPrivacyPolicy() {
        val intent = Intent(this, PrivacyPolicyActivity::class.java)
        startActivity(intent)
    }

    private fun openTermsOfUse() {
        val intent = Intent(this, TermsOfUseActivity::class.java)
        startActivity(intent)
    }

    private fun redirectToLogin() {
        // The session is cleared even when only the role check failed, so the next start shows
        // login again.
        sessionManager.logout()
        val intent = Intent(this, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
