package org.rennorex

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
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
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.launch
import org.rennorex.data.model.UsuarioAdmin
import org.rennorex.data.preferences.SessionManager
import org.rennorex.data.repository.RennoRexRepository
import org.rennorex.utils.DialogUtils

/**
 * Keeps all list state in memory, so every page, filter and search change is computed locally
 * without another network call.
 */
class GestionarUsuariosActivity : AppCompatActivity() {

    private lateinit var toolbar: MaterialToolbar
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyState: View
    private lateinit var chipGroupFiltro: ChipGroup
    private lateinit var chipTodos: Chip
    private lateinit var chipActivos: Chip
    private lateinit var chipInactivos: Chip
    private lateinit var etBuscar: TextInputEditText
    private lateinit var btnClearSearch: ImageView

    private lateinit var layoutPaginacion: LinearLayout
    private lateinit var tvInfoPagina: TextView
    private lateinit var btnPaginaAnterior: MaterialButton
    private lateinit var btnPaginaSiguiente: MaterialButton

    private lateinit var adapter: UsuariosAdapter
    private lateinit var repository: RennoRexRepository
    private lateinit var sessionManager: SessionManager

    /**
     * Holds only CIUDADANO users from the last successful load. It is the source every filter pass
     * starts from.
     */
    private var todosLosUsuarios = listOf<UsuarioAdmin>()
    private var usuariosFiltrados = listOf<UsuarioAdmin>()
    private var filtroActual = "TODOS" // TODOS, ACTIVOS, INACTIVOS
    /**
     * One-based page number. It must stay between 1 and the page count, or subList in
     * actualizarPaginaActual would get an out-of-range start.
     */
    private var paginaActual = 1
    private val elementosPorPagina = 10
    /**
     * Survives reloads, so after an action refreshes the list the same search is applied again.
     */
    private var terminoBusqueda = ""

