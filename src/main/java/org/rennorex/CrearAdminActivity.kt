/*
 * Collects the name, surname, email and password for a new administrator, checks them on the
 * device, and sends them through the shared repository. Tapping create runs validateForm first.
 * Only when it returns true does crearAdmin read the fields again and launch the request in the
 * activity's lifecycle scope. While the request runs, the progress bar shows and the button is
 * disabled, and both are restored whatever the outcome. On success a dialog confirms the account
 * and its callback closes the screen; otherwise a toast shows the server message or the status
 * code.
 */
package org.rennorex

import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.rennorex.data.repository.RennoRexRepository
import org.rennorex.databinding.ActivityCrearAdminBinding
import org.rennorex.utils.DialogUtils

/**
 * Formulario para crear un nuevo administrador
 */
class CrearAdminActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCrearAdminBinding
    private val repository = RennoRexRepository.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCrearAdminBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()

        // Validation always runs first, so a form with any error never reaches the network.
        binding.btnCrear.setOnClickListener {
            if (validateForm()) {
                crearAdmin()
            }
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Every field is checked without returning early, so all errors show at once.
     */
    private fun validateForm(): Boolean {
        // Errors from an earlier attempt are cleared first, so only the problems of the current
        // input remain on screen.
        binding.tilNombre.error = null
        binding.tilApellido.error = null
        binding.tilCorreo.error = null
        binding.tilPassword.error = null
        binding.tilConfirmPassword.error = null

        var isValid = true

        val nombre = binding.etNombre.text?.toString()?.trim() ?: ""
        if (nombre.isEmpty()) {
            binding.tilNombre.error = "El nombre es obligatorio"
            isValid = false
        }

        val apellido = binding.etApellido.text?.toString()?.trim() ?: ""
        if (apellido.isEmpty()) {
            binding.tilApellido.error = "El apellido es obligatorio"
            isValid = false
        }

        val correo = binding.etCorreo.text?.toString()?.trim() ?: ""
        if (correo.isEmpty()) {
            binding.tilCorreo.error = "El correo electrónico es obligatorio"
            isValid = false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(correo).matches()) {
            binding.tilCorreo.error = "Ingresa un correo electrónico válido"
            isValid = false
        }

        // The password is not trimmed, unlike the other fields, so spaces count toward the
        // minimum: "  abcd" has length 6 and passes.
        val password = binding.etPassword.text?.toString() ?: ""
        if (password.length < 6) {
            binding.tilPassword.error = "La contraseña debe tener al menos 6 caracteres"
            isValid = false
        }

        val confirmPassword = binding.etConfirmPassword.text?.toString() ?: ""
        // An empty confirmation equals an empty password here, but the length check above has
        // already flagged that case.
        if (confirmPassword != password) {
            binding.tilConfirmPassword.error = "Las contraseñas no coinciden"
            isValid = false
        }

        return isValid
    }

    private fun crearAdmin() {
        // Values are read with the same trimming as validateForm, so what is sent is what was
        // checked.
        val nombre = binding.etNombre.text.toString().trim()
        val apellido = binding.etApellido.text.toString().trim()
        val correo = binding.etCorreo.text.toString().trim()
        val password = binding.etPassword.text.toString()

        binding.progressBar.visibility = View.VISIBLE
        binding.btnCrear.isEnabled = false

        lifecycleScope.launch {
            try {
                val response = repository.crearAdmin(nombre, apellido, correo, password)

                // Both the HTTP status and the body's success flag must hold. A 200 with success
                // false, or with no body, goes to the error toast.
                if (response.isSuccessful && response.body()?.success == true) {
                    DialogUtils.showAdminCreatedDialog(
                        this@CrearAdminActivity,
                        "$nombre $apellido",
                        correo
                    ) {
                        finish()
                    }
                } else {
                    // For example, a 409 response without a body message shows "Error al crear
                    // administrador: 409".
                    val mensaje = response.body()?.message
                        ?: "Error al crear administrador: ${response.code()}"
                    Toast.makeText(this@CrearAdminActivity, mensaje, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Network and parsing exceptions land here, and the exception's own message is
                // shown as it is.
                Log.e("CrearAdminActivity", "Error creando administrador", e)
                Toast.makeText(
                    this@CrearAdminActivity,
                    "Error: ${e.message}",
                    Toast.LENGTH_SHORT
                ).show()
            } finally {
                // This also runs right after the success dialog opens, so the button is enabled
                // again while the dialog is still showing.
                binding.progressBar.visibility = View.GONE
                binding.btnCrear.isEnabled = true
            }
        }
    }
}
