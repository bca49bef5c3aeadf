/*
 * Shows an admin screen that loads the PMT list from RennoRexRepository, lets the user search it
 * by name or badge plate, and shows the matches ten at a time in a RecyclerView. Data flows one
 * way. loadPMT fills listaPMTCompleta, filtrarYActualizarLista derives listaPMTFiltrada from it
 * and the current query, and actualizarPaginaActual slices one page into the adapter and refreshes
 * the pagination bar. Row callbacks from PMTAdapter open dialogs that toggle a user's active state
 * or set that user's password. A separate entry opens dialogs that read or replace a password
 * through calls that take no user id. Network calls run in lifecycleScope and report their outcome
 * through Toasts.
 */
package org.rennorex

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.launch
import org.rennorex.data.model.PMTAdmin
import org.rennorex.data.preferences.SessionManager
import org.rennorex.data.repository.RennoRexRepository
import org.rennorex.utils.DialogUtils

class GestionarPMTActivity : AppCompatActivity() {

    private lateinit var repository: RennoRexRepository
    private lateinit var sessionManager: SessionManager
    private lateinit var adapter: PMTAdapter

    private lateinit var toolbar: MaterialToolbar
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    /**
     * Shown in place of the list whenever there is nothing to display: a failed load, an empty
     * server list or a search with no matches.
     */
    private lateinit var emptyState: View
    /**
     * Tappable entry that opens the password-management dialog; it is independent of any row in
     * the list.
     */
    private lateinit var layoutGestionarContrasena: View

    // Search components
    private lateinit var etBuscar: TextInputEditText
    private lateinit var btnClearSearch: ImageView

    // Pagination components
    private lateinit var layoutPaginacion: LinearLayout
    private lateinit var tvInfoPagina: TextView
    private lateinit var btnPaginaAnterior: MaterialButton
    private lateinit var btnPaginaSiguiente: MaterialButton

