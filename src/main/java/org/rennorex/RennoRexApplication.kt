package org.rennorex

import android.app.Application
import org.rennorex.data.api.ApiClient

/**
 * Inicializa el cliente API una vez al arrancar, para que cada petición lleve el token de la sesión.
 */
class RennoRexApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ApiClient.initialize(this)
    }
}