    /**
     * Views must be bound before the setup methods attach listeners to them, and the adapter must
     * exist before loadUsuarios can submit a page.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gestionar_usuarios)

        repository = RennoRexRepository.getInstance()
        sessionManager = SessionManager(this)

        initViews()
        setupToolbar()
        setupRecyclerView()
        setupFilters()
        loadUsuarios()
    }

    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        recyclerView = findViewById(R.id.recyclerViewUsuarios)
        progressBar = findViewById(R.id.progressBar)
        emptyState = findViewById(R.id.emptyState)
        chipGroupFiltro = findViewById(R.id.chipGroupFiltro)
        chipTodos = findViewById(R.id.chipTodos)
        chipActivos = findViewById(R.id.chipActivos)
        chipInactivos = findViewById(R.id.chipInactivos)
        etBuscar = findViewById(R.id.etBuscar)
        btnClearSearch = findViewById(R.id.btnClearSearch)

        layoutPaginacion = findViewById(R.id.layoutPaginacion)
        tvInfoPagina = findViewById(R.id.tvInfoPagina)
        btnPaginaAnterior = findViewById(R.id.btnPaginaAnterior)
        btnPaginaSiguiente = findViewById(R.id.btnPaginaSiguiente)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun setupRecyclerView() {
        // The three lambdas are passed by position, in the order reset attempts, edit, delete, and
        // must match the order the adapter's constructor expects.
        adapter = UsuariosAdapter(
            { usuario -> resetearIntentos(usuario) },
            { usuario -> editarUsuario(usuario) },
            { usuario -> eliminarUsuario(usuario) }
        )
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    private fun setupFilters() {
        // Seleccionar "Todos" por defecto
        chipTodos.isChecked = true

        chipTodos.setOnClickListener {
            filtroActual = "TODOS"
            aplicarFiltro()
        }

        // Configurar búsqueda
        etBuscar.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs on every keystroke, so each character re-filters and resets to page 1. The
            // clear button is shown only while there is text.
            override fun afterTextChanged(s: Editable?) {
                val texto = s?.toString() ?: ""
                btnClearSearch.visibility = if (texto.isNotEmpty()) View.VISIBLE else View.GONE
                terminoBusqueda = texto
                aplicarFiltroCompleto()
            }
        })

        // Botón limpiar búsqueda
        btnClearSearch.setOnClickListener {
            // Clearing the text fires afterTextChanged with an empty string, and that restores the
            // unsearched list. No extra refilter call is needed here.
            etBuscar.text?.clear()
            etBuscar.clearFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(etBuscar.windowToken, 0)
        }

        // Configurar paginación
        btnPaginaAnterior.setOnClickListener {
            if (paginaActual > 1) {
                paginaActual--
                actualizarPaginaActual()
            }
        }

        btnPaginaSiguiente.setOnClickListener {
            // Recomputed from the current filtered list so it agrees with
            // actualizarControlesPaginacion. For example, 23 users gives ceil(2.3) = 3 pages.
            val totalPaginas = kotlin.math.ceil(usuariosFiltrados.size.toDouble() / elementosPorPagina).toInt()
            if (paginaActual < totalPaginas) {
                paginaActual++
                actualizarPaginaActual()
            }
        }

        chipActivos.setOnClickListener {
            filtroActual = "ACTIVOS"
            aplicarFiltro()
        }

        chipInactivos.setOnClickListener {
            filtroActual = "INACTIVOS"
            aplicarFiltro()
        }
    }

    /**
     * Hides the list, the empty state and the pagination while the request runs, so stale rows are
     * never shown next to the spinner.
     */
    private fun loadUsuarios() {
        progressBar.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        emptyState.visibility = View.GONE
        layoutPaginacion.visibility = View.GONE

        lifecycleScope.launch {
            try {
                val response = repository.getTodosUsuarios()

                if (response.isSuccessful) {
                    val usuarios = response.body() ?: emptyList()

                    // Filtrar solo usuarios con rol CIUDADANO
                    todosLosUsuarios = usuarios.filter {
                        // Uppercasing makes the role match case-insensitive, so a role of
                        // "ciudadano" or "Ciudadano" is also kept.
                        it.rol.uppercase() == "CIUDADANO"
                    }

                    // Resetear a página 1 cuando se cargan nuevos datos
                    paginaActual = 1

                    // Reapplies the current state filter and search term to the fresh data.
                    aplicarFiltro()
                } else {
                    Toast.makeText(
                        this@GestionarUsuariosActivity,
                        "Error al cargar usuarios: ${response.code()}",
                        Toast.LENGTH_SHORT
                    ).show()
                    mostrarEmpty()
                }

            } catch (e: Exception) {
                Toast.makeText(
                    this@GestionarUsuariosActivity,
                    "Error: ${e.message}",
                    Toast.LENGTH_SHORT
                ).show()
                mostrarEmpty()
            } finally {
                // Runs on success, error and exception alike, so the spinner never stays visible
                // after the request ends.
                progressBar.visibility = View.GONE
            }
        }
    }

    /**
     * Thin alias used by the chips and the loader. Both paths end in the same full recomputation.
     */
    private fun aplicarFiltro() {
        aplicarFiltroCompleto()
    }

    /**
     * Also hides pagination so no page info for a previous result set stays on screen.
     */
    private fun mostrarEmpty() {
        recyclerView.visibility = View.GONE
        emptyState.visibility = View.VISIBLE
        layoutPaginacion.visibility = View.GONE
    }

    // ========== ACCIONES CON USUARIOS ==========

