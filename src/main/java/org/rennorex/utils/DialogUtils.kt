package org.rennorex.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import org.rennorex.R

/**
 * Stateless helpers. Each call inflates and shows a new dialog, and the context must be able to
 * host a window.
 */
object DialogUtils {
    
    /**
     * Muestra el dialog de error de login
     */
    fun showLoginErrorDialog(
        context: Context,
        onDismiss: (() -> Unit)? = null
    ) {
        // Inflating with a null root means the layout's root layout_* attributes are ignored. The
        // dialog supplies its own window layout params.
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_login_error, null)
        
        // Cancelable: back or an outside touch closes the dialog without running onDismiss. The
        // callback runs only from the button.
        val dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .setCancelable(true)
            .create()
        
        val btnEntendido = dialogView.findViewById<MaterialButton>(R.id.btnEntendido)
        btnEntendido.setOnClickListener {
            // Dismiss comes before the callback, so the callback may open another dialog without
            // this one still on screen.
            dialog.dismiss()
            onDismiss?.invoke()
        }
        
        dialog.show()
    }
    
    /**
     * Muestra el dialog de error de campos vacíos
     */
    fun showEmptyFieldsDialog(
        context: Context,
        onDismiss: (() -> Unit)? = null
    ) {
        // Same structure as showLoginErrorDialog. onDismiss runs only from btnEntendido, not when
        // the dialog is cancelled.
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_empty_fields, null)
        
        val dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .setCancelable(true)
            .create()
        
        val btnEntendido = dialogView.findViewById<MaterialButton>(R.id.btnEntendido)
        btnEntendido.setOnClickListener {
            dialog.dismiss()
            onDismiss?.invoke()
        }
        
        dialog.show()
    }
    
    /**
     * Muestra el dialog de bloqueo por intentos con contador regresivo
     * 
     * @param context El contexto de la aplicación
     * @param blockEndTime Tiempo de finalización del bloqueo en milisegundos
     * @param onDismiss Callback ejecutado cuando se cierra el dialog
     */
    fun showBruteForceBlockDialog(
        context: Context,
        blockEndTime: Long,
        onDismiss: (() -> Unit)? = null
    ) {
        // Inflar el dialog personalizado
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_brute_force_block, null)
        
        // Not cancelable, so back and outside touches cannot skip the block. The dialog closes
        // only through the button or when the countdown ends.
        val dialog = AlertDialog.Builder(context, R.style.CustomDialogTheme)
            .setView(dialogView)
            .setCancelable(false) // No se puede cerrar tocando fuera cuando está bloqueado
            .create()
        
        // Configurar el fondo transparente
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        
        // Obtener referencia al TextView del contador
        val tvCountdown = dialogView.findViewById<TextView>(R.id.tvCountdown)
        
        // Actualizar el contador inmediatamente
        updateCountdownText(tvCountdown, blockEndTime)
        
        // Handler para actualizar el contador cada segundo
        val handler = Handler(Looper.getMainLooper())
        // If blockEndTime has already passed when the dialog opens, the first run goes straight to
        // the final branch and the dialog closes about 500 ms after showing.
        val updateRunnable = object : Runnable {
            override fun run() {
                // Polls once a second on the main looper. The isShowing check ends the loop even
                // when the dialog closes some way other than the button, so no update touches a
                // dismissed view.
                if (dialog.isShowing && System.currentTimeMillis() < blockEndTime) {
                    updateCountdownText(tvCountdown, blockEndTime)
                    // This re-posts the same Runnable instance, so one
                    // removeCallbacks(updateRunnable) cancels the whole chain. At most one tick is
                    // pending at a time.
                    handler.postDelayed(this, 1000) // Actualizar cada segundo
                } else if (dialog.isShowing) {
                    // El bloqueo ha terminado
                    updateCountdownText(tvCountdown, blockEndTime)
                    // Esperar un momento antes de cerrar
                    handler.postDelayed({
                        // The delayed close is a separate lambda that
                        // removeCallbacks(updateRunnable) does not cancel. The isShowing check
                        // makes it harmless if the user already closed the dialog in those 500 ms.
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }, 500)
                }
            }
        }
        
        // Iniciar la actualización del contador
        handler.post(updateRunnable)
        
        // Configurar el botón de aceptar; el callback lo ejecuta el listener de cierre
        val btnEntendido = dialogView.findViewById<MaterialButton>(R.id.btnEntendido)
        btnEntendido.setOnClickListener {
            // Stops the pending tick before dismissing, so no update runs between the click and
            // the dismiss listener.
            handler.removeCallbacks(updateRunnable) // Detener el contador
            dialog.dismiss()
        }
        
        // Limpiar cuando se cierra el dialog
        dialog.setOnDismissListener {
            // Every close path (button, end of the countdown, or any other dismiss) runs through
            // here. onDismiss therefore fires exactly once per dialog. Removing the callbacks a
            // second time after the button handler has no effect.
            handler.removeCallbacks(updateRunnable)
            onDismiss?.invoke()
        }
        
        dialog.show()
    }
    
    /**
     * Actualiza el texto del contador con el tiempo restante del bloqueo (mm:ss)
     */
    private fun updateCountdownText(tvCountdown: TextView, blockEndTime: Long) {
        // Integer division truncates toward zero. For example, 90 500 ms left gives 90 s, shown as
        // "01:30". Anything under 1 000 ms gives 0 and already shows "00:00" while the block is
        // still active.
        val remainingSeconds = (blockEndTime - System.currentTimeMillis()) / 1000
        
        // Zero and negative remainders (block already over, or blockEndTime in the past) share the
        // else branch, so the text never shows a negative time.
        if (remainingSeconds > 0) {
            val minutes = remainingSeconds / 60
            val seconds = remainingSeconds % 60
            // For blocks of 100 minutes or more, %02d widens rather than clips; 6 000 s shows as
            // "100:00".
            tvCountdown.text = String.format("Tiempo restante: %02d:%02d", minutes, seconds)
        } else {
            // El tiempo se ha agotado
            tvCountdown.text = "Tiempo restante: 00:00"
        }
    }
    
    /**
     * Muestra un dialog de error genérico con un mensaje personalizado
     * 
     * @param context El contexto de la aplicación
     * @param message El mensaje de error a mostrar
     * @param onDismiss Callback ejecutado cuando se cierra el dialog
     */
    fun showErrorDialog(
        context: Context,
        message: String,
        onDismiss: (() -> Unit)? = null
    ) {
        // This reuses the login-error layout and replaces its message text with the given one.
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_login_error, null)
        
        val dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .setCancelable(true)
            .create()
        
        // Establecer el mensaje personalizado
        val tvErrorMessage = dialogView.findViewById<android.widget.TextView>(R.id.tvErrorMessage)
        tvErrorMessage.text = message
        
        val btnEntendido = dialogView.findViewById<MaterialButton>(R.id.btnEntendido)
        
        btnEntendido.setOnClickListener {
            dialog.dismiss()
            onDismiss?.invoke()
        }
        
        // The window size is set after show(), because the dialog sizes its window when it is
        // shown and would override an earlier setLayout.
        dialog.show()
        
        // Ancho completo y alto ajustado al contenido
        dialog.window?.setLayout(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
    
    /**
     * Muestra un dialog para ingresar la contraseña PMT
     * 
     * @param context El contexto de la aplicación
     * @param onPasswordEntered Callback cuando se ingresa la contraseña
     * @param onCancel Callback cuando se cancela
     */
    fun showPMTPasswordDialog(
        context: Context,
        onPasswordEntered: (String) -> Unit,
        onCancel: (() -> Unit)? = null
    ) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_pmt_password_input, null)
        
        // Not cancelable, so every close goes through Validar or Cancelar and exactly one path
        // runs.
        val dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .setCancelable(false)
            .create()
        
        // Configurar el fondo transparente
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        
        // Obtener referencias a los elementos
        val tilPassword = dialogView.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.tilPasswordEspecial)
        val etPassword = dialogView.findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.etPasswordEspecial)
        // Plain Button here, unlike the MaterialButton lookups elsewhere; the cast must match the
        // view class in this layout.
        val btnValidar = dialogView.findViewById<android.widget.Button>(R.id.btnValidar)
        val btnCancelar = dialogView.findViewById<android.widget.Button>(R.id.btnCancelar)
        
        // Configurar botón de validar
        btnValidar.setOnClickListener {
            val password = etPassword.text.toString()
            
            // Only emptiness is checked, with no trimming, so a password made of spaces is
            // accepted and passed on as typed.
            if (password.isEmpty()) {
                tilPassword.error = "Ingrese la contraseña"
                return@setOnClickListener
            }
            
            // The error is cleared before dismissing, so a leftover message from a previous empty
            // attempt does not remain on the layout.
            tilPassword.error = null
            dialog.dismiss()
            onPasswordEntered(password)
        }
        
        // Configurar botón de cancelar
        btnCancelar.setOnClickListener {
            dialog.dismiss()
            onCancel?.invoke()
        }
        
        dialog.show()
    }
    
    /**
     * Muestra un dialog de éxito
     * 
     * @param context El contexto de la aplicación
     * @param title Título del dialog
     * @param message Mensaje a mostrar
     * @param buttonText Texto del botón (por defecto "Aceptar")
     * @param onDismiss Callback cuando se cierra el dialog
     */
    fun showSuccessDialog(
        context: Context,
        title: String,
        message: String,
        buttonText: String = "Aceptar",
        onDismiss: (() -> Unit)? = null
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        // The button handler is the only way to run onDismiss, because the dialog is not
        // cancelable.
        builder.setPositiveButton(buttonText) { dialog, _ ->
            dialog.dismiss()
            onDismiss?.invoke()
        }
        builder.setCancelable(false)
        
        val dialog = builder.create()
        dialog.show()
    }
    
    /**
     * Muestra un dialog de confirmación para eliminar usuario
     * 
     * @param context El contexto de la aplicación
     * @param userType Tipo de usuario PMT o CIUDADANO
     * @param userName Nombre del usuario a eliminar
     * @param onConfirmDelete Callback cuando se confirma la eliminación
     */
    fun showDeleteUserDialog(
        context: Context,
        userType: String,
        userName: String,
        userEmail: String,
        onConfirmDelete: () -> Unit
    ) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_user, null)
        
        // Not cancelable: closing requires a button. Cancel only dismisses, and no callback
        // reports it.
        val dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .setCancelable(false)
            .create()
            
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        
        // Obtener referencias a los elementos
        val tvDialogTitle = dialogView.findViewById<TextView>(R.id.tvDialogTitle)
        val tvUserName = dialogView.findViewById<TextView>(R.id.tvUserName)
        val tvUserEmail = dialogView.findViewById<TextView>(R.id.tvUserEmail)
        val btnConfirm = dialogView.findViewById<MaterialButton>(R.id.btnConfirmDelete)
        val btnCancel = dialogView.findViewById<MaterialButton>(R.id.btnCancelDelete)
        
        // Configurar el contenido
        tvDialogTitle.text = "Eliminar $userType"
        // isBlank also covers whitespace-only names, so a name of spaces shows the fallback text.
        tvUserName.text = if (userName.isBlank()) "Usuario sin nombre" else userName
        // The email row is always hidden here, whatever userEmail holds.
        tvUserEmail.visibility = View.GONE // Ocultar el email
        
        // Debug: registrar el nombre recibido
        android.util.Log.d("DeleteDialog", "UserName: $userName")
        
        // Configurar botones
        btnConfirm.setOnClickListener {
            dialog.dismiss()
            onConfirmDelete()
        }
        
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        
        dialog.show()
    }

    /**
     * Muestra un dialog de confirmación para activar/desactivar usuario
     * 
     * @param context El contexto de la aplicación
     * @param isActivation true para activar, false para desactivar
     * @param userType Tipo de usuario PMT o CIUDADANO
     * @param userName Nombre del usuario
     * @param userDPI DPI del usuario
     * @param userEmail Email del usuario
     * @param userPlaca Placa del usuario (solo para PMT)
     * @param onConfirmAction Callback cuando se confirma la acción
     */
    fun showActivateUserDialog(
        context: Context,
        isActivation: Boolean,
        userType: String,
        userName: String,
        userDPI: String,
        userEmail: String,
        userPlaca: String? = null,
        onConfirmAction: () -> Unit
    ) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_activate_user, null)
        
        // Not cancelable. Only btnConfirmAction reports back; cancel just closes.
        val dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .setCancelable(false)
            .create()
            
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        
        // Obtener referencias a los elementos
        val ivIcon = dialogView.findViewById<ImageView>(R.id.ivActivationIcon)
        val tvDialogTitle = dialogView.findViewById<TextView>(R.id.tvDialogTitle)
        val tvUserName = dialogView.findViewById<TextView>(R.id.tvUserName)
        val tvUserEmail = dialogView.findViewById<TextView>(R.id.tvUserEmail)
        val tvUserPlaca = dialogView.findViewById<TextView>(R.id.tvUserPlaca)
        val tvConfirmationMessage = dialogView.findViewById<TextView>(R.id.tvConfirmationMessage)
        val btnConfirm = dialogView.findViewById<MaterialButton>(R.id.btnConfirmAction)
        val btnCancel = dialogView.findViewById<MaterialButton>(R.id.btnCancelAction)
        
        // Configurar según si es activación o desactivación
        if (isActivation) {
            // userType is inserted verbatim into the title and message, so its case and spelling
            // appear as given.
            tvDialogTitle.text = "Activar $userType"
            tvConfirmationMessage.text = "¿Está seguro de activar a este $userType? El usuario podrá acceder al sistema inmediatamente."
            btnConfirm.text = "Activar"
            
            // Cambiar colores a éxito
            btnConfirm.backgroundTintList = android.content.res.ColorStateList.valueOf(
                androidx.core.content.ContextCompat.getColor(context, R.color.green_700)
            )
            ivIcon.setImageResource(R.drawable.ic_check_circle)
        } else {
            tvDialogTitle.text = "Desactivar $userType"
            tvConfirmationMessage.text = "¿Está seguro de desactivar a este $userType? El usuario perderá acceso al sistema."
            btnConfirm.text = "Desactivar"
            
            // Mantener colores de peligro
            btnConfirm.backgroundTintList = android.content.res.ColorStateList.valueOf(
                androidx.core.content.ContextCompat.getColor(context, R.color.red_700)
            )
            ivIcon.setImageResource(R.drawable.ic_delete)
        }
        
        // Configurar la información del usuario
        tvUserName.text = "Nombre: ${userName.ifBlank { "No disponible" }}"
        // ifBlank treats empty and whitespace-only values alike, so "   " also shows "No
        // disponible".
        tvUserEmail.text = "Email: ${userEmail.ifBlank { "No disponible" }}"
        
        // Configurar placa solo para PMT
        if (userType == "PMT" && !userPlaca.isNullOrEmpty()) {
            // Placa appears only when userType is exactly "PMT" (case-sensitive) and userPlaca is
            // neither null nor empty. Any other combination hides the row.
            tvUserPlaca.visibility = View.VISIBLE
            tvUserPlaca.text = "Placa: $userPlaca"
        } else {
            tvUserPlaca.visibility = View.GONE
        }
        
        // Configurar botones
        btnConfirm.setOnClickListener {
            dialog.dismiss()
            onConfirmAction()
        }
        
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        
        dialog.show()
    }
    
    /**
     * Muestra un dialog de confirmación con botones de confirmar/cancelar
     * 
     * @param context El contexto de la aplicación
     * @param title Título del dialog
     * @param message Mensaje a mostrar
     * @param positiveButtonText Texto del botón positivo (por defecto "Confirmar")
     * @param negativeButtonText Texto del botón negativo (por defecto "Cancelar")
     * @param onPositiveClick Callback cuando se presiona el botón positivo
     * @param onNegativeClick Callback cuando se presiona el botón negativo
     */
    fun showConfirmationDialog(
        context: Context,
        title: String,
        message: String,
        positiveButtonText: String = "Confirmar",
        negativeButtonText: String = "Cancelar",
        onPositiveClick: (() -> Unit)? = null,
        onNegativeClick: (() -> Unit)? = null
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        
        builder.setPositiveButton(positiveButtonText) { dialog, _ ->
            dialog.dismiss()
            onPositiveClick?.invoke()
        }
        
        // The dialog is not cancelable, so closing it always runs exactly one of the two handlers.
        builder.setNegativeButton(negativeButtonText) { dialog, _ ->
            dialog.dismiss()
            onNegativeClick?.invoke()
        }
        
        builder.setCancelable(false)
        
        val dialog = builder.create()
        dialog.show()
    }
    
    /**
     * Muestra un dialog de confirmación
     * 
     * @param context El contexto de la aplicación
     * @param title Título del dialog
     * @param message Mensaje a mostrar
     * @param confirmText Texto del botón de confirmación (por defecto "Confirmar")
     * @param cancelText Texto del botón de cancelación (por defecto "Cancelar")
     * @param onConfirm Callback cuando se confirma
     * @param onCancel Callback cuando se cancela
     */
    fun showConfirmDialog(
        context: Context,
        title: String,
        message: String,
        confirmText: String = "Confirmar",
        cancelText: String = "Cancelar",
        onConfirm: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    ) {
        // Forwards positionally to showConfirmationDialog. The argument order must stay in step
        // with that signature.
        showConfirmationDialog(context, title, message, confirmText, cancelText, onConfirm, onCancel)
    }
    
    /**
     * Muestra un dialog para ingresar texto
     * 
     * @param context El contexto de la aplicación
     * @param title Título del dialog
     * @param message Mensaje de instrucción
     * @param hint Texto de ayuda para el campo
     * @param confirmText Texto del botón de confirmación
     * @param cancelText Texto del botón de cancelación
     * @param isPassword Si el campo debe ocultar el texto
     * @param onConfirm Callback con el texto ingresado
     * @param onCancel Callback cuando se cancela
     */
    fun showInputDialog(
        context: Context,
        title: String,
        message: String,
        hint: String = "",
        confirmText: String = "Aceptar",
        cancelText: String = "Cancelar",
        isPassword: Boolean = false,
        onConfirm: ((String) -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        
        // Without isPassword the EditText keeps its default input type.
        val input = EditText(context)
        input.hint = hint
        
        if (isPassword) {
            input.inputType = android.text.InputType.TYPE_CLASS_TEXT or 
                            android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        
        // The EditText is wrapped in a FrameLayout so that its margins are honoured. The
        // container, not the input, is the dialog's custom view.
        val container = android.widget.FrameLayout(context)
        val params = android.widget.FrameLayout.LayoutParams(
            android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
            android.widget.FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Layout margins are in pixels, so the 50 px inset looks narrower on denser screens.
        params.leftMargin = 50
        params.rightMargin = 50
        input.layoutParams = params
        container.addView(input)
        
        builder.setView(container)
        
        // The text is read before dismissing. An empty field still calls onConfirm, with "".
        builder.setPositiveButton(confirmText) { dialog, _ ->
            val text = input.text.toString()
            dialog.dismiss()
            onConfirm?.invoke(text)
        }
        
        builder.setNegativeButton(cancelText) { dialog, _ ->
            dialog.dismiss()
            onCancel?.invoke()
        }
        
        builder.setCancelable(false)
        
        val dialog = builder.create()
        dialog.show()
    }
    
    /**
     * Dialog para activar/desactivar PMT
     * 
     * @param context El contexto de la aplicación
     * @param isActivation true para activar, false para desactivar
     * @param pmtName Nombre del PMT
     * @param pmtPlaca Placa del PMT
     * @param onConfirm Callback cuando se confirma la acción
     * @param onCancel Callback cuando se cancela la acción
     */
    fun showPMTActivationDialog(
        context: Context,
        isActivation: Boolean,
        pmtName: String,
        pmtPlaca: String,
        onConfirm: () -> Unit,
        onCancel: (() -> Unit)? = null
    ) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_pmt_activation, null)
        
        val dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .setCancelable(false)
            .create()
            
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        
        // Obtener referencias a los elementos
        val tvTitle = dialogView.findViewById<TextView>(R.id.tvTitle)
        val tvNombre = dialogView.findViewById<TextView>(R.id.tvNombre)
        val tvPlaca = dialogView.findViewById<TextView>(R.id.tvPlaca)
        val tvMessage = dialogView.findViewById<TextView>(R.id.tvMessage)
        val btnConfirm = dialogView.findViewById<MaterialButton>(R.id.btnConfirm)
        val btnCancel = dialogView.findViewById<MaterialButton>(R.id.btnCancel)
        
        // Configurar según si es activación o desactivación
        if (isActivation) {
            tvTitle.text = "Activar PMT"
            tvMessage.text = "¿Está seguro de activar a este PMT? El PMT podrá acceder al sistema inmediatamente."
            btnConfirm.text = "Activar"
        } else {
            tvTitle.text = "Desactivar PMT"
            tvMessage.text = "¿Está seguro de desactivar a este PMT? El PMT perderá acceso al sistema."
            btnConfirm.text = "Desactivar"
        }
        
        // Configurar la información del PMT
        tvNombre.text = "Nombre: $pmtName"
        // Unlike the other activation dialogs, these fields have no fallback. An empty name shows
        // just "Nombre: ".
        tvPlaca.text = "Placa: $pmtPlaca"
        
        // Configurar botones
        btnConfirm.setOnClickListener {
            dialog.dismiss()
            onConfirm()
        }
        
        btnCancel.setOnClickListener {
            dialog.dismiss()
            onCancel?.invoke()
        }
        
        dialog.show()
    }
    
    /**
     * Dialog principal de gestión de contraseñas PMT con 3 opciones
     */
    fun showPMTPasswordManagementDialog(
        context: Context,
        onVerContraseña: () -> Unit,
        onCambiarContraseña: () -> Unit
    ) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_pmt_password_management, null)
        
        // Cancelable: back or an outside touch closes it with no callback, the same as Cancelar.
        val dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .setCancelable(true)
            .create()
            
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        
        // Obtener referencias a los botones
        val btnVerContraseña = dialogView.findViewById<Button>(R.id.btnVerContraseña)
        val btnCambiarContraseña = dialogView.findViewById<Button>(R.id.btnCambiarContraseña)
        val btnCancelar = dialogView.findViewById<Button>(R.id.btnCancelar)
        
        // Configurar botones
        btnVerContraseña.setOnClickListener {
            dialog.dismiss()
            onVerContraseña()
        }
        
        btnCambiarContraseña.setOnClickListener {
            dialog.dismiss()
            onCambiarContraseña()
        }
        
        btnCancelar.setOnClickListener {
            dialog.dismiss()
        }
        
        dialog.show()
    }
    
    /**
     * Dialog para cambiar contraseña PMT con validación
     */
    fun showPMTPasswordChangeDialog(
        context: Context,
        onPasswordChanged: (String) -> Unit
    ) {
        // Not cancelable. Cancelar closes the dialog without any callback.
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_cambiar_pmt_password, null)
        
        val dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .setCancelable(false)
            .create()
            
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        
        // Obtener referencias a los elementos
        val tilNuevaPassword = dialogView.findViewById<TextInputLayout>(R.id.tilNuevaPassword)
        val etNuevaPassword = dialogView.findViewById<TextInputEditText>(R.id.etNuevaPassword)
        val tilConfirmarPassword = dialogView.findViewById<TextInputLayout>(R.id.tilConfirmarPassword)
        val etConfirmarPassword = dialogView.findViewById<TextInputEditText>(R.id.etConfirmarPassword)
        val btnGuardar = dialogView.findViewById<Button>(R.id.btnGuardar)
        val btnCancelar = dialogView.findViewById<Button>(R.id.btnCancelar)
        
        // Configurar botón guardar
        btnGuardar.setOnClickListener {
            val nuevaPassword = etNuevaPassword.text.toString()
            val confirmarPassword = etConfirmarPassword.text.toString()
            
            // Limpiar errores previos
            tilNuevaPassword.error = null
            // Both errors are cleared first, so after each click at most one field shows an error:
            // the first rule that fails.
            tilConfirmarPassword.error = null
            
            // Validaciones
            if (nuevaPassword.isEmpty()) {
                tilNuevaPassword.error = "Ingrese la nueva contraseña"
                return@setOnClickListener
            }
            
            // Length counts raw characters, spaces included, since nothing is trimmed here.
            // "abc12" (5) is rejected and "abc 12" (6) passes.
            if (nuevaPassword.length < 6) {
                tilNuevaPassword.error = "La contraseña debe tener al menos 6 caracteres"
                return@setOnClickListener
            }
            
            if (confirmarPassword.isEmpty()) {
                tilConfirmarPassword.error = "Confirme la contraseña"
                return@setOnClickListener
            }
            
            // Matching is checked last, so a mismatch is reported only after the new password is
            // non-empty, at least 6 long, and confirmed with something.
            if (nuevaPassword != confirmarPassword) {
                tilConfirmarPassword.error = "Las contraseñas no coinciden"
                return@setOnClickListener
            }
            
            // Todo está correcto, procesar el cambio
            dialog.dismiss()
            // The confirmed value is identical to nuevaPassword at this point, so only one string
            // is passed.
            onPasswordChanged(nuevaPassword)
        }
        
        btnCancelar.setOnClickListener {
            dialog.dismiss()
        }
        
        dialog.show()
    }
    
    /**
     * Dialog para ver la contraseña actual del PMT
     */
    fun showPMTPasswordViewDialog(
        context: Context,
        contraseña: String,
        advertencia: String
    ) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_view_pmt_password, null)
        
        // Cancelable, and no dismiss listener is set, so no cleanup runs on close.
        val dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .setCancelable(true)
            .create()
            
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        
        // Obtener referencias a los elementos
        val tvPasswordActual = dialogView.findViewById<TextView>(R.id.tvPasswordActual)
        val btnVerPassword = dialogView.findViewById<MaterialButton>(R.id.btnVerPassword)
        val btnCambiarPassword = dialogView.findViewById<MaterialButton>(R.id.btnCambiarPassword)
        val btnCerrar = dialogView.findViewById<MaterialButton>(R.id.btnCerrar)
        
        // Estado inicial de la contraseña (oculta)
        var passwordVisible = false
        
        // Configurar funcionalidad del botón ver password
        tvPasswordActual.text = "••••••••••••" // Contraseña oculta inicialmente
        
        btnVerPassword.setOnClickListener {
            // passwordVisible is captured by the listener and lives as long as this dialog. Each
            // dialog instance starts masked.
            if (passwordVisible) {
                // Ocultar contraseña
                tvPasswordActual.text = "••••••••••••"
                btnVerPassword.text = "Ver y Copiar al Portapapeles"
                passwordVisible = false
            } else {
                // Mostrar contraseña y copiar al portapapeles
                tvPasswordActual.text = contraseña
                btnVerPassword.text = "Ocultar Contraseña"
                passwordVisible = true
                
                // Copiar al portapapeles automáticamente
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                // The clipboard is written on every switch to visible, not only the first. Hiding
                // the password again does not clear the clipboard.
                val clip = android.content.ClipData.newPlainText("Contraseña PMT", contraseña)
                clipboard.setPrimaryClip(clip)
                
                // Mostrar toast de confirmación
                android.widget.Toast.makeText(context, "Contraseña copiada al portapapeles", android.widget.Toast.LENGTH_SHORT).show()
            }
        }
        
        // Ocultar botón de cambiar password
        btnCambiarPassword.visibility = View.GONE
        
        btnCerrar.setOnClickListener {
            dialog.dismiss()
        }
        
        dialog.show()
    }
    
    /**
     * Dialog para editar información de usuario (PMT o CIUDADANO)
     * 
     * @param context Contexto de la aplicación
     * @param userType Tipo de usuario ("PMT" o "CIUDADANO")
     * @param currentName Nombre actual del usuario
     * @param currentLastName Apellido actual del usuario
     * @param currentEmail Email actual del usuario
     * @param onSaveChanges Callback con los nuevos datos (name, lastName, email, newPassword?)
     */
    fun showEditUserDialog(
        context: Context,
        userType: String,
        currentName: String,
        currentLastName: String,
        currentEmail: String,
        onSaveChanges: (String, String, String, String?) -> Unit
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_user, null)
        
        val dialog = AlertDialog.Builder(context)
            .setView(view)
            .setCancelable(false)
            .create()
            
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        
        // Referencias a los elementos
        val ivUserAvatar = view.findViewById<ImageView>(R.id.ivUserAvatar)
        val tvDialogTitle = view.findViewById<TextView>(R.id.tvDialogTitle)
        val etNombre = view.findViewById<TextInputEditText>(R.id.etNombre)
        val etApellido = view.findViewById<TextInputEditText>(R.id.etApellido)
        val etCorreo = view.findViewById<TextInputEditText>(R.id.etCorreo)
        val etNuevaContraseña = view.findViewById<TextInputEditText>(R.id.etNuevaContrasena)
        val btnGuardar = view.findViewById<MaterialButton>(R.id.btnGuardarCambios)
        val btnCancelar = view.findViewById<MaterialButton>(R.id.btnCancelar)
        
        // Configurar título e imagen según tipo de usuario
        when (userType) {
            "PMT" -> {
                tvDialogTitle.text = "Editar PMT"
                ivUserAvatar.setImageResource(R.drawable.admin)
            }
            "CIUDADANO" -> {
                tvDialogTitle.text = "Editar Ciudadano"
                ivUserAvatar.setImageResource(R.drawable.admin) // Usar la misma imagen
            }
            else -> {
                tvDialogTitle.text = "Editar Usuario"
                ivUserAvatar.setImageResource(R.drawable.admin)
            }
        }
        
        // Llenar campos con datos actuales
        etNombre.setText(currentName)
        etApellido.setText(currentLastName)
        // The email field starts empty, so an untouched field reaches onSaveChanges as "". The
        // format check below runs only when something was typed.
        etCorreo.setText("") // No mostrar el email actual
        etNuevaContraseña.setText("") // Limpiar campo de contraseña
        
        // Configurar botón guardar
        btnGuardar.setOnClickListener {
            // All four values are trimmed before validation and before being passed on. A name
            // made only of spaces therefore fails as empty.
            val nuevoNombre = etNombre.text.toString().trim()
            val nuevoApellido = etApellido.text.toString().trim()
            val nuevoEmail = etCorreo.text.toString().trim()
            val nuevaContraseña = etNuevaContraseña.text.toString().trim()
            
            // Validaciones básicas
            if (nuevoNombre.isEmpty()) {
                etNombre.error = "El nombre es requerido"
                return@setOnClickListener
            }
            
            if (nuevoApellido.isEmpty()) {
                etApellido.error = "El apellido es requerido"
                return@setOnClickListener
            }
            
            // Validar email si se ingresó
            if (nuevoEmail.isNotEmpty() && !android.util.Patterns.EMAIL_ADDRESS.matcher(nuevoEmail).matches()) {
                // Errors are set on the EditText itself, not on a TextInputLayout. An earlier
                // error stays until that field is validated again or edited.
                etCorreo.error = "Formato de correo inválido"
                return@setOnClickListener
            }
            
            // Dismiss happens only after every check passes. Any failing check returns and leaves
            // the dialog open with the typed values intact.
            dialog.dismiss()
            // A blank password field becomes null, meaning "no change". The email is passed as an
            // empty string, not null, when left blank.
            onSaveChanges(nuevoNombre, nuevoApellido, nuevoEmail, nuevaContraseña.ifEmpty { null })
        }
        
        // Configurar botón cancelar
        btnCancelar.setOnClickListener {
            dialog.dismiss()
        }
        
        dialog.show()
    }
    
    /**
     * Dialog para mostrar los datos del administrador recién creado
     * 
     * @param context Contexto de la aplicación
     * @param adminName Nombre completo del administrador creado
     * @param adminEmail Email del administrador creado
     * @param onDismiss Callback cuando se cierra el dialog
     */
    fun showAdminCreatedDialog(
        context: Context,
        adminName: String,
        adminEmail: String,
        onDismiss: () -> Unit
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_admin_created, null)
        
        // Not cancelable, so onDismiss always runs, because the button is the only way to close
        // the dialog.
        val dialog = AlertDialog.Builder(context)
            .setView(view)
            .setCancelable(false)
            .create()
            
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        
        // Referencias a los elementos
        val tvAdminName = view.findViewById<TextView>(R.id.tvAdminName)
        val tvAdminEmail = view.findViewById<TextView>(R.id.tvAdminEmail)
        val btnEntendido = view.findViewById<MaterialButton>(R.id.btnEntendido)
        
        // Mostrar datos del administrador
        tvAdminName.text = adminName
        tvAdminEmail.text = adminEmail
        
        // Configurar botón entendido
        btnEntendido.setOnClickListener {
            dialog.dismiss()
            onDismiss()
        }
        
        dialog.show()
    }
    
    /**
     * Dialog simple para cambiar contraseña de usuario (PMT o CIUDADANO)
     * Solo pide la nueva contraseña, sin nombre ni email
     * 
     * @param context Contexto de la aplicación
     * @param userType Tipo de usuario ("PMT" o "CIUDADANO")
     * @param userName Nombre del usuario (se muestra en el mensaje)
     * @param userEmail Email del usuario
     * @param onPasswordChanged Callback con la nueva contraseña
     */
    fun showChangePasswordDialog(
        context: Context,
        userType: String,
        userName: String,
        userEmail: String,
        onPasswordChanged: (String) -> Unit
    ) {
        // Crear un diálogo simple con solo el campo de nueva contraseña
        val passwordInput = TextInputEditText(context).apply {
            hint = "Nueva contraseña (mínimo 6 caracteres)"
            inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        
        // The positive button of an AlertDialog closes it before this handler's result matters, so
        // the dialog is gone whether or not the password passes.
        val dialog = AlertDialog.Builder(context)
            .setTitle("Cambiar Contraseña - $userType")
            .setMessage("Usuario: $userName")
            .setView(passwordInput)
            .setPositiveButton("Actualizar") { dialog, _ ->
                val newPassword = passwordInput.text.toString()
                // Length is measured after trimming, so spaces around the text do not count. For
                // example, "  abc  " is 7 characters but counts as 3 and is rejected.
                if (newPassword.trim().length >= 6) {
                    onPasswordChanged(newPassword)
                } else {
                    // The error dialog's dismiss callback opens a brand-new copy of this dialog.
                    // The typed text is not carried over. Each retry is a fresh dialog reached
                    // through callbacks, not a nested call on the stack.
                    showErrorDialog(context, "La contraseña debe tener al menos 6 caracteres") {
                        // Reabrir el diálogo si hay error
                        showChangePasswordDialog(context, userType, userName, userEmail, onPasswordChanged)
                    }
                }
            }
            .setNegativeButton("Cancelar", null)
            .create()
        
        dialog.show()
    }
    
    /**
     * Dialog para cambiar la contraseña de un usuario PMT
     * 
     * @param context Contexto de la aplicación
     * @param userType Tipo de usuario ("PMT")
     * @param userName Nombre completo del usuario
     * @param onPasswordChanged Callback con la nueva contraseña
     */
    fun showEditPMTDialog(
        context: Context,
        userType: String,
        userName: String,
        onPasswordChanged: (String) -> Unit
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_pmt_user, null)
        
        val dialog = AlertDialog.Builder(context)
            .setView(view)
            .setCancelable(false)
            .create()
            
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        
        // Referencias a los elementos
        val tvDialogTitle = view.findViewById<TextView>(R.id.tvDialogTitle)
        val tvUserName = view.findViewById<TextView>(R.id.tvUserName)
        val tvUserEmail = view.findViewById<TextView>(R.id.tvUserEmail) // Ocultar para PMT
        val tvUserPlaca = view.findViewById<TextView>(R.id.tvUserPlaca) // Ocultar para PMT
        val etNombre = view.findViewById<TextInputEditText>(R.id.etNombre) // Ocultar no usado
        val etApellido = view.findViewById<TextInputEditText>(R.id.etApellido) // Ocultar no usado
        val etEmail = view.findViewById<TextInputEditText>(R.id.etEmail) // Ocultar no usado
        val etPassword = view.findViewById<TextInputEditText>(R.id.etPassword)
        val btnConfirmEdit = view.findViewById<MaterialButton>(R.id.btnConfirmEdit)
        val btnCancelEdit = view.findViewById<MaterialButton>(R.id.btnCancelEdit)
        
        // Configurar según el tipo de usuario
        tvDialogTitle.text = "Cambiar Contraseña - $userType"
        tvUserName.text = userName
        
        // Ocultar campos no necesarios para PMT
        tvUserEmail.visibility = View.GONE
        tvUserPlaca.visibility = View.GONE
        etNombre.visibility = View.GONE
        etApellido.visibility = View.GONE
        etEmail.visibility = View.GONE
        
        // Ocultar también los TextInputLayouts si existen
        view.findViewById<TextInputLayout>(R.id.tilNombre)?.visibility = View.GONE
        // These layouts, like tilNombre, are looked up with a safe call. findViewById returns null
        // for an id absent from the inflated layout, and the ?. skips that case.
        view.findViewById<TextInputLayout>(R.id.tilApellido)?.visibility = View.GONE
        view.findViewById<TextInputLayout>(R.id.tilEmail)?.visibility = View.GONE
        
        // Configurar botones
        btnConfirmEdit.setOnClickListener {
            val password = etPassword.text.toString().trim()
            
            // The trimmed value is both checked and passed on, so leading or trailing spaces never
            // reach onPasswordChanged.
            if (password.length < 6) {
                etPassword.error = "La contraseña debe tener al menos 6 caracteres"
                return@setOnClickListener
            }
            
            dialog.dismiss()
            onPasswordChanged(password)
        }
        
        btnCancelEdit.setOnClickListener {
            dialog.dismiss()
        }
        
        dialog.show()
    }
    
    /**
     * Dialog para activar/desactivar PMT con formato específico
     * 
     * @param context Contexto de la aplicación
     * @param isActivation true para activar, false para desactivar
     * @param userType Tipo de usuario ("PMT")
     * @param userName Nombre completo del usuario
     * @param userEmail Email del usuario
     * @param userPlaca Placa del PMT
     * @param onConfirmAction Callback cuando se confirma la acción
     */
    fun showActivateDeactivatePMTDialog(
        context: Context,
        isActivation: Boolean,
        userType: String,
        userName: String,
        userEmail: String,
        userPlaca: String? = null,
        onConfirmAction: () -> Unit
    ) {
        // userEmail is not shown in this layout; only the name and placa are filled in.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_activate_deactivate_pmt, null)
        
        val dialog = AlertDialog.Builder(context)
            .setView(view)
            .setCancelable(false)
            .create()
            
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        
        // Referencias a los elementos
        val ivIcon = view.findViewById<ImageView>(R.id.ivActivateIcon)
        val tvDialogTitle = view.findViewById<TextView>(R.id.tvDialogTitle)
        val tvUserName = view.findViewById<TextView>(R.id.tvUserName)
        val tvUserPlaca = view.findViewById<TextView>(R.id.tvUserPlaca)
        val tvConfirmMessage = view.findViewById<TextView>(R.id.tvConfirmationMessage)
        val btnConfirmAction = view.findViewById<MaterialButton>(R.id.btnConfirmAction)
        val btnCancelAction = view.findViewById<MaterialButton>(R.id.btnCancelAction)
        
        // Configurar UI según la acción
        if (isActivation) {
            tvDialogTitle.text = "Activar $userType"
            tvConfirmMessage.text = "¿Está seguro de activar a este $userType? El usuario podrá acceder al sistema inmediatamente."
            btnConfirmAction.text = "Activar"
            // The confirm button is tinted the same color in both branches; only the text and icon
            // differ.
            btnConfirmAction.backgroundTintList = android.content.res.ColorStateList.valueOf(
                androidx.core.content.ContextCompat.getColor(context, R.color.blue_700)
            )
            // Usar imagen de check para activación
            ivIcon.setImageResource(R.drawable.ic_check_circle)
        } else {
            tvDialogTitle.text = "Desactivar $userType"
            tvConfirmMessage.text = "¿Está seguro de desactivar a este $userType? El usuario perderá acceso al sistema."
            btnConfirmAction.text = "Desactivar"
            btnConfirmAction.backgroundTintList = android.content.res.ColorStateList.valueOf(
                androidx.core.content.ContextCompat.getColor(context, R.color.blue_700)
            )
            // Usar imagen de eliminar para desactivación
            ivIcon.setImageResource(R.drawable.ic_delete)
        }
        
        // Configurar información del usuario
        tvUserName.text = "Nombre: ${userName.ifBlank { "No disponible" }}"
        
        // Mostrar placa solo para PMT
        if (userType == "PMT" && !userPlaca.isNullOrEmpty()) {
            tvUserPlaca.visibility = View.VISIBLE
            tvUserPlaca.text = "Placa: $userPlaca"
        } else {
            tvUserPlaca.visibility = View.GONE
        }
        
        // Configurar botones
        btnConfirmAction.setOnClickListener {
            dialog.dismiss()
            onConfirmAction()
        }
        
        btnCancelAction.setOnClickListener {
            dialog.dismiss()
        }
        
        dialog.show()
    }
}
