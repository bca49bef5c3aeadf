/*
 * Shows one configuration flag, the Chiantla restriction, as a switch and writes the user's
 * changes through ConfigUtils. onCreate binds the views and the navigation handling, then starts
 * an access check: a missing local session ends the activity at once, otherwise a coroutine looks
 * up the full user record and passes its email to ConfigUtils.isSpecialAdmin. Only after that
 * check passes is the current config loaded and the switch given a listener. Each toggle sends one
 * update and then either confirms the new state or puts the switch back, with the shared progress
 * bar covering each call.
 */
package org.rennorex

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.launch
import org.rennorex.data.preferences.SessionManager
import org.rennorex.data.repository.RennoRexRepository
import org.rennorex.utils.ConfigUtils

class ConfigChiantlaActivity : AppCompatActivity() {

    /**
     * Created in onCreate before the access check reads the stored user from it.
     */
    private lateinit var sessionManager: SessionManager
    private lateinit var toolbar: MaterialToolbar
    private lateinit var switchChiantlaRestriction: SwitchMaterial
    private lateinit var tvEstadoActual: TextView
    /**
     * Shared by the load and update coroutines; each one shows it and then hides it in its finally
     * block.
     */
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_config_chiantla)

        sessionManager = SessionManager(this)

        initViews()
        setupToolbar()
        setupBackHandler()

        // Runs after initViews because the asynchronous branch later calls loadCurrentConfig,
        // which needs the bound views.
        if (!validateSpecialAccess()) {
            finish()
            return
        }
    }

    /**
     * Returns false only when no user is stored locally. The remote part runs in a coroutine and
     * ends the activity on its own if it fails, so a true result means only that the check has
     * started.
     */
    private fun validateSpecialAccess(): Boolean {
        val user = sessionManager.getUserInfo()
        if (user == null) {
            Toast.makeText(this, "No hay información de usuario", Toast.LENGTH_LONG).show()
            return false
        }

        // lifecycleScope cancels this request if the activity is destroyed, so a late response
        // does not act on a dead screen.
        lifecycleScope.launch {
            try {
                val repository = RennoRexRepository()
                val usersResponse = repository.getTodosUsuarios()

                if (usersResponse.isSuccessful) {
                    // The session's sub is matched against each user's id. A null body also gives
                    // null here and is reported as "user not found".
                    val usuarioCompleto = usersResponse.body()?.find { it.id == user.sub }

                    if (usuarioCompleto == null) {
                        runOnUiThread {
                            Toast.makeText(this@ConfigChiantlaActivity, "Usuario no encontrado", Toast.LENGTH_LONG).show()
                            finish()
                        }
                        return@launch
                    }

                    // The special-admin test uses the email from the full user record rather than
                    // anything held in the session.
                    if (!ConfigUtils.isSpecialAdmin(usuarioCompleto.correo)) {
                        runOnUiThread {
                            Toast.makeText(this@ConfigChiantlaActivity, "Acceso restringido a administradores especiales", Toast.LENGTH_LONG).show()
                            finish()
                        }
                        return@launch
                    }

                    runOnUiThread {
                        loadCurrentConfig()
                    }
                } else {
                    runOnUiThread {
                        Toast.makeText(this@ConfigChiantlaActivity, "Error al verificar permisos", Toast.LENGTH_LONG).show()
                        finish()
                    }
                }
            } catch (e: Exception) {
                runOnUiThread {
                    Toast.makeText(this@ConfigChiantlaActivity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
                    finish()
                }
            }
        }

        // The activity stays open while the remote check runs. The switch has no listener yet, so
        // toggling it during this time sends no update.
        return true
    }

    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        switchChiantlaRestriction = findViewById(R.id.switchChiantlaRestriction)
        tvEstadoActual = findViewById(R.id.tvEstadoActual)
        progressBar = findViewById(R.id.progressBar)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            // Sends the up arrow through the same dispatcher as the system back button, so both
            // reach the callback below.
            onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun setupBackHandler() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
    }

    /**
     * Reached only after the admin check passes. A null config or an exception closes the screen
     * instead of showing a default state.
     */
    private fun loadCurrentConfig() {
        progressBar.visibility = View.VISIBLE

        lifecycleScope.launch {
            try {
                val config = ConfigUtils.getCurrentConfig(this@ConfigChiantlaActivity)

                if (config != null) {
                    runOnUiThread {
                        updateUI(config.enableChiantlaRestriction)
                        // Attaches the listener only after the switch shows the stored value, so
                        // the initial setting does not start an update.
                        setupSwitchListener()
                    }
                    Log.d("ConfigChiantla", "Configuración cargada - Chiantla restriction: ${config.enableChiantlaRestriction}")
                } else {
                    runOnUiThread {
                        Toast.makeText(this@ConfigChiantlaActivity, "Error al cargar configuración", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }

            } catch (e: Exception) {
                Log.e("ConfigChiantla", "Error al cargar configuración", e)
                runOnUiThread {
                    Toast.makeText(this@ConfigChiantlaActivity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                    finish()
                }
            } finally {
                // Runs even when finish() has been called in the branches above, so the spinner is
                // never left visible.
                runOnUiThread {
                    progressBar.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Changes the switch from code without sending an update, and sets the status text and colour
     * to match.
     */
    private fun updateUI(isEnabled: Boolean) {
        // Remover temporalmente el listener
        switchChiantlaRestriction.setOnCheckedChangeListener(null)

        // Actualizar el switch
        switchChiantlaRestriction.isChecked = isEnabled

        // Actualizar el TextView
        if (isEnabled) {
            tvEstadoActual.text = "Estado: Activado"
            tvEstadoActual.setTextColor(getColor(R.color.green_700))
        } else {
            tvEstadoActual.text = "Estado: Desactivado"
            tvEstadoActual.setTextColor(getColor(R.color.red_700))
        }

        // Restaurar el listener
        setupSwitchListener()
    }

    private fun setupSwitchListener() {
        switchChiantlaRestriction.setOnCheckedChangeListener { _, isChecked ->
            updateChiantlaRestriction(isChecked)
        }
    }

    /**
     * Each toggle starts its own coroutine, and nothing stops a second toggle while one is still
     * running.
     */
    private fun updateChiantlaRestriction(enabled: Boolean) {
        lifecycleScope.launch {
            try {
                // lifecycleScope runs on the main thread, so the view can be changed here without
                // runOnUiThread.
                progressBar.visibility = View.VISIBLE

                val success = ConfigUtils.updateChiantlaRestriction(this@ConfigChiantlaActivity, enabled)

                if (success) {
                    val mensaje = if (enabled) "activada" else "desactivada"

                    runOnUiThread {
                        // The switch already shows the new value; this call refreshes the status
                        // text and colour and reattaches the listener.
                        updateUI(enabled)
                        Toast.makeText(
                            this@ConfigChiantlaActivity,
                            "Restricción de Chiantla $mensaje exitosamente",
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    Log.d("ConfigChiantla", "Restricción de Chiantla actualizada: $enabled")

                } else {
                    runOnUiThread {
                        // For example, a failed attempt to enable sets the switch back to off
                        // without triggering another request.
                        updateUI(!enabled) // Volver al estado anterior
                        Toast.makeText(
                            this@ConfigChiantlaActivity,
                            "Error al actualizar configuración",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            } catch (e: Exception) {
                Log.e("ConfigChiantla", "Error al actualizar restricción", e)
                runOnUiThread {
                    updateUI(!enabled) // Volver al estado anterior
                    Toast.makeText(
                        this@ConfigChiantlaActivity,
                        "Error: ${e.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } finally {
                runOnUiThread {
                    progressBar.visibility = View.GONE
                }
            }
        }
    }
}