    private fun resetearIntentos(usuario: UsuarioAdmin) {
        // The request runs in lifecycleScope, so it is cancelled if the activity is destroyed
        // before the response arrives.
        lifecycleScope.launch {
            try {
                val response = repository.resetearIntentos(usuario.id)
                if (response.isSuccessful) {
                    Toast.makeText(
                        this@GestionarUsuariosActivity,
                        "Intentos reseteados para ${usuario.correo}",
                        Toast.LENGTH_SHORT
                    ).show()
                    // Reloads from the server instead of patching the row locally, and that
                    // returns the view to page 1 with the current filter and search.
                    loadUsuarios()
                } else {
                    Toast.makeText(
                        this@GestionarUsuariosActivity,
                        "Error al resetear intentos: ${response.code()}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                Toast.makeText(
                    this@GestionarUsuariosActivity,
                    "Error: ${e.message}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun cambiarEstado(usuario: UsuarioAdmin) {
        val nuevoEstado = !usuario.estado
        val nombreCompleto = "${usuario.nombre ?: ""} ${usuario.apellido ?: ""}".trim()
        val nombreMostrar = if (nombreCompleto.isEmpty()) "Usuario ${usuario.id}" else nombreCompleto

        DialogUtils.showActivateDeactivatePMTDialog(
            this,
            nuevoEstado,
            "CIUDADANO",
            nombreMostrar,
            usuario.correo,
            null
        ) {
            ejecutarCambioEstado(usuario.id, nuevoEstado)
        }
    }

    /**
     * Shared by the deactivate path. A success reloads the list, so the changed user moves in or
     * out of the ACTIVOS or INACTIVOS view.
     */
    private fun ejecutarCambioEstado(usuarioId: Int, nuevoEstado: Boolean) {
        lifecycleScope.launch {
            try {
                val response = repository.cambiarEstadoUsuario(usuarioId, nuevoEstado)
                if (response.isSuccessful) {
                    val mensaje = if (nuevoEstado) "Usuario activado correctamente" else "Usuario desactivado correctamente"
                    Toast.makeText(
                        this@GestionarUsuariosActivity,
                        mensaje,
                        Toast.LENGTH_SHORT
                    ).show()
                    loadUsuarios()
                } else {
                    Toast.makeText(
                        this@GestionarUsuariosActivity,
                        "Error al cambiar estado: ${response.code()}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                Toast.makeText(
                    this@GestionarUsuariosActivity,
                    "Error: ${e.message}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Builds the display name from the first and last name, trimmed, and falls back to "Usuario
     * <id>" when both are null or empty.
     */
    private fun editarUsuario(usuario: UsuarioAdmin) {
        val nombreCompleto = "${usuario.nombre ?: ""} ${usuario.apellido ?: ""}".trim()
        val nombreMostrar = if (nombreCompleto.isEmpty()) "Usuario ${usuario.id}" else nombreCompleto

        DialogUtils.showEditPMTDialog(
            this,
            "CIUDADANO",
            nombreMostrar
        ) { nuevaContrasena ->
            actualizarContrasenaUsuario(usuario, nuevaContrasena)
        }
    }

    /**
     * Confirming calls ejecutarCambioEstado with false, so the user is deactivated through the
     * state endpoint rather than removed by a separate call.
     */
    private fun eliminarUsuario(usuario: UsuarioAdmin) {
        val nombreCompleto = "${usuario.nombre ?: ""} ${usuario.apellido ?: ""}".trim()
        val nombreMostrar = if (nombreCompleto.isEmpty()) "Usuario ${usuario.id}" else nombreCompleto

        DialogUtils.showDeleteUserDialog(
            this,
            "Usuario",
            nombreMostrar,
            ""
        ) {
            ejecutarCambioEstado(usuario.id, false)
        }
    }

    private fun actualizarContrasenaUsuario(usuario: UsuarioAdmin, nuevaContrasena: String) {
        // The length is checked on the trimmed text, and the trimmed value is what gets sent. For
        // example, "  abc12  " has 5 characters after trimming and is rejected.
        if (nuevaContrasena.trim().length < 6) {
            Toast.makeText(
                this,
                "La contraseña debe tener al menos 6 caracteres",
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        lifecycleScope.launch {
            try {
                // A successful password change does not reload the list, because no field shown in
                // it changes.
                val response = repository.cambiarContrasenaUsuario(usuario.id, nuevaContrasena.trim())
                if (response.isSuccessful) {
                    Toast.makeText(
                        this@GestionarUsuariosActivity,
                        "Contraseña actualizada exitosamente para ${usuario.correo}",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        this@GestionarUsuariosActivity,
                        "Error al cambiar contraseña: ${response.code()}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                Toast.makeText(
                    this@GestionarUsuariosActivity,
                    "Error: ${e.message}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Resetting to page 1 first keeps the page valid when the new result is shorter. For example,
     * being on page 3 and then narrowing to 4 matches would otherwise start the slice at index 20
     * of a 4-item list.
     */
    private fun aplicarFiltroCompleto() {
        // Resetear a página 1 cuando se aplica un nuevo filtro
        paginaActual = 1

        // Primero aplicar filtro de estado
        val usuariosFiltradosPorEstado = todosLosUsuarios.filter { usuario ->
            when (filtroActual) {
                "ACTIVOS" -> usuario.estado
                "INACTIVOS" -> !usuario.estado
                else -> true // "TODOS"
            }
        }

        // Luego aplicar filtro de búsqueda
        usuariosFiltrados = if (terminoBusqueda.isBlank()) {
            usuariosFiltradosPorEstado
        } else {
            // A user matches when the search term appears, ignoring case, in the trimmed full name
            // or in the email. A blank or whitespace-only term matches everyone.
            usuariosFiltradosPorEstado.filter { usuario ->
                val nombreCompleto = "${usuario.nombre ?: ""} ${usuario.apellido ?: ""}".trim()
                nombreCompleto.contains(terminoBusqueda, ignoreCase = true) ||
                        usuario.correo.contains(terminoBusqueda, ignoreCase = true)
            }
        }

        // Actualizar la vista con paginación
        actualizarPaginaActual()
    }

    private fun actualizarPaginaActual() {
        // Hides the spinner here too, since filter and page changes can run without loadUsuarios.
        progressBar.visibility = View.GONE

        // Returning here is required: with an empty list, subList below would be given a start
        // index past the end.
        if (usuariosFiltrados.isEmpty()) {
            mostrarEmpty()
            return
        }

        // Calcular elementos de la página actual
        val inicio = (paginaActual - 1) * elementosPorPagina
        val fin = minOf(inicio + elementosPorPagina, usuariosFiltrados.size)
        // The slice uses a half-open range. For 23 users on page 3, inicio is 20 and fin is
        // min(30, 23) = 23, so rows 20 to 22 are shown.
        val usuariosPagina = usuariosFiltrados.subList(inicio, fin)

        // Mostrar elementos de la página actual
        adapter.submitList(usuariosPagina)
        recyclerView.visibility = View.VISIBLE
        emptyState.visibility = View.GONE

        // Actualizar controles de paginación
        actualizarControlesPaginacion()
    }

    private fun actualizarControlesPaginacion() {
        // With exactly 10 users, ceil(1.0) = 1, so the controls stay hidden. With 11 users,
        // ceil(1.1) = 2, so they appear.
        val totalPaginas = kotlin.math.ceil(usuariosFiltrados.size.toDouble() / elementosPorPagina).toInt()

        if (totalPaginas <= 1) {
            // No mostrar paginación si hay una sola página o menos
            layoutPaginacion.visibility = View.GONE
            return
        }

        layoutPaginacion.visibility = View.VISIBLE

        // Calcular rango de elementos mostrados
        val inicio = (paginaActual - 1) * elementosPorPagina + 1
        // These are one-based bounds for display. For 23 users on page 3 they give the text
        // "Página 3 de 3 (21-23 de 23)".
        val fin = minOf(paginaActual * elementosPorPagina, usuariosFiltrados.size)

        // Actualizar información de página
        var infoTexto = "Página $paginaActual de $totalPaginas ($inicio-$fin de ${usuariosFiltrados.size})"

        // Appends the active search and the state filter so the page info explains why the total
        // is smaller than the full list.
        if (terminoBusqueda.isNotBlank()) {
            infoTexto += " • Filtrado: \"$terminoBusqueda\""
        }

        if (filtroActual != "TODOS") {
            infoTexto += " • $filtroActual"
        }

        tvInfoPagina.text = infoTexto

        // Habilitar/deshabilitar botones
        btnPaginaAnterior.isEnabled = paginaActual > 1
        // The disabled buttons are also dimmed to half alpha below. Their click handlers re-check
        // the same bounds on their own.
        btnPaginaSiguiente.isEnabled = paginaActual < totalPaginas

        // Cambiar apariencia de botones según estado
        btnPaginaAnterior.alpha = if (paginaActual > 1) 1.0f else 0.5f
        btnPaginaSiguiente.alpha = if (paginaActual < totalPaginas) 1.0f else 0.5f
    }
}
