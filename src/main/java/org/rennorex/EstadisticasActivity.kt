/*
 * Shows an admin statistics screen with user counts and report counts by state. onCreate binds the
 * layout, gets the repository singleton, looks up every view, sets up the toolbar and then starts
 * a single load. loadEstadisticas runs the request in a coroutine, fills nine counters on success
 * and shows a toast on an HTTP error or exception. Every lateinit view field must be bound before
 * the toolbar setup and the load touch it.
 */
package org.rennorex

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.rennorex.data.preferences.SessionManager
import org.rennorex.data.repository.RennoRexRepository

class EstadisticasActivity : AppCompatActivity() {

    /**
     * Set from the singleton in onCreate before loadEstadisticas runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var repository: RennoRexRepository
    private lateinit var sessionManager: SessionManager

    // Views
    private lateinit var toolbar: MaterialToolbar
    private lateinit var progressBar: ProgressBar

    // TextViews
    private lateinit var tvTotalUsuarios: TextView
    private lateinit var tvTotalCiudadanos: TextView
    private lateinit var tvTotalPMT: TextView
    private lateinit var tvTotalAdmins: TextView
    private lateinit var tvTotalReportes: TextView
    private lateinit var tvReportesPendientes: TextView
    private lateinit var tvReportesEnCurso: TextView
    private lateinit var tvReportesAtendidos: TextView
    private lateinit var tvReportesCerrados: TextView

    /**
     * The order is required: the view fields are lateinit, so initializeViews must run before
     * setupToolbar and loadEstadisticas read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_estadisticas)

        sessionManager = SessionManager(this)
        repository = RennoRexRepository.getInstance()

        initializeViews()
        setupToolbar()
        loadEstadisticas()
    }

    private fun initializeViews() {
        toolbar = findViewById(R.id.toolbar)
        progressBar = findViewById(R.id.progressBar)

        // Usuarios
        tvTotalUsuarios = findViewById(R.id.tvTotalUsuarios)
        tvTotalCiudadanos = findViewById(R.id.tvTotalCiudadanos)
        tvTotalPMT = findViewById(R.id.tvTotalPMT)
        tvTotalAdmins = findViewById(R.id.tvTotalAdmins)

        // Reportes
        tvTotalReportes = findViewById(R.id.tvTotalReportes)
        tvReportesPendientes = findViewById(R.id.tvReportesPendientes)
        tvReportesEnCurso = findViewById(R.id.tvReportesEnCurso)
        tvReportesAtendidos = findViewById(R.id.tvReportesAtendidos)
        tvReportesCerrados = findViewById(R.id.tvReportesCerrados)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The up arrow just finishes this activity and returns to the previous screen in the back
        // stack.
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * The spinner is shown before the coroutine starts, and each outcome path below hides it
     * again.
     */
    private fun loadEstadisticas() {
        progressBar.visibility = View.VISIBLE

        // lifecycleScope runs on the main thread, so the view updates inside are allowed, and it
        // cancels the request when the activity is destroyed.
        lifecycleScope.launch {
            try {
                val response = repository.getEstadisticasAdmin()

                // The spinner is hidden before the result is checked, so both the success branch
                // and the HTTP error branch clear it.
                progressBar.visibility = View.GONE

                // Both a success code and a body are required; a 2xx with no body, such as 204,
                // falls into the toast, which shows "Error al cargar estadísticas: 204".
                if (response.isSuccessful && response.body() != null) {
                    val estadisticas = response.body()!!

                    // Actualizar usuarios
                    tvTotalUsuarios.text = estadisticas.usuarios.total.toString()
                    tvTotalCiudadanos.text = estadisticas.usuarios.ciudadanos.toString()
                    tvTotalPMT.text = estadisticas.usuarios.pmt.toString()
                    tvTotalAdmins.text = estadisticas.usuarios.admins.toString()

                    // Actualizar reportes
                    tvTotalReportes.text = estadisticas.reportes.total.toString()
                    tvReportesPendientes.text = estadisticas.reportes.pendientes.toString()
                    tvReportesEnCurso.text = estadisticas.reportes.enCurso.toString()
                    tvReportesAtendidos.text = estadisticas.reportes.atendidos.toString()
                    tvReportesCerrados.text = estadisticas.reportes.cerrados.toString()

                    // Runs only after all nine counters hold their new values.
                    animateNumbers()

                } else {
                    Toast.makeText(
                        this@EstadisticasActivity,
                        "Error al cargar estadísticas: ${response.code()}",
                        Toast.LENGTH_SHORT
                    ).show()
                }

            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine really stops when the activity is
                // destroyed, instead of being caught below and shown as an error toast.
                throw e
            } catch (e: Exception) {
                // Network or parsing failures end up here; if the exception has no message, the
                // toast reads "Error: null".
                progressBar.visibility = View.GONE
                Toast.makeText(
                    this@EstadisticasActivity,
                    "Error: ${e.message}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Deja los números a escala y opacidad completas
     */
    private fun animateNumbers() {
        // The same nine counters that loadEstadisticas fills, in the same order.
        val textViews = listOf(
            tvTotalUsuarios, tvTotalCiudadanos, tvTotalPMT, tvTotalAdmins,
            tvTotalReportes, tvReportesPendientes, tvReportesEnCurso,
            tvReportesAtendidos, tvReportesCerrados
        )

        // Each view is set to scale 1 and alpha 1 whatever values it had before.
        textViews.forEach { textView ->
            textView.scaleX = 1f
            textView.scaleY = 1f
            textView.alpha = 1f
        }
    }
}
