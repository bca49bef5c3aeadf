/*
 * Registers a citizen account from a form whose views are looked up once after the layout is set.
 * Tapping register runs validateForm, which clears old errors and checks every field and the terms
 * checkbox. Only a fully valid form reaches performRegister. That method reads the fields again
 * with the same trimming and calls registerCiudadano in the lifecycle scope. It closes the screen
 * on success and shows the error in a toast otherwise, restoring the button in every case.
 */
package org.rennorex

import android.os.Bundle
import android.util.Patterns
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch
import org.rennorex.data.api.ApiResult
import org.rennorex.data.repository.RennoRexRepository

/**
 * Registro de ciudadanos: el mismo formulario que RegisterPMTActivity, sin placa y sin la
 * contraseña especial.
 */
class RegisterCiudadanoActivity : AppCompatActivity() {

    /**
     * With by lazy, getInstance runs the first time a registration is sent, not when the activity
     * is built.
     */
    private val repository: RennoRexRepository by lazy {
        RennoRexRepository.getInstance()
    }

    // Views
    private lateinit var btnBack: ImageView
    private lateinit var tilNombre: TextInputLayout
    private lateinit var etNombre: TextInputEditText
    private lateinit var tilApellido: TextInputLayout
    private lateinit var etApellido: TextInputEditText
    private lateinit var tilEmail: TextInputLayout
    private lateinit var etEmail: TextInputEditText
    private lateinit var tilPassword: TextInputLayout
    private lateinit var etPassword: TextInputEditText
    private lateinit var tilConfirmPassword: TextInputLayout
    private lateinit var etConfirmPassword: TextInputEditText
    private lateinit var cbAceptarTerminos: MaterialCheckBox
    private lateinit var btnRegistrar: MaterialButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_ciudadano)

        initViews()
        setupListeners()
    }

    /**
     * Must run after setContentView because findViewById searches the layout set there. Every
     * lateinit view is assigned here before setupListeners uses it.
     */
    private fun initViews() {
        btnBack = findViewById(R.id.btnBack)
        tilNombre = findViewById(R.id.tilNombre)
        etNombre = findViewById(R.id.etNombre)
        tilApellido = findViewById(R.id.tilApellido)
        etApellido = findViewById(R.id.etApellido)
        tilEmail = findViewById(R.id.tilEmail)
        etEmail = findViewById(R.id.etEmail)
        tilPassword = findViewById(R.id.tilPassword)
        etPassword = findViewById(R.id.etPassword)
        tilConfirmPassword = findViewById(R.id.tilConfirmPassword)
        etConfirmPassword = findViewById(R.id.etConfirmPassword)
        cbAceptarTerminos = findViewById(R.id.cbAceptarTerminos)
        btnRegistrar = findViewById(R.id.btnRegistrar)
    }

    private fun setupListeners() {
        btnBack.setOnClickListener { finish() }
        btnRegistrar.setOnClickListener {
            if (validateForm()) {
                performRegister()
            }
        }
    }

    /**
     * Same rules and messages as RegisterPMTActivity. Every field is checked without returning
     * early, so all errors show at once.
     */
    private fun validateForm(): Boolean {
        clearErrors()
        var isValid = true

        // Validar nombre
        val nombre = etNombre.text?.toString()?.trim() ?: ""
        if (nombre.isEmpty()) {
            tilNombre.error = "El nombre es obligatorio"
            isValid = false
        } else if (nombre.length < 2) {
            tilNombre.error = "El nombre debe tener al menos 2 caracteres"
            isValid = false
        }

        // Validar apellido
        val apellido = etApellido.text?.toString()?.trim() ?: ""
        if (apellido.isEmpty()) {
            tilApellido.error = "El apellido es obligatorio"
            isValid = false
        } else if (apellido.length < 2) {
            tilApellido.error = "El apellido debe tener al menos 2 caracteres"
            isValid = false
        }

        // Validar email
        val email = etEmail.text?.toString()?.trim() ?: ""
        if (email.isEmpty()) {
            tilEmail.error = "El correo electrónico es obligatorio"
            isValid = false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            tilEmail.error = "Ingresa un correo electrónico válido"
            isValid = false
        } else if (!isValidEmailDomain(email)) {
            tilEmail.error = "Por favor usa un correo electrónico real"
            isValid = false
        }

        // Validar contraseña
        val password = etPassword.text?.toString() ?: ""
        // The password is not trimmed, so spaces count toward its length and are sent as typed.
        if (password.isEmpty()) {
            tilPassword.error = "La contraseña es obligatoria"
            isValid = false
        } else if (password.length < 6) {
            tilPassword.error = "La contraseña debe tener al menos 6 caracteres"
            isValid = false
        }

        // Validar confirmación de contraseña
        val confirmPassword = etConfirmPassword.text?.toString() ?: ""
        // An empty confirmation gets its own message. The comparison runs only when it is
        // non-empty, so "abc123" against "abc124" reports a mismatch.
        if (confirmPassword.isEmpty()) {
            tilConfirmPassword.error = "Confirma tu contraseña"
            isValid = false
        } else if (password != confirmPassword) {
            tilConfirmPassword.error = "Las contraseñas no coinciden"
            isValid = false
        }

        // Validar términos y condiciones
        if (!cbAceptarTerminos.isChecked) {
            Toast.makeText(this, "Debes aceptar los términos y condiciones", Toast.LENGTH_SHORT).show()
            isValid = false
        }

        return isValid
    }

    private fun isValidEmailDomain(email: String): Boolean {
        val validDomains = listOf(
            "gmail.com", "yahoo.com", "hotmail.com", "outlook.com",
            "icloud.com", "aol.com", "live.com", "msn.com",
            "yandex.com", "protonmail.com", "mail.com"
        )

        val domain = email.substringAfterLast("@").lowercase()
        return validDomains.contains(domain) ||
                domain.endsWith(".edu") || domain.endsWith(".gov") ||
                domain.endsWith(".org")
    }

    /**
     * Only the five text fields carry inline errors. The checkbox has none to clear.
     */
    private fun clearErrors() {
        tilNombre.error = null
        tilApellido.error = null
        tilEmail.error = null
        tilPassword.error = null
        tilConfirmPassword.error = null
    }

    private fun performRegister() {
        // The button is disabled during the request to block duplicate submissions. finally
        // re-enables it and restores its label.
        val textoOriginal = btnRegistrar.text
        // The original label is saved first so finally can restore it after any outcome.
        btnRegistrar.isEnabled = false
        btnRegistrar.text = "Registrando..."

        lifecycleScope.launch {
            try {
                // The values are read again from the fields with the same trimming as
                // validateForm. The password is sent exactly as typed.
                val result = repository.registerCiudadano(
                    nombre = etNombre.text.toString().trim(),
                    apellido = etApellido.text.toString().trim(),
                    correo = etEmail.text.toString().trim(),
                    password = etPassword.text.toString()
                )

                when (result) {
                    is ApiResult.Success -> {
                        Toast.makeText(
                            this@RegisterCiudadanoActivity,
                            "Cuenta creada exitosamente. Ya puedes iniciar sesión",
                            Toast.LENGTH_SHORT
                        ).show()
                        // finish returns to the previous screen, and the finally block still runs
                        // on the finishing activity.
                        finish()
                    }
                    is ApiResult.Error -> {
                        Toast.makeText(
                            this@RegisterCiudadanoActivity,
                            "Error: ${result.message}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    is ApiResult.Loading -> {}
                }

            } catch (e: Exception) {
                // Every exception gets the same connection message, whatever its cause. Its
                // details are neither shown nor logged.
                Toast.makeText(this@RegisterCiudadanoActivity, "❌ Error de conexión. Intenta nuevamente", Toast.LENGTH_SHORT).show()
            } finally {
                btnRegistrar.isEnabled = true
                btnRegistrar.text = textoOriginal
            }
        }
    }
}
