package org.rennorex

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.rennorex.data.api.ApiResult
import org.rennorex.data.preferences.SessionManager
import org.rennorex.data.repository.RennoRexRepository
import org.rennorex.databinding.ActivityLoginBinding
import org.rennorex.utils.DialogUtils

/**
 * Pantalla de inicio de sesión (LAUNCHER). Con una sesión guardada va directo al dashboard del rol.
 */
class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    private lateinit var sessionManager: SessionManager
    private val repository = RennoRexRepository.getInstance()

    companion object {
        /**
         * The server blocks an account for 15 minutes after too many failed attempts.
         */
        private const val BLOCK_DURATION_MS = 15 * 60 * 1000L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sessionManager = SessionManager(this)

        // A stored session skips the form. An unknown stored role falls through to the form.
        if (sessionManager.isLoggedIn()) {
            val dashboard = sessionManager.getUserRole()?.let { getDashboardFor(it) }
            if (dashboard != null) {
                navigateTo(dashboard)
                return
            }
        }

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupListeners()
    }

    private fun setupListeners() {
        binding.btnLogin.setOnClickListener {
            val correo = binding.etUsername.text?.toString()?.trim() ?: ""
            val password = binding.etPassword.text?.toString()?.trim() ?: ""

            // No request is sent while either field is empty.
            if (correo.isEmpty() || password.isEmpty()) {
                DialogUtils.showEmptyFieldsDialog(this)
                return@setOnClickListener
            }

            performLogin(correo, password)
        }

        binding.tvRegister.setOnClickListener {
            startActivity(Intent(this, RegisterSelectionActivity::class.java))
        }
    }

    private fun performLogin(correo: String, password: String) {
        // The button stays disabled during the request to block duplicate submissions.
        binding.btnLogin.isEnabled = false

        lifecycleScope.launch {
            val result = repository.login(correo, password)

            binding.btnLogin.isEnabled = true

            when (result) {
                is ApiResult.Success -> {
                    val loginResponse = result.data
                    sessionManager.saveLoginData(loginResponse.access_token, loginResponse.user)
                    Log.d("LoginActivity", "Login correcto, rol: ${loginResponse.user.rol}")

                    val dashboard = getDashboardFor(loginResponse.user.rol)
                    if (dashboard != null) {
                        navigateTo(dashboard)
                    } else {
                        DialogUtils.showErrorDialog(
                            this@LoginActivity,
                            "Rol de usuario no reconocido: ${loginResponse.user.rol}"
                        )
                    }
                }
                is ApiResult.Error -> {
                    Log.e("LoginActivity", "Error de login (${result.code}): ${result.message}")
                    // 401 and 403 arrive with safeApiCall's generic session message, so both get
                    // their own dialog text here.
                    when (result.code) {
                        401 -> DialogUtils.showLoginErrorDialog(this@LoginActivity)
                        429 -> DialogUtils.showBruteForceBlockDialog(
                            this@LoginActivity,
                            System.currentTimeMillis() + BLOCK_DURATION_MS
                        )
                        403 -> DialogUtils.showErrorDialog(
                            this@LoginActivity,
                            "Cuenta inactiva o pendiente de aprobación. Contacta al administrador."
                        )
                        else -> DialogUtils.showErrorDialog(this@LoginActivity, result.message)
                    }
                }
                is ApiResult.Loading -> {}
            }
        }
    }

    /**
     * The role match ignores case. Any other role gives null.
     */
    private fun getDashboardFor(rol: String): Class<out Activity>? {
        return when (rol.uppercase()) {
            "ADMIN" -> AdminDashboardActivity::class.java
            "PMT" -> PMTDashboardActivity::class.java
            "CIUDADANO" -> CiudadanoDashboardActivity::class.java
            else -> null
        }
    }

    private fun navigateTo(dashboard: Class<out Activity>) {
        val intent = Intent(this, dashboard)
        // NEW_TASK plus CLEAR_TASK empties the back stack, so Back from the dashboard cannot
        // return to the login screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
