/*
 * Puts a registration form behind a special-password check, then validates the form and submits a
 * new account. onCreate only shows a password dialog. The layout is inflated and the view fields
 * are bound only after the repository accepts that password, so no lateinit view may be touched
 * before then. A rejected, empty or failed check shows an error dialog whose callback finishes the
 * activity. Once the form is visible, the register button runs validateForm, then a server check,
 * then the repository call in lifecycleScope, while one loadingDialog field is shared by the show
 * and hide helpers.
 */
package org.rennorex

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Patterns
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch
import org.rennorex.data.api.ApiResult
import org.rennorex.data.repository.RennoRexRepository
import org.rennorex.utils.DialogUtils
import org.rennorex.utils.SimpleServerCheck

class RegisterPMTActivity : AppCompatActivity() {

    /**
     * The repository is first created when the password check runs, not when the activity is
     * constructed.
     */
    private val repository: RennoRexRepository by lazy {
        RennoRexRepository.getInstance()
    }

    // Views
    private lateinit var btnBack: ImageView
    /**
     * Every view field below is assigned only in initViews, which runs only after a successful
     * password check. Reading one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var tilNombre: TextInputLayout
    private lateinit var etNombre: TextInputEditText
    private lateinit var tilApellido: TextInputLayout
    private lateinit var etApellido: TextInputEditText
    private lateinit var tilPlacaAgente: TextInputLayout
    private lateinit var etPlacaAgente: TextInputEditText
    private lateinit var tilEmail: TextInputLayout
    private lateinit var etEmail: TextInputEditText
    private lateinit var tilPassword: TextInputLayout
    private lateinit var etPassword: TextInputEditText
    private lateinit var tilConfirmPassword: TextInputLayout
    private lateinit var etConfirmPassword: TextInputEditText
    private lateinit var cbAceptarTerminos: MaterialCheckBox
    private lateinit var btnRegistrar: MaterialButton

    /**
     * Holds the loading dialog that is currently shown, or null. showLoadingDialog and
     * hideLoadingDialog keep it pointing at no more than one dialog.
     */
    private var loadingDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No setContentView here, so the activity has no layout of its own until
        // verificarContrasenaPMT gets a positive validation.
        mostrarDialogoVerificacionPMT()
    }

    private fun mostrarDialogoVerificacionPMT() {
        // The dialog needs a live activity window, so nothing is shown once the activity is
        // finishing or destroyed.
        if (isFinishing || isDestroyed) return

        // Mostrar dialog de contraseña
        DialogUtils.showPMTPasswordDialog(
            context = this,
            onPasswordEntered = { password ->
                // Verificar contraseña
                if (!isFinishing && !isDestroyed) {
                    // The state is checked again because this callback can fire after the user or
                    // system has started closing the activity.
                    verificarContrasenaPMT(password)
                }
            },
            onCancel = {
                // Si cancela, cerrar la actividad
                if (!isFinishing && !isDestroyed) {
                    finish()
                }
            }
        )
    }

    private fun verificarContrasenaPMT(password: String) {

        // An empty entry never reaches the server. It shows an error whose callback closes the
        // activity.
        if (password.isEmpty()) {
            DialogUtils.showErrorDialog(
                context = this,
                message = "Por favor ingrese la contraseña especial."
            ) {
                if (!isFinishing && !isDestroyed) {
                    finish()
                }
            }
            return
        }

        showLoadingDialog("Verificando contraseña...")

        lifecycleScope.launch {
            try {
                val response = repository.validarContrasenaPMT(password)

                // The loading dialog is hidden before branching, so it is gone on every outcome.
                // The catch block hides it too.
                hideLoadingDialog()

                if (response.isSuccessful) {
                    // validacion is non-null only when the HTTP call succeeded, a body exists and
                    // its success flag is true. For example, a body with success=false makes
                    // takeIf return null, so valida is not true and the access-denied branch runs.
                    val validacion = response.body()?.takeIf { it.success }?.data

                    if (validacion?.valida == true) {
                        // Contraseña correcta - Mostrar la vista
                        setContentView(R.layout.activity_register_pmt)
                        // setContentView must come first because findViewById needs the inflated
                        // layout. setupListeners must follow initViews because it uses btnBack and
                        // btnRegistrar.
                        initViews()
                        setupListeners()
                        startCircleAnimations()

                    } else {
                        // Contraseña incorrecta
                        DialogUtils.showErrorDialog(
                            context = this@RegisterPMTActivity,
                            message = "Acceso denegado. La contraseña ingresada es incorrecta."
                        ) {
                            if (!isFinishing && !isDestroyed) {
                                finish()
                            }
                        }
                    }
                } else {
                    // Error en la respuesta
                    DialogUtils.showErrorDialog(
                        context = this@RegisterPMTActivity,
                        message = "Error al verificar la contraseña. Intente nuevamente."
                    ) {
                        if (!isFinishing && !isDestroyed) {
                            finish()
                        }
                    }
                }

            } catch (e: Exception) {
                hideLoadingDialog()
                DialogUtils.showErrorDialog(
                    context = this@RegisterPMTActivity,
                    message = "Error de conexión. Verifique su internet."
                ) {
                    if (!isFinishing && !isDestroyed) {
                        finish()
                    }
                }
            }
        }
    }

    private fun initViews() {
        btnBack = findViewById(R.id.btnBack)
        tilNombre = findViewById(R.id.tilNombre)
        etNombre = findViewById(R.id.etNombre)
        tilApellido = findViewById(R.id.tilApellido)
        etApellido = findViewById(R.id.etApellido)
        tilPlacaAgente = findViewById(R.id.tilPlacaAgente)
        etPlacaAgente = findViewById(R.id.etPlacaAgente)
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
     * Checks every field without stopping at the first failure, so all errors show at once. It
     * returns false if any single check failed. clearErrors runs first so errors from an earlier
     * attempt do not linger.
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

        // Validar placa de agente
        val placaAgente = etPlacaAgente.text?.toString()?.trim() ?: ""
        if (placaAgente.isEmpty()) {
            tilPlacaAgente.error = "El número de placa del agente es obligatorio"
            isValid = false
        } else if (placaAgente.length < 3) {
            tilPlacaAgente.error = "La placa debe tener al menos 3 caracteres"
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
        if (password.isEmpty()) {
            tilPassword.error = "La contraseña es obligatoria"
            isValid = false
        } else if (password.length < 6) {
            tilPassword.error = "La contraseña debe tener al menos 6 caracteres"
            isValid = false
        }

        // Validar confirmación de contraseña
        val confirmPassword = etConfirmPassword.text?.toString() ?: ""
        if (confirmPassword.isEmpty()) {
            tilConfirmPassword.error = "Confirma tu contraseña"
            isValid = false
        } else if (password != confirmPassword) {
            tilConfirmPassword.error = "Las contraseñas no coinciden"
            isValid = false
        }

        // Validar términos y condiciones
        if (!cbAceptarTerminos.isChecked) {
            // The checkbox has no TextInputLayout to carry an error, so this failure is reported
            // through a toast instead.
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

    private fun clearErrors() {
        tilNombre.error = null
        tilApellido.error = null
        tilPlacaAgente.error = null
        tilEmail.error = null
        tilPassword.error = null
        tilConfirmPassword.error = null
    }

    /**
     * The register request is sent only when SimpleServerCheck reports the server is up. Otherwise
     * a toast is shown and the form stays as it is.
     */
    private fun performRegister() {
        // Verificar servidor primero
        SimpleServerCheck.checkServer(this) { isServerUp ->
            if (isServerUp) {
                performActualRegister()
            } else {
                Toast.makeText(this, "Servidor no disponible", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun performActualRegister() {
        // The button is disabled during the request to block duplicate submissions. finally
        // restores its label, and re-enables it unless the account was created.
        btnRegistrar.isEnabled = false
        btnRegistrar.text = "Registrando..."
        // This flag is set inside the coroutine on success and read in finally to decide whether
        // the button is re-enabled.
        var registrado = false

        lifecycleScope.launch {
            try {
                // These values are read again at submit time. validateForm has already checked
                // them, but these reads are made separately from that check.
                val nombre = etNombre.text.toString().trim()
                val apellido = etApellido.text.toString().trim()
                val email = etEmail.text.toString().trim()
                val password = etPassword.text.toString()
                val placaAgente = etPlacaAgente.text.toString().trim()

                val result = repository.registerPMT(
                    nombre = nombre,
                    apellido = apellido,
                    correo = email,
                    password = password,
                    placaAgente = placaAgente
                )

                // Loading needs no action here, because finally restores the button whatever the
                // result.
                when (result) {
                    is ApiResult.Success -> {
                        registrado = true
                        Toast.makeText(
                            this@RegisterPMTActivity,
                            "Usuario registrado. Espera aprobación para acceder",
                            Toast.LENGTH_SHORT
                        ).show()
                        // Closing is delayed by 1200 ms so the success toast can be seen before
                        // the activity finishes.
                        Handler(Looper.getMainLooper()).postDelayed({ finish() }, 1200)
                    }
                    is ApiResult.Error -> {
                        Toast.makeText(
                            this@RegisterPMTActivity,
                            "Error: ${result.message}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    is ApiResult.Loading -> {}
                }

            } catch (e: Exception) {
                // Any exception from the request lands here. finally still re-enables the button,
                // because registrado stays false.
                Toast.makeText(this@RegisterPMTActivity, "❌ Error de conexión. Intenta nuevamente", Toast.LENGTH_SHORT).show()
            } finally {
                // After a success the button stays disabled, which blocks a second submission
                // during the 1200 ms before finish.
                btnRegistrar.isEnabled = !registrado
                btnRegistrar.text = "Registrar Usuario PMT"
            }
        }
    }

    /**
     * Called once, right after the listeners are set up. Its body is empty, so it currently has no
     * effect.
     */
    private fun startCircleAnimations() {
        // Animación para círculos (opcional)
    }

    private fun showLoadingDialog(message: String) {
        // Any dialog that is already open is dismissed first, so repeated calls never stack
        // loading dialogs.
        hideLoadingDialog()
        val dialogView = layoutInflater.inflate(org.rennorex.R.layout.dialog_loading, null)
        dialogView.findViewById<TextView>(org.rennorex.R.id.tvMessage).text = message

        // The dialog is not cancelable, so the user cannot dismiss it with back or an outside tap.
        // Only hideLoadingDialog closes it.
        loadingDialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        // A transparent window background leaves only the custom dialog_loading view visible.
        loadingDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        loadingDialog?.show()
    }

    private fun hideLoadingDialog() {
        // This is a no-op when no dialog is showing. Clearing the field lets the next show start
        // fresh.
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}
