package org.rennorex.utils

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Verificador simple del servidor.
 */
object SimpleServerCheck {

    /**
     * Verifica si el servidor está disponible.
     *
     * Por ahora retorna siempre true.
     *
     * @return true si el servidor está disponible
     */
    suspend fun isServerAvailable(): Boolean {
        return true
    }

    /**
     * Muestra el estado del servidor con un toast.
     *
     * @param context el contexto necesario para mostrar el toast
     */
    fun showServerStatus(context: Context) {
        // A context that is not a LifecycleOwner, such as the application context, shows no toast.
        // The coroutine is cancelled when the owner is destroyed.
        if (context is LifecycleOwner) {
            context.lifecycleScope.launch {
                val isAvailable = isServerAvailable()
                val message = if (isAvailable) "✅ Servidor conectado" else "❌ Servidor no disponible"
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Método auxiliar que entrega el resultado mediante callback.
     * Útil para código que no puede usar coroutines.
     *
     * @param context el contexto necesario para la ejecución
     * @param callback función que recibe el resultado de la verificación
     */
    fun checkServer(context: Context, callback: (Boolean) -> Unit) {
        // The callback is never invoked for a non-LifecycleOwner context. Otherwise it runs on the
        // main thread through lifecycleScope.
        if (context is LifecycleOwner) {
            context.lifecycleScope.launch {
                val result = isServerAvailable()
                callback(result)
            }
        }
    }
}
