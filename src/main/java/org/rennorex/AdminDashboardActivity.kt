/*
 * Shows the administrator home screen, and closes at once unless the stored session role is
 * exactly "ADMIN". onCreate binds the views and wires each card to its screen. It then starts two
 * coroutines, and each fetches the full user list and matches the session's sub against user ids.
 * One fills in the admin's display name, which is cached in the "UserData" preferences for later
 * failures. The other shows the Chiantla configuration card only for a user that
 * ConfigUtils.isSpecialAdmin accepts by email. Logout clears the session after a confirmation
 * dialog and a short delay, then restarts the task at LoginActivity.
 */
package org.rennorex

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.launch
import org.rennorex.data.preferences.SessionManager
import org.rennorex.data.repository.RennoRexRepository
import org.rennorex.utils.ConfigUtils

class AdminDashboardActivity : AppCompatActivity() {

    /**
     * All view fields are lateinit and are assigned only in initializeViews. Reading any of them
     * earlier throws, so every method that touches them must run after it.
     */
    private lateinit var cardEstadisticas: MaterialCardView
    private lateinit var cardGestionarUsuarios: MaterialCardView
    private lateinit var cardGestionarPMT: MaterialCardView
    private lateinit var cardCrearAdmin: MaterialCardView
    private lateinit var cardConfigChiantla: MaterialCardView
    private lateinit var tvAdminName: TextView
    private lateinit var btnLogout: MaterialButton
    private lateinit var btnSettings: MaterialButton
    /**
     * Created in onCreate before the role check, because both the check and the later lookups read
     * the session through it.
     */
    private lateinit var sessionManager: SessionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_dashboard)

        sessionManager = SessionManager(this)

        // Verificar que sea administrador
        if (sessionManager.getUserRole() != "ADMIN") {
            Toast.makeText(this, "Acceso denegado", Toast.LENGTH_SHORT).show()
            finish()
            // finish() alone would let onCreate continue, so this return keeps a non-admin from
            // binding views or starting network requests.
            return
        }

        // Must come first, because every following setup step reads the lateinit views.
        initializeViews()
        setupClickListeners()
        setupSettingsButton()
        setupLogoutButton()
        loadAdminInfo()
        // Runs its own getTodosUsuarios request, separate from the one in loadAdminInfo, so the
        // user list is fetched twice each time the screen is created.
        setupChiantlaConfig()
        animateEntrance()
        // After this, the back gesture opens the logout dialog instead of leaving the screen.
        setupBackPressedHandler()
    }

    private fun initializeViews() {
        tvAdminName = findViewById(R.id.tvAdminName)
        btnLogout = findViewById(R.id.btnLogout)
        btnSettings = findViewById(R.id.btnSettings)
        cardEstadisticas = findViewById(R.id.cardEstadisticas)
        cardGestionarUsuarios = findViewById(R.id.cardGestionarUsuarios)
        cardGestionarPMT = findViewById(R.id.cardGestionarPMT)
        cardCrearAdmin = findViewById(R.id.cardCrearAdmin)
        cardConfigChiantla = findViewById(R.id.cardConfigChiantla)
    }

    private fun setupClickListeners() {
        cardEstadisticas.setOnClickListener {
            startActivity(Intent(this, EstadisticasActivity::class.java))
        }

        cardGestionarUsuarios.setOnClickListener {
            startActivity(Intent(this, GestionarUsuariosActivity::class.java))
        }

        cardGestionarPMT.setOnClickListener {
            startActivity(Intent(this, GestionarPMTActivity::class.java))
        }

        cardCrearAdmin.setOnClickListener {
            startActivity(Intent(this, CrearAdminActivity::class.java))
        }

        cardConfigChiantla.setOnClickListener {
            startActivity(Intent(this, ConfigChiantlaActivity::class.java))
        }
    }

    // Setup para el botón de configuración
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

    /**
     * Shows a placeholder, then looks up the session user in a coroutine tied to this activity's
     * lifecycle. A failed response, a missing or unmatched user, or any exception all fall back to
     * setDefaultName.
     */
    private fun loadAdminInfo() {
        Log.d("AdminDashboard", "Iniciando loadAdminInfo()")

        val userInfo = sessionManager.getUserInfo()
        if (userInfo != null) {
            tvAdminName.text = "Cargando nombre..."

            lifecycleScope.launch {
                try {
                    val repository = RennoRexRepository()
                    val response = repository.getTodosUsuarios()

                    if (response.isSuccessful) {
                        val usuarios = response.body()
                        Log.d("AdminDashboard", "Usuarios obtenidos: ${usuarios?.size ?: 0}")
                        // The match is by id equal to the session's sub. A null body gives a null
                        // result here, which is handled as "not found".
                        val adminUser = usuarios?.find { it.id == userInfo.sub }

                        if (adminUser != null) {
                            Log.d("AdminDashboard", "Usuario encontrado - ID: ${adminUser.id}, Nombre: ${adminUser.nombre}, Apellido: ${adminUser.apellido}")

                            // A blank or null nombre becomes "Admin", and a blank apellido is left
                            // out along with its space. For example, nombre "Ana" with an empty
                            // apellido gives "Ana", and a null nombre with apellido "Ruiz" gives
                            // "Admin Ruiz".
                            val nombreCompleto = buildString {
                                val nombre = if (adminUser.nombre.isNullOrBlank()) "Admin" else adminUser.nombre
                                val apellido = if (adminUser.apellido.isNullOrBlank()) "" else adminUser.apellido

                                append(nombre)
                                if (apellido.isNotEmpty()) {
                                    append(" $apellido")
                                }
                            }

                            Log.d("AdminDashboard", "Nombre completo formateado: $nombreCompleto")

                            runOnUiThread {
                                tvAdminName.text = nombreCompleto
                                Log.d("AdminDashboard", "UI actualizada con: $nombreCompleto")
                            }

                            // Saves the formatted name so setDefaultName can show it when a later
                            // lookup fails. apply() writes in the background without blocking.
                            val sharedPrefs = getSharedPreferences("UserData", MODE_PRIVATE)
                            sharedPrefs.edit()
                                .putString("admin_nombre", nombreCompleto)
                                .apply()

                        } else {
                            Log.w("AdminDashboard", "Usuario no encontrado - UserInfo.sub: ${userInfo.sub}, Usuarios disponibles: ${usuarios?.map { "ID: ${it.id}, Correo: ${it.correo}" }}")
                            setDefaultName()
                        }
                    } else {
                        Log.e("AdminDashboard", "Error en API: ${response.code()} - ${response.message()}")
                        setDefaultName()
                    }
                } catch (e: Exception) {
                    Log.e("AdminDashboard", "Error cargando info: ${e.message}", e)
                    setDefaultName()
                }
            }
        } else {
            Log.w("AdminDashboard", "No hay info de usuario")
            setDefaultName()
        }
    }

    /**
     * Picks a fallback in order. The cached name comes first, then "Admin (ID: <sub>)" when
     * session info exists, and otherwise "Administrador". It is called from inside the coroutine
     * and from the main path, so UI writes go through runOnUiThread.
     */
    private fun setDefaultName() {
        val sharedPrefs = getSharedPreferences("UserData", MODE_PRIVATE)
        val savedName = sharedPrefs.getString("admin_nombre", null)

        // An empty cached string counts as missing, so the method moves on to the session-based
        // fallback.
        if (!savedName.isNullOrEmpty()) {
            runOnUiThread {
                tvAdminName.text = savedName
            }
            return
        }

        val userInfo = sessionManager.getUserInfo()
        Log.d("AdminDashboard", "Informaci\u00f3n de sesi\u00f3n disponible: $userInfo")

        runOnUiThread {
            val nombreFallback = when {
                userInfo != null -> "Admin (ID: ${userInfo.sub})"
                else -> "Administrador"
            }
            tvAdminName.text = nombreFallback
            Log.d("AdminDashboard", "Usando nombre fallback: $nombreFallback")
        }
    }

    /**
     * The card is hidden in every path except one: a successful fetch, a matched user, and
     * isSpecialAdmin returning true for that user's correo. With no session info it is hidden at
     * once, without a request.
     */
    private fun setupChiantlaConfig() {
        val userInfo = sessionManager.getUserInfo()
        if (userInfo != null) {
            lifecycleScope.launch {
                try {
                    val repository = RennoRexRepository()
                    val response = repository.getTodosUsuarios()

                    if (response.isSuccessful) {
                        val usuarios = response.body()
                        val currentUser = usuarios?.find { it.id == userInfo.sub }

                        if (currentUser != null) {
                            // Decided only from the email of the fetched user record, not from
                            // anything stored in the session.
                            val isSpecial = ConfigUtils.isSpecialAdmin(currentUser.correo)

                            runOnUiThread {
                                if (isSpecial) {
                                    cardConfigChiantla.visibility = android.view.View.VISIBLE
                                    Log.d("AdminDashboard", "Configuraci\u00f3n de Chiantla habilitada para: ${currentUser.correo}")
                                } else {
                                    cardConfigChiantla.visibility = android.view.View.GONE
                                    Log.d("AdminDashboard", "Configuraci\u00f3n de Chiantla oculta para: ${currentUser.correo}")
                                }
                            }
                        } else {
                            runOnUiThread {
                                cardConfigChiantla.visibility = android.view.View.GONE
                            }
                        }
                    } else {
                        runOnUiThread {
                            cardConfigChiantla.visibility = android.view.View.GONE
                        }
                    }
                } catch (e: Exception) {
                    Log.e("AdminDashboard", "Error al configurar Chiantla", e)
                    runOnUiThread {
                        cardConfigChiantla.visibility = android.view.View.GONE
                    }
                }
            }
        } else {
            cardConfigChiantla.visibility = android.view.View.GONE
        }
    }

    /**
     * Sets the four main cards fully opaque. The Chiantla card's alpha is left as the layout
     * defines it.
     */
    private fun animateEntrance() {
        cardEstadisticas.alpha = 1f
        cardGestionarUsuarios.alpha = 1f
        cardGestionarPMT.alpha = 1f
        cardCrearAdmin.alpha = 1f
    }

    /**
     * Builds the dialog from a custom layout. The window background is made transparent so the
     * layout's own background shows. Cancel vibrates for 50 ms and only dismisses. Confirm
     * vibrates for 100 ms, dismisses, and then calls performLogout.
     */
    private fun showLogoutDialog() {
        val dialog = AlertDialog.Builder(this, R.style.CustomDialogTheme)
            .create()

        val dialogView = layoutInflater.inflate(R.layout.dialog_logout_admin, null)
        dialog.setView(dialogView)

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val btnCancelar = dialogView.findViewById<MaterialButton>(R.id.btnCancelar)
        val btnCerrarSesion = dialogView.findViewById<MaterialButton>(R.id.btnCerrarSesion)

        btnCancelar.setOnClickListener {
            // The safe cast gives null when no Vibrator service is returned, and the tap then just
            // skips vibrating.
            val vibrator = getSystemService(VIBRATOR_SERVICE) as? Vibrator
            vibrator?.vibrate(50)
            dialog.dismiss()
        }

        btnCerrarSesion.setOnClickListener {
            val vibrator = getSystemService(VIBRATOR_SERVICE) as? Vibrator
            vibrator?.vibrate(100)
            dialog.dismiss()
            performLogout()
        }

        // Only outside touches are disabled. The dialog stays cancelable, so the back button can
        // still dismiss it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Shows a loading dialog that cannot be cancelled, and waits 800 ms on the main looper before
     * acting.
     */
    private fun performLogout() {
        val loadingDialog = AlertDialog.Builder(this)
            .setView(R.layout.loading_dialog)
            .setCancelable(false)
            .create()

        loadingDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        loadingDialog.show()

        Handler(Looper.getMainLooper()).postDelayed({
            loadingDialog.dismiss()
            // The session is cleared before LoginActivity starts, so the login screen never sees
            // the old session.
            sessionManager.clearSession()

            val intent = Intent(this, LoginActivity::class.java)
            // NEW_TASK together with CLEAR_TASK removes this dashboard and every screen under it
            // from the back stack. Back from login therefore cannot return here.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            // The task is already being cleared, but finish() also ends this activity explicitly.
            finish()
        }, 800)
    }

    private fun openSettings() {
        // Navegar a SettingsActivity
        val intent = Intent(this, SettingsActivity::class.java)
        startActivity(intent)
    }

    // Mostrar diálogo "Acerca de la App"
    private fun showAboutAppDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_about_app, null)

        val dialog = AlertDialog.Builder(this, R.style.CustomDialogTheme)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Configurar botón cerrar si existe en el layout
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

    private fun setupBackPressedHandler() {
        // Passing true enables the callback from the start. Passing this as the lifecycle owner
        // removes the callback automatically when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showLogoutDialog()
            }
        })
    }
}