    // Data
    private var listaPMTCompleta = listOf<PMTAdmin>() // Lista completa del servidor
    /**
     * Derived from listaPMTCompleta; when the query is blank it is that same list instance rather
     * than a filtered copy.
     */
    private var listaPMTFiltrada = listOf<PMTAdmin>() // Lista después de aplicar filtros
    /**
     * One-based page index. Every path that replaces listaPMTFiltrada resets it to 1, so the slice
     * in actualizarPaginaActual always starts inside the list.
     */
    private var paginaActual = 1
    /**
     * Page size shared by slicing, the page count in both pagination paths and the range shown in
     * tvInfoPagina.
     */
    private val elementosPorPagina = 10
    /**
     * Kept so that a reload after a state change re-applies the user's search instead of showing
     * the unfiltered list.
     */
    private var filtroActual = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gestionar_pmt)

        repository = RennoRexRepository.getInstance()
        sessionManager = SessionManager(this)

        // The views must be bound first, because reading a lateinit field before assignment throws
        // UninitializedPropertyAccessException. The adapter must also exist before loadPMT can
        // submit a page.
        initViews()
        setupToolbar()
        setupRecyclerView()
        setupClickListeners()
        loadPMT()
    }

    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        recyclerView = findViewById(R.id.recyclerViewPMT)
        progressBar = findViewById(R.id.progressBar)
        emptyState = findViewById(R.id.emptyState)
        layoutGestionarContrasena = findViewById(R.id.layoutGestionarContrasena)

        // Search components
        etBuscar = findViewById(R.id.etBuscar)
        btnClearSearch = findViewById(R.id.btnClearSearch)

        // Pagination components
        layoutPaginacion = findViewById(R.id.layoutPaginacion)
        tvInfoPagina = findViewById(R.id.tvInfoPagina)
        btnPaginaAnterior = findViewById(R.id.btnPaginaAnterior)
        btnPaginaSiguiente = findViewById(R.id.btnPaginaSiguiente)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The navigation icon simply finishes the activity, returning to whatever screen is below
        // it on the back stack.
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun setupRecyclerView() {
        // Row actions are routed back to the activity's dialog methods. The adapter only receives
        // page slices and never sees the full or filtered lists.
        adapter = PMTAdapter(
            onActivarPMT = { pmt -> mostrarDialogActivarPMT(pmt) },
            onEditarPMT = { pmt -> mostrarDialogEditarPMT(pmt) }
        )
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    private fun setupClickListeners() {
        // Gestionar contraseña PMT
        layoutGestionarContrasena.setOnClickListener {
            mostrarDialogGestionarContrasena()
        }

        // Barra de búsqueda
        etBuscar.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Runs after every edit, including the programmatic clear from btnClearSearch, so
            // clearing the field restores the full list without a separate call.
            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString() ?: ""
                btnClearSearch.visibility = if (query.isNotEmpty()) View.VISIBLE else View.GONE
                filtrarYActualizarLista(query)
            }
        })

        // Botón limpiar búsqueda
        btnClearSearch.setOnClickListener {
            // Clearing triggers afterTextChanged with an empty query, which hides this button and
            // re-filters to the whole list on page 1.
            etBuscar.text?.clear()
            etBuscar.clearFocus()
            // Ocultar teclado
            val imm =
                getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
            imm.hideSoftInputFromWindow(etBuscar.windowToken, 0)
        }

        // Paginación
        btnPaginaAnterior.setOnClickListener {
            // Same condition that disables the button in actualizarControlesPaginacion, so a stray
            // click on page 1 does nothing.
            if (paginaActual > 1) {
                paginaActual--
                actualizarPaginaActual()
            }
        }

        btnPaginaSiguiente.setOnClickListener {
            // Same formula as actualizarControlesPaginacion. For example, 23 matches / 10 gives
            // ceil(2.3) = 3 pages, so the button advances only while on page 1 or 2.
            val totalPaginas = kotlin.math.ceil(listaPMTFiltrada.size.toDouble() / elementosPorPagina).toInt()
            if (paginaActual < totalPaginas) {
                paginaActual++
                actualizarPaginaActual()
            }
        }
    }

    private fun loadPMT() {
        // Only the spinner stays visible while the request runs. The finally block hides it
        // whichever branch completes.
        progressBar.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        emptyState.visibility = View.GONE
        layoutPaginacion.visibility = View.GONE

        lifecycleScope.launch {
            try {
                val response = repository.getTodosPMT()
                if (response.isSuccessful) {
                    // A successful response with a null body is treated as an empty list and leads
                    // to the empty state.
                    listaPMTCompleta = response.body() ?: emptyList()

                    if (listaPMTCompleta.isEmpty()) {
                        mostrarEmpty()
                    } else {
                        paginaActual = 1 // Resetear a primera página cuando se cargan datos
                        // Re-applies the remembered query, so a reload triggered from a row action
                        // keeps the search the user had typed.
                        filtrarYActualizarLista(filtroActual) // Aplicar filtro y mostrar
                    }
                } else {
                    // A non-2xx response shows its status code and falls back to the empty state.
                    Toast.makeText(
                        this@GestionarPMTActivity,
                        "Error al cargar PMT: ${response.code()}",
                        Toast.LENGTH_SHORT
                    ).show()
                    mostrarEmpty()
                }
            } catch (e: Exception) {
                Toast.makeText(
                    this@GestionarPMTActivity,
                    "Error: ${e.message}",
                    Toast.LENGTH_SHORT
                ).show()
                // Any exception from the request, such as a network failure, ends in the same
                // empty state with its message.
                mostrarEmpty()
            } finally {
                progressBar.visibility = View.GONE
            }
        }
    }

    /**
     * Leaves progressBar alone; during a load, the finally block in loadPMT hides it.
     */
    private fun mostrarEmpty() {
        recyclerView.visibility = View.GONE
        emptyState.visibility = View.VISIBLE
        layoutPaginacion.visibility = View.GONE
    }

    private fun mostrarDialogActivarPMT(pmt: PMTAdmin) {
        // The dialog offers the opposite of the current state: an active PMT gets a deactivation
        // prompt, an inactive one an activation prompt.
        val nuevoEstado = !pmt.estado
        // Joins whichever name parts exist. "Ana" with a null apellido becomes "Ana " and then
        // "Ana" after trim; if both are null, the blank result becomes, for example, "PMT 7" for
        // id 7.
        val nombreCompleto =
            "${pmt.nombre ?: ""} ${pmt.apellido ?: ""}".trim().ifEmpty { "PMT ${pmt.id}" }

        DialogUtils.showActivateDeactivatePMTDialog(
            context = this,
            isActivation = nuevoEstado,
            userType = "PMT",
            userName = nombreCompleto,
            userEmail = pmt.correo ?: "",
            onConfirmAction = {
                activarPMT(pmt, nuevoEstado)
            },
            userPlaca = pmt.placaAgente
        )
    }

    private fun activarPMT(pmt: PMTAdmin, nuevoEstado: Boolean) {
        lifecycleScope.launch {
            try {
                // Usar usuario_id si está disponible, sino usar id
                val userId = pmt.usuarioId ?: pmt.id
                val response = repository.cambiarEstadoUsuario(userId, nuevoEstado)
                if (response.isSuccessful) {
                    val mensaje =
                        if (nuevoEstado) "PMT activado correctamente" else "PMT desactivado correctamente"
                    Toast.makeText(this@GestionarPMTActivity, mensaje, Toast.LENGTH_SHORT).show()
                    // Success refetches the whole list rather than patching the changed row;
                    // loadPMT returns to page 1 but keeps the search. A failure leaves the list
                    // untouched.
                    loadPMT() // Recargar la lista
                } else {
                    Toast.makeText(
                        this@GestionarPMTActivity,
                        "Error al cambiar estado del PMT: ${response.code()}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                Toast.makeText(
                    this@GestionarPMTActivity,
                    "Error: ${e.message}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun mostrarDialogGestionarContrasena() {
        // The dialog offers two actions, each routed to its own method below.
        DialogUtils.showPMTPasswordManagementDialog(
            context = this,
            onVerContraseña = {
                revelarContraseñaActual()
            },
            onCambiarContraseña = {
                mostrarDialogCambiarContraseña()
            }
        )
    }

    private fun revelarContraseñaActual() {
        lifecycleScope.launch {
            try {
                // The call takes no user id, so the password it returns is not tied to any row in
                // the list.
                val response = repository.revelarContrasenaPMT()
                android.util.Log.d("GestionarPMT", "Response code: ${response.code()}")
                android.util.Log.d("GestionarPMT", "Response successful: ${response.isSuccessful}")

                if (response.isSuccessful) {
                    val apiResponse = response.body()
                    android.util.Log.d("GestionarPMT", "Success: ${apiResponse?.success}")
                    android.util.Log.d("GestionarPMT", "Data presente: ${apiResponse?.data != null}")

                    // All three must hold to show the password: an HTTP 2xx, success == true and
                    // non-null data. Anything else falls to the long Toast that reports both
                    // values.
                    if (apiResponse?.success == true && apiResponse.data != null) {
                        val data = apiResponse.data
                        android.util.Log.d("GestionarPMT", "Advertencia: ${data.advertencia}")

                        DialogUtils.showPMTPasswordViewDialog(
                            context = this@GestionarPMTActivity,
                            contraseña = data.contraseña,
                            advertencia = data.advertencia
                        )
                    } else {
                        val errorMsg =
                            "Error al obtener la contraseña. Success: ${apiResponse?.success}, Data: ${apiResponse?.data}"
                        android.util.Log.e("GestionarPMT", errorMsg)
                        Toast.makeText(
                            this@GestionarPMTActivity,
                            errorMsg,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    // Non-2xx responses report both the status code and the HTTP reason message.
                    val errorMsg =
                        "Error al obtener la contraseña: ${response.code()} - ${response.message()}"
                    android.util.Log.e("GestionarPMT", errorMsg)
                    Toast.makeText(
                        this@GestionarPMTActivity,
                        errorMsg,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                val errorMsg = "Error: ${e.message}"
                android.util.Log.e("GestionarPMT", errorMsg, e)
                Toast.makeText(
                    this@GestionarPMTActivity,
                    errorMsg,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun mostrarDialogCambiarContraseña() {
        // The dialog hands back the entered text, which is sent as is with no length check here.
        DialogUtils.showPMTPasswordChangeDialog(this) { nuevaContraseña ->
            cambiarContraseñaPMT(nuevaContraseña)
        }
    }

    private fun cambiarContraseñaPMT(nuevaContraseña: String) {
        lifecycleScope.launch {
            try {
                // This call takes no user id, unlike cambiarContrasenaUsuario used by the per-row
                // edit dialog.
                val response = repository.actualizarContrasenaPMT(nuevaContraseña)
                if (response.isSuccessful) {
                    val apiResponse = response.body()
                    // A 2xx response whose body is null or has success false is still reported as
                    // a failure.
                    if (apiResponse?.success == true) {
                        Toast.makeText(
                            this@GestionarPMTActivity,
                            "Contraseña PMT actualizada exitosamente",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            this@GestionarPMTActivity,
                            "Error al cambiar la contraseña",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        this@GestionarPMTActivity,
                        "Error al cambiar la contraseña: ${response.code()}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                Toast.makeText(
                    this@GestionarPMTActivity,
                    "Error: ${e.message}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    private fun mostrarDialogCrearPMT() {
        // TODO: Implementar dialog para crear PMT
        Toast.makeText(this, "Función de crear PMT próximamente", Toast.LENGTH_SHORT).show()
    }

    private fun mostrarDialogEditarPMT(pmt: PMTAdmin) {
        // Same name fallback as in mostrarDialogActivarPMT.
        val nombreCompleto =
            "${pmt.nombre ?: ""} ${pmt.apellido ?: ""}".trim().ifEmpty { "PMT ${pmt.id}" }

        // The dialog only collects the new password; validation happens in
        // actualizarContrasenaPMT.
        DialogUtils.showEditPMTDialog(
            context = this,
            userType = "PMT",
            userName = nombreCompleto,
            onPasswordChanged = { nuevaContrasena ->
                actualizarContrasenaPMT(pmt, nuevaContrasena)
            }
        )
    }

    @Suppress("unused")
    private fun mostrarDialogEliminarPMT(pmt: PMTAdmin) {
        val nombreCompleto =
            "${pmt.nombre ?: ""} ${pmt.apellido ?: ""}".trim().ifEmpty { "PMT ${pmt.id}" }

        DialogUtils.showDeleteUserDialog(
            context = this,
            userType = "PMT",
            userName = nombreCompleto,
            userEmail = "",
            onConfirmDelete = {
                eliminarPMT(pmt.id)
            }
        )
    }

    private fun actualizarContrasenaPMT(pmt: PMTAdmin, nuevaContrasena: String) {
        // Validation runs before any coroutine starts, so short input never reaches the network.
        // For example, "  abc12 " trims to "abc12", which has length 5 and is rejected.
        if (nuevaContrasena.trim().length < 6) {
            Toast.makeText(
                this@GestionarPMTActivity,
                "La contraseña debe tener al menos 6 caracteres",
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        lifecycleScope.launch {
            try {
                // Usar usuario_id si está disponible, sino usar id
                val userId = pmt.usuarioId ?: pmt.id
                // The trimmed value is what gets sent, so surrounding spaces are never part of the
                // new password. The same usuarioId-or-id choice as in activarPMT applies.
                val response = repository.cambiarContrasenaUsuario(userId, nuevaContrasena.trim())
                // No reload follows, so the list and the current page stay as they are.
                if (response.isSuccessful) {
                    Toast.makeText(
                        this@GestionarPMTActivity,
                        "Contraseña actualizada exitosamente para PMT ${pmt.id}",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        this@GestionarPMTActivity,
                        "Error al cambiar contraseña: ${response.code()}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                Toast.makeText(
                    this@GestionarPMTActivity,
                    "Error: ${e.message}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Passes the PMT id straight through, without the usuarioId substitution used by the state and
     * password calls.
     */
    private fun eliminarPMT(pmtId: Int) {
        lifecycleScope.launch {
            try {
                val response = repository.eliminarPMT(pmtId)
                if (response.isSuccessful) {
                    val apiResponse = response.body()
                    // The list is reloaded only when both the HTTP status and the body's success
                    // flag report success.
                    if (apiResponse?.success == true) {
                        Toast.makeText(
                            this@GestionarPMTActivity,
                            "PMT eliminado exitosamente",
                            Toast.LENGTH_SHORT
                        ).show()
                        loadPMT() // Recargar la lista
                    } else {
                        Toast.makeText(
                            this@GestionarPMTActivity,
                            "Error al eliminar PMT",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        this@GestionarPMTActivity,
                        "Error al eliminar PMT: ${response.code()}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                Toast.makeText(
                    this@GestionarPMTActivity,
                    "Error: ${e.message}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun filtrarYActualizarLista(query: String) {
        // Stored even when blank, so a later loadPMT knows that no filter is active.
        filtroActual = query

        // A query of only spaces counts as no filter and shows the full list, even though
        // btnClearSearch stays visible because its check uses isNotEmpty.
        listaPMTFiltrada = if (query.isBlank()) {
            listaPMTCompleta
        } else {
            listaPMTCompleta.filter { pmt ->
                val nombreCompleto = "${pmt.nombre ?: ""} ${pmt.apellido ?: ""}".trim()
                val placaAgente = pmt.placaAgente

                nombreCompleto.contains(query, ignoreCase = true) ||
                        placaAgente.contains(query, ignoreCase = true)
            }
        }

        // Without this reset, a narrower result could leave the index past the end. For example,
        // from page 3 of 23 items, a filter down to 4 matches would give a slice starting at 20.
        paginaActual = 1 // Resetear a primera página cuando se filtra
        actualizarPaginaActual()
    }

    private fun actualizarPaginaActual() {
        // Also reached from inside loadPMT's coroutine before its finally block runs, so the
        // spinner is hidden as soon as content renders.
        progressBar.visibility = View.GONE

        // An empty filtered list, whether from no data or no matches, shows the empty state and
        // skips slicing.
        if (listaPMTFiltrada.isEmpty()) {
            mostrarEmpty()
            return
        }

        // For 23 matches on page 3: inicio = 20 and fin = min(30, 23) = 23, so three rows are
        // shown.
        val inicio = (paginaActual - 1) * elementosPorPagina
        val fin = minOf(inicio + elementosPorPagina, listaPMTFiltrada.size)
        val listaPagina = listaPMTFiltrada.subList(inicio, fin)

        adapter.submitList(listaPagina)
        recyclerView.visibility = View.VISIBLE
        emptyState.visibility = View.GONE

        actualizarControlesPaginacion()
    }

    private fun actualizarControlesPaginacion() {
        val totalPaginas = kotlin.math.ceil(listaPMTFiltrada.size.toDouble() / elementosPorPagina).toInt()

        // 10 matches give ceil(1.0) = 1 page and hide the bar; 11 matches give 2 pages and show
        // it.
        if (totalPaginas <= 1) {
            layoutPaginacion.visibility = View.GONE
        } else {
            layoutPaginacion.visibility = View.VISIBLE

            // One-based item range for the label. With 23 matches, page 2 shows "11-20" and page 3
            // shows "21-23".
            val inicioActual = (paginaActual - 1) * elementosPorPagina + 1
            val finActual = minOf(paginaActual * elementosPorPagina, listaPMTFiltrada.size)

            val infoText = "Página $paginaActual de $totalPaginas ($inicioActual-$finActual de ${listaPMTFiltrada.size})"

            // Agregar información de filtro si está activo
            val textoFinal = if (filtroActual.isNotBlank()) {
                "$infoText • Filtrado: \"$filtroActual\""
            } else {
                infoText
            }

            tvInfoPagina.text = textoFinal

            // Habilitar/deshabilitar botones
            btnPaginaAnterior.isEnabled = paginaActual > 1
            btnPaginaSiguiente.isEnabled = paginaActual < totalPaginas

            // Cambiar apariencia visual según el estado
            btnPaginaAnterior.alpha = if (paginaActual > 1) 1.0f else 0.5f
            btnPaginaSiguiente.alpha = if (paginaActual < totalPaginas) 1.0f else 0.5f
        }
    }
}
